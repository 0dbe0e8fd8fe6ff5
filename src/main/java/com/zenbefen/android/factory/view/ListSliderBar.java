/*
 * Draws a vertical, rounded index bar of labels and reports the label under the finger while it is
 * dragged. onDraw divides the height evenly among the labels and highlights the entry at index
 * choose. onTouchEvent maps the touch Y to a label with the same even split, updates choose,
 * reports the label through the callback and moves the popup text view next to it. The selection
 * starts only from a drag near the bar's centre line and stays active until the finger is lifted;
 * lifting it resets the highlight to the first entry.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A-Z 索引
 */
public class ListSliderBar extends View {
    /**
     * Default labels: a dot first, then A to Z, then "#", 28 entries in all.
     */
    public static String[] INDEX_SREING = {"●", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private CallBack callBack;
    private Paint paint;
    private Paint choosePaint;
    private Paint backPaint;
    /**
     * Index of the highlighted label, reset to 0 on ACTION_UP.
     */
    private int choose = 0;
    private int downX;
    private int donwY;
    private TextView popText;
    /**
     * Set once a drag has started inside the bar, so later moves keep selecting even after leaving
     * it.
     */
    private boolean canchoose = false;

    public ListSliderBar(Context context) {
        this(context, null);
    }

    public ListSliderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        mPoints = new ArrayList<>();
        setBackgroundColor(Color.TRANSPARENT);
        indexStrings = Arrays.asList(INDEX_SREING);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        choosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(Color.WHITE);
        backPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        choosePaint.setColor(Color.LTGRAY);
        choosePaint.setStyle(Paint.Style.STROKE);
        choosePaint.setStrokeWidth(2);
    }

    //存放A-Z以及#
    private List<String> indexStrings;
    //记录每个字母的位置
    private List<Point> mPoints;

    /**
     * Replaces the labels and triggers a redraw; any touch that follows is mapped with the new
     * list size.
     */
    public void setIndexText(ArrayList<String> list) {
        indexStrings = list;
        invalidate();
    }

    public void setPopText(TextView popText) {
        this.popText = popText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // (height - 2) / size is integer division before it becomes a float. A height of 562 with
        // 28 labels gives 20 px per row.
        float singleHeight = (height - 2) / indexStrings.size();
        RectF rectF = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
        // The corner radius is half the width, so the background forms a capsule.
        canvas.drawRoundRect(rectF, getWidth() / 2,
                getWidth() / 2, backPaint);
        for (int i = 0; i < indexStrings.size(); i++) {
            paint.setColor(Color.parseColor("#999999"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(false);
            paint.setTextSize(32);
            if (i == choose) {
                paint.setColor(Color.parseColor("#f19149"));
                paint.setFakeBoldText(true);
            }
            /**
             * 如果想要每个字母左对齐或者右对齐 x是变化的
             */
            Paint.FontMetrics fm = paint.getFontMetrics();
            float xPos = width / 2 - paint.measureText(indexStrings.get(i)) / 2;
            // Places the text baseline so each label sits centred in its row, offset by the 1 px
            // inset at the top.
            float yPos = i * singleHeight + 1 + singleHeight / 2 + Math.abs(fm.bottom - fm.top) / 2 - fm.descent;
            mPoints.add(new Point((int) xPos, (int) yPos));
            canvas.drawText(indexStrings.get(i), xPos, yPos, paint);
        }
        // The grey outline is drawn last so it sits on top of the fill and the labels.
        canvas.drawRoundRect(rectF, getWidth() / 2,
                getWidth() / 2, choosePaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps parent views from taking over the gesture, such as a list scrolling while the bar
        // is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = -1;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                donwY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                y = (int) event.getY();
                if (callBack != null) {
                    // A move starts selecting only when it is within 40 px of the horizontal
                    // center and the view-local Y is inside the view's height. After that,
                    // canchoose keeps selection active until the finger is lifted.
                    if ((x > getWidth() / 2 - 40 && x < getWidth() / 2 + 40 && event.getY() > 0 && event.getY() < getHeight()) || canchoose) {
                        canchoose = true;
                        // Rows are found by integer division of the full height. With a height of
                        // 560 and 28 labels, each row is 20 px, so y = 45 selects index 2, "B".
                        int singleHeight = getHeight() / indexStrings.size();
                        // 手指移到控件上方时不再越界
                        int c = Math.max(0, y / singleHeight);
                        String k = indexStrings.get(c >= indexStrings.size() ? indexStrings.size() - 1 : c);

                        // The dot and "#" leave the popup at its current Y, while letters move the
                        // popup to the finger's Y.
                        if (k.equals("●") || k.equals("#")) {
                            popText.setVisibility(VISIBLE);
                            callBack.change(k);
                            popText.setText(k);
                            choose = c;
                            postInvalidate();
                        } else {
                            popText.setVisibility(VISIBLE);
                            callBack.change(k);
                            popText.setText(k);
                            popText.setY(y);
                            choose = c;
                            postInvalidate();
                        }
                    } else {
                        // A move that does not start a selection only hides the popup.
                        popText.setVisibility(GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                choose = 0;
                popText.setVisibility(GONE);
                postInvalidate();
                canchoose = false;
                break;
            default:
                break;
        }
        // Always returns true, so the view receives the whole gesture from down to up.
        return true;
    }

    public interface CallBack {
        void change(String index);
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
