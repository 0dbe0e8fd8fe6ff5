/*
 * A one-TextView header that shows the current column name in module colors, plus static helpers
 * that put an arrow on the action bar's drop-down title. Both helpers use getArrow, which picks
 * the image from the popup state and the number of columns.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * 下拉栏目样式的列表头：显示当前栏目名；导航栏的下拉标题按弹出状态换箭头
 */
public class ListHeadViewForGZ extends LinearLayout {
    // 弹出栏目列表时的状态，其它状态为收起
    private static final int STATE_OPEN = 2;

    private TextView mTitleView;

    public ListHeadViewForGZ(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(14);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(10), Util.toDip(8));
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 栏目名和模块的颜色；没有栏目名时不占位
     */
    public void setDate(Map<String, String> module_data, String title) {
        // Colors come from module_data, with #333333 text and #f5f5f5 background as defaults; the
        // text is set even when the view is then hidden.
        mTitleView.setText(title);
        mTitleView.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/listTitleColor", "#333333"));
        mTitleView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    // 箭头在下拉标题右边；只有一个栏目时不显示
    public static void setDropRightImg(Context context, int state, int tagSize, HogeActionBar actionBar) {
        // Without a drop title nothing changes.
        TextView title = actionBar.getDropTitle();
        if (title != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, getArrow(state, tagSize), 0);
        }
    }

    // 箭头在下拉标题下边
    public static void setDropBottomImg(Context context, int state, int tagSize, HogeActionBar actionBar) {
        TextView title = actionBar.getDropTitle();
        if (title != null) {
            // The same arrow choice as setDropRightImg, drawn below the text instead of to its
            // right.
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, getArrow(state, tagSize));
        }
    }

    private static int getArrow(int state, int tagSize) {
        // A zero resource clears that drawable slot, so one column or none shows no arrow. With 3
        // columns, state 2 gives column_drop_up and any other state gives x_list_drop_arrow.
        if (tagSize <= 1) {
            return 0;
        }
        return state == STATE_OPEN ? R.drawable.column_drop_up : R.drawable.x_list_drop_arrow;
    }
}
