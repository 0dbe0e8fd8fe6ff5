/*
 * Lists HelpListBean entries with a title, a name line and two counters, and opens HelpDetail with
 * the entry's id when tapped. The currentPosition given at construction decides which parts each
 * row shows: 1 hides the comment counter, 2 hides the joint counter, and 3 shows both and turns
 * the name view into a colored status badge. Entries arrive through appendData, rows are reused
 * via a tag-stored ViewHolder, and module_data supplies card spacing, colors and the sign used for
 * navigation.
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
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * @功能描述 : 我来回答我的回答
 */
public class HelpMineAdapter extends DataListAdapter {
    private Context mContext;
    /**
     * currentPosition never changes after construction, so every row hides the same views, and for
     * values 1 and 2 a reused row needs no reset.
     */
    private int currentPosition;
    private ArrayList<HelpListBean> responses = new ArrayList<HelpListBean>();
    private Map<String, String> module_data;
    private String sign;

    public HelpMineAdapter(Context mContext, Map<String, String> module_data, int currentPosition) {
        this.mContext = mContext;
        this.module_data = module_data;
        this.currentPosition = currentPosition;
        sign = module_data.get("sign");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendData(ArrayList data) {
        // Entries are kept in arrival order; the unchecked cast means only HelpListBean lists are
        // usable, or getView fails.
        responses.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // The list is emptied without a notify, so the view refreshes only on the next
        // notifyDataSetChanged.
        responses.clear();
    }

    @Override
    public int getCount() {
        return responses.size();
    }

    @Override
    public Object getItem(int position) {
        return responses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated without a parent, and the holder saved as the tag lets reused rows
        // skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_mine_attention_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.attention = (TextView) convertView.findViewById(R.id.item_attention);
            holder.message = (TextView) convertView.findViewById(R.id.item_message);
            holder.line = convertView.findViewById(R.id.item_line);
            holder.attention_icon = (ImageView) convertView.findViewById(R.id.item_attention_icon);
            holder.message_icon = (ImageView) convertView.findViewById(R.id.item_message_icon);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,
                "attrs/card_vertical_space", "0"));
        // Styling applies only when a configured space is positive, since both default to 0; the
        // background falls back to "#ffffff".
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            holder.item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            holder.item_layout.setLayoutParams(lp);
        }

        final HelpListBean bean = responses.get(position);
        holder.title.setText(bean.getTitle());
        holder.name.setText(bean.getMember_name());
        // The message view holds the comment count and the attention view holds the joint count;
        // modes 1 and 2 each hide one of them below.
        holder.message.setText(bean.getComment_num());
        holder.attention.setText(bean.getJoint_num());

        if (currentPosition == 1) {
            holder.line.setVisibility(View.GONE);
            holder.message_icon.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
        }
        if (currentPosition == 2) {
            holder.line.setVisibility(View.GONE);
            holder.attention_icon.setVisibility(View.GONE);
            holder.attention.setVisibility(View.GONE);
        }
        if (currentPosition == 3) {
            // INVISIBLE hides the divider but keeps its space, unlike the GONE used in modes 1 and
            // 2.
            holder.line.setVisibility(View.INVISIBLE);
            holder.message_icon.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            // The name view is shown or hidden on every bind, so a reused row that hid it for a
            // bean without a status shows it again.
            if (!TextUtils.isEmpty(bean.getStatus_name())) {
                holder.name.setVisibility(View.VISIBLE);
                // State "2" gets a fixed red, "1" the configured button color (default "#38c697"),
                // and "0" a fixed grey; any other state leaves whatever background the row already
                // had.
                if (bean.getState().equals("2")) {
                    holder.name.setBackgroundColor(0xffdd5858);
                } else if (bean.getState().equals("1")) {
                    holder.name.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#38c697"));
                } else if (bean.getState().equals("0")) {
                    holder.name.setBackgroundColor(0xffb8b8b8);
                }
                // In mode 3 the status name replaces the member name set above.
                holder.name.setText(bean.getStatus_name());
            } else {
                holder.name.setVisibility(View.GONE);
            }
        }

        // The listener is set again on every bind, so a reused row opens the entry it now shows.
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
        TextView time;
        TextView reply;
        TextView attention;
        TextView message;
        View line;
        ImageView attention_icon;
        ImageView message_icon;
        LinearLayout item_layout;
    }
}
