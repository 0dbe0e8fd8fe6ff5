/*
 * Builds a horizontal bottom bar for a detail page in code: a rounded, stretching "write comment"
 * box followed by a favorite icon and a share icon, each 30dp tall. Taps on these three views go
 * to the MixFooterLayoutListener set through setCallBackListener, and until one is set, taps do
 * nothing. The bar has no color of its own, so the caller sets one with setViewBackground or
 * initPhotoView. The translucent white box and the white icons are drawn to sit on that color.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.views.MixFooterViewLayout;

/**
 * 详情页底部栏(样式 3)：模块色底，写评论、收藏、分享
 */
public class DetailBottomLayout3 extends LinearLayout {
    private TextView commentEdit;
    private ImageView favor, share;
    private MixFooterViewLayout.MixFooterLayoutListener mListener;

    public DetailBottomLayout3(Context context) {
        this(context, null);
    }

    public DetailBottomLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Util.toDip(10), Util.toDip(6), Util.toDip(5), Util.toDip(6));
        commentEdit = new TextView(context);
        commentEdit.setText("写评论...");
        commentEdit.setTextColor(0xffffffff);
        commentEdit.setGravity(Gravity.CENTER_VERTICAL);
        commentEdit.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        commentEdit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(15), 0x33ffffff, 1, 0x66ffffff));
        // Width 0 with weight 1 makes the comment box take all the width left over after the two
        // wrap-content icons.
        addView(commentEdit, new LayoutParams(0, Util.toDip(30), 1));
        // Icons are added after the box, so from left to right the order is box, favor, share.
        favor = addIcon(R.drawable.footer2_white_favor_btn_selected_bg);
        share = addIcon(R.drawable.footer2_white_share_btn_selected_bg);
        commentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.comment();
                }
            }
        });
        favor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goFaver();
                }
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.share();
                }
            }
        });
    }

    /**
     * Adds an icon as the next child of the bar and returns it, so the caller can attach a click
     * listener or swap its image later.
     */
    private ImageView addIcon(int resId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        iv.setPadding(Util.toDip(8), 0, Util.toDip(8), 0);
        addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, Util.toDip(30)));
        return iv;
    }

    public void setCallBackListener(MixFooterViewLayout.MixFooterLayoutListener listener) {
        this.mListener = listener;
    }

    public void setViewBackground(int color) {
        setBackgroundColor(color);
    }

    public void resetView(boolean hasShare) {
        // Hiding uses GONE, not INVISIBLE, so the weighted comment box widens into the space that
        // is freed.
        Util.setVisibility(share, hasShare ? VISIBLE : GONE);
    }

    /**
     * 图集页用深色底栏
     */
    public void initPhotoView() {
        setBackgroundColor(0xcc000000);
    }

    public void setFavorState(boolean isFavor) {
        // Only swaps the favor icon's drawable. No callback fires, so the shown state follows
        // whatever the caller passes in.
        favor.setImageResource(isFavor ? R.drawable.favor_selector_selected : R.drawable.footer2_white_favor_btn_selected_bg);
    }
}
