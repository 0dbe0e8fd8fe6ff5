/*
 * Renders a post card with a row of up to three thumbnail pictures below the base item fields. The
 * adapter calls setImageSize, then initView, then setData on one holder. setImageSize computes the
 * square thumbnail side. initView finds the three picture slots and applies that height. setData
 * builds the title with its status marks, styles the forum label and loads the images.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class CommunityItemView0 extends CommunityBaseItemView {

    public CommunityItemView0(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_0, null);
        addView(view);
    }

    @Override
    public void setImageSize() {

        // Thumbnails are square, each side a third of the screen width less 32dp: for a width of
        // 1080px at density 3 this is (1080 - 96) / 3 = 328px.
        avatar_w = (int) (Variable.WIDTH * 0.1);
        indexpic_h = (Variable.WIDTH - Util.dip2px(32)) / 3;
        indexpic_w = (Variable.WIDTH - Util.dip2px(32)) / 3;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        super.initView(holder, convertView, showForum);
        holder.view_item_1_pics_ll = (LinearLayout) convertView.findViewById(R.id.view_item_1_pics_ll);
        holder.view_item_1_iv1 = (ImageView) convertView.findViewById(R.id.view_item_1_iv1);
        holder.view_item_1_iv2 = (ImageView) convertView.findViewById(R.id.view_item_1_iv2);
        holder.view_item_1_iv3_fl = (FrameLayout) convertView.findViewById(R.id.view_item_1_iv3_fl);
        holder.view_item_1_iv3 = (ImageView) convertView.findViewById(R.id.view_item_1_iv3);

        // Only the heights are set here, once per initView, so setImageSize must already have run.
        holder.view_item_1_iv1.getLayoutParams().height = indexpic_h;
        holder.view_item_1_iv2.getLayoutParams().height = indexpic_h;
        holder.view_item_1_iv3.getLayoutParams().height = indexpic_h;
        holder.view_item_1_iv3_fl.getLayoutParams().height = indexpic_h;
    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        super.setData(holder, bean);

        if (holder.view_item_content != null) {
            String realTitle = bean.getTitle();
            // isPicture stays false, so beside the title only the video, essence, hot and top
            // marks can appear.
            boolean isPicture = false;
            boolean isVideo = false;
            boolean isJing = false;
            boolean isRe = false;
            boolean isDing = false;
            // Any non-null video image marks the post as video; the other three flags are set only
            // when their field equals "1".
            if (bean.getVideoImg() != null) {
                isVideo = true;
            }
            if (!TextUtils.isEmpty(bean.getIs_essence()) && TextUtils.equals("1", bean.getIs_essence())) {
                isJing = true;
            }
            if (!TextUtils.isEmpty(bean.getIs_hot()) && TextUtils.equals("1", bean.getIs_hot())) {
                isRe = true;
            }
            if (!TextUtils.isEmpty(bean.getIs_top()) && TextUtils.equals("1", bean.getIs_top())) {
                isDing = true;
            }

            SpannableStringUtil.setIdentification(mContext, holder.view_item_content, realTitle, isPicture, isVideo,
                    isJing, isRe, isDing);
        }

        // The module's main color is used both in the label's background shape and as its text
        // color.
        holder.view_item_status.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(4, Color.WHITE, 1, CommunityConstants.getMainColor(module_data)));
        holder.view_item_status.setPadding(Util.toDip(2), Util.toDip(1), Util.toDip(2), Util.toDip(1));

        holder.view_item_status.setText(bean.getForum_title());
        holder.view_item_status.setTextColor(CommunityConstants.getMainColor(module_data));

        // With at least one image the first slot is always filled; slots 2 and 3 start INVISIBLE
        // and are shown only when that many images exist.
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            Util.setVisibility(holder.view_item_1_pics_ll, View.VISIBLE);
            ArrayList<ImageData> imagesArray = bean.getImages();
            ImageData imagesData = new ImageData();
            Util.setVisibility(holder.view_item_1_iv1, View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the space of a missing slot in the row, so one or two
            // pictures keep their size.
            Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
            Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);

            imagesData = imagesArray.get(0);
            CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_1_iv1, indexpic_w, indexpic_h, 0);
            if (imagesArray.size() > 1) {
                Util.setVisibility(holder.view_item_1_iv2, View.VISIBLE);
                Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                imagesData = imagesArray.get(1);
                CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_1_iv2, indexpic_w, indexpic_h, 0);
            } else {
                Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
            }
            if (imagesArray.size() > 2) {
                Util.setVisibility(holder.view_item_1_iv3_fl, View.VISIBLE);
                Util.setVisibility(holder.view_item_1_iv3, View.VISIBLE);
                // The badge shows bean's pics_num, not the size of the image list.
                Util.setVisibility(holder.view_item_iv_num, View.VISIBLE);
                holder.view_item_iv_num.setText(bean.getPics_num());
                imagesData = imagesArray.get(2);
                CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_1_iv3, indexpic_w, indexpic_h, 0);
            } else {
                Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
            }
        } else {
            // With no images the whole row is GONE and takes no space.
            Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
        }

    }
}
