/*
 * Renders a community entry as a full-width banner: a wide cover image with status badge and
 * enrollment count, the forum tag, a plain-text title, and up to three marker icons for top, hot
 * and essence. The constructor inflates the layout and setImageSize sizes the banner from
 * Variable.WIDTH. initView binds every holder field this class later uses, and setData fills them
 * from a CommunityDataBean using the sizes from setImageSize.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

public class CommunityItemView4 extends CommunityBaseItemView {

    public CommunityItemView4(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated with no parent and attached through addView, so the XML root's layout
     * params are not applied at inflate time.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.community_view_item_4, null);
        addView(view);

    }

    /**
     * The banner spans the full screen width at a 5:3 ratio; with WIDTH 1080 the cover is 1080 by
     * 648 pixels.
     */
    @Override
    public void setImageSize() {
        indexpic_h = (int) (Variable.WIDTH * 0.6);
        indexpic_w = Variable.WIDTH;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        super.initView(holder, convertView, showForum);
        holder.view_item_layout = (LinearLayout) convertView.findViewById(R.id.view_item_layout);
        holder.view_item_5_fl = (RelativeLayout) convertView
                .findViewById(R.id.view_item_5_fl);
        holder.view_item_5_iv = (ImageView) convertView
                .findViewById(R.id.view_item_5_iv);
        holder.view_item_status = (TextView) convertView
                .findViewById(R.id.view_item_status);
        holder.view_item_5_members = (TextView) convertView
                .findViewById(R.id.view_item_5_members);
        holder.view_item_5_state = (TextView) convertView
                .findViewById(R.id.view_item_5_state);
        holder.view_item_content = (TextView) convertView
                .findViewById(R.id.view_item_content);
        holder.view_item_bottom_line = convertView
                .findViewById(R.id.view_item_bottom_line);
        holder.view_item_sign_ll = (LinearLayout) convertView.findViewById(R.id.view_item_sign_ll);
        // The left-align rule is only added when showForum is false and is never removed here, so
        // it stays on the params it was added to.
        if (!showForum) {//如果每个样式显示的时候标题都不显示，示意图靠左
            RelativeLayout.LayoutParams sign_ll_p = (RelativeLayout.LayoutParams) holder.view_item_sign_ll.getLayoutParams();
            sign_ll_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        holder.view_item_sign_img1 = (ImageView) convertView.findViewById(R.id.view_item_sign_img1);
        holder.view_item_sign_img2 = (ImageView) convertView.findViewById(R.id.view_item_sign_img2);
        holder.view_item_sign_img3 = (ImageView) convertView.findViewById(R.id.view_item_sign_img3);

    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        super.setData(holder, bean);
        // The container and the image both get the banner height, and the image is loaded at the
        // same size it is laid out at.
        LinearLayout.LayoutParams rl_p = (LinearLayout.LayoutParams) holder.view_item_5_fl
                .getLayoutParams();
        rl_p.height = indexpic_h;

        RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) holder.view_item_5_iv
                .getLayoutParams();
        iv_params.height = indexpic_h;
        iv_params.width = indexpic_w;
        holder.view_item_5_iv.setLayoutParams(iv_params);

        // With no cover URL, a bundled default logo is shown instead of loading an image.
        if (bean.getIndex_pic() == null) {
            ThemeUtil.setImageResource(mContext, holder.view_item_5_iv,
                    R.drawable.default_logo_50);
        } else {
            CommunityCommonUtil.loadImage(mContext, bean.getIndex_pic(),
                    holder.view_item_5_iv, indexpic_w, indexpic_h, 0);
        }


        holder.view_item_status.setText(bean.getForum_title());
        holder.view_item_5_members
                .setText((TextUtils.isEmpty(bean.getEnroll_num()) ? "0" : bean
                        .getEnroll_num())
                        + "人参与");

        String act_title = "";
        if (!TextUtils.isEmpty(bean.getAct_title())) {
            act_title = bean.getAct_title();
        }

        if (holder.view_item_content != null) {
            // The title is set as plain text here; the flags are shown as separate ImageViews
            // rather than inline with the text.
            String realTitle = act_title + bean.getTitle();

            holder.view_item_content.setText(realTitle);


        }

        String time_status = bean.getTime_status();
        holder.view_item_5_state
                .setText(TextUtils.isEmpty(bean.getTime_status_text()) ? ""
                        : bean.getTime_status_text());
        // Status codes map crosswise: "1" uses the state_2 drawable, "2" uses state_1, and any
        // other value, including null, uses state_0.
        if (TextUtils.equals("1", time_status)) {
            holder.view_item_5_state
                    .setBackgroundResource(R.drawable.community_view_item_state_2);
        } else if (TextUtils.equals("2", time_status)) {
            holder.view_item_5_state
                    .setBackgroundResource(R.drawable.community_view_item_state_1);
        } else {
            holder.view_item_5_state
                    .setBackgroundResource(R.drawable.community_view_item_state_0);
        }

        //置顶、热、精标示
        if (!TextUtils.isEmpty(bean.getIs_top()) && (TextUtils.equals("1", bean.getIs_top()))) {
            // Every call sets each marker to either visible or gone, so its state depends only on
            // the current bean. Top maps to img1, hot to img2 and essence to img3, and each needs
            // the exact value "1".
            Util.setVisibility(holder.view_item_sign_img1, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img1, View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getIs_hot()) && (TextUtils.equals("1", bean.getIs_hot()))) {
            Util.setVisibility(holder.view_item_sign_img2, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img2, View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getIs_essence()) && (TextUtils.equals("1", bean.getIs_essence()))) {
            Util.setVisibility(holder.view_item_sign_img3, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_sign_img3, View.GONE);
        }

    }

}
