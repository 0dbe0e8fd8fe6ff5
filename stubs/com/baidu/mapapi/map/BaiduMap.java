// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (centre, zoom, overlays, the
// info window) and its listeners; drawing and touches come from the MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        /** 地图第一次排好版后调用 */
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView mView;
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private InfoWindow mInfoWindow;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mLoaded;

    private OnMapStatusChangeListener mStatusListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMarkerClickListener mMarkerListener;
    private OnPolylineClickListener mPolylineListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    /** 地图已排好版时马上（在主线程下一轮）回调 */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded) {
            postLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mPolylineListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfiguration;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(mStatus, mView.getWidth(), mView.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update);
    }

    /** 替身不画动画，直接到位 */
    public void animateMapStatus(MapStatusUpdate update) {
        change(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
        redraw();
    }

    /** 去掉所有覆盖物和弹出窗 */
    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        mInfoWindow = null;
        redraw();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        redraw();
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
        redraw();
    }

    private void change(MapStatusUpdate update) {
        MapStatus status = update.apply(mStatus, mView.getWidth(), mView.getHeight());
        setStatus(new MapStatus(status.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom))), true);
    }

    private void setStatus(MapStatus status, boolean finished) {
        if (mStatusListener != null && finished) {
            mStatusListener.onMapStatusChangeStart(mStatus);
        }
        mStatus = status;
        redraw();
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(mStatus);
            if (finished) {
                mStatusListener.onMapStatusChangeFinish(mStatus);
            }
        }
    }

    void redraw() {
        mView.invalidate();
    }

    // ---- 以下由 MapView 调用 ----

    void onLayout() {
        if (!mLoaded && mView.getWidth() > 0) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                postLoaded();
            }
        }
    }

    private void postLoaded() {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadedCallback != null) {
                    mLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void dragStart() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mStatus);
        }
    }

    /** 手指拖动 dx, dy 像素，地图跟着移动 */
    void dragBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(new Point((int) (mView.getWidth() / 2f - dx), (int) (mView.getHeight() / 2f - dy)));
        setStatus(new MapStatus(target, mStatus.zoom), false);
    }

    void dragEnd() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** 点一下：先看弹出窗，再看覆盖物（上面的先） */
    void tap(float x, float y) {
        Context context = mView.getContext();
        Projection projection = getProjection();
        if (mInfoWindow != null && infoWindowRect(projection, context).contains((int) x, (int) y)) {
            if (mInfoWindow.mListener != null) {
                mInfoWindow.mListener.onInfoWindowClick();
            } else if (mInfoWindow.mView != null) {
                mInfoWindow.mView.performClick();
            }
            return;
        }
        List<Overlay> sorted = sorted();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (!overlay.hit(x, y, projection, context)) {
                continue;
            }
            if (overlay instanceof Marker && mMarkerListener != null) {
                mMarkerListener.onMarkerClick((Marker) overlay);
                return;
            } else if (overlay instanceof Polyline && mPolylineListener != null) {
                mPolylineListener.onPolylineClick((Polyline) overlay);
                return;
            }
        }
    }

    void draw(Canvas canvas) {
        Context context = mView.getContext();
        Projection projection = getProjection();
        for (Overlay overlay : sorted()) {
            overlay.draw(canvas, projection, context);
        }
        if (mInfoWindow != null) {
            Bitmap bitmap = mInfoWindow.mBitmap.getBitmap(context);
            if (bitmap != null) {
                Rect r = infoWindowRect(projection, context);
                canvas.drawBitmap(bitmap, r.left, r.top, null);
            }
        }
    }

    void destroy() {
        clear();
        mStatusListener = null;
        mLoadedCallback = null;
        mMarkerListener = null;
        mPolylineListener = null;
    }

    private Rect infoWindowRect(Projection projection, Context context) {
        Point p = projection.toScreenLocation(mInfoWindow.mPosition);
        Bitmap bitmap = mInfoWindow.mBitmap.getBitmap(context);
        int w = bitmap == null ? 0 : bitmap.getWidth();
        int h = bitmap == null ? 0 : bitmap.getHeight();
        int bottom = p.y - mInfoWindow.mYOffset;
        return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
    }

    private List<Overlay> sorted() {
        List<Overlay> list = new ArrayList<Overlay>(mOverlays);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
            }
        });
        return list;
    }
}
