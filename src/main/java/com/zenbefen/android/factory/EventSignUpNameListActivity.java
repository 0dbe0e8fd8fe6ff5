/*
 * Shows the people signed up for one post in a refreshable list and lets an organizer approve or
 * reject them. Each resume schedules onLoadMore, which builds an enroll-list URL from post_id, the
 * status filter and an offset, parses the reply into eventDataBean and feeds its members to
 * NameListAdapter. Opened with is_from_detail set to "0", it lists only approved members under a
 * plain title. Otherwise the action bar gets a status filter popup and a group SMS menu, and each
 * pending row can be approved or rejected through statusReview, which refreshes the list
 * afterwards. The share button fetches the post detail once, caches it in detailBean and opens
 * sharing only when the post's status allows.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventPeopleBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventPopWindow;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名名单
 */
public class EventSignUpNameListActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Read from the launch bundle in getBundeData; onLoadMore sends no request while it is null or
     * empty.
     */
    private String post_id = "";                    //传递过来的帖子id
    private View mContentView;                      //显示内容布局
    private ListViewLayout listViewLayout;          //自定义列表
    private NameListAdapter myAdapter;              //列表适配器
    /**
     * Becomes true only when the bundle's "is_from_detail" value is exactly "0"; it fixes the list
     * mode for the activity's lifetime.
     */
    private boolean is_from_detail = false;         //是否从活动页面跳转过来
    /**
     * Theme button color, used for the share button, the review buttons in rows and the reject
     * dialog buttons.
     */
    private int bt_color;
    /**
     * Used only for the "(0)" title that replaces the filter popup when the unfiltered list is
     * empty.
     */
    private int titleTextColor;
    private EventPopWindow pop;
    /**
     * Sent as the &status= filter by onLoadMore in organizer mode; empty asks for every member.
     * The popup sets it from the chosen index, e.g. index 1 "未审核" gives "0" and index 3 "未通过"
     * gives "2".
     */
    private String status = "";//1为报名加入成功，0为报名审核中，2为报名加入失败
    /**
     * Index last chosen in the title popup; 0 means the "全部" entry.
     */
    private int position = 0;
    /**
     * Built and first shown by showDialog, then reused; statusReview dismisses it when a request
     * finishes.
     */
    private Dialog dlg;//审核不通过弹出框
    private EventPeopleBean rejectBean;//当前打回的报名成员
    /**
     * Root view of the reject dialog, kept so a reused dialog can find and clear its reason field.
     */
    private View view;
    private TextView shareTV;
    private View shareLayout;
    /**
     * Post detail from getDataFromNet; while null, a share tap fetches it first and only then
     * opens sharing.
     */
    private EventMainBean detailBean;
    /**
     * Latest parsed list reply, replaced on every load; onMenuClick reads its mobile numbers, so
     * the SMS action uses whatever filter page was loaded last.
     */
    private EventMainBean eventDataBean;

    public EventSignUpNameListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is inflated only once, so a repeated onCreate call on the same instance
        // keeps the existing view and background.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.event_signup_namelist_layout, null);
            mContentView.setBackgroundColor(
                    ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        }
        // Falls back to the template's module title color, then to white, when the module has no
        // nav bar title color.
        titleTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // The content view must be set before Injection.init and initBaseViews, which both work on
        // this inflated layout.
        setContentView(mContentView);
        Injection.init(this, mContentView);
        // Computed before initView because the share button background created there needs it.
        bt_color = EventConstants.getButtonBg(this.module_data);
        initBaseViews();
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Bundle values are read here so is_from_detail is known before choosing between the plain
        // title and the filter/SMS bar.
        getBundeData();
        if (is_from_detail) {
            actionBar.setTitle("成员");
        } else {
            resetActionBar();
        }
    }

    private void resetActionBar() {
        // Adds a "群发短信" text menu under MORE_OPREATE and replaces the title with a dropdown;
        // picking an entry maps its index to status and reloads from offset 0.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        TextView tv = Util.getNewTextView(mContext);
        tv.setLayoutParams(lp1);
        tv.setText("群发短信");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(0, 0, Util.toDip(10), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Util.parseColor("#ffffff"));
        actionBar.addMenu(MORE_OPREATE, tv, false);
        pop = new EventPopWindow(mContext, new EventPopWindow.CallBackInterface() {

            @Override
            public void callBack(int which) {
                position = which;
                if (position == 0) {
                    status = "";
                } else {
                    // Entries after "全部" map to the server status codes by index minus one, e.g.
                    // "已审核" at index 2 gives "1".
                    status = "" + (position - 1);
                }
                // A filter change always reloads as a refresh, so earlier pages are cleared rather
                // than appended.
                onLoadMore(listViewLayout, true);
            }
        });
        actionBar.setTitleView(pop.initTitleView());
        ArrayList<String> list = new ArrayList<String>();
        list.add("全部");
        list.add("未审核");
        list.add("已审核");
        list.add("未通过");
        pop.setList(list);
        pop.setCurrentTitle("报名名单");
        pop.setChangeTitle(false);
        pop.setList(list);
    }

    private void getBundeData() {
        // Only the value "0" switches to detail mode, which also pins status to "1" so only
        // approved members are requested.
        String is_detail = bundle.getString("is_from_detail");
        if (!TextUtils.isEmpty(is_detail) && TextUtils.equals("0", is_detail)) {
            is_from_detail = true;
            status = "1";
        }
        post_id = bundle.getString("post_id");


    }

    /**
     * onLoadMore removes this menu with the literal 11, so the two values must stay equal.
     */
    public final int MORE_OPREATE = 11;


    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case MORE_OPREATE:
                // Joins every mobile number with ';' and drops the trailing separator, e.g.
                // ["a","b"] becomes "a;b;" and then "a;b". Nothing is sent before a list has
                // loaded or when it has no numbers.
                String toNumbers = "";
                if (eventDataBean != null) {
                    List<String> numbersArrayList = eventDataBean.getMobiles();
                    if (numbersArrayList != null && numbersArrayList.size() > 0) {
                        for (String s : numbersArrayList) {
                            toNumbers += s + ";";
                        }
                        toNumbers = toNumbers.substring(0, toNumbers.length() - 1);
                        EventCommonUtil.sendGroupMsg(mContext, toNumbers);
                    }
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume so the list shows reviews done on other screens; the 200 ms
        // delay is posted to the main thread's handler.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        }, 200);
    }


    @SuppressLint("NewApi")
    private void initView() {
        // The base class's request and failure layouts are hidden because the custom list shows
        // its own empty and failure states.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        // The list starts with pull-to-load-more off; onLoadMore turns it on only after a full
        // page arrives.
        listViewLayout = new ListViewLayout(this.mContext, null, Util.toDip(0), Util.toDip(0), true, this.module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        myAdapter = new NameListAdapter(this.mContext);
        listViewLayout.setAdapter(myAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) this.mContentView).addView(listViewLayout, 0);
        shareLayout = findViewById(R.id.event_sign_up_namelist_share_layout);
        shareTV = (TextView) findViewById(R.id.event_signup_namelist_share_tv);
        shareTV.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, bt_color, 0, bt_color));
        shareTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cached post detail when present, otherwise fetches it; getDataFromNet
                // then calls goToShare itself.
                if (detailBean != null) {
                    goToShare();
                } else {
                    getDataFromNet();
                }
            }
        });
    }

    /**
     * 跳转到分享页面，根据帖子状态判断是否要跳
     */
    private void goToShare() {
        Bundle bundle = new Bundle();
        // Nothing is shared unless isClickIn accepts the post status; a rejected or pending status
        // only shows a toast.
        if (isClickIn(detailBean.getStatus())) {
            bundle.putString("title", detailBean.getTitle());
            bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
            bundle.putString("content_url", detailBean.getContent_url());
            if (!TextUtils.isEmpty(EventConstants.SHARE_NOTICE)) {
                bundle.putString("share_from", EventConstants.SHARE_NOTICE);
            }
            // The share page always receives a pic_url key, an empty string when the post has no
            // index picture.
            if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
            } else {
                bundle.putString("pic_url", "");
            }
            Go2Util.goShareActivity(mContext, sign, bundle, null);
        }
    }

    /**
     * 判断此贴状态
     *
     * @param data 0为正在审核中，弹窗。1为通过审核，可以点击。2为未通过审核，弹窗
     * @return 是否可以点击
     */
    private boolean isClickIn(String data) {
        String err = "";
        // A status of "1" or an empty status allows the action. "0" and "2" show a toast and block
        // it, and any other value blocks it silently.
        if (TextUtils.equals("1", data) || Util.isEmpty(data)) {
            return true;
        } else if (TextUtils.equals("0", data)) {
            err = "该帖正在审核中，请耐心等候";
            CustomToast.showToast(mContext, err, 0);
        } else if (TextUtils.equals("2", data)) {
            err = "该帖未通过审核";
            CustomToast.showToast(mContext, err, 0);
        }
        return false;
    }

    /**
     * 点击后选择操作模式
     */
    private void showOperateMM(final EventPeopleBean bean) {
        // The first option approves at once with status "1"; the second opens the reject dialog to
        // collect a reason.
        MMAlert.showAlert(mContext, "", mContext.getResources()
                        .getStringArray(R.array.select_signup_operate_item), null,
                new OnAlertSelectId() {

                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                statusReview(bean.getId(), "1", "", false);
                                break;
                            case 1:
                                showDialog(bean);
                                break;
                        }
                    }
                });
    }

    /**
     * 审核不通过弹出框
     */
    private void showDialog(final EventPeopleBean bean) {
        // The dialog and its listeners are built once and then reused. The ok listener reads
        // the bean stored by the latest call, so later calls only clear the input and show the
        // dialog again.
        rejectBean = bean;
        if (dlg == null) {
            // Dialog size follows screen width, e.g. WIDTH 1080 gives width 885 and height 737.
            int width = (int) (Variable.WIDTH * 0.82);
            int height = (int) (width / 1.2);
            view = mLayoutInflater.inflate(R.layout.event_signup_namelist_repulse_dialog, null);
            final EditText inputET = (EditText) view.findViewById(R.id.dlg_reason_et);
            TextView okBtn = (TextView) view.findViewById(R.id.dlg_ok_btn);
            TextView cancelBtn = (TextView) view.findViewById(R.id.dlg_cancel_btn);

            view.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.parseColor("#ffffff"), 0, Color.parseColor("#ffffff")));
            inputET.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#9e9e9e")
                    , Color.parseColor("#f0f0f0"), 8, 8, 8, 8));
            inputET.setWidth(width - Util.toDip(20));
            // The reason field spans nearly the dialog width, and its height is half of the width
            // minus 30 dp.
            inputET.setHeight((width - Util.toDip(30)) / 2);
            okBtn.setPadding((Util.toDip(20)), (Util.toDip(10)), (Util.toDip(20)), (Util.toDip(10)));
            okBtn.setWidth((int) (Variable.WIDTH * 0.28));
            // Button heights are 2/9 of their widths, e.g. 0.28 × 1080 = 302 wide gives about 67
            // high.
            okBtn.setHeight((int) (Variable.WIDTH * 0.28 * 2.0 / 9));
            cancelBtn.setPadding((Util.toDip(20)), (Util.toDip(10)), (Util.toDip(20)), (Util.toDip(10)));
            cancelBtn.setWidth((int) (Variable.WIDTH * 0.25));
            cancelBtn.setHeight((int) (Variable.WIDTH * 0.25 * 2.0 / 9));
            okBtn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 0.0, (Util.toDip(1)),
                    bt_color));
            cancelBtn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 0.0, (Util.toDip(1)),
                    bt_color));
            okBtn.setTextColor(bt_color);
            cancelBtn.setTextColor(bt_color);
            // The dialog is shown as it is created, so the listeners below are attached after it
            // is already visible.
            dlg = MMAlert.showAlert(mContext, view, false, width, height);
            okBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty reason is refused with a toast and no request is sent, so the
                    // dialog stays open.
                    if (TextUtils.isEmpty(inputET.getText())) {
                        showToast("打回理由不能为空", 100);
                    } else {
                        // Reads rejectBean, not the bean captured when the dialog was built, so a
                        // reused dialog rejects the member chosen last.
                        statusReview(rejectBean.getId(), "2", inputET.getText() + "", false);
                    }

                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } else {
            EditText text = (EditText) view.findViewById(R.id.dlg_reason_et);
            text.setText("");
            dlg.show();
        }
    }

    /**
     * 审核报名：通过或打回，完成后刷新列表
     */
    private void statusReview(String id, String status, String repluse_reason, final boolean
            isSingle) {
        // Status "1" approves and "2" rejects; only a rejection appends the reason.
        String url = ConfigureUtils.getUrl(api_data, "bbs_update_enroll_status") + "&id="
                + id + "&status=" + status;
        if (TextUtils.equals("2", status)) {
            // The reason is URL-encoded so spaces, '&' or non-ASCII text do not break the query
            // string.
            url += "&repluse_reason=" + Uri.encode(repluse_reason);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String parse) {
                try {
                    if (ValidateHelper.isValidData(mActivity, parse)) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs for valid, invalid and unparsable replies alike, so
                    // the dialog always closes and the list reloads from the start.
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    onLoadMore(listViewLayout, true);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request closes the dialog and shows the error but leaves the list
                // unchanged.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }


    //请求帖子详情，拿到后跳转分享
    private void getDataFromNet() {
        // Fetches the post detail by post_id; a successful parse both caches detailBean and goes
        // straight on to goToShare.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String parse) {
                try {
                    if (ValidateHelper.isValidData(mActivity, parse)) {
                        if (!TextUtils.isEmpty(parse)) {
                            // A reply containing both ErrorCode and ErrorText is treated as a
                            // server error and only its ErrorText is shown as a toast.
                            if (parse.contains("ErrorCode") && parse.contains("ErrorText")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(parse);
                                    String ErrorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                                    showToast(ErrorText, 100);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                detailBean = EventJsonParse.getEventDetailBean(parse);
                                // A post whose detail status is "2" shows a rejection toast and
                                // calls goBackFI_SR.
                                if (TextUtils.equals("2", detailBean.getStatus())) {
                                    showToast("该活动未通过审核", 100);
                                    goBackFI_SR();
                                }
                                if (detailBean != null) {
                                    goToShare();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {

            }
        });
    }

    /**
     * 获取网络数据
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        // A refresh starts at offset 0; loading more uses the current row count, e.g. 20 shown
        // rows give offset=20.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        if (!TextUtils.isEmpty(post_id)) {
            String url;
            // Detail mode uses the public enroll list fixed to status 1; organizer mode uses the
            // audit list with the current filter.
            if (is_from_detail) {
                url = ConfigureUtils.getUrl(api_data, "bbs_get_enroll_list") + "&post_id=" + post_id + "&status=1&offset=" + offset;
            } else {
                url = ConfigureUtils.getUrl(api_data, "bbs_get_enroll_audit_list") + "&post_id=" + post_id + "&status=" + this.status + "&offset=" + offset;
            }
            final String url1 = url;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String parse) {
                    try {
                        if (ValidateHelper.isValidData(mActivity, parse)) {

                            // A reply whose error field is "1" shows its message and leaves the
                            // screen; the return still runs the finally block below.
                            if (parse.contains("error") && parse.contains("message")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(parse);
                                    String error = JsonUtil.parseJsonBykey(jsonObject, "error");
                                    String message = JsonUtil.parseJsonBykey(jsonObject, "message");
                                    if (TextUtils.equals("1", error)) {
                                        showToast(message, 100);
                                        goBackFI_SR();
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            if (isRefresh) {
                                // Only first-page replies are stored in the local database, keyed
                                // by the request URL.
                                Util.save(fdb, DBListBean.class, parse, url1);
                            }
                            eventDataBean = EventJsonParse.getEventSignUpNameList(parse);
                            ArrayList<EventPeopleBean> data = null;
                            // data stays null when the reply has no member list or an empty one,
                            // and both cases are handled as empty below.
                            boolean b = eventDataBean != null && eventDataBean.getMembers() != null;
                            if (b && eventDataBean.getMembers().size() > 0) {
                                data = eventDataBean.getMembers();
                            }
                            if (data == null || data.size() == 0) {
                                // An empty page while loading more only shows a toast and keeps
                                // the rows already in the list.
                                if (!isRefresh) {
                                    showToast("没有更多数据", 0);
                                } else {
                                    adapter.clearData();
                                    // Only the unfiltered organizer view swaps the filter popup
                                    // and SMS menu for a "报名名单(0)" title. Only this path makes the
                                    // share layout visible.
                                    if (TextUtils.isEmpty(status) && !is_from_detail) {
                                        actionBar.removeMenu(11);
                                        actionBar.removeTitleViews();
                                        TextView titleTv = Util.getNewTextView(mContext);
                                        ThemeUtil.setTextFont(mContext, titleTv);
                                        titleTv.setEllipsize(TextUtils.TruncateAt.END);
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                                        titleTv.setMaxWidth(Variable.WIDTH - Util.toDip(80));
                                        lp.addRule(RelativeLayout.END_OF);
                                        titleTv.setLayoutParams(lp);
                                        titleTv.setSingleLine();
                                        titleTv.setGravity(Gravity.CENTER);
                                        titleTv.setTextSize(19);
                                        titleTv.setTextColor(titleTextColor);
                                        titleTv.setText("报名名单" + "(" + "0" + ")");
                                        actionBar.setTitleView(titleTv);
                                        Util.setVisibility(shareLayout, View.VISIBLE);
                                    }
                                }
                            } else {
                                if (isRefresh) {
                                    // A refresh replaces the rows, while loading more appends to
                                    // them.
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(data);
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            }
                            // More pages are offered only when this page held at least
                            // Variable.DEFAULT_COUNT members, so a short page ends paging.
                            xListLayout.setPullLoadEnable(data != null && data.size() >= Variable
                                    .DEFAULT_COUNT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The list is switched to its data state after every success reply,
                        // including error replies and parse exceptions.
                        listViewLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Network failures switch the list to its failure view and show the error.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    /**
     * Adapter over the inherited items list; each row shows avatar, name and, in organizer mode, a
     * review state.
     */
    class NameListAdapter extends DataListAdapter {
        /**
         * Avatar side is 15% of screen width, e.g. 1080 gives 162 px, applied to both layout size
         * and image load size.
         */
        private int wid = (int) (Variable.WIDTH * 0.15);
        private Context mContext;

        public NameListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void appendData(ArrayList data) {
            // Appends after any existing rows and redraws; clearData is called first when a
            // refresh replaces the list.
            items.addAll(data);
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    EventPeopleBean bean = (EventPeopleBean) data.get(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and have their avatar sized once; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_signup_name_list_item, null);
                holder.statusCK = ((CheckBox) convertView
                        .findViewById(R.id.event_signup_list_item_ck));
                holder.nameTV = ((TextView) convertView
                        .findViewById(R.id.event_signup_list_item_name_tv));
                holder.headIV = ((CircleImageView) convertView
                        .findViewById(R.id.event_signup_list_item_top_img_iv));
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.headIV
                        .getLayoutParams();
                params1.height = wid;
                params1.width = wid;
                holder.headIV.setLayoutParams(params1);
                holder.statusTV = ((TextView) convertView
                        .findViewById(R.id.event_signup_list_item_added_attention_tv));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EventPeopleBean bean = (EventPeopleBean) items.get(position);
            holder.nameTV.setText(bean.getUser_name());
                EventCommonUtil.loadImage(mContext, bean.getAvatar(), holder.headIV, wid, wid, R.drawable.event_default_user_2x);
            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            // Detail mode hides the status label and adds no row click, so members there are
            // read-only.
            if (is_from_detail) {
                holder.statusTV.setVisibility(View.GONE);
            } else {
                holder.statusTV.setVisibility(View.VISIBLE);
                String status = bean.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    // Pending members ("0") get a colored "审核" button that opens the
                    // approve/reject choice.
                    if (TextUtils.equals("0", status)) {
                        holder.statusTV.setPadding(Util.toDip(8), Util.toDip(4), Util.toDip(8), Util.toDip(4));
                        holder.statusTV.setTextColor(Color.parseColor("#ffffff"));
                        holder.statusTV.setText("审核");
                        holder.statusTV.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, bt_color, 0, bt_color));
                        holder.statusTV.setEnabled(true);
                        holder.statusTV.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                showOperateMM(bean);
                            }
                        });
                    } else {
                        // Status "1" shows "已通过"; any other non-empty value shows "未通过". Both get
                        // a plain grey label that is disabled, so tapping it does nothing.
                        if (TextUtils.equals("1", status)) {
                            holder.statusTV.setText("已通过");
                        } else {
                            holder.statusTV.setText("未通过");
                        }
                        holder.statusTV.setPadding(Util.toDip(0), Util.toDip(0), Util.toDip(0), Util.toDip(0));
                        holder.statusTV.setTextColor(Color.parseColor("#999999"));
                        holder.statusTV.setBackgroundDrawable(null);
                        holder.statusTV.setEnabled(false);
                    }
                }
                // In organizer mode, tapping a row opens the EventSignUpInfo page with the member
                // id.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUpInfo", null), "", "", bundle);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox statusCK;
            CircleImageView headIV;
            TextView nameTV;
            TextView statusTV;
        }
    }
}
