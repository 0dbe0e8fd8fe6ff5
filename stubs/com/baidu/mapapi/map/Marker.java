// Stand-in for the Baidu map SDK's Marker: an icon (or a plain red dot) standing on a point of the
// map, with a title.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
        mPosition = position;
        mIcon = icon;
        mTitle = title;
        mZIndex = zIndex;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * A null icon is kept here and drawn as a red dot, whereas the Baidu Marker.setIcon rejects
     * null with an exception.
     */
    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        if (mMap != null) {
            mMap.redraw();
        }
    }

    /** 图的底边中点落在位置上 */
    private Rect bounds(Projection projection, Context context) {
        Point p = projection.toScreenLocation(mPosition);
        Bitmap bitmap = mIcon == null ? null : mIcon.getBitmap(context);
        int w = bitmap == null ? dotSize(context) : bitmap.getWidth();
        int h = bitmap == null ? dotSize(context) : bitmap.getHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    private static int dotSize(Context context) {
        return (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Context context) {
        Rect r = bounds(projection, context);
        Bitmap bitmap = mIcon == null ? null : mIcon.getBitmap(context);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, r.left, r.top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
    }

    @Override
    boolean hit(float x, float y, Projection projection, Context context) {
        return bounds(projection, context).contains((int) x, (int) y);
    }
}
