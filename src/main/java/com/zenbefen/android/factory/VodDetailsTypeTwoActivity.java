/*
 * Shows a video column's detail screen: a header with cover image, star rating, grade and
 * expandable brief, above a paged list of videos. onCreate builds the list layout and picks a
 * two-way or single list adapter from the module's vod_detail_type attribute. It then reads the
 * column id and name from the launch bundle, requests the column info to fill the header, and
 * registers a receiver for media state broadcasts. setListLoadCall makes this activity's
 * onLoadMore the list's load callback; onStart starts the first load until data has been shown.
 * onResume and the receiver both redraw the list after a one-second delay, and onDestroy must
 * unregister the receiver.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.StarView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class VodDetailsTypeTwoActivity extends BaseSimpleActivity implements DataLoadListener {
    private ImageView vod_newdetail_topview_indeximage;
    private StarView vod_newdetail_topview_starview;
    private TextView vod_newdetail_topview_grade;
    private ExpandableTextView vod_newdetail_topview_brief;
    private RelativeLayout vod_newdetail_topview_layout;
    private TextView home_vod_newdetail_topview_title, home_vod_newdetail_topview_select;
    private View home_vod_newdetail_topview_mark;

    private ListViewLayout listViewLayout;
    private DataListAdapter adapter;
    /**
     * Set to true in the finally block of every network success callback, even for invalid data,
     * so later onStart calls skip firstLoad.
     */
    private boolean dataIsInView = false;

    /**
     * The column id from the launch bundle; it is part of both the column info URL and the list
     * URL.
     */
    private String column_id = "";
    private String name = "";

    /**
     * Kept so onDestroy can unregister it; it is nulled afterwards so a second unregister is not
     * attempted.
     */
    private AudioStateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));
        initBaseViews(mContentView);
        // The request and failure overlays start hidden; showLoadingFailureContainer brings the
        // failure view back only when a load fails with an empty list.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(15));
        listViewLayout.setListLoadCall(this);

        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        listViewLayout.setHeaderView(getHeaderView());
        // A value of exactly 2 selects the two-way adapter; any other value, including a missing
        // attribute (default 0), gives the single list adapter.
        if (ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0) == 2) {
            adapter = new VodNewTwoWayListAdapter(mContext, module_data);
        } else {
            adapter = new VodNewSingleListAdapter(mContext, module_data);
        }
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        // Loading more starts disabled; onLoadMore turns it on only after a full page arrives.
        listViewLayout.getListView().setPullLoadEnable(false);


        // Index 0 places the list beneath the views already in the content layout.
        mContentView.addView(listViewLayout, 0);


        setContentView(mContentView, false);
        // The bundle values must be read before getTitleName, because that request builds its URL
        // from column_id.
        column_id = bundle.getString("id");
        name = bundle.getString("name");
        actionBar.setTitle(name);
        getTitleName();

        receiver = new AudioStateReceiver();
        // The action is the package name plus ".media.state", so only broadcasts built with that
        // exact action reach the receiver.
        IntentFilter intentFilter = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != adapter) {
            // The redraw is posted one second later rather than run at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }

    @SuppressLint("InflateParams")
    private View getHeaderView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_list_topview, null);
        vod_newdetail_topview_indeximage = (ImageView) headView.findViewById(R.id.vod_newdetail_topview_indeximage);
        vod_newdetail_topview_starview = (StarView) headView.findViewById(R.id.vod_newdetail_topview_starview);
        vod_newdetail_topview_grade = (TextView) headView.findViewById(R.id.vod_newdetail_topview_grade);
        vod_newdetail_topview_brief = (ExpandableTextView) headView.findViewById(R.id.vod_newdetail_topview_brief);
        vod_newdetail_topview_layout = (RelativeLayout) headView.findViewById(R.id.vod_newdetail_topview_layout);
        home_vod_newdetail_topview_mark = headView.findViewById(R.id.home_vod_newdetail_topview_mark);
        home_vod_newdetail_topview_title = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_title);
        home_vod_newdetail_topview_select = (TextView) headView.findViewById(R.id.home_vod_newdetail_topview_select);
        // Falls back to "#ef4850" when the module sets no button background colour.
        home_vod_newdetail_topview_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        vod_newdetail_topview_starview.setStarSzie(10, 4);
        return headView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            listViewLayout.firstLoad();
        }
    }

    /**
     * Fetches the column info and fills the header; the error listener is null, so on failure the
     * header keeps its layout defaults and the title stays the bundle name.
     */
    private void getTitleName() {
        String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            VodDetailInfoBean bean = VodJsonParse.getVodDetailInfo(response);
                            try {
                                // Grade "7.56" is shown as 7.6. Integer.valueOf then throws on
                                // that string, and the catch swallows it, so the stars keep their
                                // previous count. A grade that fails Float.valueOf leaves both the
                                // text and the stars unchanged.
                                vod_newdetail_topview_grade.setText(ConvertUtils.round(Float.valueOf(bean.getGrade()), 1) + "");
                                vod_newdetail_topview_starview.setStarNum(Integer.valueOf(bean.getGrade()));
                            } catch (Exception e) {

                            }
                            actionBar.setTitle(bean.getName());
                            vod_newdetail_topview_brief.setText("简介：" + bean.getBrief());
                            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), vod_newdetail_topview_indeximage, Util.toDip(104), Util.toDip(78));
                        }
                    }
                },
                null);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Uses the adapter of the layout passed in, which shadows the field of the same name.
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (null == adapter) {
            return;
        }
        // A refresh starts at offset 0, while a load-more continues from the current item count;
        // with 20 items loaded, the next request asks for offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getSize();
        }
        final String url = ConfigureUtils
                .getUrl(api_data, "vod") + "&count=" + Variable.DEFAULT_COUNT + "&column_id=" + column_id + "&offset=" + offset;


        // The cached copy is shown only for a refresh on an empty list. The full URL, built with
        // offset 0, is the cache key, matching the key Util.save uses below.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<VodBean> dbItems = VodJsonParse
                        .getVodDetailList(dbListBean.getData());
                adapter.clearData();
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData(dbItems);
                xListLayout.showData(false);
            }
        }

        // Local layouts stop after the cached data and make no network request.
        if (xListLayout.isLocal()) {
            return;
        }

        mDataRequestUtil
                .request(url,
                        new DataRequestUtil.SuccessResponseListener() {
                            @Override
                            public void successResponse(String response) {
                                try {
                                    // Invalid data disables paging; the finally block still marks
                                    // the data as shown.
                                    if (!ValidateHelper.isValidData(mActivity, response)) {
                                        xListLayout.setPullLoadEnable(false);
                                        return;
                                    }
                                    // Only refresh responses are cached, so the cache always holds
                                    // the first page for this column.
                                    if (isRefresh) {
                                        Util.save(fdb, DBListBean.class,
                                                response, url);
                                    }
                                    //对收到的数据进行json解析
                                    ArrayList<VodBean> newItems = VodJsonParse
                                            .getVodDetailList(response);
                                    Log.d("app_factory", "size = " + newItems.size());
                                    // An empty page on refresh keeps whatever is already listed,
                                    // including cached items; an empty load-more shows a toast
                                    // instead.
                                    if (newItems.size() == 0) {
                                        if (!isRefresh) {
                                            CustomToast.showToast(mContext, "没有更多数据", 0);
                                        }
                                    } else {
                                        if (isRefresh) {
                                            adapter.clearData();
                                            xListLayout.updateRefreshTime();
                                        }
                                        adapter.appendData(newItems);
                                    }
                                    // A page shorter than DEFAULT_COUNT means the end was reached;
                                    // for example, 12 items against a count of 20 disables
                                    // load-more.
                                    xListLayout.setPullLoadEnable(newItems.size() < Variable.DEFAULT_COUNT ? false : true);
                                } catch (Exception e) {
                                } finally {
                                    dataIsInView = true;
                                    xListLayout.showData(true);
                                }
                            }
                        }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The failure view appears only when nothing is listed, so an error after
                        // cached items were shown stays silent.
                        if (adapter.getCount() == 0)
                            showLoadingFailureContainer(false, listViewLayout);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregisters through the same mContext that registered the receiver, which avoids
            // leaking it past the activity.
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        System.gc();
    }

    /**
     * Each broadcast matching the filter schedules the same delayed list redraw as onResume, as
     * long as an adapter exists.
     */
    private class AudioStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != adapter) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        }
    }
}
