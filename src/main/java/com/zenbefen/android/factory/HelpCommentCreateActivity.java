/*
 * Sends one reply to a help request. initActionBar adds the send item, onMenuClick routes it to
 * send, and send posts the trimmed text with the request id as cid, with the token appended to the
 * URL. isSending blocks a second post until a response arrives; a valid response shows a toast,
 * sets the result and finishes, while an invalid one leaves the page open.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.HelpApi;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;

/**
 * 回复求助：输入回复内容发送，成功后以结果码 100 关闭，详情页收到后刷新
 */
public class HelpCommentCreateActivity extends BaseSimpleActivity {
    /**
     * Menu id of the send item, matched in onMenuClick.
     */
    private static final int MENU_SEND = 1;

    private EditText mContentEt;
    private String id_2;// 求助的id
    /**
     * True from the post until its success or error callback, so repeated taps send nothing.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_comment_create);
        id_2 = bundle.getString("id");
        mContentEt = (EditText) findViewById(R.id.help_comment_content);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.help_comment_create_title));
        TextView send = Util.getNewTextView(this);
        send.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        send.setText(getString(R.string.help_comment_create_send));
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The send item has 15dp of horizontal padding, fills the bar's height and centers its
        // text.
        send.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
        send.setGravity(Gravity.CENTER);
        send.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        actionBar.addMenu(MENU_SEND, send, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == MENU_SEND) {
            send();
        } else {
            super.onMenuClick(mid, v);
        }
    }

    private void send() {
        String content = mContentEt.getText().toString().trim();
        // Taps while a post is pending are ignored. This check runs before the empty-text check.
        if (isSending) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请输入回复内容", 0);
            return;
        }
        isSending = true;
        // The token is put in the query string, not in the form parameters.
        String url = ConfigureUtils.getUrl(api_data, HelpApi.SEEKHELP_COMMENT_CREATE) + "&access_token=" + Variable.SETTING_USER_TOKEN;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id_2);
        params.put("content", content);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The flag is cleared before validation, so after an invalid response the user can
                // send again.
                isSending = false;
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    showToast("回复成功", 102);
                    setResult(100);
                    finish();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                isSending = false;
                showToast("回复失败", 101);
            }
        }, params);
    }
}
