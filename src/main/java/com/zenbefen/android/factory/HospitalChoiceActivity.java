/*
 * Shows a paged list of hospitals. At start the first page is drawn from the fdb cache entry keyed
 * by the request URL, if there is one, and then requested again from the network. Each valid
 * first-page reply is saved under that same URL and rebuilds the adapter. Pull-to-refresh repeats
 * the first-page request, and load-more asks for the next ten rows from an offset equal to the
 * adapter's count, appending them. Tapping a row opens the department chooser with that hospital's
 * id.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;

/**
 * 选择就诊医院列表
 */
@SuppressLint("InflateParams")
public class HospitalChoiceActivity extends BaseSimpleActivity {

    /**
     * The XListView supplies the refresh and load-more callbacks and may add header rows ahead of
     * the adapter's items.
     */
    private XListView mListView;

    /**
     * Stays null until the first non-empty page is shown. Load-more and item clicks do nothing
     * while it is null.
     */
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View convertView = mLayoutInflater.inflate(R.layout.hospital_list_layout, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground",
                "#ffffff"));
        initBaseViews();
        getViews();
        setListeners();
        actionBar.setTitle(getResources().getString(R.string.hospital_choose_hospital));
        getHospitalDataFromDB();
    }

    private void getViews() {
        mListView = (XListView) findViewById(R.id.list_view);
        // The list is set up right after lookup, before setListeners attaches callbacks to it.
        mListView.init(0, 0);
    }

    private void setListeners() {

        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                getHospitalData();
            }

            @Override
            public void onLoadMore() {
                getMoreHospitalData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Header rows shift the list positions, so they are subtracted. With one
                    // header, position 1 maps to item 0, and a tap on the header itself gives a
                    // negative index and is ignored.
                    int myposition = position - mListView.getHeaderViewsCount();
                    if (myposition >= 0) {
                        HospitalBean mHospitalBean = (HospitalBean) adapter.getItem(myposition);
                        Bundle data = new Bundle();
                        data.putString("id", mHospitalBean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChooseDepartment", null), "", "", data);
                    }
                }
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                getHospitalData();
            }
        });
    }

    private void getHospitalDataFromDB() {
        // The URL string is also the cache key, so it must match the one built in getHospitalData
        // for saved pages to be found.
        String url = ConfigureUtils.getUrl(api_data, "hospital_list") + "&count=10";
        DBListBean mListBean = Util.find(fdb, DBListBean.class, url);
        if (mListBean != null) {
            mRequestLayout.setVisibility(View.GONE);
            // The cached page is shown with its stored save time, and a network request follows
            // whether or not the cache was found.
            setHospitalData(mListBean.getData(), mListBean.getSave_time());
        }
        getHospitalData();
    }

    private void getHospitalData() {
        final String url = ConfigureUtils.getUrl(api_data, "hospital_list") + "&count=10";
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    // Only replies that pass validation are cached, replacing the old page under
                    // the same URL key.
                    Util.save(fdb, DBListBean.class, response, url);
                    // For fresh data the refresh time is the current time in milliseconds, as
                    // text.
                    setHospitalData(response, System.currentTimeMillis() + "");
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void getMoreHospitalData() {
        if (adapter != null) {
            // The offset is the number of rows already held. After two full pages the count is 20,
            // so the request asks for offset=20.
            final String url = ConfigureUtils.getUrl(api_data, "hospital_list") + "&count=10" + "&offset=" + adapter.getCount();
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    mListView.stopLoadMore();
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        List<HospitalBean> infoList = HospitalJsonParse.getHospitalList(response);
                        if (infoList != null && infoList.size() > 0) {
                            adapter.appendItem(infoList);
                            // Pages are ten rows, so load-more stays on only after a full page; a
                            // reply of 7 rows turns it off.
                            mListView.setPullLoadEnable(infoList.size() > 9);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }

            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    mListView.stopLoadMore();
                    // A failed load-more turns further paging off until a refresh builds a new
                    // adapter.
                    mListView.setPullLoadEnable(false);
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    private void setHospitalData(String response, String save_time) {
        // The refresh time is set even when the reply has no rows and only the failure view is
        // shown.
        mListView.setRefreshTime(save_time);
        List<HospitalBean> infoList = HospitalJsonParse.getHospitalList(response);
        if (infoList != null && infoList.size() > 0) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Each first-page load replaces the adapter, dropping any rows that load-more had
            // appended.
            adapter = new MyAdapter(infoList);
            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(infoList.size() > 9);
        } else {
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * This is the list passed in from HospitalJsonParse, and appendItem adds to it directly.
         */
        private List<HospitalBean> list;

        public MyAdapter(List<HospitalBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler looks rows up by position instead.
            return 0;
        }

        public void appendItem(List<HospitalBean> list) {
            this.list.addAll(list);
            // notifyDataSetChanged makes the list redraw with the appended rows.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Rows are inflated only when there is no recycled view; a recycled view reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hospital_select_list_item, null);

                mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_img);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                mViewHolder.brief = (TextView) convertView.findViewById(R.id.item_brief);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            HospitalBean hospitalBean = list.get(position);
            // Every row's image is loaded at 80 by 60 dp.
            ImageLoaderUtil.loadingImg(mContext, hospitalBean.getIndex_pic(), mViewHolder.img, Util.toDip(80), Util.toDip(60));
            mViewHolder.title.setText(hospitalBean.getName());
            // The subtitle is the level and address joined by " | ".
            mViewHolder.brief.setText(hospitalBean.getLevel() + " | " + hospitalBean.getAddress());
            return convertView;
        }
    }

    /**
     * Holds a row's three child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView brief;
    }

}
