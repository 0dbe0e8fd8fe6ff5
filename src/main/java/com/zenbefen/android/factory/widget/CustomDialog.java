/*
 * Builds a dialog around a content view. The one-argument constructor inflates dialog_layout,
 * whose title, message and button column are filled by show and addButton. The other constructors
 * take a ready-made view, which is shown with showOfView or showOfNaviView. The Dialog is created
 * on the first show call and reused afterwards, keeping its first theme, content view and
 * outside-touch cancel; every button dismisses it before running its own listener.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 标题、内容加一列按钮的对话框（点按钮先关闭再回调），或以给定 View 为内容的对话框
 */
public class CustomDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mContentView;
    /**
     * Default theme; only the three-argument constructor replaces it.
     */
    private int mTheme = R.style.MMAlertDialogStyle;
    private String mTitle;
    private String mMessage;
    /**
     * Set only by the one-argument constructor, so addButton needs a dialog built that way.
     */
    private LinearLayout mButtonLayout;

    public CustomDialog(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        mButtonLayout = (LinearLayout) mContentView.findViewById(R.id.dialog_buttons);
    }

    public CustomDialog(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
    }

    public CustomDialog(Context context, View contentView, int theme) {
        this(context, contentView);
        mTheme = theme;
    }

    public CustomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CustomDialog addButton(String text, View.OnClickListener listener) {
        return addButton(text, 16, listener);
    }

    /**
     * @param textSize 按钮文字大小（sp）
     * @param listener 为 null 时只关闭对话框
     */
    public CustomDialog addButton(String text, int textSize, final View.OnClickListener listener) {
        // A 1px divider goes before every button except the first.
        if (mButtonLayout.getChildCount() > 0) {
            View line = new View(mContext);
            line.setBackgroundColor(0xffdddddd);
            mButtonLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView button = (TextView) LayoutInflater.from(mContext).inflate(R.layout.dialog_button_item, mButtonLayout, false);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog stays null until a show method runs, and dissmissDialog accepts that.
                dissmissDialog(mDialog);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        mButtonLayout.addView(button);
        return this;
    }

    /**
     * 显示标题、内容和已添加的按钮
     */
    public void show() {
        TextView title = (TextView) mContentView.findViewById(R.id.dialog_title);
        TextView message = (TextView) mContentView.findViewById(R.id.dialog_message);
        title.setText(mTitle);
        // A null or empty title or message is hidden with GONE, so it takes no space.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        showOfView();
    }

    /**
     * 两个按钮的对话框：buttons[0] 回调 ok，buttons[1] 回调 cancel
     */
    public void show(String title, String message, String[] buttons, View.OnClickListener ok, View.OnClickListener cancel) {
        setTitle(title);
        setMessage(message);
        // buttons must hold at least two elements; both are appended after any buttons added
        // earlier.
        addButton(buttons[0], ok);
        addButton(buttons[1], cancel);
        show();
    }

    /**
     * 居中显示内容
     */
    public void showOfView() {
        // Created once, so showing again after a dismiss reuses the same window and content.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, mTheme);
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.show();
        // The width is 80% of the screen width, e.g. 864px on a 1080px-wide display, and it is set
        // after show.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 贴底部、占满宽度显示内容（导航方式选择等）
     */
    public void showOfNaviView() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, mTheme);
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(true);
        }
        Window window = mDialog.getWindow();
        // Gravity is set before show, and the full-width layout after it.
        window.setGravity(Gravity.BOTTOM);
        mDialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public static void dissmissDialog(Dialog dialog) {
        // Accepts null, and dismisses only a dialog that is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
