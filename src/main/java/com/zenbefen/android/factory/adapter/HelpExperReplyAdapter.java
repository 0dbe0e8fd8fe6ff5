/*
 * Backs a list of reply rows, each showing an account name, a 25dp avatar, a title and a creation
 * time. Tapping a row opens HelpDetail with that row's id. Rows arrive through appendData, and
 * getView reads them back by position. Inflated rows are reused through a ViewHolder stored as the
 * view's tag. The module_data map given to the constructor supplies the card spacing and color,
 * and the sign that is joined into navigation targets.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Map;

public class HelpExperReplyAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private String sign;
    private ArrayList<HelpListBean> replylist = new ArrayList<HelpListBean>();

    public HelpExperReplyAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        // sign is read once here and joined with the target page name on every click, so a map
        // with no "sign" entry hands null to Go2Util.join.
        sign = module_data.get("sign");
    }
    @SuppressWarnings("unchecked")
    @Override
    public void appendData(ArrayList data) {
        // Pages are added in arrival order, so earlier pages stay above later ones; the cast is
        // unchecked, so a list holding anything but HelpListBean fails later in getView.
        replylist.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // Unlike appendData, this does not notify, so the list keeps showing old rows until a
        // later notifyDataSetChanged, such as the one appendData makes.
        replylist.clear();
    }

    @Override
    public int getCount() {
        return replylist.size();
    }

    @Override
    public Object getItem(int position) {
        return replylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no view to reuse, a row is inflated without a parent and its holder is saved as the
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_expert_reply_list_item, null);
            holder.header = (ImageView) convertView.findViewById(R.id.item_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.reply = (TextView) convertView.findViewById(R.id.item_reply);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_vertical_space", "0"));
        // Both spaces default to 0, so styling applies only when the config sets a positive value;
        // horizontal 8 and vertical 0 give left and right margins of Util.parseSize320(8), top
        // Util.parseSize320(0), bottom 0.
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            holder.item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            holder.item_layout.setLayoutParams(lp);
        }

        final HelpListBean bean = replylist.get(position);
        holder.name.setText(bean.getAccount_name());
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getMember_avatar(), holder.header, R.drawable.help_info_user_avatar, Util.toDip(25), Util.toDip(25));
        holder.title.setText(bean.getTitle());
        // The reply view shows the bean's creation time.
        holder.reply.setText(bean.getCreate_time());

        // The listener is replaced on every bind, so a recycled row opens the bean it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "HelpDetail", null), "", "", bundle);

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView header;
        TextView name;
        TextView title;
        TextView reply;
        LinearLayout item_layout;
    }
}
