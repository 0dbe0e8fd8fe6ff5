/*
 * A Gallery that transforms each child according to its distance from the centre. getEffectsAmount
 * maps that distance to a value from -1 to 1. getChildStaticTransformation uses it for alpha,
 * scale and a Y-axis rotation, and drawChild uses it for desaturation through an offscreen layer.
 * The Camera, Matrix, ColorMatrix and Paint are reused for every child instead of being created on
 * each draw.
 */
package com.zenbefen.android.factory.ui.views.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.zenbefen.android.factory.R;

/**
 * 封面流（Gallery）：离中间越远的条目越透明、越灰、越小、转得越多。
 * effectsAmount = (条目中心到控件中心的距离 / actionDistance)，限制在 -1..1，各效果按它线性变化；
 * actionDistance 为 ACTION_DISTANCE_AUTO 时取 (控件宽 + 条目宽) / 2。
 * 适配器用普通的 BaseAdapter 即可。
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * Marker value meaning the distance is worked out from the widths at draw time.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * A value of 1 in the alpha, saturation or scale field, or 0 for rotation, turns that effect
     * off.
     */
    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 0.75f;
    private int maxRotation = 75;
    /**
     * Fraction of the child's height that stays fixed while it scales.
     */
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private Camera transformationCamera = new Camera();
    private Matrix rotationMatrix = new Matrix();
    private ColorMatrix colorMatrix = new ColorMatrix();
    private Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery would not call getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
            unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
            unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, unselectedSaturation);
            unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
            maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
            scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
            actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, actionDistance);
            a.recycle();
        }
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // Stored in both places: Gallery's own value and this field, which drives the
        // distance-based fade below.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    /**
     * @param unselectedSaturation 1 为原色，0 为全灰
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * @param scaleDownGravity 缩小时的纵向基准点，0 顶部，0.5 中间，1 底部
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * Example: width 1080 and child width 400 give an auto distance of (1080 + 400) / 2 = 740; a
     * child centred at 910 gives (910 - 540) / 740 = 0.5. Children left of centre give negative
     * values, and anything beyond the distance is clamped to ±1.
     */
    private float getEffectsAmount(View child) {
        int coverFlowCenter = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? (int) ((getWidth() + child.getWidth()) / 2.0f) : actionDistance;
        // A non-positive explicit distance returns 0, so every child is drawn like the centre one.
        if (distance <= 0) {
            return 0;
        }
        return Math.min(1.0f, Math.max(-1.0f, (1.0f / distance) * (childCenter - coverFlowCenter)));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effectsAmount = getEffectsAmount(child);
        // The Transformation object is reused, so it is cleared before new values are set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (unselectedAlpha != 1) {
            // Alpha runs from 1 at the centre to unselectedAlpha at full distance; with 0.5 and an
            // amount of 0.5 it is 0.75.
            t.setAlpha((unselectedAlpha - 1) * Math.abs(effectsAmount) + 1);
        }

        Matrix matrix = t.getMatrix();
        // With a scale of 0.75 and an amount of 0.5, the zoom is 0.875.
        if (unselectedScale != 1) {
            // 以 (条目中间, 高度 x scaleDownGravity) 为基准缩小
            float zoomAmount = (unselectedScale - 1) * Math.abs(effectsAmount) + 1;
            matrix.setScale(zoomAmount, zoomAmount, child.getWidth() / 2.0f, child.getHeight() * scaleDownGravity);
        }
        // Example: an amount of 0.5 and maxRotation 75 give -37.5, truncated to -37 degrees.
        // Children right of centre get negative angles and those on the left positive ones.
        if (maxRotation != 0) {
            // 绕条目中线沿 Y 轴转
            int rotationAngle = (int) (-effectsAmount * maxRotation);
            // save and restore leave the shared Camera unrotated for the next child.
            transformationCamera.save();
            transformationCamera.rotateY(rotationAngle);
            transformationCamera.getMatrix(rotationMatrix);
            transformationCamera.restore();
            // Shifting to the child's centre before the rotation and back after it makes the child
            // turn around its middle instead of its top-left corner.
            rotationMatrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            rotationMatrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
            // postConcat applies the rotation after any scale already set on the matrix.
            matrix.postConcat(rotationMatrix);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // At full saturation the offscreen layer is skipped.
        if (unselectedSaturation == 1) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // 降低饱和度：条目画到带颜色滤镜的图层上
        float saturation = (unselectedSaturation - 1) * Math.abs(getEffectsAmount(child)) + 1;
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The layer is drawn with the paint's colour filter when it is restored, which desaturates
        // the whole child; restoreToCount returns the canvas to its earlier state.
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                saturationPaint, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
