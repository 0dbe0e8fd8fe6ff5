/*
 * Measures the grid with an effectively unbounded height, so it sizes itself to all of its rows.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 登录页第三方登录平台的格子，高度随内容展开，不自己滚动
 */
public class LoginGridView extends GridView {

    public LoginGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size clear of the two mode bits that a MeasureSpec packs into its
        // top.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
