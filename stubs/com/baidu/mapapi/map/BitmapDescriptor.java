// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for a marker or an info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResId;
    private boolean mRecycled;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
        mResId = 0;
    }

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** 资源图在第一次画时解码；recycle 之后为 null */
    Bitmap getBitmap(Context context) {
        if (mBitmap == null && !mRecycled && mResId != 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
        }
        return mBitmap;
    }

    public void recycle() {
        mRecycled = true;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
