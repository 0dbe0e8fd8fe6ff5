/*
 * Shows a short text toast centred on the screen, with an optional status icon. Every overload
 * ends in the four-argument showToast: the resource versions resolve their text with
 * context.getString, and the shorter ones default to Toast.LENGTH_SHORT. Each call inflates a
 * fresh custom_toast view.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;

/**
 * 带图标的居中提示。type：100 警告，101 失败，102 成功，其它只显示文字
 */
public class CustomToast {

    public static void showToast(Context context, String msg, int type) {
        showToast(context, msg, Toast.LENGTH_SHORT, type);
    }

    public static void showToast(Context context, int resId, int type) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, type);
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        showToast(context, context.getString(resId), duration, type);
    }

    /**
     * duration is handed to Toast.setDuration unchanged.
     */
    public static void showToast(Context context, String msg, int duration, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ImageView icon = (ImageView) view.findViewById(R.id.custom_toast_icon);
        TextView text = (TextView) view.findViewById(R.id.custom_toast_text);
        text.setText(msg);
        switch (type) {
            case 100:
                icon.setImageResource(R.drawable.toast_warm);
                break;
            case 101:
                icon.setImageResource(R.drawable.toast_failure);
                break;
            case 102:
                icon.setImageResource(R.drawable.toast_success);
                break;
            default:
                // Any type other than 100, 101 or 102 hides the icon with GONE, so the text stands
                // alone.
                icon.setVisibility(View.GONE);
                break;
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        // Centred with zero offsets, replacing the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
