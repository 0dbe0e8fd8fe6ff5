/*
 * Shows one menu dialog over a link page and closes as soon as an item is picked or the dialog is
 * cancelled. The title, content, picture URL and link come in as intent extras and are kept in
 * fields for the three actions. Item 0 opens the share page with those four values, item 1 copies
 * the link to the clipboard and item 2 opens it in a browser. Only sharing sets RESULT_OK.
 */
package com.zenbefen.android.factory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.widget.MMAlert;

/**
 * 外链页面的菜单：分享、复制链接、在浏览器中打开。
 * 收 title、content、pic_url、content_url，选完（或取消）即关闭
 */
public class OutLinkMenuActivity extends BaseActivity {
    /**
     * The four extras are read once in onCreate; any that is missing stays null.
     */
    private String title;
    private String content;
    private String pic_url;
    private String content_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        pic_url = intent.getStringExtra("pic_url");
        content_url = intent.getStringExtra("content_url");
        String[] items = getResources().getStringArray(R.array.outlink_menu_item);
        MMAlert.showAlert(this, title, items, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // The positions follow the order of the outlink_menu_item array: 0 share, 1 copy
                // link, 2 browser; any other index only closes.
                switch (whichButton) {
                    case 0:
                        share();
                        break;
                    case 1:
                        copyLink();
                        break;
                    case 2:
                        openInBrowser();
                        break;
                    default:
                        break;
                }
                // The activity finishes after every choice, so it never stays on screen without
                // its dialog.
                finish();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog also ends the activity, with no result set.
                finish();
            }
        }, false);
    }

    /**
     * Passes the four link values under the same keys they arrived with.
     */
    private void share() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
        setResult(RESULT_OK);
    }

    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The title becomes the clip's label and the link its text.
        cm.setPrimaryClip(ClipData.newPlainText(title, content_url));
        showToast(getString(R.string.outlink_copy_success), 102);
    }

    private void openInBrowser() {
        // With no link the browser is not opened, and the activity still finishes after the click.
        if (TextUtils.isEmpty(content_url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content_url));
        startActivity(intent);
    }
}
