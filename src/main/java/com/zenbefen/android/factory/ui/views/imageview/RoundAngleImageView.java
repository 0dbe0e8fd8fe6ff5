/*
 * Gives an ImageView rounded corners by drawing the whole view, background included, into an
 * offscreen layer and then erasing the four corner pieces that lie outside quarter-ellipse arcs.
 * The corner radii come from roundWidth and roundHeight, which default to 5dp. The top two corners
 * can each be kept square by attribute. draw builds one path from up to four corner regions with
 * addCorner and clears it with a CLEAR paint before the layer is merged back.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;

/**
 * 四个角为圆角的 ImageView，背景色和图片一起切圆角。圆角大小 roundWidth x roundHeight，
 * keep_top_left / keep_top_right 为 true 的角保持直角。
 */
public class RoundAngleImageView extends ImageView {

    private int roundWidth;
    private int roundHeight;
    private boolean keepTopLeft;
    private boolean keepTopRight;
    private Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mOval = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are 5dp converted to pixels and truncated, for example 15 px at density 3.0;
        // the attributes override them only when they are present.
        float density = getResources().getDisplayMetrics().density;
        roundWidth = (int) (5 * density);
        roundHeight = (int) (5 * density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
            keepTopLeft = a.getBoolean(R.styleable.RoundAngleImageView_keep_top_left, false);
            keepTopRight = a.getBoolean(R.styleable.RoundAngleImageView_keep_top_right, false);
            a.recycle();
        }
        // CLEAR sets every pixel under the path to transparent, which is how the corners are cut.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero-sized view cannot have a layer, so it draws normally without rounding.
        if (w == 0 || h == 0) {
            super.draw(canvas);
            return;
        }
        // The offscreen layer keeps the CLEAR paint from erasing whatever the parent drew beneath
        // this view; restoreToCount merges the cut result back.
        int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // 把四个角圆弧外的部分擦掉
        mPath.reset();
        if (!keepTopLeft) {
            // Top-left region: from (0,0) down to (0, roundHeight), along the arc from 180 to 270
            // degrees to (roundWidth, 0), then back to the corner.
            addCorner(0, 0, 0, roundHeight, 180);
        }
        if (!keepTopRight) {
            addCorner(w, 0, w - roundWidth, 0, 270);
        }
        // The bottom corners are always rounded; only the top two can be kept square.
        addCorner(w, h, w, h - roundHeight, 0);
        addCorner(0, h, roundWidth, h, 90);
        canvas.drawPath(mPath, mClearPaint);
        canvas.restoreToCount(count);
    }

    /**
     * 一个角要擦掉的区域：从角点到圆弧起点，沿圆弧回到角点
     *
     * @param cornerX,cornerY 角点
     * @param startX,startY   圆弧起点
     * @param startAngle      圆弧起始角度（顺时针画 90 度）
     */
    private void addCorner(float cornerX, float cornerY, float startX, float startY, float startAngle) {
        // Puts the 2*roundWidth by 2*roundHeight ellipse box in the corner: a corner x of 0 starts
        // the box at the left edge, any other corner x ends it at that x; with roundWidth 10 and
        // width 200 the right corners use 180..200.
        float left = cornerX == 0 ? 0 : cornerX - roundWidth * 2;
        float top = cornerY == 0 ? 0 : cornerY - roundHeight * 2;
        mOval.set(left, top, left + roundWidth * 2, top + roundHeight * 2);
        mPath.moveTo(cornerX, cornerY);
        mPath.lineTo(startX, startY);
        // arcTo sweeps 90 degrees clockwise from startAngle, and the start point given to lineTo
        // is that angle's point on the ellipse, so no extra segment is added; close returns to the
        // corner and ends the region.
        mPath.arcTo(mOval, startAngle, 90);
        mPath.close();
    }
}
