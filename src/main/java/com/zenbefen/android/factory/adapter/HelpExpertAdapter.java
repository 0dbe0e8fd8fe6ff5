/*
 * Keeps HelpAccountBean experts appended through appendData and binds each one to a reused
 * help_expert_list_item row. The module_data map sets the card margins and color, and its sign is
 * joined into the navigation target. A tap passes the expert's id in a Bundle under the key "id".
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @功能描述 : 我来回答专家列表
 */
public class HelpExpertAdapter extends DataListAdapter {
    /**
     * List adapter for experts: each row shows the name, brief and avatar, and a tap opens
     * HelpExpertReply, the expert's page.
     */
    private Context mContext;
    private List<HelpAccountBean> list = new ArrayList<HelpAccountBean>();
    private Map<String, String> module_data;
    private String sign;
    private LinearLayout.LayoutParams params;
    private int width;

    public HelpExpertAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        // sign is stored once, and every click joins it with the page name.
        sign = module_data.get("sign");
        // width is a third of what remains of Variable.WIDTH after subtracting Util.dip2px(50);
        // for example, 1080 and 150 give (1080 - 150) / 3 = 310, and params is a 310 by 310
        // square.
        width = (Variable.WIDTH - Util.dip2px(50)) / 3;
        params = new LinearLayout.LayoutParams(width, width);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendData(ArrayList data) {
        list.addAll(data);
        // New experts go after those already held, and the notify redraws the list with them.
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // No notify happens here, so the old rows stay on screen until the next appendData or
        // another notifyDataSetChanged.
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated without a parent, and its holder is kept as the tag so later reuse
        // skips the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_expert_list_item, null);
            holder.header = (ImageView) convertView.findViewById(R.id.item_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_vertical_space", "0"));
        // The card spacing values default to 0, so a row keeps its layout's own size and
        // background unless either configured space is positive; the bottom margin is always 0.
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            holder.item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            holder.item_layout.setLayoutParams(lp);
        }
        final HelpAccountBean bean = list.get(position);
        holder.name.setText(bean.getName());
        // A brief that is empty or is the literal text "null" is shown as blank, and the else
        // branch also clears text left by the previous expert on a recycled row.
        if (!TextUtils.isEmpty(bean.getBrief()) && !TextUtils.equals(bean.getBrief(), "null")) {
            holder.brief.setText(bean.getBrief());
        } else {
            holder.brief.setText("");
        }
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), holder.header, R.drawable.help_info_user_avatar, Util.toDip(60), Util.toDip(60));
        // The listener is set again on each bind, so the id it sends always matches the expert now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView header;
        TextView name;
        TextView brief;
        RelativeLayout item_layout;
    }
}
