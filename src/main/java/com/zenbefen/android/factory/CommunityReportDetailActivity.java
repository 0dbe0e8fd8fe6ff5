/*
 * Shows one report filed against a community post or comment and lets a manager submit a handling
 * result for it. onCreate binds the views, then getData fetches the report by post_id.
 * setData2View fills in the reported content and up to two reporter entries. It then shows either
 * the existing reply or an editable reason box with a confirm menu item; tapping that item runs
 * onMenuClick, which checks the text and calls submitConfirm to post it. dispatchTouchEvent,
 * isShouldHideInput and hideSoftInput together close the keyboard when a press lands outside the
 * focused text field.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityReportItemBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommunityReportDetailActivity extends BaseSimpleActivity {

    private ScrollView report_detail_scrollview;
    private LinearLayout report_detail_ll01;
    private TextView report_detail_reported_content, report_detail_reported_content_back;
    private LinearLayout report_detail_content_ll;
    private RelativeLayout report_detail_informants_rl01;
    private CircleImageView report_detail_informants_img01;
    private LinearLayout report_detail_informants_ll01;
    private TextView report_detail_informants_name01, report_detail_informants_content01, report_detail_informants_open_close_detail01;

    private RelativeLayout report_detail_informants_rl02;
    private CircleImageView report_detail_informants_img02;
    private LinearLayout report_detail_informants_ll02;
    private TextView report_detail_informants_name02, report_detail_informants_content02, report_detail_informants_open_close_detail02;
    private LinearLayout report_detail_informants_more_ll;
    private TextView report_detail_informants_more_content;

    private TextView report_detail_result;
    private EditText report_detail_reason;
    private Button report_bottom_add;

    /**
     * Read from the launching bundle's "id" key; used to fetch the report, to open the full report
     * list, and to submit the reply.
     */
    private String post_id;
    /**
     * Parsed report from the last successful fetch; the click listener on the reported content
     * reads it later, so it must stay assigned once setData2View has filled the screen.
     */
    private CommunityDataBean dataList;

    /**
     * Menu id for the confirm item: initSub adds it, setData2View removes it when a reply already
     * exists, and onMenuClick matches on it.
     */
    public final int CONFIRM = 8;
    private FrameLayout noDataLayout;
    /**
     * Trimmed editor text captured in onMenuClick and read by submitConfirm; only non-empty text
     * ever reaches the request.
     */
    private String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_report_detail_layout);
        actionBar.setTitle("举报详情");
        // If the bundle has no "id", post_id is null and the request URLs built from it end in
        // "post_id=null", because string concatenation writes null as that text.
        post_id = bundle.getString("id");
        // Keeps the keyboard closed on entry; setData2View later replaces this whole mode with
        // resize when the reason editor is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        noDataLayout = (FrameLayout) findViewById(R.id.community_no_data_layout);
        // Views must be bound before getData runs, because its callbacks write to them.
        initViews();
        initBaseViews();
        getData();
    }

    private void initViews() {
        report_detail_scrollview = (ScrollView) findViewById(R.id.report_detail_scrollview);
        report_detail_ll01 = (LinearLayout) findViewById(R.id.report_detail_ll01);
        report_detail_reported_content = (TextView) findViewById(R.id.report_detail_reported_content);
        report_detail_reported_content_back = (TextView) findViewById(R.id.report_detail_reported_content_back);
        report_detail_content_ll = (LinearLayout) findViewById(R.id.report_detail_content_ll);
        report_detail_informants_rl01 = (RelativeLayout) findViewById(R.id.report_detail_informants_rl01);
        report_detail_informants_img01 = (CircleImageView) findViewById(R.id.report_detail_informants_img01);
        report_detail_informants_ll01 = (LinearLayout) findViewById(R.id.report_detail_informants_ll01);
        report_detail_informants_name01 = (TextView) findViewById(R.id.report_detail_informants_name01);
        report_detail_informants_content01 = (TextView) findViewById(R.id.report_detail_informants_content01);
        report_detail_informants_open_close_detail01 = (TextView) findViewById(R.id.report_detail_informants_open_close_detail01);

        report_detail_informants_rl02 = (RelativeLayout) findViewById(R.id.report_detail_informants_rl02);
        report_detail_informants_img02 = (CircleImageView) findViewById(R.id.report_detail_informants_img02);
        report_detail_informants_ll02 = (LinearLayout) findViewById(R.id.report_detail_informants_ll02);
        report_detail_informants_name02 = (TextView) findViewById(R.id.report_detail_informants_name02);
        report_detail_informants_content02 = (TextView) findViewById(R.id.report_detail_informants_content02);
        report_detail_informants_open_close_detail02 = (TextView) findViewById(R.id.report_detail_informants_open_close_detail02);
        report_detail_informants_more_ll = (LinearLayout) findViewById(R.id.report_detail_informants_more_ll);
        report_detail_informants_more_content = (TextView) findViewById(R.id.report_detail_informants_more_content);

        report_detail_result = (TextView) findViewById(R.id.report_detail_result);
        report_detail_reason = (EditText) findViewById(R.id.report_detail_reason);

        report_detail_scrollview.setBackgroundColor(ConfigureUtils.getMultiColor
                (module_data, "attrs/listBackground", "#ebebeb"));
        // Avatars are square, 15% of Variable.WIDTH per side; for a width of 1080 that is (int)
        // 162.0 = 162 pixels. One params object is shared by both views, and setCompalin01/02 load
        // images at the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH * 0.15), (int) (Variable.WIDTH * 0.15));
        report_detail_informants_img01.setLayoutParams(params);
        report_detail_informants_img02.setLayoutParams(params);
    }

    private void getData() {
        // Offline, only a toast appears here; the request below is still sent, and its error
        // listener decides which layout to show.
        if (!Util.isConnected()) {
            showToast(R.string.error_connection, 100);
        }
        // The endpoint URL comes from api_data, and the report id is appended as a query
        // parameter.
        String url = ConfigureUtils.getUrl(api_data, "bbs_manager_compainInfo")
                + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The in-progress layout is hidden on both outcomes before the result is shown.
                Util.setVisibility(mRequestLayout, View.GONE);
                // Data the validator rejects swaps in the empty-state layout instead of the
                // content.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    setData2View(response);
                } else {
                    Util.setVisibility(noDataLayout, View.VISIBLE);
                    Util.setVisibility(report_detail_scrollview, View.GONE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // Connectivity is checked again at failure time: no network shows the
                // loading-failure layout, while a failure with network shows the empty-state
                // layout.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                } else {
                    Util.setVisibility(noDataLayout, View.VISIBLE);
                }
            }
        });
    }

    protected void setData2View(String response) {
        // A null parse result falls through to the final else branch and shows the empty state.
        dataList = CommunityJsonParse.getManagerReportData(response);
        if (dataList != null) {
            if (!TextUtils.isEmpty(dataList.getContent())) {
                report_detail_reported_content.setText(dataList.getContent());
            } else {
                // Empty content is replaced with a placeholder span, so the line is never blank.
                report_detail_reported_content.setText(SpannableStringUtil.showNoTheme(mContext));
            }
            // Opens the reported item's own page, passing the item id from the parsed data rather
            // than post_id.
            report_detail_reported_content_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", dataList.getId());
                    // An empty post_fid or "0" marks a top-level item. is_activity "1" opens the
                    // event page and "2" the voting page; source "1" opens the hot-shot page. Each
                    // of these also needs its module sign to be non-empty, or the item falls
                    // through to the community note page. Any other post_fid opens the post detail
                    // page.
                    if (TextUtils.isEmpty(dataList.getPost_fid()) ||
                            TextUtils.equals(dataList.getPost_fid(), "0")) {//主评论
                        String eventSign = CommunityConstants.getEventSign(module_data);
                        String votingSign = CommunityConstants.getEventVoteSign(module_data);
                        String hotShotSign = CommunityConstants.getHotShot(module_data);
                        if (TextUtils.equals("1", dataList.getIs_activity()) && !TextUtils.isEmpty(eventSign)) {//活动
                            Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null),
                                    "", "", bundle);
                        } else if (TextUtils.equals("2", dataList.getIs_activity()) && !TextUtils.isEmpty(votingSign)) {//投票
                            Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null),
                                    "", "", bundle);
                        } else if (TextUtils.equals("1", dataList.getSource()) && !TextUtils.isEmpty(hotShotSign)) {//爆料
                            Go2Util.goTo(mContext, Go2Util.join(hotShotSign, "ContributeDetail", null),
                                    "", "", bundle);
                        } else {//帖子
                            Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null),
                                    "", "", bundle);
                        }
                    } else {//评论的评论
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostDetail", null),
                                "", "", bundle);
                    }
                }
            });
            // At most two reports are shown inline. With 5 entries both slots are filled and the
            // link counts 5 - 2 = 3 more. With exactly 2, both slots are filled and the link is
            // hidden. With 1, the second slot is hidden as well.
            if (dataList.getCompalin_arr() != null && dataList.getCompalin_arr().size() > 0) {
                if (dataList.getCompalin_arr().size() > 2) {
                    report_detail_informants_more_content.setText("查看更多" + (dataList.getCompalin_arr().size() - 2) + "条举报");
                    report_detail_informants_more_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The full-list screen receives the same post_id used to fetch this
                            // one.
                            bundle.putString("id", post_id);
                            Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityReportDetailM", null),
                                    "", "", bundle);
                        }
                    });
                    setCompalin01(dataList);
                    setCompalin02(dataList);
                } else {
                    Util.setVisibility(report_detail_informants_more_ll, View.GONE);
                    if (dataList.getCompalin_arr().size() == 2) {
                        setCompalin01(dataList);
                        setCompalin02(dataList);
                    } else {
                        Util.setVisibility(report_detail_informants_rl02, View.GONE);
                        setCompalin01(dataList);
                    }
                }
                // The reporters section is visible only when there is at least one entry.
                Util.setVisibility(report_detail_content_ll, View.VISIBLE);
            } else {
                Util.setVisibility(report_detail_content_ll, View.GONE);
            }


            // No reply yet makes the screen editable; an existing reply makes it read-only.
            if (TextUtils.isEmpty(dataList.getReply_content())) {
                initSub();
                Util.setVisibility(report_detail_reason, View.VISIBLE);
                Util.setVisibility(report_detail_result, View.GONE);
                // Resizing keeps the editor visible above the keyboard while it is typed into.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                report_detail_reason.setFocusable(true);
                report_detail_reason.setFocusableInTouchMode(true);
                report_detail_reason.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the keyboard so it opens at once for the editor that was just focused.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                report_detail_reason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Warns only when the length lands exactly on 200; text of any other
                        // length produces no message here.
                        if (s.length() == 200) {
                            CustomToast.showToast(mContext, "处理结果最多只可输入200字", 100);
                        }

                    }
                });
            } else {
                // Drops the confirm item, so no submit action is offered for a report that already
                // has a reply.
                actionBar.removeMenu(CONFIRM);
                Util.setVisibility(report_detail_reason, View.GONE);
                Util.setVisibility(report_detail_result, View.VISIBLE);
                report_detail_result.setText(dataList.getReply_content());
            }
            // Reached only with parsed data: the content is shown and the empty state hidden.
            Util.setVisibility(report_detail_scrollview, View.VISIBLE);
            Util.setVisibility(noDataLayout, View.GONE);
        } else {
            Util.setVisibility(noDataLayout, View.VISIBLE);
            Util.setVisibility(report_detail_scrollview, View.GONE);
        }
    }

    /**
     * Builds the confirm item as a plain text label with a 15dp right margin and the template's
     * nav title color, white by default, and registers it under CONFIRM.
     */
    private void initSub() {
        TextView tv = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, Util.dip2px(15), 0);

        tv.setText("完成");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setLayoutParams(p);
        tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        actionBar.addMenu(CONFIRM, tv, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        // The keyboard is hidden for any menu click, before the id is checked.
        Util.hideSoftInput(v);
        switch (mid) {
            case CONFIRM: {
                // Checks run in order, network first and then non-empty trimmed text; either
                // failure returns without sending a request.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.no_connection, 100);
                    return;
                }
                reason = report_detail_reason.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    showToast("请输入处理结果", 0);
                    return;
                }
                submitConfirm();
            }
            break;

        }
    }

    /**
     * Sends the reason for post_id. On success it sets result code 111 and goes back through
     * goBackFI_SR; otherwise it shows the server's ErrorText or a generic failure message.
     */
    private void submitConfirm() {

        // reason is URL-encoded before it is appended to the query.
        String url = ConfigureUtils.getUrl(api_data, "bbs_manager_replycomplain")
                + "&post_id=" + post_id
                + "&content=" + Uri.encode(reason);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Success is decided by the text alone: an empty response, or one without the
                // substring "ErrorText". So "{}" counts as success, while {"ErrorText":"x"} goes
                // to the else branch.
                if (TextUtils.isEmpty(response) || (!TextUtils.isEmpty(response) && !response.contains("ErrorText"))) {
                    showToast("处理成功", 102);
                    setResult(111);
                    goBackFI_SR();
                } else {
                    // A response that contains "ErrorText" but is not valid JSON raises
                    // JSONException and shows the generic message; a blank ErrorText value shows
                    // that message too.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String ErrorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                        if (TextUtils.isEmpty(ErrorText)) {
                            ErrorText = "处理失败";
                        }
                        showToast(ErrorText, 101);
                    } catch (JSONException e) {
                        showToast("处理失败", 101);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On transport failure, the message depends on connectivity at that moment.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast("处理失败", 101);
                }
            }
        });
    }

    /**
     * Fills the first reporter slot from index 0; the caller invokes it only when the list has at
     * least one entry.
     */
    private void setCompalin01(CommunityDataBean datas) {
        CommunityReportItemBean communityReportItemBean = datas.getCompalin_arr().get(0);
        CommunityCommonUtil.loadImage(mContext, communityReportItemBean.getAvatar(), report_detail_informants_img01,
                (int) (Variable.WIDTH * 0.15), (int) (Variable.WIDTH * 0.15), R.drawable.community_default_user_2x);
        report_detail_informants_name01.setText(communityReportItemBean.getUser_name());
        report_detail_informants_content01.setText(communityReportItemBean.getContent());
        // Whether the toggle is shown depends on the TextView's configured maximum line count, not
        // on the length of the text just set.
        if (report_detail_informants_content01.getMaxLines() > 1) {
            Util.setVisibility(report_detail_informants_open_close_detail01, View.VISIBLE);
        } else {
            Util.setVisibility(report_detail_informants_open_close_detail01, View.GONE);
        }

        report_detail_informants_open_close_detail01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label itself holds the state. "详情" expands the text to unlimited lines and
                // switches the label to "收回"; any other label collapses the text to one line and
                // resets the label to "详情".
                if (report_detail_informants_open_close_detail01.getText().toString().equals("详情")) {
                    report_detail_informants_content01.setMaxLines(Integer.MAX_VALUE);
                    report_detail_informants_open_close_detail01.setText("收回");
                } else {
                    report_detail_informants_content01.setMaxLines(1);
                    report_detail_informants_open_close_detail01.setText("详情");
                }
            }
        });
    }

    /**
     * Mirrors setCompalin01 for index 1; called only when the list has at least two entries.
     */
    private void setCompalin02(CommunityDataBean datas) {
        CommunityReportItemBean communityReportItemBean = datas.getCompalin_arr().get(1);
        CommunityCommonUtil.loadImage(mContext, communityReportItemBean.getAvatar(), report_detail_informants_img02,
                (int) (Variable.WIDTH * 0.15), (int) (Variable.WIDTH * 0.15), R.drawable.community_default_user_2x);
        report_detail_informants_name02.setText(communityReportItemBean.getUser_name());
        report_detail_informants_content02.setText(communityReportItemBean.getContent());
        if (report_detail_informants_content02.getMaxLines() > 1) {
            Util.setVisibility(report_detail_informants_open_close_detail02, View.VISIBLE);
        } else {
            Util.setVisibility(report_detail_informants_open_close_detail02, View.GONE);
        }
        report_detail_informants_open_close_detail02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (report_detail_informants_open_close_detail02.getText().toString().equals("详情")) {
                    report_detail_informants_content02.setMaxLines(Integer.MAX_VALUE);
                    report_detail_informants_open_close_detail02.setText("收回");
                } else {
                    report_detail_informants_content02.setMaxLines(1);
                    report_detail_informants_open_close_detail02.setText("详情");
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture triggers at most one hide.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // v is non-null here, because isShouldHideInput returns false for a null view.
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText is considered; a null or any other focused view returns false,
        // and the keyboard stays as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Bounds are the window position plus the view's size. For a field at left 30 with
            // width 300, right is 330; a tap at x 30 or x 330 counts as outside because the
            // comparisons below are strict.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // getWindowToken returns null for a view that is not attached to a window, so the hide
        // call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
