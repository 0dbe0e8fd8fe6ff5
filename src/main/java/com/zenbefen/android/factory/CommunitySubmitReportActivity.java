/*
 * Runs one of two screens, chosen by the "forum" extra. With a forum title it is a form for
 * entering a report reason on post "id" and posting it; without one it is a read-only view of an
 * existing report fetched from the server. onCreate reads the extras before initView, because
 * initView and the confirm-menu setup both branch on forumTitle. In form mode the confirm menu
 * leads through onMenuClick to submitConfirm, which posts the reason; in view mode getData fills
 * the plate, reason, title and any reply. dispatchTouchEvent hides the keyboard when a touch lands
 * outside the focused EditText.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySubmitReportActivity extends BaseSimpleActivity {
    private EditText submit_reason;
    private String reason;
    private String postId;
    private String content;
    private String forumTitle;
    private TextView plate;
    private TextView contentTV;
    private LinearLayout reply_ll;
    private TextView reply_tv;
    private TextView submit_reason_tv;
    /**
     * Menu id of the confirm button added in initMyActionBar and matched in onMenuClick.
     */
    public final int CONFIRM = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base action bar is set up before the layout; initView later sets its title in both
        // modes.
        initActionBar();
        setContentView(R.layout.community_submit_report_layout);
        getBundle();
        // The confirm and cancel buttons are added only in form mode.
        if (!TextUtils.isEmpty(forumTitle)) {
            initMyActionBar();
        }
        initView();
        setFullScreen();
    }

    private void initMyActionBar() {
        super.initActionBar();
        TextView confirm = Util.getNewTextView(mContext);
        confirm.setText("完成");
        confirm.setGravity(Gravity.CENTER_VERTICAL);
        confirm.setPadding(0, 0, Util.toDip(15), 0);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirm.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // Added with id CONFIRM so that a tap reaches the CONFIRM case in onMenuClick.
        actionBar.addMenu(CONFIRM, confirm, false);
        TextView cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel_params.setMargins(Util.toDip(15), 0, 0, 0);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setLayoutParams(cancel_params);
        cancel.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // The default left views are removed and the cancel text is set as the back view, so it
        // takes the place of the usual back control.
        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case CONFIRM:
                // An offline tap shows the no-connection toast and sends nothing.
                if (!Util.isConnected()) {
                    CustomToast.showToast(this, R.string.no_connection, 100);
                    return;
                }
                submitConfirm();
                break;
        }
    }

    private void setFullScreen() {
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Only the width is changed, to the display's width; the height and other attributes stay
        // as they were.
        lp.width = d.getWidth();

        getWindow().setAttributes(lp);
    }

    /**
     * All three extras come from the base class's bundle; forumTitle decides the mode, and postId
     * is sent in both requests.
     */
    private void getBundle() {
        content = bundle.getString("content");
        postId = bundle.getString("id");
        forumTitle = bundle.getString("forum");
    }

    private void initView() {
        reply_ll = (LinearLayout) findViewById(R.id.layout4);
        reply_tv = (TextView) findViewById(R.id.reply_content_tv);
        submit_reason = (EditText) findViewById(R.id.submit_reason);
        plate = (TextView) findViewById(R.id.submit_plate);
        contentTV = (TextView) findViewById(R.id.submit_conetent);
        submit_reason_tv = (TextView) findViewById(R.id.submit_reason_tv);
        // A null or empty forum title means view mode: the reason is shown as text instead of the
        // edit box, and the stored report is fetched.
        if (TextUtils.isEmpty(forumTitle)) {
            actionBar.setTitle("举报详情");
            Util.setVisibility(submit_reason_tv, View.VISIBLE);
            Util.setVisibility(submit_reason, View.GONE);
            getData();
        } else {
            actionBar.setTitle("提交举报");
            Util.setVisibility(submit_reason_tv, View.GONE);
            Util.setVisibility(submit_reason, View.VISIBLE);
            submit_reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The toast fires only when the length is exactly 200 after an edit, e.g. on
                    // typing the 200th character, and not for other lengths.
                    if (s.length() == 200) {
                        CustomToast.showToast(mContext, "举报理由最多只可输入200字", 100);
                    }
                }
            });
            if (!TextUtils.isEmpty(content)) {
                contentTV.setText(content);
            } else {
                // A post without content shows the placeholder text from SpannableStringUtil
                // instead.
                contentTV.setText(SpannableStringUtil.showNoTheme(mContext));
            }
            if (!TextUtils.isEmpty(forumTitle)) {
                plate.setText(forumTitle);
            }
        }

    }

    private void getData() {
        // The query carries the post id and the signed-in user's token from
        // Variable.SETTING_USER_TOKEN.
        String url = ConfigureUtils.getUrl(api_data, "bbs_complain_getComplainInfo") + "&post_id=" + postId + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Validity is checked before parsing, and an invalid response leaves the fields
                // unchanged.
                boolean avail = ValidateHelper.isHogeValidData(mContext, response);
                try {
                    if (avail) {
                        JSONObject json = new JSONObject(response);
                        plate.setText(JsonUtil.parseJsonBykey(json, "forum_name"));
                        submit_reason_tv.setText(JsonUtil.parseJsonBykey(json, "content"));
                        // An empty title falls back to the same placeholder used in form mode.
                        if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(json, "title"))) {
                            contentTV.setText(JsonUtil.parseJsonBykey(json, "title"));
                        } else {
                            contentTV.setText(SpannableStringUtil.showNoTheme(mContext));
                        }
                        String reply_content = JsonUtil.parseJsonBykey(json, "reply_content");
                        // The reply row is made visible only when the report has a reply;
                        // otherwise it keeps its layout visibility.
                        if (!TextUtils.isEmpty(reply_content)) {
                            Util.setVisibility(reply_ll, View.VISIBLE);
                            reply_tv.setText(reply_content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(CommunitySubmitReportActivity.this, error);
            }
        });
    }

    private void submitConfirm() {
        // The reason is read at confirm time; an empty box stops here with a toast and no request.
        reason = submit_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            CustomToast.showToast(this, "举报理由不能为空", 100);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // post_id and content are sent as the POST parameters.
            params.put("post_id", postId);
            params.put("content", reason);
            String url = ConfigureUtils.getUrl(api_data, "bbs_complain_addComplain");
            mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    boolean isvaliaData = ValidateHelper.isHogeValidData(mContext, response);
                    // On a valid response the user gets a success toast and then goBackFI_SR is
                    // called; an invalid response has no further effect here.
                    if (isvaliaData) {
                        showToast("举报成功", 102);
                        goBackFI_SR();
                    }
                }

            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(CommunitySubmitReportActivity.this, error);
                }
            }, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so the keyboard is hidden once per tap; the event is
        // always passed on to super so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // True when the focused view is an EditText and the touch falls outside its bounds
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean flag = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int wottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < wottom) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void hideSoftInput(IBinder token) {
        // A null window token skips the call to the input method manager.
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
