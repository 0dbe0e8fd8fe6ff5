/*
 * Drawable for slide indicators that paints one of three shapes in a single color, sized from its
 * bounds on each draw. The private constructor is reached only through the three factory methods,
 * which fix the shape. Alpha and color-filter changes go to the Paint and trigger a redraw.
 */
package com.zenbefen.android.factory.views.slide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 轮播图指示器：按所给颜色画实心圆点、空心圆圈或横线，大小随所在 View（getBounds）。
 * 同一个实例可同时作多个指示点的背景。
 */
public class SlideIndicatorDrawable extends Drawable {

    private static final int DOT = 0;       // 实心圆点
    private static final int CIRCLE = 1;    // 空心圆圈
    private static final int LINE = 2;      // 横线

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShape;

    private SlideIndicatorDrawable(int shape, int color) {
        mShape = shape;
        mPaint.setColor(color);
    }

    public static Drawable getDotDrawable(int color) {
        return new SlideIndicatorDrawable(DOT, color);
    }

    public static Drawable getCircleDrawable(int color) {
        return new SlideIndicatorDrawable(CIRCLE, color);
    }

    public static Drawable getLineDrawable(int color) {
        return new SlideIndicatorDrawable(LINE, color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (mShape == LINE) {
            mPaint.setStyle(Paint.Style.FILL);
            // A line fills the whole bounds rectangle.
            canvas.drawRect(b, mPaint);
            return;
        }
        // The shorter side sets the diameter, so bounds that are not square still get a round,
        // centred shape.
        float size = Math.min(b.width(), b.height());
        float radius = size / 2f;
        if (mShape == CIRCLE) {
            // 圈线宽取直径的 1/6（6dp 的点约 1dp），画在圆内
            float stroke = Math.max(1f, size / 6f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            // Pulling the radius in by half the stroke keeps the ring inside the bounds. For
            // example, 12 px bounds give a stroke of 2 and a radius of 6 - 1 = 5, so the outer
            // edge sits at 6.
            radius -= stroke / 2f;
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area around a circle is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
