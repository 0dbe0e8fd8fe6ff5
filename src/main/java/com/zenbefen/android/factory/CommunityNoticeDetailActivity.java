/*
 * Shows one community notice, chosen by the notice id and forum id in the launch bundle.
 * getDataFromNet requests the notice using both ids. A valid response is cached in fdb under the
 * request URL and then rendered by setDataToView. On a request error, the cached copy for the same
 * URL is rendered instead, or the failure layout is shown when nothing is cached. Tapping the
 * failure layout sends the request again.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityModuleNoticeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;

/**
 * 
 * 类描述: 公告详情
 */
@SuppressLint("InflateParams")
public class CommunityNoticeDetailActivity extends BaseSimpleActivity {

	private View mContentView;
	private String id_2;
	private TextView notice_header_title, notice_create_time, notice_header_content;
	private String forum_id;
	private ScrollView notice_scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.community_notice_detail_layout, null);
		setContentView(mContentView);
		initViews();
		// Both values are read before getDataFromNet, which concatenates them into the URL; a
		// missing key comes back as null and ends up as the text "null" in the query.
		id_2 = bundle.getString("id");
		forum_id = bundle.getString("forum_id");
		initBaseViews(mContentView);
		setLisetents();
		getDataFromNet();
	}

	private void initViews() {
		notice_scrollview = (ScrollView) findViewById(R.id.notice_scrollview);
		notice_header_title = (TextView) findViewById(R.id.notice_header_title);
		notice_create_time = (TextView) findViewById(R.id.notice_create_time);
		notice_header_content = (TextView) findViewById(R.id.notice_header_content);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("公告");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
	}

	private void setLisetents() {

		// Retry path: each tap runs the whole connectivity check and request again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getDataFromNet();
			}
		});
	}

	private void getDataFromNet() {
		if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		} else {
			Util.setVisibility(mRequestLayout, View.VISIBLE);
			// The full URL is also the cache key, so the error path can only find a copy saved by
			// an earlier successful request for the same forum and notice ids.
			final String url = ConfigureUtils.getUrl(api_data, "bbs_announcement_show") + "&forum_id=" + forum_id + "&id=" + id_2;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					try {
						// Only responses that pass this check are cached and shown.
						if (ValidateHelper.isHogeValidData(mContext, response)) {
							Util.save(fdb, DBListBean.class, response, url);
							setDataToView(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					// Being offline is only reported here; the cache lookup below runs on every
					// error.
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
					DBListBean bean = Util.find(fdb, DBListBean.class, url);
					if (bean != null) {
						if (!TextUtils.isEmpty(bean.getData())) {
							try {
								setDataToView(bean.getData());
							} catch (Exception e) {
								e.printStackTrace();
								mLoadingFailureLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						mLoadingFailureLayout.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}

	private void setDataToView(String data_) {
		// Both status layouts are hidden before parsing, so if parsing throws they stay hidden,
		// unless the catch in errorResponse shows the failure layout again.
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// Only the first parsed notice is shown; an empty list throws here, which successResponse
		// and errorResponse both catch.
		CommunityModuleNoticeBean bean = CommunityJsonParse.getModuleNoticeData(data_).get(0);
		notice_header_title.setText(bean.getTitle());
		notice_header_content.setText(bean.getContent());
		// create_time is treated as seconds and multiplied by 1000 to get milliseconds before
		// formatting, e.g. "90" becomes 90000; a non-numeric value throws NumberFormatException,
		// which the callers catch.
		notice_create_time.setText(DataConvertUtil.getRefrshTime((Long.parseLong(bean.getCreate_time()) * 1000), "yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void left2Right() {
		super.left2Right();
	}

}
