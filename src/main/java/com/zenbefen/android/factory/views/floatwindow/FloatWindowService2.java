/*
 * Started service that shows a small floating text label over other apps while it runs. onCreate
 * reads the saved play state and the stored VodBean JSON from the "audios" preferences. It shows
 * the title and adds the label to the window manager at the bottom right. Each tap flips the local
 * state and sends it to AudioService as the "state" extra. onDestroy removes the label if it was
 * added.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Util;

/**
 * 后台播放音频时的悬浮快捷入口：显示 "audios" 设置里存的节目名，点一下暂停或继续播放。
 * 服务停止时移除悬浮框
 */
public class FloatWindowService2 extends Service {
    private WindowManager mWindowManager;
    private TextView mFloatView;
    private String play = "";

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences share = getSharedPreferences("audios", Context.MODE_PRIVATE);
        play = share.getString("play", "");
        String title = "";
        String json = share.getString("vod_bean", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing or unparseable entry leaves the title empty rather than stopping the
                // service.
                title = JSON.parseObject(json, VodBean.class).getTitle();
            } catch (Exception e) {
            }
        }

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mFloatView = new TextView(this);
        mFloatView.setText(title);
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setBackgroundColor(0xaa000000);
        mFloatView.setSingleLine(true);
        int padding = Util.toDip(8);
        mFloatView.setPadding(padding, padding, padding, padding);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 正在播就暂停，否则继续
                play = "pause".equals(play) ? "playing" : "pause";
                // By this point play holds the new state. Anything but "pause" becomes "pause", so
                // from the empty default the taps send pause, playing, pause, and so on.
                Intent intent = new Intent(FloatWindowService2.this, AudioService.class);
                intent.putExtra("state", play);
                startService(intent);
            }
        });

        // TYPE_PHONE places the label above other apps. FLAG_NOT_FOCUSABLE keeps key input with
        // the windows underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Util.toDip(120), WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // With BOTTOM gravity, y lifts the label up from the bottom edge.
        params.y = Util.toDip(80);
        try {
            // addView can throw when the window type is refused. Nulling mFloatView tells
            // onDestroy there is nothing to remove.
            mWindowManager.addView(mFloatView, params);
        } catch (Exception e) {
            // 没有悬浮框权限
            mFloatView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }
        super.onDestroy();
    }
}
