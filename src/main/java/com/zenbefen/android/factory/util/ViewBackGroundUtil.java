/*
 * Builds rectangle GradientDrawable backgrounds in code. One form has a single corner radius and
 * an optionally faded fill; the other has four separate corner radii and a fixed 1-pixel stroke.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的圆角/描边背景
 */
public class ViewBackGroundUtil {

    /**
     * 圆角矩形：radius 圆角，fillColor 填充色，strokeWidth/strokeColor 描边
     */
    public static GradientDrawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        // Passing fillAlpha 1.0 keeps the fill color's own alpha unchanged.
        return myCustomShape(radius, fillColor, 1.0, strokeWidth, strokeColor);
    }

    /**
     * 同上，fillAlpha(0~1)为填充色的透明度，0 时只有描边
     */
    public static GradientDrawable myCustomShape(int radius, int fillColor, double fillAlpha, int strokeWidth, int strokeColor) {
        // fillAlpha is clamped to 0..1 and scales the color's existing alpha, truncated to int. An
        // alpha of 255 with 0.5 gives 127, and 0 leaves a fully transparent fill.
        double alpha = Math.max(0, Math.min(1, fillAlpha));
        int color = Color.argb((int) (Color.alpha(fillColor) * alpha), Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(color);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * 描边色 strokeColor、填充色 fillColor，四个圆角依次为左上、左下、右上、右下
     */
    public static GradientDrawable getDrawable(int strokeColor, int fillColor, int leftTop, int leftBottom, int rightTop, int rightBottom) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes x/y pairs in top-left, top-right, bottom-right, bottom-left order,
        // so the parameters are reordered from their leftTop, leftBottom, rightTop, rightBottom
        // order.
        gd.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        gd.setColor(fillColor);
        gd.setStroke(1, strokeColor);
        return gd;
    }
}
