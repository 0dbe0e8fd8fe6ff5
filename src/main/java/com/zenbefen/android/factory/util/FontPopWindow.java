/*
 * Shows a bottom popup with four radio choices for the detail-page font size. Picking one saves
 * its index under NewsDetailUtil.FONT_URL through Util.save, tells the INewsDetailCallBack, and
 * closes the popup. Each show call builds a new popup and view tree. The context must be an
 * Activity, because the popup is anchored to its window's decor view.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBDetailBean;

import net.tsz.afinal.db.FinalDb;

/**
 * 详情页底部弹出的字号选择：选中后保存并通知页面
 */
public class FontPopWindow {
    private static final String[] SIZES = {"小", "中", "大", "特大"};
    private Context mContext;
    private FinalDb fdb;
    private NewsDetailUtil.INewsDetailCallBack listener;

    public FontPopWindow(Context context, FinalDb fdb, NewsDetailUtil.INewsDetailCallBack listener) {
        this.mContext = context;
        this.fdb = fdb;
        this.listener = listener;
    }

    /**
     * fontSize 为当前字号(0 小，1 中，2 大，3 特大)
     */
    public void show(int fontSize) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(Util.toDip(15), Util.toDip(10), Util.toDip(15), Util.toDip(10));
        TextView title = new TextView(mContext);
        title.setText("字体大小");
        title.setTextColor(0xff333333);
        content.addView(title);
        RadioGroup group = new RadioGroup(mContext);
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < SIZES.length; i++) {
            RadioButton rb = new RadioButton(mContext);
            // Button ids are the index plus one (1 to 4), and the listener subtracts one to get
            // back the size 0 to 3.
            rb.setId(i + 1);
            rb.setText(SIZES[i]);
            rb.setTextColor(0xff333333);
            group.addView(rb, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Out-of-range sizes are clamped before checking: fontSize 7 selects 特大 (id 4), and -1
        // selects 小 (id 1).
        group.check(Math.max(0, Math.min(SIZES.length - 1, fontSize)) + 1);
        content.addView(group);

        // The focusable flag, together with a background drawable, lets a touch outside the popup
        // or the back key close it.
        final PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        // The listener is attached after group.check, so preselecting the current size neither
        // saves nor closes the popup. Only a change made by the user does.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int size = checkedId - 1;
                Util.save(fdb, DBDetailBean.class, String.valueOf(size), NewsDetailUtil.FONT_URL);
                if (listener != null) {
                    listener.setFontSize(size);
                }
                pop.dismiss();
            }
        });
        pop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
