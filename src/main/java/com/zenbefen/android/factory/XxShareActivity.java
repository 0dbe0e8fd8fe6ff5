/*
 * Started with a title, it hands title, text, link and image straight to the share platform at
 * index "platform" in ShareUtils' list, then closes. It finishes on the first onPause unless it
 * has started an activity for a result. In that case it stays until onActivityResult passes the
 * result to the SinaWeibo SSO handler and finishes. A missing title shows a toast and finishes at
 * once.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;

import java.util.ArrayList;

public class XxShareActivity extends BaseSimpleActivity {
    private String title = "null";
    private String text = "null";
    private String url = "null";
    private String imageUrl = "null";
    private int platForm = 0;
    private ArrayList<IShare> sharePlatsList = null;
    private boolean awaitingResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The platform list is built before the intent is read; platForm indexes it in doShare.
        sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
        if (null != intent) {
            platForm = intent.getIntExtra("platform", 0);
            title = intent.getStringExtra("title");
            text = intent.getStringExtra("text");
            url = intent.getStringExtra("url");
            imageUrl = intent.getStringExtra("imageUrl");
            Bundle bundle = new Bundle();
            bundle.putString("content", text);
            bundle.putString("content_url", url);
            bundle.putString("title", title);
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(imageUrl, Util.toDip(640), Util.toDip(480)));
            bundle.putBoolean("is_night_mode", false);
            bundle.putString("show_other_menu", "1");
            bundle.putString("share_collect_state", "0");
            if (!TextUtils.isEmpty(title)) {
                doShare(sign, title, text, url, imageUrl, platForm);
            } else {
                Toast.makeText(mContext, "你没有传值", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes as soon as it loses focus, which includes handing over to the
        // share target, unless it is waiting for a result from a started activity.
        if (!awaitingResult) {
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Because this override catches any startActivityForResult call on this activity, share
        // code that starts an authorization screen keeps onPause from finishing the activity
        // midway.
        awaitingResult = true;
        super.startActivityForResult(intent, requestCode);
    }

    public void doShare(String sign, String title, String content, String content_url, String img_url, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", img_url);
        bundle.putString("share_from", "");
        bundle.putBoolean("only_image", false);
        // position selects the platform from the list, and img_url is passed as given, without the
        // resizing used in onCreate.
        ShareUtils.startShare(XxShareActivity.this,sign,sharePlatsList.get(position),bundle,null);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // A pending Weibo SSO handler receives the result first; the activity then finishes in
        // every case.
        if (SinaWeibo.getSsoHandler() != null) {
            SinaWeibo.getSsoHandler().authorizeCallBack(arg0, arg1, arg2);
        }
        finish();
    }
}
