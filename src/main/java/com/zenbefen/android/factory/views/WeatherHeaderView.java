/*
 * Pull-to-refresh header that inflates xlistview_header and starts at zero height. The caller
 * grows it with setVisiableHeight as the finger moves and switches it with setState among state 0
 * (pull), 1 (release to refresh) and 2 (refreshing). setState swaps the arrow, the spinner and the
 * hint text to match the state.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 天气页下拉刷新的头部：用 xlistview_header 的布局，高度随手指拉动变化。
 * 状态 0 下拉刷新，1 松开刷新，2 正在刷新。
 */
public class WeatherHeaderView extends LinearLayout {

    private View mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private int mState = 0;

    public WeatherHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 初始高度为 0，拉动时再长高
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Height 0 hides the header until setVisiableHeight stretches it.
        addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so the views are only touched when the state
        // changes.
        if (state == mState) {
            return;
        }
        if (state == 2) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            // 箭头朝下为继续下拉，朝上为松开刷新
            mArrowImageView.setRotation(state == 1 ? 180 : 0);
            mHintTextView.setText(state == 1 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as from dragging back up past zero, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reads the height straight from the layout params, that is, the last value set rather than
     * the laid-out height.
     */
    public int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }
}
