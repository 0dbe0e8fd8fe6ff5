/*
 * Draws a circular progress ring on top of the download icon image. setProgress and
 * downloadSuccess update the shared progress and success state and then invalidate, and onDraw
 * paints an arc from that state over the image.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;

/**
 * 视频详情里的缓存下载图标：下载中在图标外画进度圈，下载完成画满一圈并换成完成色
 */
public class VideoDownloadIcon extends ImageView {
    private int mProgress = 0;
    /**
     * Only downloadSuccess sets this. setProgress clears it, so a restarted download is drawn in
     * the in-progress color again.
     */
    private boolean isSuccess = false;
    private Paint mPaint;
    /**
     * The same rect is reused on every draw, so onDraw allocates nothing.
     */
    private RectF mRect = new RectF();

    public VideoDownloadIcon(Context context) {
        this(context, null);
    }

    public VideoDownloadIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.video_download);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Util.toDip(2));
    }

    /**
     * 下载进度 0-100
     */
    public void setProgress(int progress) {
        isSuccess = false;
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void downloadSuccess() {
        isSuccess = true;
        mProgress = 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0 && !isSuccess) {
            return;
        }
        float stroke = mPaint.getStrokeWidth();
        // The rect is inset by the stroke width so the stroke, which is centered on the rect edge,
        // stays inside the view bounds.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(isSuccess ? Color.parseColor("#2BAD43") : Color.parseColor("#ef4850"));
        // The arc starts at -90 degrees (the top) and sweeps clockwise. Progress 25 gives
        // 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }
}
