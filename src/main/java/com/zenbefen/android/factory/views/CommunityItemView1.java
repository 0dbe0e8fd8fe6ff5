/*
 * Renders a post card without pictures: a small avatar, icons for top, hot and essence, and a
 * short comment count. setData lets the base class bind the shared fields first, then sets each
 * icon and formats the count.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.text.DecimalFormat;

public class CommunityItemView1 extends CommunityBaseItemView {

    public CommunityItemView1(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_1, null);
        addView(view);
    }

    @Override
    public void setImageSize() {

        // The avatar side is 6.25% of the screen width, 67px on a 1080px screen; this layout sets
        // no picture sizes.
        avatar_w = (int) (Variable.WIDTH * 0.0625);
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        super.initView(holder, convertView, showForum);
        holder.view_item_sign_img1 = (ImageView) convertView.findViewById(R.id.view_item_sign_img1);
        holder.view_item_sign_img2 = (ImageView) convertView.findViewById(R.id.view_item_sign_img2);
        holder.view_item_sign_img3 = (ImageView) convertView.findViewById(R.id.view_item_sign_img3);
    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        super.setData(holder, bean);

        // Each icon is set to shown or hidden on every bind because holders are reused; an icon
        // shows only when its field equals "1".
        if (!TextUtils.isEmpty(bean.getIs_top()) && TextUtils.equals("1", bean.getIs_top())) {
            Util.setVisibility(holder.view_item_sign_img1, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img1, View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getIs_hot()) && TextUtils.equals("1", bean.getIs_hot())) {
            Util.setVisibility(holder.view_item_sign_img2, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img2, View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getIs_essence()) && TextUtils.equals("1", bean.getIs_essence())) {
            Util.setVisibility(holder.view_item_sign_img3, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img3, View.GONE);
        }

        if (holder.view_item_comment_tv != null) {
            String commentNum = bean.getComment_num();
            // An empty value or "0" shows "0". Otherwise the count is parsed: below 1000 the raw
            // string is shown, below 10000 thousands with "k" (2500 gives "2.5k"), below 100000
            // ten-thousands with "w" (45000 gives "4.5w"), and larger values give "10w+".
            if (!TextUtils.isEmpty(commentNum) && !TextUtils.equals("0", commentNum.trim())) {
                Double num = Double.parseDouble(commentNum);
                // The pattern prints at least one integer digit and exactly one decimal.
                DecimalFormat df = new DecimalFormat("######0.0");
                if (num < 1000) {
                    holder.view_item_comment_tv.setText(commentNum);
                } else if (num < 10000) {
                    holder.view_item_comment_tv.setText(df.format(num / 1000) + "k");
                } else if (num < 100000) {
                    holder.view_item_comment_tv.setText(df.format(num / 10000) + "w");
                } else {
                    holder.view_item_comment_tv.setText("10w+");
                }
            } else {
                holder.view_item_comment_tv.setText("0");
            }

        }

    }

}
