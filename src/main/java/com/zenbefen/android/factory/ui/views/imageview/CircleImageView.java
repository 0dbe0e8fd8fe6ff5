/*
 * Draws the view's drawable as a centre-cropped disc with up to two concentric ring borders, and
 * can spin the disc like a record. onDraw works out the circle from the padded content box and
 * gets a bitmap from getBitmap, which caches a rendered copy of any drawable that is not a
 * BitmapDrawable. It paints that bitmap through a BitmapShader, then strokes the outer ring and
 * the inner ring. Rotation is a self-scheduling loop: while mAnimation is set and mPaused is
 * clear, each onDraw advances mDegree and posts the next redraw. So setAnimation, pause and resume
 * only flip flags and, where needed, restart the loop.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;

/**
 * 圆形图片：图片按 centerCrop 裁成圆形，外面可以有两圈边框（border_width/border_color 在外，
 * border_width2/border_color2 在里）；border_overlay 为 true 时边框压在图片上。
 * setAnimation(true) 后图片匀速旋转（音频播放的唱片效果），pause/resume 暂停和继续旋转。
 */
public class CircleImageView extends ImageView {

    /**
     * At 1 degree per 40 ms the disc turns 25 degrees a second, so a full turn takes 14.4 seconds.
     */
    private static final int ROTATE_INTERVAL = 40; // 旋转刷新间隔(毫秒)，每次转 1 度

    /**
     * Outer ring thickness in pixels; 0 or less draws no outer ring.
     */
    private int mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private int mBorderWidth2;
    private int mBorderColor2 = Color.BLACK;
    /**
     * When true the image fills the whole outer radius and the rings are stroked on top of it;
     * when false the image shrinks by both ring widths so the rings sit outside it.
     */
    private boolean mBorderOverlay;

    private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mShaderMatrix = new Matrix();
    /**
     * The drawable that mBitmap was made from, compared by identity in getBitmap to decide whether
     * a new bitmap is needed.
     */
    private Drawable mLastDrawable;
    private Bitmap mBitmap;

    private boolean mAnimation;
    private boolean mPaused;
    /**
     * Current rotation in degrees, kept in 0..359 by the modulo in onDraw; it is kept while paused
     * or with animation off, so rotation resumes from the same angle.
     */
    private float mDegree;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Every attribute defaults to a width of 0 (no ring), black, or no overlay, which
            // matches the field defaults used when attrs is null.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
            mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
            mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
            mBorderWidth2 = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width2, 0);
            mBorderColor2 = a.getColor(R.styleable.CircleImageView_border_color2, Color.BLACK);
            mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
            a.recycle();
        }
        // Both rings share this one paint, so onDraw sets colour and width before each stroke.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth2(int borderWidth2) {
        mBorderWidth2 = borderWidth2;
        invalidate();
    }

    public void setBorderColor2(int borderColor2) {
        mBorderColor2 = borderColor2;
        invalidate();
    }

    /**
     * 是否旋转图片
     */
    public void setAnimation(boolean animation) {
        mAnimation = animation;
        // Clearing the pause flag here means a paused view restarts spinning when animation is
        // switched on again.
        mPaused = false;
        invalidate();
    }

    /**
     * 暂停旋转，停在当前角度
     */
    public void pause() {
        // No redraw is requested, so the disc stops at the angle of the last frame because the
        // next onDraw skips posting another frame.
        mPaused = true;
    }

    /**
     * 从当前角度继续旋转
     */
    public void resume() {
        // Only a paused view is restarted, so calling resume on a running view does not start a
        // second chain of delayed redraws.
        if (mPaused) {
            mPaused = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no room left after padding draws nothing and, because it returns early, does
        // not schedule rotation frames.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the shorter side; for a 200x120 content box the outer radius is 60.
        float outerRadius = Math.min(width, height) / 2f;
        // Example without overlay: outer radius 50, outer ring 4 and inner ring 2 leave an image
        // radius of 44.
        float imageRadius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth - mBorderWidth2;

        Bitmap bitmap = getBitmap();
        // If the rings take up the whole radius, or there is no drawable, only the rings are
        // drawn.
        if (bitmap != null && imageRadius > 0) {
            // centerCrop 铺满圆
            float diameter = imageRadius * 2;
            // Taking the larger scale makes the bitmap cover the circle (centre crop): with
            // diameter 100 and a 200x100 bitmap, the scales are 0.5 and 1.0, so 1.0 is used and
            // the sides overflow.
            float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            // Centres the scaled bitmap on (cx, cy); in the 200x100 example it shifts by 100 left
            // and 50 up.
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // CLAMP only matters at the bitmap edges; with centre-crop scaling the bitmap already
            // covers the circle.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.save();
            if (mAnimation) {
                // Rotation is applied inside save/restore so only the image turns and the rings
                // stay fixed.
                canvas.rotate(mDegree, cx, cy);
            }
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
            canvas.restore();
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so a radius of outerRadius minus half the width
            // places the ring flush with the edge: radius 50 and width 4 stroke at 48 and cover 46
            // to 50.
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
        if (mBorderWidth2 > 0) {
            mBorderPaint.setColor(mBorderColor2);
            mBorderPaint.setStrokeWidth(mBorderWidth2);
            // Placed just inside the outer ring: with radius 50, outer ring 4 and inner ring 2 it
            // strokes at 45 and covers 44 to 46.
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth - mBorderWidth2 / 2f, mBorderPaint);
        }
        if (mAnimation && !mPaused) {
            // Advances one degree per frame and wraps at 360; postInvalidateDelayed queues the
            // next frame, which keeps the loop running.
            mDegree = (mDegree + 1) % 360;
            postInvalidateDelayed(ROTATE_INTERVAL);
        }
    }

    /**
     * 当前图片转成的 Bitmap，图片换了才重新生成
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // A BitmapDrawable is always re-read because that only fetches its bitmap; other drawables
        // are re-rendered only when a different drawable object is set.
        if (drawable != mLastDrawable || drawable instanceof BitmapDrawable) {
            mLastDrawable = drawable;
            // Cleared first so a null drawable leaves no bitmap and onDraw draws only the rings.
            mBitmap = null;
            if (drawable instanceof BitmapDrawable) {
                mBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null) {
                // Drawables with no intrinsic size, such as colour drawables, are rendered at the
                // view size, and at least 1 pixel, because createBitmap rejects a size of 0.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
                // Renders the drawable once into an ARGB_8888 bitmap so the shader path can treat
                // every drawable like a bitmap.
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        }
        return mBitmap;
    }
}
