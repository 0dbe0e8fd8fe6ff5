/*
 * Shows a paged list of the users who reported one post, identified by the "id" extra read into
 * post_id. onCreate builds the list inside the inflated main layout, and onStart schedules the
 * first load 200 ms later through onLoadMore. onLoadMore is also the DataLoadListener callback the
 * list calls for further pages. It first fills an empty list from the cached response stored under
 * the request URL, then asks the server and replaces or appends rows. The inner DataAdapter owns
 * the row list and binds each reporter's avatar, name and expandable reason, and opens the
 * reporter's home page on tap.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityReportDetailMActivity extends BaseSimpleActivity implements
        DataLoadListener{

    private ListViewLayout listViewLayout;
    /**
     * Page size sent as count; it is also the threshold that decides whether another page may
     * exist.
     */
    private int DEFAULT_COUNT = 20;
    private DataAdapter dataAdapter;
    private View mContentView;
    private String post_id;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated only once, and initView later adds the list as its first child,
        // which needs the inflated root to be a ViewGroup.
        if (null == mContentView) {
            mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        }
        setContentView(mContentView);
        // bundle is filled by the base class; post_id is concatenated into every request URL built
        // in onLoadMore.
        post_id = bundle.getString("id");
        initBaseViews();
        initView();
    }

    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("更多举报人");
    }

    private void initView() {
        // Hides the base class's loading and failure overlays, since the ListViewLayout shows its
        // own empty and failure states.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
                Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        dataAdapter = new DataAdapter(mContext);
        listViewLayout.setAdapter(dataAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-up loading starts off and is switched on by onLoadMore only after a full page
        // arrives.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first load is delayed 200 ms on a Handler of the main thread; it runs on every
        // onStart, so coming back to the activity refreshes the list from offset zero.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoadMore(listViewLayout, true);

            }
        }, 200);

    }

    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout
                .getAdapter();
        // A refresh asks from offset 0, and a load-more asks from the number of rows already
        // shown, e.g. 40 rows after two full pages gives offset=40&count=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The full URL, offset included, doubles as the cache key for Util.find and Util.save, so
        // only the offset-0 refresh URL is ever cached and read.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_manager_complain_user") + "&post_id=" + post_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
        // Cached data is shown only on a refresh into an empty list, such as the first start, so
        // rows already on screen are not replaced by older cached ones before the network answer
        // arrives.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                String json = dbListBean.getData();
                ArrayList<CommunityDataBean> dataArrayList = CommunityJsonParse.getReportUserData(json);
                adapter.clearData();
                adapter.appendData(dataArrayList);
                // The refresh label shows the cache's save time until fresh data replaces it.
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response leaves the list as it is; the finally block still runs
                    // and ends the loading state.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }
                    // Only first-page responses are cached, matching the cache read above.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<CommunityDataBean> dataArrayList = CommunityJsonParse.getReportUserData(response);
                    // On load-more an empty page just tells the user there is no more data; on
                    // refresh it empties the list, so stale cached rows disappear.
                    if (dataArrayList != null && dataArrayList.size() == 0) {
                        if (!isRefresh) {
                            showToast("没有更多数据", Toast.LENGTH_SHORT);
                        } else {
                            adapter.clearData();
                        }
                    } else {
                        // A refresh replaces all rows; a load-more appends after the existing
                        // ones, whose count was the offset sent.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(dataArrayList);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    }
                    // Another page is offered only when this one was full: 20 rows enables
                    // pull-up, 13 rows disables it.
                    xListLayout.setPullLoadEnable(dataArrayList.size() >= DEFAULT_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, invalid data or a caught exception alike, so the loading
                    // state is always ended here.
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the list switches to its failure view and the error text is
                // passed on for display.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }

        });

    }


    /**
     * Row adapter over the items list inherited from DataListAdapter; appendData and clearData are
     * its writers in this file, and each notifies the list so it redraws.
     */
    class DataAdapter extends DataListAdapter {
        private Context mContext;
        private int wid = (int) (Variable.WIDTH * 0.15);

        public DataAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The raw ArrayList is added as it is, so callers must pass CommunityDataBean elements,
         * because getView casts each item.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            items.clear();
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one reporter row, reusing convertView and its ViewHolder when one is given; the
         * avatar, name, reason and both click listeners are set again on each call so a recycled
         * row shows the new reporter.
         */
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CommunityDataBean communityDataBean = (CommunityDataBean) items.get(position);
            ViewHolder clickHolder = null;
            if (null == convertView) {
                clickHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.community_report_detail_item_layout, null);
                clickHolder.report_detail_informants_name = (TextView) convertView.findViewById(R.id.report_detail_informants_name);
                clickHolder.report_detail_informants_content = (TextView) convertView.findViewById(R.id.report_detail_informants_content);
                clickHolder.mOpenCloseDetail = (TextView) convertView.findViewById(R.id.report_detail_informants_open_close_detail);
                clickHolder.report_detail_informants_img = (ImageView) convertView.findViewById(R.id.report_detail_informants_img);
                convertView.setTag(clickHolder);
            } else {
                clickHolder = (ViewHolder) convertView.getTag();
            }
            // The avatar is a square of 11 % of Variable.WIDTH, e.g. a width of 1080 gives 118 px
            // per side (118.8 truncated by the int cast).
            RelativeLayout.LayoutParams report_detail_informants_img = (RelativeLayout.LayoutParams) clickHolder.report_detail_informants_img.getLayoutParams();
            report_detail_informants_img.width = (int) (Variable.WIDTH * 0.11);
            report_detail_informants_img.height = (int) (Variable.WIDTH * 0.11);
            clickHolder.report_detail_informants_img.setLayoutParams(report_detail_informants_img);
            HashMap<String, Object> imgMap = new HashMap<String, Object>();
            // Without an avatar URL only the target size and the placeholder go into the map.
            if (communityDataBean.getAvatar() != null && communityDataBean.getAvatar().getUrl() != null) {
                imgMap.put(ImageLoaderUtil.IMAGE_URL, communityDataBean.getAvatar().getUrl());
                // The original size is passed as "width,height" text, e.g. "640,480".
                imgMap.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, communityDataBean.getAvatar().width + "," + communityDataBean.getAvatar().height);
            }
            imgMap.put(ImageLoaderUtil.WIDTH_HEIGHT, (int) (Variable.WIDTH * 0.11) + ","
                    + (int) (Variable.WIDTH * 0.11));
            imgMap.put(ImageLoaderUtil.PLEASE_HOLDER, R.drawable.community_default_user_2x);
            ImageLoaderUtil.loadingImg(mContext, clickHolder.report_detail_informants_img, imgMap, null);
            clickHolder.report_detail_informants_name.setText(communityDataBean.getUsername());
            clickHolder.report_detail_informants_content.setText(communityDataBean.getContent());
            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            // A final copy is needed so the anonymous listener below can capture the holder.
            final ViewHolder finalClickHolder = clickHolder;
            // The toggle reads its own label to decide: on the details label it lifts the line
            // limit and shows the collapse label, otherwise it limits the reason to one line and
            // restores the details label.
            clickHolder.mOpenCloseDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalClickHolder.mOpenCloseDetail.getText().toString().equals("详情")) {
                        finalClickHolder.report_detail_informants_content.setMaxLines(Integer.MAX_VALUE);
                        finalClickHolder.mOpenCloseDetail.setText("收回");
                    } else {
                        finalClickHolder.report_detail_informants_content.setMaxLines(1);
                        finalClickHolder.mOpenCloseDetail.setText("详情");
                    }
                }
            });
            // Tapping elsewhere on the row opens the reporter's home page with their user id; sign
            // comes from the base class.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", communityDataBean.getUser_info_user_id());
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView report_detail_informants_img;
            TextView report_detail_informants_name;
            TextView mOpenCloseDetail;
            TextView report_detail_informants_content;

        }
    }

}
