/*
 * Shows the doctors the logged-in user follows, ten per page, and opens a doctor's detail page
 * when a row is tapped. onResume shows a login prompt when there is no user token; otherwise it
 * reloads the first page on every resume. Refresh, the retry on the failure layout and onResume
 * all call getDoctorData, which builds a new adapter from the first page. Load more asks for the
 * next page from the current row count and appends it to the same adapter list.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalDoctorBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;

/**
 * @Description: 医院 ->  我的关注 -> 医生列表
 */
@SuppressLint("InflateParams")
public class HospitalMyAttentionActivity extends BaseSimpleActivity {

    private XListView mListView;
    private MyAdapter adapter;
    private View mLoginLayout;
    private Button mLoginBtn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View convertView = mLayoutInflater.inflate(R.layout.hospital_list_layout, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        initBaseViews();
        getViews();
        setListeners();
        actionBar.setTitle(getString(R.string.hospital_myfocus_doctor));
    }

    @Override
    protected void onResume() {
        // The token is checked on each resume, so coming back from the login screen switches
        // straight to the list and loads it.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mRequestLayout.setVisibility(View.GONE);
        } else {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);

            getDoctorData();
        }
        super.onResume();
    }

    private void getViews() {
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(0, 0);
        mLoginLayout = findViewById(R.id.login_layout);
        mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
    }

    private void setListeners() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                getDoctorData();
            }
        });

        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                getDoctorData();
            }

            @Override
            public void onLoadMore() {
                getMoreDoctorData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // The row positions count the list's header views, so they are subtracted
                    // first. With one header, a tap at position 1 opens item 0, and a tap on the
                    // header itself gives a negative value and is ignored.
                    position = position - mListView.getHeaderViewsCount();
                    if (position >= 0) {
                        HospitalDoctorBean bean = (HospitalDoctorBean) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalDoctorDetail", null), "", "", bundle);
                    }
                }
            }
        });
    }

    /* focus doctor data */
    private void getDoctorData() {
        // count=10 sets the page size; the checks against size() > 9 below use it to decide
        // whether another page may exist.
        String url = ConfigureUtils.getUrl(api_data, "attention_list") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN;
        // the access token is left out of the log
        Log.d("wuxi", "url = " + ConfigureUtils.getUrl(api_data, "attention_list"));
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    // Only a response that passes validation is written to fdb under the request
                    // URL and shown; an invalid one just hides the loading view.
                    Util.save(fdb, DBListBean.class, response, url);
                    setDoctorData(response, System.currentTimeMillis() + "");
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                // The toast appears only while a connection exists; when offline, only the failure
                // layout is shown.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /* more focus doctor data */
    private void getMoreDoctorData() {
        // Load more does nothing until a first page has built the adapter.
        if (adapter != null) {
            // The offset is the number of rows already held. For example, after two full pages the
            // adapter has 20 rows, so offset=20 asks for rows 20 to 29.
            String url = ConfigureUtils.getUrl(api_data, "attention_list") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&offset=" + adapter.getCount();
            // the access token is left out of the log
            Log.d("wuxi", "url = " + ConfigureUtils.getUrl(api_data, "attention_list") + "&offset=" + adapter.getCount());
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    mListView.stopLoadMore();
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        List<HospitalDoctorBean> more = HospitalJsonParse.getDoctorList(response);
                        if (more != null && more.size() > 0) {
                            adapter.appendItem(more);
                            // Only a full page of ten keeps load more on. A page of 7 means the
                            // end was reached, so it is turned off.
                            mListView.setPullLoadEnable(more.size() > 9);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    mListView.stopLoadMore();
                    // After a failed page, load more stays off until a refresh builds a new
                    // adapter and switches it back on.
                    mListView.setPullLoadEnable(false);
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    /**
     * An empty list replaces the previous one too, so doctors no longer followed drop out.
     */
    private void setDoctorData(String data, String refresh_time) {
        mListView.setRefreshTime(refresh_time);
        List<HospitalDoctorBean> list = HospitalJsonParse.getDoctorList(data);
        // A null parse result leaves the previous adapter, visibility and load-more state as they
        // were.
        if (list != null) {
            mListView.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            adapter = new MyAdapter(list);
            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(list.size() > 9);
        }
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView img;
        TextView name;
        TextView level;
        TextView brief;
    }

    /**
     * Wraps the list it is given without copying it; appendItem grows that same list, which raises
     * getCount and so the next load-more offset.
     */
    private class MyAdapter extends BaseAdapter {

        private List<HospitalDoctorBean> list;

        public MyAdapter(List<HospitalDoctorBean> list) {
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
        public long getItemId(int arg0) {
            // The click handler reads rows by position, so the id is not used and is the same for
            // every row.
            return 0;
        }

        public void appendItem(List<HospitalDoctorBean> more) {
            list.addAll(more);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hospital_doctor_select_list_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.level = (TextView) convertView.findViewById(R.id.item_level);
                holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HospitalDoctorBean bean = list.get(position);
            // Rows without a picture show the default avatar in place of any image loaded, or
            // still loading, for an earlier row of a recycled view.
            if (!Util.isEmpty(bean.getIndex_pic())) {
                // The picture is loaded at a size of 60 by 60 dp.
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIndex_pic(), holder.img, Util.toDip(60), Util.toDip(60));
            } else {
                ImageLoaderUtil.loadingImg(mContext, R.drawable.hospital_doctor_avatar_2x, holder.img, 0);
            }
            holder.name.setText(bean.getName());
            holder.level.setText(bean.getTitle());
            // Hospital name and department name are joined with two spaces into one line.
            holder.brief.setText(bean.getHospital_name() + "  " + bean.getDepartment_name());
            return convertView;
        }
    }
}
