/*
 * Inflates the footer layout into itself and wires all five controls to one shared click handler.
 * That handler forwards a tap to the matching MixFooterLayoutListener method. The host sets the
 * listener and then adjusts which buttons show, the comment count and the day or night colours.
 * getCommentNumView and getFaver hand out inner views for callers that change them directly.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 详情页底栏：写评论、评论列表（带数目）、收藏、分享、下载图片，点击回调 MixFooterLayoutListener
 */
public class MixFooterViewLayout extends LinearLayout implements View.OnClickListener {
    private TextView mCommentEdit;
    private View mCommentList;
    private TextView mCommentNum;
    private ImageView mFaver;
    private ImageView mShare;
    private ImageView mDownload;
    private MixFooterLayoutListener mListener;

    public MixFooterViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing true attaches the inflated children straight to this LinearLayout, which is why
        // findViewById on this finds them below.
        LayoutInflater.from(context).inflate(R.layout.news_mixfooter_layout, this, true);
        mCommentEdit = (TextView) findViewById(R.id.mix_footer_edit);
        mCommentList = findViewById(R.id.mix_footer_comment_layout);
        mCommentNum = (TextView) findViewById(R.id.mix_footer_comment_num);
        mFaver = (ImageView) findViewById(R.id.mix_footer_faver);
        mShare = (ImageView) findViewById(R.id.mix_footer_share);
        mDownload = (ImageView) findViewById(R.id.mix_footer_download);
        mCommentEdit.setOnClickListener(this);
        mCommentList.setOnClickListener(this);
        mFaver.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are dropped silently.
        if (mListener == null) {
            return;
        }
        // Views are compared by reference, so only the five fields dispatch; any other view that
        // reaches here does nothing.
        if (v == mCommentEdit) {
            mListener.comment();
        } else if (v == mCommentList) {
            mListener.goCommentList();
        } else if (v == mFaver) {
            mListener.goFaver();
        } else if (v == mShare) {
            mListener.share();
        } else if (v == mDownload) {
            mListener.downloadPic();
        }
    }

    public void setMixFooterLayoutListener(MixFooterLayoutListener listener) {
        mListener = listener;
    }

    /**
     * "1" 显示下载图片按钮（图集），其它隐藏
     */
    public void isShow(String showDownload) {
        // With the literal first, a null argument hides the button instead of throwing.
        mDownload.setVisibility("1".equals(showDownload) ? View.VISIBLE : View.GONE);
    }

    public void setFaverEnable(boolean enable) {
        mFaver.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setShareEnable(boolean enable) {
        mShare.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 评论数，0 时不显示
     */
    public void setCommentNum(int num) {
        // The text is set even for zero or negative counts, but the view is then hidden; for
        // example, 0 gives the text "0" and GONE.
        mCommentNum.setText(String.valueOf(num));
        mCommentNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    public TextView getCommentNumView() {
        return mCommentNum;
    }

    public ImageView getFaver() {
        return mFaver;
    }

    /**
     * 日间、夜间样式
     */
    public void setStyle(boolean isNight) {
        // Only the bar background and the comment entry's colours change; the icons keep the same
        // images in both modes.
        setBackgroundColor(isNight ? 0xff222222 : 0xfff9f9f9);
        mCommentEdit.setBackgroundColor(isNight ? 0xff333333 : 0xffffffff);
        mCommentEdit.setTextColor(isNight ? 0xff888888 : 0xff999999);
    }

    /**
     * 阅读中切换日间、夜间
     */
    public void changeStyle(boolean isNight) {
        setStyle(isNight);
    }

    /**
     * Implemented by the host page; each method matches one footer control and is called only
     * after a tap, while a listener is set.
     */
    public interface MixFooterLayoutListener {
        /**
         * 写评论
         */
        void comment();

        /**
         * 看评论列表
         */
        void goCommentList();

        void goFaver();

        void share();

        void downloadPic();
    }
}
