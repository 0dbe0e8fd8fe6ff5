/*
 * Builds a horizontal bottom bar in code: a stretching "写评论..." field followed by comment-list,
 * favorite, font and share icons. The field and the comment-list, favorite and share icons forward
 * taps to a MixFooterLayoutListener. The font icon opens a FontPopWindow using the database and
 * callback from setFontListener and the size from setFontSize. initPhotoView switches the bar to a
 * dark style, and isPhoto then keeps the unfavored icon white.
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

import net.tsz.afinal.db.FinalDb;

/**
 * 详情页底部栏(样式 2)：写评论、评论列表、收藏、字号、分享
 */
public class DetailBottomLayout2 extends LinearLayout {
    private TextView commentEdit;
    private ImageView commentList, favor, font, share;
    private MixFooterViewLayout.MixFooterLayoutListener mListener;
    private FinalDb fdb;
    private NewsDetailUtil.INewsDetailCallBack fontListener;
    /**
     * Passed to FontPopWindow.show when the font icon is tapped; 1 is used until setFontSize is
     * called.
     */
    private int fontSize = 1;
    /**
     * Set only by initPhotoView and read by setFavorState.
     */
    private boolean isPhoto;

    public DetailBottomLayout2(Context context) {
        this(context, null);
    }

    public DetailBottomLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xfff9f9f9);
        setPadding(Util.toDip(10), Util.toDip(6), Util.toDip(5), Util.toDip(6));
        commentEdit = new TextView(context);
        commentEdit.setText("写评论...");
        commentEdit.setTextColor(0xff999999);
        commentEdit.setGravity(Gravity.CENTER_VERTICAL);
        commentEdit.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        commentEdit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(15), 0xffffffff, 1, 0xffdddddd));
        // Width 0 with weight 1 makes the field take all the width the icons leave, since the
        // icons wrap their content.
        addView(commentEdit, new LayoutParams(0, Util.toDip(30), 1));
        // Icons appear left to right in the order they are added here.
        commentList = addIcon(R.drawable.footer_comment_btn_selected_bg);
        favor = addIcon(R.drawable.footer_collection_bt_selected_bg);
        font = addIcon(R.drawable.footer_font_btn_selected_bg);
        share = addIcon(R.drawable.footer_share_btn_selected_bg);

        // Each handler checks for a listener first, so taps before setCallBackListener are
        // ignored.
        commentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.comment();
                }
            }
        });
        commentList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goCommentList();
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
        font.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font popup opens only after setFontListener has supplied a FinalDb.
                if (fdb != null) {
                    new FontPopWindow(getContext(), fdb, fontListener).show(fontSize);
                }
            }
        });
    }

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

    /**
     * 字号按钮弹出的选择框用到的数据库与回调
     */
    public void setFontListener(FinalDb fdb, NewsDetailUtil.INewsDetailCallBack listener) {
        this.fdb = fdb;
        this.fontListener = listener;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 没有分享平台时不显示分享
     */
    public void resetView(boolean hasShare) {
        // GONE rather than INVISIBLE, so a hidden share icon takes no space.
        Util.setVisibility(share, hasShare ? VISIBLE : GONE);
    }

    /**
     * 图集页用深色底栏，没有字号按钮
     */
    public void initPhotoView() {
        isPhoto = true;
        setBackgroundColor(0xcc000000);
        commentEdit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(15), 0x33ffffff, 0, 0));
        commentEdit.setTextColor(0xffcccccc);
        Util.setVisibility(font, GONE);
        share.setImageResource(R.drawable.footer2_white_share_btn_selected_bg);
        // Resets the favorite icon to the unfavored white variant, so a favorite state set earlier
        // is overwritten and has to be set again after this call.
        setFavorState(true, false);
    }

    public void setFavorState(boolean isPhoto, boolean isFavor) {
        // A favorited item shows the same icon in both styles; only the unfavored icon depends on
        // the style.
        if (isFavor) {
            favor.setImageResource(R.drawable.favor_selector_selected);
        } else {
            // The argument and the isPhoto field are ORed, so after initPhotoView the white icon
            // is used even when false is passed.
            favor.setImageResource(isPhoto || this.isPhoto ? R.drawable.footer2_white_favor_btn_selected_bg : R.drawable.footer_collection_bt_selected_bg);
        }
    }
}
