// Stand-in for the ParallaxScrollView library: a ScrollView whose header image scrolls at half
// speed, and stretches when the view is pulled down at its top, springing back on release.
package net.appkraft.parallax;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
    private ImageView mImageView;
    private int mImageHeight = -1;
    private float mLastY;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** imageView 须在本视图的内容里，一般在最上面 */
    public void setImageViewToParallax(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mImageView != null) {
            mImageView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mImageView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    if (mImageHeight < 0) {
                        mImageHeight = mImageView.getHeight();
                    }
                    // 在顶部往下拉时图片拉高（最多两倍），往回推时先缩回
                    if (getScrollY() == 0 && mImageHeight > 0 && (dy > 0 || mImageView.getHeight() > mImageHeight)) {
                        int height = (int) Math.max(mImageHeight, Math.min(mImageHeight * 2, mImageView.getHeight() + dy / 2));
                        setImageHeight(height);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mImageHeight > 0 && mImageView.getHeight() > mImageHeight) {
                        ValueAnimator back = ValueAnimator.ofInt(mImageView.getHeight(), mImageHeight);
                        back.setDuration(200);
                        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setImageHeight((Integer) animation.getAnimatedValue());
                            }
                        });
                        back.start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);
    }
}
