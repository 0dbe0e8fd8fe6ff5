/*
 * Builds a vertical list in code: a title row made by the same row factory, then one clickable row
 * for each sex label taken from string resources. The row that matches the given sex gets a
 * check-mark prefix. A tap reports that row's label and then asks the listener to close the
 * dialog.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * 选性别的弹窗内容：标题，下面“男”“女”两行，当前的性别前打勾
 */
public class SelectSexView extends LinearLayout {
    private OnSexSelectListener mListener;

    public SelectSexView(Context context, String title, String sex) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        TextView titleTv = newRow(context, title);
        titleTv.setTextColor(0xff333333);
        addView(titleTv);
        addSex(context, context.getString(R.string.user_male), sex);
        addSex(context, context.getString(R.string.user_female), sex);
    }

    private void addSex(Context context, final String text, String sex) {
        // The match uses the plain label, so a null or unmatched sex marks neither row, and the
        // check mark changes only the displayed text, not what is reported.
        TextView tv = newRow(context, (TextUtils.equals(text, sex) ? "✓ " : "") + text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (mListener != null) {
                    mListener.onSexSelect(text);
                    mListener.goFinish();
                }
            }
        });
        addView(tv);
    }

    private TextView newRow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xff666666);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int p = Util.toDip(15);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    public void setOnSexSelectListener(OnSexSelectListener listener) {
        mListener = listener;
    }

    public interface OnSexSelectListener {
        // 选中的性别文字（R.string.user_male / user_female）
        void onSexSelect(String sex);

        // 关掉弹窗
        void goFinish();
    }
}
