// Stand-in for the GifView library's view: shows its image (android:src or setImageResource; a gif
// shows its first frame) at the size setShowDimension gives.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    /** COVER：一开始就显示第一帧 */
    public enum GifImageType {
        COVER
    }

    private int mShowWidth = -1;
    private int mShowHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 显示的宽高，像素 */
    public void setShowDimension(int width, int height) {
        mShowWidth = width;
        mShowHeight = height;
        setScaleType(ScaleType.FIT_XY);
        requestLayout();
    }

    /** 替身总是先显示第一帧，即 COVER 的做法 */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mShowWidth > 0 && mShowHeight > 0) {
            setMeasuredDimension(mShowWidth, mShowHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
