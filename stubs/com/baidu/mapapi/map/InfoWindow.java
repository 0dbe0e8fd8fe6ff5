// Stand-in for the Baidu map SDK's InfoWindow: a popup image standing above a point of the map,
// optionally tappable.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor mBitmap;
    final LatLng mPosition;
    final int mYOffset;
    final OnInfoWindowClickListener mListener;
    final View mView;

    /** yOffset：图的底边比 position 高出的像素 */
    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        mBitmap = bitmap;
        mPosition = position;
        mYOffset = yOffset;
        mListener = listener;
        mView = null;
    }

    /** view 画成图显示，点它时调 view 的点击监听 */
    public InfoWindow(View view, LatLng position, int yOffset) {
        mBitmap = BitmapDescriptorFactory.fromView(view);
        mPosition = position;
        mYOffset = yOffset;
        mListener = null;
        mView = view;
    }
}
