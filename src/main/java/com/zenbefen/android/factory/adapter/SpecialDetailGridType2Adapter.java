/*
 * Reuses the base cell and then repaints it with a light grey background. Only the position given
 * to setClick gets text in the module button color; every other cell gets dark grey.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * 专题页(样式 3)的栏目格子：白底，点中的栏目用模块按钮色
 */
public class SpecialDetailGridType2Adapter extends SpecialDetailGridAdapter {
    /**
     * -1 matches no position, so no cell is highlighted until setClick is called.
     */
    private int mClickPosition = -1;

    public SpecialDetailGridType2Adapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
    }

    public void setClick(int position) {
        mClickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, convertView, parent);
        int color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        text.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // Both colors are reset on every bind so recycled cells drop an old highlight.
        text.setTextColor(position == mClickPosition ? color : Color.parseColor("#333333"));
        return text;
    }
}
