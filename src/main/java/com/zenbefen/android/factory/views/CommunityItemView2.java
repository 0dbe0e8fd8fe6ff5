/*
 * Renders a post card with one large picture below the base item fields. setImageSize makes that
 * picture as wide as the screen and 60% as tall. On every bind setData resizes the image view and
 * either loads index_pic or hides the picture frame when it is null. It also shows a picture-count
 * badge for posts with several pictures and sets the top, hot and essence icons.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class CommunityItemView2 extends CommunityBaseItemView {

    public CommunityItemView2(Context context) {
        super(context);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_2, null);
        addView(view);
    }

    @Override
    public void setImageSize() {

        // On a 1080px screen the avatar is 108px and the picture 1080 x 648px.
        avatar_w = (int) (Variable.WIDTH * 0.1);

        indexpic_h = (int) (Variable.WIDTH * 0.6);
        indexpic_w = Variable.WIDTH;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        super.initView(holder, convertView, showForum);
        holder.view_item_3_fl = (FrameLayout) convertView.findViewById(R.id.view_item_3_fl);
        holder.view_item_3_content_divider = convertView.findViewById(R.id.view_item_3_content_divider);
        holder.view_item_3_iv = (ImageView) convertView.findViewById(R.id.view_item_3_iv);

        holder.view_item_sign_img1 = (ImageView) convertView.findViewById(R.id.view_item_sign_img1);
        holder.view_item_sign_img2 = (ImageView) convertView.findViewById(R.id.view_item_sign_img2);
        holder.view_item_sign_img3 = (ImageView) convertView.findViewById(R.id.view_item_sign_img3);
    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        super.setData(holder, bean);

        // The cast requires the image's parent to be a FrameLayout; the image takes indexpic_w by
        // indexpic_h only through these params.
        FrameLayout.LayoutParams iv_params = (FrameLayout.LayoutParams) holder.view_item_3_iv.getLayoutParams();
        iv_params.height = indexpic_h;
        iv_params.width = indexpic_w;
        holder.view_item_3_iv.setLayoutParams(iv_params);
        holder.view_item_status.setTextColor(CommunityConstants.getMainColor(module_data));
        // Only a null index_pic hides the frame; otherwise the frame and image are made visible,
        // since a reused holder may still be hidden from an earlier post.
        if (bean.getIndex_pic() == null) {
            Util.setVisibility(holder.view_item_3_fl, View.GONE);
        } else {
            CommunityCommonUtil.loadImage(mContext, bean.getIndex_pic(), holder.view_item_3_iv, indexpic_w, indexpic_h,
                    0);

            Util.setVisibility(holder.view_item_3_iv, View.VISIBLE);
            Util.setVisibility(holder.view_item_3_fl, View.VISIBLE);

            // The badge needs pics_num to convert to a number above 1; a value that converts to 0
            // or 1 hides it, so a post with one picture shows no count.
            if (!TextUtils.isEmpty(bean.getPics_num())) {
                int pic_num = ConvertUtils.toInt(bean.getPics_num(), 0);
                if (pic_num > 1) {
                    // This branch sets the text and makes the badge VISIBLE, since an earlier
                    // bind of the same holder may have hidden it.
                    holder.view_item_iv_num.setText(String.valueOf(pic_num));
                    Util.setVisibility(holder.view_item_iv_num, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_iv_num, View.GONE);
                }
            } else {
                Util.setVisibility(holder.view_item_iv_num, View.GONE);
            }
        }

        // Each icon follows the same rule of "1" and is set both ways for reused holders.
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
    }
}
