/*
 * Draws a forecast chart with one column per day from tomorrow on: a day label, weather text, high
 * and low temperature points joined by lines, and precipitation. The constructor copies the daily
 * list minus its first entry. onDraw scales both temperature series to one shared min..max range
 * so they share a vertical axis. It draws all text in a first pass while storing each day's y
 * positions, then joins the points in a second pass, because each segment needs the previous
 * column's position.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zenbefen.android.factory.bean.WeatherDayBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气预报折线图：今天以后每天一列(宽 70dp)，自上而下为日期、天气、最高温折线、最低温折线、降水概率
 */
public class WeatherChartView extends View {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private List<WeatherDayBean> mDays = new ArrayList<WeatherDayBean>();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColumnWidth;

    public WeatherChartView(Context context, WeatherNewDataBean bean) {
        super(context);
        // 第 0 天(今天)在页面顶部已显示，图里从明天起
        if (bean != null && bean.getDailyBean() != null && bean.getDailyBean().size() > 1) {
            mDays.addAll(bean.getDailyBean().subList(1, bean.getDailyBean().size()));
        }
        mColumnWidth = Util.toDip(70);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Util.toDip(13));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(Util.toDip(2));
    }

    /**
     * Turns a temperature string into an int; null, blank or non-numeric text all yield 0, because
     * any exception is caught.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDays.size();
        if (size == 0) {
            return;
        }
        // The highest high and the lowest low over all days set the vertical scale for both lines.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherDayBean day : mDays) {
            max = Math.max(max, parse(day.getTmpMax()));
            min = Math.min(min, parse(day.getTmpMin()));
        }
        // At least 1, so a flat forecast where every value equals min does not divide by zero; its
        // points then sit at lineBottom.
        int range = Math.max(1, max - min);
        // 折线区在日期、天气两行之下，降水概率一行之上
        float lineTop = Util.toDip(80);
        float lineBottom = Util.toDip(200);
        float textHeight = mTextPaint.getTextSize();

        Calendar calendar = Calendar.getInstance();
        float[] maxY = new float[size];
        float[] minY = new float[size];
        for (int i = 0; i < size; i++) {
            WeatherDayBean day = mDays.get(i);
            float x = mColumnWidth * i + mColumnWidth / 2f;
            // The calendar starts at now and moves one day ahead before each column, so column i
            // is i+1 days ahead; DAY_OF_WEEK is 1 for Sunday, hence the -1 when indexing WEEKS.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String label = i == 0 ? "明天" : WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            canvas.drawText(label, x, Util.toDip(20), mTextPaint);
            canvas.drawText(day.getTxt_d() == null ? "" : day.getTxt_d(), x, Util.toDip(45), mTextPaint);

            // Linear map from temperature to y: min sits at lineBottom (200dp) and max at lineTop
            // (80dp); for example min 10, max 30 and a high of 20 give 200 − 120·10/20 = 140dp.
            maxY[i] = lineBottom - (lineBottom - lineTop) * (parse(day.getTmpMax()) - min) / range;
            minY[i] = lineBottom - (lineBottom - lineTop) * (parse(day.getTmpMin()) - min) / range;
            // The high label sits 8dp above its point and the low label one text height plus 6dp
            // below its point, so the labels clear the lines.
            canvas.drawText(day.getTmpMax() + "°", x, maxY[i] - Util.toDip(8), mTextPaint);
            canvas.drawText(day.getTmpMin() + "°", x, minY[i] + textHeight + Util.toDip(6), mTextPaint);
            if (day.getPop() != null) {
                canvas.drawText(day.getPop() + "%", x, lineBottom + Util.toDip(45), mTextPaint);
            }
        }
        for (int i = 0; i < size; i++) {
            float x = mColumnWidth * i + mColumnWidth / 2f;
            // The colour is set again for each series inside the loop because one paint draws both
            // lines.
            mLinePaint.setColor(0xFFFFA640);
            if (i > 0) {
                // Each segment runs from the previous column's centre, one column width to the
                // left, to this column's point.
                canvas.drawLine(x - mColumnWidth, maxY[i - 1], x, maxY[i], mLinePaint);
            }
            canvas.drawCircle(x, maxY[i], Util.toDip(3), mLinePaint);
            mLinePaint.setColor(0xFF5AB4FF);
            if (i > 0) {
                canvas.drawLine(x - mColumnWidth, minY[i - 1], x, minY[i], mLinePaint);
            }
            canvas.drawCircle(x, minY[i], Util.toDip(3), mLinePaint);
        }
    }
}
