// Stand-in for the Baidu map SDK's Polyline: a line through points of the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final int mWidth;

    Polyline(List<LatLng> points, int color, int width, int zIndex) {
        mPoints = points;
        mColor = color;
        mWidth = width;
        mZIndex = zIndex;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Context context) {
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = projection.toScreenLocation(mPoints.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);
        paint.setStrokeWidth(mWidth);
        canvas.drawPath(path, paint);
    }

    /** 点到某一段的距离不超过线宽的一半加 10 像素 */
    @Override
    boolean hit(float x, float y, Projection projection, Context context) {
        float slop = mWidth / 2f + 10;
        for (int i = 1; i < mPoints.size(); i++) {
            Point a = projection.toScreenLocation(mPoints.get(i - 1));
            Point b = projection.toScreenLocation(mPoints.get(i));
            float dx = b.x - a.x, dy = b.y - a.y;
            float len2 = dx * dx + dy * dy;
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
            float px = a.x + t * dx - x, py = a.y + t * dy - y;
            if (px * px + py * py <= slop * slop) {
                return true;
            }
        }
        return false;
    }
}
