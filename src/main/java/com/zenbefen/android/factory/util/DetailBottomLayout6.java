/*
 * Builds a light-grey bottom bar for a detail page in code: a stretching "write comment" box and,
 * to its right, a comment-list icon with a small red count badge. Taps on the box go to the
 * listener's comment(), and taps on the icon group go to goCommentList(). With no listener set,
 * taps are ignored. The badge starts hidden and appears on the first call to setCommentNum.
 * initPhotoView only changes colors, so it can recolor the bar and the box for a dark photo page
 * at any time after construction.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.views.MixFooterViewLayout;

/**
 * 详情页底部栏(样式 6，红蓝模式)：写评论，评论列表图标上显示评论数(comment_num)
 */
public class DetailBottomLayout6 extends LinearLayout {
    private TextView commentEdit;
    private TextView commentNum;
    private MixFooterViewLayout.MixFooterLayoutListener mListener;

    public DetailBottomLayout6(Context context) {
        this(context, null);
    }

    public DetailBottomLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xfff9f9f9);
        setPadding(Util.toDip(10), Util.toDip(6), Util.toDip(10), Util.toDip(6));
        commentEdit = new TextView(context);
        commentEdit.setText("写评论...");
        commentEdit.setTextColor(0xff999999);
        commentEdit.setGravity(Gravity.CENTER_VERTICAL);
        commentEdit.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        commentEdit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(15), 0xffffffff, 1, 0xffdddddd));
        addView(commentEdit, new LayoutParams(0, Util.toDip(30), 1));

        // A RelativeLayout lets the count badge overlap the icon instead of sitting beside it, as
        // it would in the outer LinearLayout.
        RelativeLayout commentLayout = new RelativeLayout(context);
        ImageView commentIcon = new ImageView(context);
        commentIcon.setImageResource(R.drawable.footer_comment_btn_selected_bg);
        commentIcon.setPadding(Util.toDip(8), 0, Util.toDip(8), 0);
        commentLayout.addView(commentIcon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Util.toDip(30)));
        commentNum = new TextView(context);
        commentNum.setId(R.id.comment_num);
        commentNum.setTextSize(10);
        commentNum.setTextColor(0xffffffff);
        commentNum.setPadding(Util.toDip(3), 0, Util.toDip(3), 0);
        commentNum.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(6), 0xffe83b58, 0, 0));
        commentNum.setVisibility(GONE);
        RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // No vertical rule is given, so the badge sits at the top right of the icon group.
        numParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        commentLayout.addView(commentNum, numParams);
        addView(commentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        commentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.comment();
                }
            }
        });
        // The listener is on the whole group, so a tap on the icon or on the badge opens the
        // comment list.
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goCommentList();
                }
            }
        });
    }

    public void setCallBackListener(MixFooterViewLayout.MixFooterLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * Any string is shown as given, including "0" or an empty one. Every call makes the badge
     * visible, and nothing in this class hides it again.
     */
    public void setCommentNum(String num) {
        commentNum.setText(num);
        Util.setVisibility(commentNum, VISIBLE);
    }

    /**
     * 图集页用深色底栏
     */
    public void initPhotoView() {
        setBackgroundColor(0xcc000000);
        commentEdit.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(15), 0x33ffffff, 0, 0));
        commentEdit.setTextColor(0xffcccccc);
    }
}
