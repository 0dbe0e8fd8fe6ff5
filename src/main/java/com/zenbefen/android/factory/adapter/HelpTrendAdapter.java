/*
 * Shows a list of help questions, one card per HelpListBean, fed through appendData. Each getView
 * call reuses a ViewHolder kept in the row's tag and applies optional card spacing and color from
 * module_data. It then fills the asker line, a badge, the avatar, title, relative time, a row of
 * up to three square media cells and the counters. Each row has two click targets: the name line
 * opens an expert reply screen for the account, and the whole row opens the question detail. Both
 * are routed with the sign read from module_data at construction.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpTrendAdapter extends DataListAdapter {
    /**
     * Context used to inflate rows, load images and navigate.
     */
    private Context mContext;
    /**
     * Backing rows in display order; appendData adds to the end and clearData empties it.
     */
    private List<HelpListBean> list = new ArrayList<>();
    /**
     * Module configuration map, read once for sign and again on every getView for card spacing and
     * color.
     */
    private Map<String, String> module_data;
    /**
     * One width-by-width LayoutParams instance shared by all three icon cells in every row, so
     * each cell is a square a third of the usable width.
     */
    private LinearLayout.LayoutParams params;
    private int width;
    private String sign;

    public HelpTrendAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        this.sign = module_data.get("sign");
        // Screen width minus 50dp, split into three equal cells; with Variable.WIDTH 1080 and
        // Util.dip2px(50) returning 150, width is 930 / 3 = 310 pixels.
        width = (Variable.WIDTH - Util.dip2px(50)) / 3;
        params = new LinearLayout.LayoutParams(width, width);
    }

    public void appendData(ArrayList data) {
        list.addAll(data);
        // Refreshing right away lets the list show the appended page.
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // Only empties the list and does not call notifyDataSetChanged, so the rows refresh on the
        // next notify, for example from appendData.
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
        // Row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; its child views are looked
        // up once and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (LayoutInflater.from(mContext).inflate(R.layout.help_hot_list_item, null));
            holder.header = (ImageView) convertView.findViewById(R.id.item_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.icon_layout = (LinearLayout) convertView.findViewById(R.id.item_icon_layout);
            holder.icon_layout1 = (RelativeLayout) convertView.findViewById(R.id.item_icon_layout_1);
            holder.icon_layout2 = (RelativeLayout) convertView.findViewById(R.id.item_icon_layout_2);
            holder.icon_layout3 = (RelativeLayout) convertView.findViewById(R.id.item_icon_layout_3);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.item_icon_1);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.item_icon_2);
            holder.icon3 = (ImageView) convertView.findViewById(R.id.item_icon_3);
            holder.attention = (TextView) convertView.findViewById(R.id.item_attention);
            holder.message = (TextView) convertView.findViewById(R.id.item_message);
            holder.play_icon = (ImageView) convertView.findViewById(R.id.item_play_icon);
            holder.mark = (ImageView) convertView.findViewById(R.id.item_mark);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Spacing values are read for every row with "0" as the default, and ConvertUtils.toInt
        // turns the strings into numbers.
        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));

        // Margins and card color are applied only when at least one spacing is positive.
        // Horizontal spacing goes on left and right, vertical spacing on top, with no bottom
        // margin, each scaled by Util.parseSize320.
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            holder.item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            holder.item_layout.setLayoutParams(lp);
        }
        // The icon cells get the shared square params on every bind.
        holder.icon_layout1.setLayoutParams(params);
        holder.icon_layout2.setLayoutParams(params);
        holder.icon_layout3.setLayoutParams(params);
        final HelpListBean bean = list.get(position);
        // With an account name, the name line is HTML: member name in black (empty if missing),
        // account name in blue, then closing text in black. Tapping it opens HelpExpertReply with
        // the account id.
        if (!Util.isEmpty(bean.getAccount_name())) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#000000'>").append(Util.isEmpty(bean.getMember_name()) ? "" : bean.getMember_name()).append(" 向  ").append("</font>")
                    .append("<font color='#3b9ac6'>").append(bean.getAccount_name()).append("</font>")
                    .append("<font color='#000000'> 提问").append("</font>");
            holder.name.setText(Html.fromHtml(sb.toString()));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getAccount_id());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
                }
            });
        } else {
            // The click listener set for a row that had an account name is cleared here, so a
            // recycled view does not keep the previous row's listener.
            holder.name.setOnClickListener(null);
            holder.name.setClickable(false);
            holder.name.setText(bean.getMember_name());
        }
        // is_reply "1" takes precedence over is_recommend "1", and any other value clears the
        // badge. If a getter returns null, the equals call throws and the catch also clears the
        // badge.
        try {
            if (bean.getIs_reply().equals("1")) {// 专家回答
                ThemeUtil.setImageResource(mContext, holder.mark, R.drawable.help_help_list_pro_icon);
            } else {
                if (bean.getIs_recommend().equals("1")) {// 优秀回答
                    ThemeUtil.setImageResource(mContext, holder.mark, R.drawable.help_hepl_list_user_icon);
                } else {
                    holder.mark.setImageResource(0);
                }
            }

        } catch (Exception e) {
            holder.mark.setImageResource(0);
        }
        // Avatar is loaded at 33dp square, with help_info_user_avatar as the fallback.
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getMember_avatar(), holder.header, R.drawable.help_info_user_avatar, Util.toDip(33), Util.toDip(33));
        if (!Util.isEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            // Appending "000" to the create time turns a seconds string into milliseconds before
            // HelpUtil.getRefrshTime formats it, e.g. "1500000000" becomes 1500000000000.
            holder.time.setText(HelpUtil.getRefrshTime(Long.parseLong(bean.getCreate_time() + "000")));
        }
        // The media row shows when there is at least one picture or an m3u8 value; otherwise it is
        // hidden.
        if ((bean.getPic() != null && bean.getPic().size() > 0) || !TextUtils.isEmpty(bean.getM3u8())) {
            holder.icon_layout.setVisibility(View.VISIBLE);
            int size = 0;
            // getPic may be null when only m3u8 is set, so the size stays 0 if the call throws.
            try {
                size = bean.getPic().size();
            } catch (Exception e) {
            }
            // Reset first so a recycled row does not keep the play icon from an earlier video row.
            holder.play_icon.setVisibility(View.GONE);
            // Without m3u8 this branch is reached only with at least one picture. icon1 always
            // gets the first, and any size above 2 shows only the first three: five pictures fill
            // icon1 to icon3 with pictures 0, 1 and 2.
            if (TextUtils.isEmpty(bean.getM3u8())) {
                if (size == 1) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(0), holder.icon1, width, width);
                    holder.icon2.setVisibility(View.INVISIBLE);
                    holder.icon3.setVisibility(View.INVISIBLE);
                } else if (size == 2) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(0), holder.icon1, width, width);
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(1), holder.icon2, width, width);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.INVISIBLE);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(0), holder.icon1, width, width);
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(1), holder.icon2, width, width);
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(2), holder.icon3, width, width);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.VISIBLE);
                }
            } else {
                // is_audio "0" marks video, so the play overlay shows over video_pic in icon1. Any
                // other value puts the audio icon in icon1 without the overlay.
                if (TextUtils.equals(bean.getIs_audio(), "0")) {//视频
                    holder.play_icon.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getVideo_pic(), holder.icon1, width, width);
                } else {//音频
                    ThemeUtil.setImageResource(mContext, holder.icon1, R.drawable.help_help_audio_icon);
                }

                // With media, pictures shift one cell right, so at most two are shown. With size 0
                // both icon2 and icon3 are hidden.
                if (size == 1) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(0), holder.icon2, width, width);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.INVISIBLE);
                } else if (size > 1) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(0), holder.icon2, width, width);
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getPic().get(1), holder.icon3, width, width);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.VISIBLE);
                } else {
                    holder.icon2.setVisibility(View.INVISIBLE);
                    holder.icon3.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.icon_layout.setVisibility(View.GONE);
        }

        // Counters are set straight from the bean's strings.
        holder.attention.setText(bean.getJoint_num());
        holder.message.setText(bean.getComment_num());
        // The row click captures this bind's bean, so a recycled view points to its new row after
        // each getView; it opens HelpDetail with the question id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "HelpDetail", null), "", "", bundle);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class ViewHolder {
        ImageView header, icon1, icon2, icon3, play_icon;
        ImageView mark;
        RelativeLayout icon_layout1, icon_layout2, icon_layout3;
        TextView name, time, title, attention, message;
        LinearLayout icon_layout, item_layout;
    }

}
