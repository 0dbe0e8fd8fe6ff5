/*
 * Builds the forum screen of a community module: it inflates the layout, embeds a tabbed
 * CommunityBBSDataList, and wires a floating post button that opens a popup of post types. On
 * resume, until the first page has been shown, it requests the forum column list after 200 ms. It
 * turns each column into a TabData and hands the tabs to the list. Pages of posts are then fetched
 * in onLoadMore, the DataLoadListener callback set on the list, for the column held in column_id.
 * First pages are cached in fdb under their URL. The tab lists and column_id are shared by
 * loadTab, setColumn, the page-select listener and onLoadMore, and the fragment stays registered
 * with LoginUtil from view creation until onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.CommunityBBSDataList;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class CommunityBBSFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent{
    /**
     * 初始化控件
     */
    private ImageView post_iv;
    /**
     * Container of the post button; getContentView sets its bottom margin to 20 dp in code.
     */
    private RelativeLayout post_send_rl;

    /**
     * Rows of the post-type popup: row 1 opens a plain post (post_type "1"), row 2 an event ("2"),
     * row 3 a vote ("3"); showEntrySelect decides which are visible.
     */
    private LinearLayout edit_pop_ll1;
    private LinearLayout edit_pop_ll2;
    private LinearLayout edit_pop_ll3;
    private View edit_pop_view;

    /**
     * Both signs are read from module_data in getContentView; an empty value means that entry is
     * not offered.
     */
    private String event_sign;
    private String event_vote_sign;
    private PopupWindow edit_pop;
    /**
     * Id of the selected column's TagBean, sent as the fid parameter in onLoadMore; set to the
     * first tab in setColumn and changed on page select.
     */
    private String column_id;
    /**
     * Passed to CommunityBBSDataList; stays 0 when the no-argument constructor is used.
     */
    private int titleIndex = 0;


    /**
     * 初始化变量
     */
    private CommunityBBSDataList dataList;//内容列表
    /**
     * Turns true once the first network page response has been handled (the finally block in
     * onLoadMore); until then every onResume reloads the tabs.
     */
    private boolean dataIsInView = false;
    private List<TagBean> tab_list;
    /**
     * Null until onResume creates it. setColumn refills it and the page-select listener indexes it
     * by page position, so tabs must be loaded before a page is selected.
     */
    private ArrayList<TabData> datas = null;
    /**
     * Page size sent as count, and also the threshold for allowing pull-to-load-more.
     */
    private int DEFAULT_COUNT = 20;
    private String bbsModuleTitle;

    public CommunityBBSFragment(){}

    /**
     * Bundle.getInt returns 0 when the key is absent, so titleIndex falls back to the first title.
     */
    public CommunityBBSFragment(Bundle bundle){
        bbsModuleTitle = bundle.getString("moduleTitle");
        titleIndex = bundle.getInt("moduleTitleSelectedIndex");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.removeAllLeftView();
        actionBar.setTitle(bbsModuleTitle);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Must run before module_data is read below for colors, attributes and signs.
        getModuleData();
        mContentView = (RelativeLayout) inflater.inflate(R.layout.community_main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        // The openColumn attribute defaults to "1"; any value other than "0" passes true as the
        // third argument.
        dataList = new CommunityBBSDataList(mContext, R.layout.default_tag_pager_layout, !"0".equals(ConfigureUtils.getMultiValue(module_data,"attrs/openColumn","1")), module_data, actionBar, sign, titleIndex);
        event_sign=  CommunityConstants.getEventSign(module_data);
        event_vote_sign = CommunityConstants.getEventVoteSign(module_data);
        dataList.setDataLoadListener(this);
        ((ViewGroup) mContentView).addView(dataList.getView(), 0);
        initBaseViews(mContentView);
        post_iv = (ImageView) mContentView.findViewById(R.id.post_send_iv);
        post_send_rl = (RelativeLayout) mContentView.findViewById(R.id.post_send_rl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) post_send_rl.getLayoutParams();
        // 20 dp converted to pixels, e.g. 60 px at a density of 3.
        params.bottomMargin = Util.dip2px(20);
        post_send_rl.setLayoutParams(params);
        setListener();
        initPopView();
        // Paired with unregister in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh tab list is created, then the tab request is posted 200 ms later on the main
        // thread.
        if (!dataIsInView) {
            datas = new ArrayList<TabData>();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 200);
        }
        // Runs on every resume, whether or not tabs are reloaded.
        if (dataList != null)
            dataList.reinit();
    }

    /**
     * Chooses among four cases from the two signs. Neither set: skip the popup and open the post
     * editor with post_type "1". Both set: show all three rows. Only event_sign set: rows 1 and 2
     * show and row 3 is hidden. Only event_vote_sign set: rows 1 and 3 show.
     */
    protected void showEntrySelect(){
        if(TextUtils.isEmpty(event_sign)&&TextUtils.isEmpty(event_vote_sign)){
            //一个入口都没有
            Bundle bundle = new Bundle();
            bundle.putString("post_type","1");
            Go2Util.startDetailActivity(mContext, sign, "CommunityPostEdit", null, bundle);
        }else if(!TextUtils.isEmpty(event_sign)&&!TextUtils.isEmpty(event_vote_sign)){
            //有两种活动
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.VISIBLE);
            Util.setVisibility(edit_pop_ll3, View.VISIBLE);
            // Anchored to the post button's window, at bottom center with no offset.
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        }else if(!TextUtils.isEmpty(event_sign)){
            //只有活动
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.VISIBLE);
            Util.setVisibility(edit_pop_ll3, View.GONE);
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        }else if(!TextUtils.isEmpty(event_vote_sign)){
            //只有投票
            Util.setVisibility(edit_pop_ll1, View.VISIBLE);
            Util.setVisibility(edit_pop_ll2, View.GONE);
            Util.setVisibility(edit_pop_ll3, View.VISIBLE);
            edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            edit_pop.update();
        }
    }

    private void setListener() {
        post_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // An empty token is treated as logged out. A toast is shown, the login screen
                // opens 500 ms later, and on login success the entry choice runs.
                if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler(){
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    showEntrySelect();
                                }
                            });
                        };
                    }.sendEmptyMessageDelayed(0, 500);
                }else {
                    showEntrySelect();

                }
            }
        });

        dataList.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // Position indexes datas in the order setColumn built it; the tag is the TagBean
                // stored there.
                TagBean tagBean = (TagBean) datas.get(position).getTag();
                column_id = tagBean.getId();
            }
        });
        // Tapping the failure view retries the tab request.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadTab();
            }
        });
    }
    /**
     * Requests the forum index. A valid response is cached under its URL, then parsed into tabs.
     * An invalid response only shows the failure view when nothing is cached. A request error
     * hides the loading view, warns when offline, and rebuilds tabs from the cached copy if it has
     * data.
     */
    protected void loadTab(){
        final String url = ConfigureUtils.getUrl(api_data,"bbs_forum_index");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if(ValidateHelper.isHogeValidData(mContext,result)){
                    // Keyed by the same URL that the error branch looks up, which lets tabs be
                    // rebuilt offline.
                    Util.save(fdb, DBListBean.class, result, url);
                    try {
                        tab_list = CommunityJsonParse.getBBSTabBeanList(result);
                        setColumn(tab_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    DBListBean listBean = Util.find(fdb, DBListBean.class, url);
                    if(listBean == null){
                        Util.setVisibility(mLoadingFailureLayout,View.VISIBLE);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String exception) {
                Util.setVisibility(mRequestLayout,View.GONE);
                if (!Util.isConnected()){
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                }
                DBListBean listBean = Util.find(fdb, DBListBean.class, url);
                if(listBean!=null && !TextUtils.isEmpty(listBean.getData())){
                    try {
                        tab_list = CommunityJsonParse.getBBSTabBeanList(listBean.getData());
                        setColumn(tab_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds datas from the tags in order; e.g. three tags give three TabData and column_id
     * becomes the first tag's id. A null or empty list leaves datas empty and neither sets tabs
     * nor shows the list.
     */
    private void setColumn(List<TagBean> tab_list) {
        datas.clear();
        if (tab_list != null && tab_list.size() > 0) {
            int l = tab_list.size();
            for (int i = 0; i < l; i++) {
                TabData tabData = new TabData();
                tabData.setTitle(tab_list.get(i).getTitle());
                tabData.setTag(tab_list.get(i));
                datas.add(tabData);
            }
            dataList.setTabs(datas);
            column_id = tab_list.get(0).getId();
            // Called only after tabs and column_id are set, so a first page request from here
            // carries the first column's id.
            dataList.show(false);
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if(adapter == null)return;
        if (!Util.isConnected()) {
            CustomToast.showToast(mContext, R.string.error_connection, 100);
        }
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&fid=" + column_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
        // On a refresh of an empty list, a cached first page is shown before the network answers.
        // The cache key is the full URL, including fid and offset=0, so each column has its own
        // cached entry.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(bean.getData());
                if (data != null && data.size() != 0) {
                    adapter.clearData();
                    // 60 dp in pixels, using the screen density in Variable.DESITY.
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(data);
                    xListLayout.showData(false);
                }
            }
        }

        // Lists marked local take only the cached data above and make no request.
        if (!xListLayout.isLocal()) {//如果需要网络加载

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // 隐藏heard_loading
                    Util.setVisibility(mLoadingFailureLayout, View.GONE);
                    Util.setVisibility(mRequestLayout, View.GONE);
                    try {

                        // Returning here still runs the finally block, so the list is shown and
                        // dataIsInView becomes true.
                        if (!ValidateHelper.isValidData(mActivity, result)) {//返回结果合法性判断
                            return;
                        }

                        // Only first pages are saved, under their offset=0 URL, which matches the
                        // lookup used at refresh time.
                        if (isRefresh) {
                            //请求第一页数据需要存库
                            Util.save(fdb, DBListBean.class, result, url);
                        }

                        List<CommunityBBSBean> data = CommunityJsonParse.getBBSBeanList(result);
                        if (data.size() != 0 && data != null) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            adapter.appendData((ArrayList) data);
                        } else {
                            // An empty page means no more posts for a load-more; on a refresh it
                            // empties the list.
                            if (!isRefresh) {
                                showToast("没有更多数据", Toast.LENGTH_SHORT);
                            } else {
                                adapter.clearData();
                            }
                        }
                        // Only a full page enables loading more; e.g. 20 items enable it and 7
                        // disable it.
                        xListLayout.setPullLoadEnable(data.size() >= DEFAULT_COUNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set in finally so that later resumes skip reloading tabs even if parsing
                        // threw.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String exception) {
                    // The list shows its failure state, and the error text is handled by
                    // ValidateHelper.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, exception);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    /**
     * Builds a full-screen, focusable popup holding the three post-type rows; outside touches are
     * enabled.
     */
    private void initPopView() {//初始化popupwindow
        edit_pop_view = mLayoutInflater.inflate(R.layout.community_edit_type_pop, null);
        edit_pop_ll1 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit1);
        edit_pop_ll2 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit2);
        edit_pop_ll3 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit3);

        edit_pop = new PopupWindow(mActivity);
        edit_pop.setFocusable(true);
        edit_pop.setTouchable(true);
        edit_pop.setOutsideTouchable(true);
        edit_pop.setContentView(edit_pop_view);
        edit_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setAnimationStyle(R.style.AnimBottom);
        // Translucent black (alpha 0xb2) dims the screen behind the rows.
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        edit_pop.setBackgroundDrawable(dw);

        // Touches on the popup's root that no child row takes reach this listener and close the
        // popup; returning false leaves the event unconsumed.
        edit_pop_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (edit_pop != null && edit_pop.isShowing()) {
                    edit_pop.dismiss();
                }
                return false;
            }
        });
        // Row 1 opens the post editor with the module's own sign; rows 2 and 3 pass event_sign and
        // event_vote_sign instead. Each row closes the popup after starting its screen.
        edit_pop_ll1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("post_type","1");
                Go2Util.startDetailActivity(mContext, sign, "CommunityPostEdit", null, bundle);
                edit_pop.dismiss();
            }
        });
        edit_pop_ll2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("post_type","2");
                Go2Util.startDetailActivity(mContext, event_sign, "EventEdit", null, bundle);
                edit_pop.dismiss();
            }
        });
        edit_pop_ll3.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("post_type","3");
                Go2Util.startDetailActivity(mContext, event_vote_sign, "ModEventVotingStyle1Edit", null, bundle);
                edit_pop.dismiss();
            }
        });
    }


}
