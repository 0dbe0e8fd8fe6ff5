/*
 * Draws a row of five stars for a 0–10 score, where every two points fill one star in orange and a
 * leftover odd point fills the left half of the next star. setStarNum clamps the score and
 * redraws. setStarSzie changes the star size and gap and asks for a new layout. onDraw rebuilds
 * the one shared path for each star, then paints a grey base and a clipped orange overlay on top
 * of it.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * 评分星星：共 5 颗，按 10 分制的分数点亮(每 2 分一颗，单数多出半颗)
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;
    private int mStarNum = 0;
    private int mStarSize = Util.toDip(10);
    private int mSpace = Util.toDip(4);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 星星大小和间距(dp)
     */
    public void setStarSzie(int size, int space) {
        mStarSize = Util.toDip(size);
        mSpace = Util.toDip(space);
        requestLayout();
    }

    /**
     * 分数(10 分制)
     */
    public void setStarNum(int num) {
        // Clamps to 0..10, two points per star, so 13 becomes 10 and -2 becomes 0.
        mStarNum = Math.max(0, Math.min(STAR_COUNT * 2, num));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed and ignores the measure specs: with the defaults the width is 10dp*5 +
        // 4dp*4 = 66dp and the height is one star.
        setMeasuredDimension(mStarSize * STAR_COUNT + mSpace * (STAR_COUNT - 1), mStarSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (mStarSize + mSpace);
            buildStar(left);
            mPaint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(mPath, mPaint);
            // lit is the score left over for star i: a score of 7 gives 7, 5, 3, 1, -1, so stars
            // 0–2 are full (lit >= 2), star 3 is half and star 4 stays grey.
            int lit = mStarNum - i * 2;
            if (lit > 0) {
                mPaint.setColor(Color.parseColor("#ffb400"));
                // save/restore keeps this star's clip from carrying over to the next star's
                // drawing.
                canvas.save();
                // 半颗星只画左半边
                canvas.clipRect(left, 0, left + (lit >= 2 ? mStarSize : mStarSize / 2f), mStarSize);
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Rebuilds mPath in place as a star inside the square that starts at left; it must run before
     * each draw because one Path is shared by all five stars.
     */
    private void buildStar(float left) {
        float r = mStarSize / 2f;
        float cx = left + r;
        float cy = r;
        mPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36° apart, starting straight up (-90°): even k are outer tips at radius r
            // and odd k are inner corners at 0.4r.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float rr = k % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + rr * Math.cos(angle));
            float y = (float) (cy + rr * Math.sin(angle));
            if (k == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }
}
