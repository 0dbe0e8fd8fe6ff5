/*
 * Draws the image through mDrawMatrix, the fit-to-view mBaseMatrix followed by mSuppMatrix, which
 * alone carries pinch, double-tap and drag changes, so its x scale (getScale) reads 1 at fit.
 * Every touch goes to a ScaleGestureDetector and a GestureDetector, and each change to mSuppMatrix
 * is followed by checkAndApply, which shifts it to center or clamp the image and then hands the
 * combined matrix to the view. A new drawable or view size rebuilds mBaseMatrix and clears
 * mSuppMatrix. The shown flag is static and reset to shown whenever a PhotoView is built with a
 * different Context from the last one.
 */
package com.zenbefen.android.widget.fimg.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;

import java.lang.ref.WeakReference;

/**
 * 可缩放的图片：图片先按 fitCenter 显示，双指缩放、双击放大/还原，放大后可拖动；
 * 放大后拖到边缘再滑就交给外层 ViewPager 翻页。单击在“显示附属内容”和“只看图”之间切换，
 * 同一页面的所有 PhotoView 共用这个状态（翻页后再单击仍接着切换）。
 */
public class PhotoView extends ImageView {

    /**
     * Scales are relative to the fitted image: 1 is fit, 3 is three times fit.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    // 显示状态按页面（Context）共用，页面一开始是显示的
    private static WeakReference<Context> sStateContext;
    /**
     * Read and flipped by every instance's single tap, so all views made with the same Context
     * share it.
     */
    private static boolean sShowing = true;

    private Matrix mBaseMatrix = new Matrix();  // 适应控件大小
    private Matrix mSuppMatrix = new Matrix();  // 手势缩放、拖动
    private Matrix mDrawMatrix = new Matrix();
    private RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer for getScale and getTranslateX, overwritten on each call.
     */
    private float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnImageViewShowListener mShowListener;
    private OnImageViewHideListener mHideListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes to the superclass directly because this class's setScaleType ignores every request.
        super.setScaleType(ScaleType.MATRIX);
        // Held weakly so the static field does not keep the Context alive; the test compares
        // identity.
        if (sStateContext == null || sStateContext.get() != context) {
            sStateContext = new WeakReference<Context>(context);
            sShowing = true;
        }
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Grows only below MAX_SCALE and shrinks only above 0.75; the test uses the scale
                // before this step, so one step can end past a limit, e.g. 2.9 × 1.2 = 3.48.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE * 0.75f || factor > 1f)) {
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndApply();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (sShowing) {
                    if (mHideListener != null) {
                        mHideListener.hide();
                    }
                } else {
                    if (mShowListener != null) {
                        mShowListener.show();
                    }
                }
                // Flips even when no listener is set.
                sShowing = !sShowing;
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit goes back to fit; otherwise the image doubles around the tap
                // point, e.g. 1 becomes 2.
                if (getScale() > MIN_SCALE) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkAndApply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false leaves unzoomed drags and pinches unhandled here; while zoomed
                // it pans by the negated distances, which GestureDetector gives as previous minus
                // current position.
                if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                float oldX = getTranslateX();
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                // 横向已经拖不动（到边了），让 ViewPager 接手翻页
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(getTranslateX() - oldX) < 1f
                        && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    public void setOnImageViewShowListener(OnImageViewShowListener listener) {
        mShowListener = listener;
    }

    public void setOnImageViewHideListener(OnImageViewHideListener listener) {
        mHideListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 始终用 MATRIX 显示
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // 放大状态下先由自己处理拖动
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector goes first, so isInProgress is current when onScroll checks it.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            // 缩得比原图小，松手还原
            mSuppMatrix.reset();
            checkAndApply();
        }
        // Always true so the view keeps getting the rest of the gesture, including ACTION_UP.
        return true;
    }

    /**
     * 图片或控件大小变化时，重新计算 fitCenter 矩阵并清掉手势缩放
     */
    private void updateBaseMatrix() {
        if (mBaseMatrix == null) {
            return; // 父类构造时还没初始化
        }
        Drawable d = getDrawable();
        // Padding is removed so the image fits inside it.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mSuppMatrix.reset();
        // With no drawable, an unmeasured view or a drawable without intrinsic size, the base
        // stays identity.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            mBaseMatrix.reset();
        } else {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER fits the whole image and centers it: a 2000 × 1000 image in a 1000 × 1000
            // area scales by 0.5 and sits 250 px from the top.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndApply();
    }

    /**
     * 限制拖动范围：图片比控件小的方向居中，比控件大的方向不露出空白
     */
    private void checkAndApply() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            // With viewWidth 1000: a 600-wide image at left 0 gets dx 200; a 2000-wide image at
            // left 100 gets dx -100; one whose right is 900 gets dx 100.
            if (mDisplayRect.width() <= viewWidth) {
                dx = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
            } else if (mDisplayRect.left > 0) {
                dx = -mDisplayRect.left;
            } else if (mDisplayRect.right < viewWidth) {
                dx = viewWidth - mDisplayRect.right;
            }
            if (mDisplayRect.height() <= viewHeight) {
                dy = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
            } else if (mDisplayRect.top > 0) {
                dy = -mDisplayRect.top;
            } else if (mDisplayRect.bottom < viewHeight) {
                dy = viewHeight - mDisplayRect.bottom;
            }
            // Stored in mSuppMatrix so the next gesture starts from the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // Recombined after the shift; this also runs with no drawable, so the view still gets base
        // times supp.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the x scale is read; every scaling here uses the same factor on both axes, so it
        // stands for the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    private float getTranslateX() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }
}
