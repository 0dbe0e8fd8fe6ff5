/*
 * Clips the image to a circle or a rounded rectangle. onDraw lets ImageView draw into an offscreen
 * layer, builds the shape path, and inverts its fill so that painting with a CLEAR paint erases
 * everything outside the shape. The layer is then merged back. The shape is chosen by the type
 * attribute and the corner radius by borderRadius, which defaults to 10dp.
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
import android.util.TypedValue;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;

/**
 * 圆形或圆角图片：type 为 0（圆形）或 1（圆角，圆角半径 borderRadius）
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any type value other than TYPE_CIRCLE, including unknown ones, draws the rounded rectangle.
     */
    private int type = TYPE_ROUND;
    private float mBorderRadius;
    private Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 10dp default becomes 30 px at density 3.0; a borderRadius attribute replaces it.
        mBorderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mBorderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius, mBorderRadius);
            type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
            a.recycle();
        }
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable or size nothing is clipped, so a background shows unclipped here.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // 图片先画到图层上，再把形状以外的部分擦掉
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Only onDraw is wrapped, so the view background set through View drawing is not clipped;
        // the image and padding area are.
        super.onDraw(canvas);
        mPath.reset();
        if (type == TYPE_CIRCLE) {
            // The circle fits the shorter side and is centred, so a 200x100 view keeps a disc of
            // radius 50 in the middle.
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        }
        // With the inverse fill the path covers everything outside the shape, so the CLEAR paint
        // erases only the corners or the area outside the circle.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mClearPaint);
        canvas.restoreToCount(count);
    }
}
