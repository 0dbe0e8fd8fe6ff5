/*
 * Static helpers that build and show Dialogs from app layouts: a message box with OK and optional
 * cancel, an input box, a bottom-sheet list, and a dialog around a caller's view. Message and
 * input boxes get their width from showDialog, and the message box's texts are filled by
 * initAlertView; the bottom sheet is pinned to the bottom at full width. Every button dismisses
 * its dialog; the OnDialogClick paths dismiss before calling back, while the DialogInterface path
 * calls back first. Only the list and custom-view versions return the Dialog they show.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框：确认框、输入框、底部选项列表、自定义内容框
 */
public class MMAlert {

    /**
     * 确认框（带取消按钮）
     *
     * @param okText     为空时显示“确定”
     * @param cancelText 为空时显示“取消”
     * @param cancelable 能否用返回键取消
     */
    public static void showAlert(Context context, Drawable icon, String msg, String title, String okText, String cancelText,
                                 OnDialogClick click, boolean cancelable) {
        // Always shows the cancel button; the overload with showCancel can hide it.
        showAlert(context, icon, msg, title, okText, cancelText, click, cancelable, true);
    }

    /**
     * 确认框
     *
     * @param showCancel 是否有取消按钮
     */
    public static void showAlert(Context context, Drawable icon, String msg, String title, String okText, String cancelText,
                                 final OnDialogClick click, boolean cancelable, boolean showCancel) {
        final Dialog dialog = new Dialog(context, R.style.MMAlertDialogStyle);
        View view = initAlertView(context, icon, title, msg, okText, cancelText);
        view.findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the callback runs, here and on the cancel button.
                dialog.dismiss();
                click.onOkListener("");
            }
        });
        if (showCancel) {
            view.findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    click.onCancelListener(null);
                }
            });
        } else {
            // The cancel button and its divider are both hidden, leaving OK as the only button.
            view.findViewById(R.id.alert_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.alert_button_divider).setVisibility(View.GONE);
        }
        // Cancelling this way, without a button, calls none of click's methods.
        dialog.setCancelable(cancelable);
        // click is used here before showing and again in the buttons, so it must not be null.
        click.onClickPreListener(null);
        showDialog(dialog, view);
    }

    /**
     * 确认框，按钮回调为 DialogInterface.OnClickListener
     */
    public static void showAlert(Context context, String msg, String title, DialogInterface.OnClickListener lOk,
                                 DialogInterface.OnClickListener lCancel) {
        // No icon, default button labels, and the back key may cancel.
        showAlert(context, null, msg, title, lOk, lCancel, true);
    }

    public static void showAlert(Context context, Drawable icon, String msg, String title, final DialogInterface.OnClickListener lOk,
                                 final DialogInterface.OnClickListener lCancel, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.MMAlertDialogStyle);
        // Null texts keep the layout's own button labels.
        View view = initAlertView(context, icon, title, msg, null, null);
        view.findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing inside onClick;
                // either listener may be null.
                if (lOk != null) {
                    lOk.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lCancel != null) {
                    lCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(cancelable);
        showDialog(dialog, view);
    }

    /**
     * 输入框：显示前回调 onClickPreListener(输入框) 以便预填，确定时回调 onOkListener(输入内容)
     *
     * @param color 确定按钮文字颜色，0 为默认
     */
    public static void showInputDialog(Context context, String title, int color, OnDialogClick click) {
        // No icon, so the icon view is hidden.
        showInputDialog(context, null, title, color, click);
    }

    public static void showInputDialog(Context context, Bitmap icon, String title, int color, final OnDialogClick click) {
        final Dialog dialog = new Dialog(context, R.style.MMAlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.input_dialog_icon);
        if (icon != null) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.input_dialog_title)).setText(title);
        final EditText editText = (EditText) view.findViewById(R.id.input_dialog_edit);
        TextView ok = (TextView) view.findViewById(R.id.input_dialog_ok);
        // A nonzero value is applied as a color int, so an opaque color needs its alpha bits, e.g.
        // 0xffff0000 rather than 0xff0000.
        if (color != 0) {
            ok.setTextColor(color);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text is read after dismiss; the EditText still holds what was typed.
                click.onOkListener(editText.getText().toString());
            }
        });
        view.findViewById(R.id.input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                click.onCancelListener(editText);
            }
        });
        click.onClickPreListener(editText);
        showDialog(dialog, view);
    }

    /**
     * 底部选项列表，末尾自带“取消”。点选项回调 onClick(选项下标)，点取消回调 onClick(items.length)，
     * exp 不为空时作为醒目的一项放在选项之后，点它回调 onClick(items.length + 1)
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exp, OnAlertSelectId alertDo) {
        // No cancel listener and the day color scheme.
        return showAlert(context, title, items, exp, alertDo, null, false);
    }

    public static Dialog showAlert(Context context, String title, final String[] items, String exp, final OnAlertSelectId alertDo,
                                   DialogInterface.OnCancelListener cancelListener, boolean isNight) {
        final Dialog dialog = new Dialog(context, R.style.MMAlertSheetStyle);
        // Null or empty title and exp are left out of the rows, which shifts the positions
        // onItemClick has to map back.
        final boolean hasTitle = !TextUtils.isEmpty(title);
        final boolean hasExp = !TextUtils.isEmpty(exp);
        // Row order is [title], items, [exp], cancel; title T, items {A, B} and exp E give T, A,
        // B, E, cancel.
        final List<String> rows = new ArrayList<String>();
        if (hasTitle) {
            rows.add(title);
        }
        for (String item : items) {
            rows.add(item);
        }
        if (hasExp) {
            rows.add(exp);
        }
        rows.add(context.getString(R.string.mmalert_cancel));
        // Only plain item rows get this color; title, exp and cancel rows keep the color from
        // their own layouts.
        final int textColor = isNight ? 0xffcccccc : 0xff333333;

        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
        view.setBackgroundColor(isNight ? 0xff222222 : 0xffeeeeee);
        ListView listView = (ListView) view.findViewById(R.id.content_list);
        // The layout and text id given here are only the adapter's defaults; getView picks the
        // layout per row.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.alert_dialog_menu_list_layout, R.id.popup_text, rows) {
            @Override
            public int getViewTypeCount() {
                // Must cover the four types getItemViewType returns (0 title, 1 item, 2 exp, 3
                // cancel) so a recycled row is only reused for a row of the same layout.
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                if (hasTitle && position == 0) {
                    return 0;
                }
                // Tested before the exp case so the last row is always cancel; with no title, no
                // items and no exp the only row is cancel.
                if (position == rows.size() - 1) {
                    return 3;
                }
                if (hasExp && position == rows.size() - 2) {
                    return 2;
                }
                return 1;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                // The title row is disabled, so tapping it neither dismisses nor calls back.
                return getItemViewType(position) != 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only for a new row; a recycled convertView already has the right layout
                // since it came from the same view type.
                if (convertView == null) {
                    int layout;
                    switch (getItemViewType(position)) {
                        case 0:
                            layout = R.layout.alert_dialog_menu_list_layout_title;
                            break;
                        case 2:
                            layout = R.layout.alert_dialog_menu_list_layout_special;
                            break;
                        case 3:
                            layout = R.layout.alert_dialog_menu_list_layout_cancel;
                            break;
                        default:
                            layout = R.layout.alert_dialog_menu_list_layout;
                            break;
                    }
                    convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.popup_text);
                text.setText(rows.get(position));
                if (getItemViewType(position) == 1) {
                    text.setTextColor(textColor);
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed before alertDo runs.
                dialog.dismiss();
                int which;
                // With T, A, B, E, cancel: position 4 gives 2 (items.length), position 3 gives 3
                // (items.length + 1), position 1 gives 0 (A).
                if (position == rows.size() - 1) {
                    which = items.length;
                } else if (hasExp && position == rows.size() - 2) {
                    which = items.length + 1;
                } else {
                    // Minus one skips the title row; the title itself never gets here because it
                    // is disabled.
                    which = hasTitle ? position - 1 : position;
                }
                if (alertDo != null) {
                    alertDo.onClick(which);
                }
            }
        });
        // The back key and taps outside cancel the dialog and reach cancelListener, not alertDo.
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // The full-width layout is applied once the dialog is showing.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 以 view 为内容的对话框
     *
     * @param height 不大于 0 时按内容高度
     */
    public static Dialog showAlert(Context context, View view, boolean cancelable, int width, int height) {
        Dialog dialog = new Dialog(context, R.style.MMAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        // width is used as given, so a pixel size or MATCH_PARENT both work.
        dialog.getWindow().setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static View initAlertView(Context context, Drawable icon, String title, String msg, String okText, String cancelText) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.alert_title);
        // The icon is drawn as the title's left drawable, so with no title the icon is not shown
        // either.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(msg);
        // Empty texts leave the labels from R.layout.alert_layout.
        if (!TextUtils.isEmpty(okText)) {
            ((TextView) view.findViewById(R.id.alert_ok)).setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            ((TextView) view.findViewById(R.id.alert_cancel)).setText(cancelText);
        }
        return view;
    }

    private static void showDialog(Dialog dialog, View view) {
        dialog.setContentView(view);
        dialog.show();
        // 宽为屏幕的 80%
        int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        // A 1080-pixel-wide display gives 864; the cast drops any fraction, and the height follows
        // the content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 选项列表的点击回调
     */
    public interface OnAlertSelectId {
        /**
         * whichButton is an item index, items.length for cancel, or items.length + 1 for exp.
         */
        void onClick(int whichButton);
    }

    /**
     * 确认框、输入框的回调
     */
    public interface OnDialogClick {
        /**
         * 点确定，content 为输入内容（确认框为空串）
         */
        void onOkListener(String content);

        /**
         * 点取消，editText 为输入框（确认框为 null）
         */
        void onCancelListener(EditText editText);

        /**
         * 显示前回调，可在此预填输入框（确认框为 null）
         */
        void onClickPreListener(EditText editText);
    }
}
