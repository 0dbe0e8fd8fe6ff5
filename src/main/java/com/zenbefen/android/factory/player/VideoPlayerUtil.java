/*
 * Static helpers for the video player: they build drawables for player controls, save a frame of a
 * TextureVideoView as a PNG, and work out how long an ad is shown. The state-list helpers use
 * android.R.attr.state_checked, so the look they return changes when a checkable view is checked.
 * captureVideo reports its result only through an ICaptureCallBack.
 */
package com.zenbefen.android.factory.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoPlayerUtil {

    public static GradientDrawable getShapeDrawable(int color, int roundRadis) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(roundRadis);
        return gradientDrawable;
    }

    /**
     * When checked, the icon is drawn on a rounded background of backColor with a thin white
     * border. When not checked, only the icon is drawn. The icon is decoded from resid twice, once
     * for each state.
     */
    public static Drawable getDrawable(Context context, int resid, int backColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable[] drawable = new Drawable[2];

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backColor);
        gradientDrawable.setStroke(1, Color.WHITE);
        gradientDrawable.setCornerRadius(Util.toDip(2));

        drawable[0] = gradientDrawable;
        drawable[1] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), resid));

        LayerDrawable layerDrawable = new LayerDrawable(drawable);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), resid)));
        return stateListDrawable;
    }

    /**
     * Both states use the given corner radius and a 1 dp light grey border. Checked shows
     * backColor; unchecked shows translucent black.
     */
    public static Drawable getCornerDrawable(int corner, int backColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable[] drawable = new Drawable[2];

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#99000000"));
        gradientDrawable.setStroke(Util.dip2px(1.0F), Color.parseColor("#dddddd"));
        gradientDrawable.setCornerRadius(corner);

        drawable[0] = gradientDrawable;

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(backColor);
        gradientDrawable2.setStroke(Util.dip2px(1.0F), Color.parseColor("#dddddd"));
        gradientDrawable2.setCornerRadius(corner);

        drawable[0] = gradientDrawable;
        drawable[1] = gradientDrawable2;

        // The checked state is added before the empty state because a StateListDrawable uses the
        // first state that matches, and an empty state matches every view.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable[1]);
        stateListDrawable.addState(new int[]{}, drawable[0]);
        return stateListDrawable;
    }

    public static Drawable getOvalDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    @SuppressLint("NewApi")
    public static void captureVideo(TextureVideoView view, ICaptureCallBack mCaptureCallBack) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String picName = dateFormat.format(new Date());
        String mPath = Util.getScreenShotPath() + picName + ".png";
        Bitmap bm = view.getBitmap();
        File imageFile = new File(mPath);

        try {
            OutputStream fout = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 90 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();
            mCaptureCallBack.onSuccess(mPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mCaptureCallBack.onFaild();
        } catch (IOException e) {
            e.printStackTrace();
            mCaptureCallBack.onFaild();
        }
    }


    /**
     * Returns milliseconds. Numbers below 1000 are read as seconds: "3" gives 3000, and "1500"
     * stays 1500. A value that isn't a number keeps the 5000 default.
     */
    public static int getAdTime(AdBean adBean) {
        int st = 5000;
        try {
            st = Integer.parseInt(adBean.getTime());
        } catch (NumberFormatException e) {
        }

        if (st < 1000) {
            st *= 1000;
        }

        // Zero or a negative value is still not above zero after the multiply ("0" gives 0 and
        // "-2" gives -2000), so it falls back to 5000.
        if (st <= 0) st = 5000;
        return st;
    }


    public interface ICaptureCallBack {
        void onSuccess(String filepath);

        void onFaild();
    }
}
