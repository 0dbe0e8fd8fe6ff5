/*
 * Posts one comment. createComment trims the text and rejects it if empty, disables the submit
 * view, then builds the form from the text, the non-empty bundle values for KEYS, an optional
 * is_reply and the user token. A valid response shows a toast and goes back; an invalid or failed
 * response re-enables the button so the user can send again.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;

/**
 * 写评论：内容为空时提示；否则把评论和 bundle 里的内容信息（回复时还有 fid、uid_reply、is_reply）
 * 提交到 comment/comment_create，成功后关闭
 */
public class CreateCommentActivity extends BaseSimpleActivity {
    /**
     * These bundle keys are forwarded when set. fid and uid_reply are only present when replying,
     * and missing or empty values are left out.
     */
    private static final String[] KEYS = {"cmid", "cid", "contentid", "content_id", "content_title", "column_id",
            "mod_uniqueid", "app_uniqueid", "fid", "uid_reply"};

    private EditText mContentEdit;
    private View mSubmitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_comment_layout);
        actionBar.setTitle(getString(R.string.screens_comment_write));
        mContentEdit = (EditText) findViewById(R.id.create_comment_edit);
        mSubmitView = findViewById(R.id.create_comment_submit);
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createComment();
            }
        });
    }

    private void createComment() {
        // The text is trimmed, so input made only of spaces counts as empty and is rejected with a
        // toast before any request.
        String content = mContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.create_comment_content, 100);
            return;
        }
        // 提交中不能再点，失败后恢复
        mSubmitView.setEnabled(false);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        for (String key : KEYS) {
            if (!TextUtils.isEmpty(bundle.getString(key))) {
                params.put(key, bundle.getString(key));
            }
        }
        // containsKey is checked because Bundle.getInt returns 0 for a missing key. Without the
        // check, is_reply=0 would be sent for plain comments.
        if (bundle.containsKey("is_reply")) {
            params.put("is_reply", bundle.getInt("is_reply"));
        }
        // The token is read when the user submits, so it reflects the login state at that moment.
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_create"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // 服务器不收时提示它的话，页面留着
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    mSubmitView.setEnabled(true);
                    return;
                }
                showToast(R.string.screens_comment_success, 102);
                // goBack runs only after a valid response. The comment text stays in the field
                // until then.
                goBack();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network failure re-enables submit and keeps the typed text for another try.
                mSubmitView.setEnabled(true);
                showToast(R.string.screens_comment_fail, 101);
            }
        }, params);
    }
}
