/*
 * Shows one hospital department on two swipeable pages: a doctor list and the department's
 * details. onCreate builds both page views, wires the listeners and then calls setTags, which
 * creates the tab buttons and queues the first load through mLoadDataHandler. Message 0 loads
 * doctors: the cached list is shown first and a network request always follows. Message 1 loads
 * the department detail from the network and falls back to the cache on error. A successful detail
 * load overwrites hospital_id and department_id and queues a doctor reload, so later doctor
 * requests use the ids from the detail response.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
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
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HospitalChooseDoctorActivity extends BaseSimpleActivity {

	/**
	 * The group's button ids are set to 0 and 1 in setTags, so the checked id can be used directly
	 * as the pager page index.
	 */
	private RadioGroup mRadioGroup;
	private ImageView mCursorBtn;
	private FrameLayout mTagLayout;
	private ViewPager mPager;
	/**
	 * The tab buttons in page order, indexed by both scrollLine and onPageSelected.
	 */
	private ArrayList<RadioButton> childs;

	/**
	 * Page views in pager order: the doctor list is index 0 and the department detail is index 1,
	 * matching the handler's message codes.
	 */
	List<View> views = new ArrayList<View>();
	// Filled in onCreate, resources are not available before the context is attached
	private String[] tags;

	// 挑选医生
	private XListView mDoctorList;
	private LinearLayout mDoctorRequestLayout, mDoctorLoadingFailureLayout;
	/**
	 * Stays null until a non-empty doctor list has been displayed; several methods check it to
	 * tell whether anything is on screen yet.
	 */
	private MyAdapter adapter;
	/**
	 * Load-more is enabled only when a single response holds more than this many doctors, for
	 * example 101 items enable it and 20 disable it.
	 */
	private final int MAX_COUNT = 100;

	// 科室详情
	private ScrollView mDepartmentDetailLayout;
	private RelativeLayout mDepartmentDetailHospitalLayout;
	private TextView mDepartmentDetailHospitalName;
	private LinearLayout mDepartmentDetailLocationLayout;
	private TextView mDepartmentDetailLocation;
	private LinearLayout mDepartmentDetailBriefLayout;
	private TextView mDepartmentDetailBrief;
	private LinearLayout mDepartmentDetailRequestLayout, mDepartmentDetailLoadingFailureLayout;

	/**
	 * id_2 comes from the launching bundle and keys the detail request; hospital_id and
	 * department_id start from the bundle but are replaced by the detail response.
	 */
	private String id_2, name, hospital_name, hospital_id, department_id, position, introduction, detail_data;

	/**
	 * The index of the tab the cursor currently rests on, used as the start of the next cursor
	 * animation; it starts at 0.
	 */
	private int oldIndex;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		tags = new String[] { getString(R.string.hospital_choose_doctor),
				getString(R.string.hospital_departments_introduction) };
		View view = mLayoutInflater.inflate(R.layout.hospital_department, null);
		setContentView(view);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground",
				"globalBackground", "#ffffff"));
		// Views must be found and inflated before setListeners attaches to them and before setTags
		// reads views and childs.
		getViews();
		setListeners();

		int function = ConfigureUtils.getMultiNum(module_data, "attrs/showOrderFunctions", 0);
		if (function == 1) {
			actionBar.setTitle(getString(R.string.hospital_appointment_registration));
		}

		// The ids must be read before setTags, because setTags queues the first doctor load that
		// puts them into the request URL.
		id_2 = bundle.getString("id");
		hospital_id = bundle.getString("hospital_id");
		department_id = bundle.getString("department_id");
		setTags();
	}

	private void getViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.live_tag_group);
		mCursorBtn = (ImageView) findViewById(R.id.cursor_btn);
		mTagLayout = (FrameLayout) findViewById(R.id.tag_layout);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The pages are inflated here rather than from the activity layout, and MyPagerAdapter
		// later shows them from the views list.
		View doctor_view = mLayoutInflater.inflate(R.layout.hospital_tag_list_layout, null);
		mDoctorList = (XListView) doctor_view.findViewById(R.id.list_view);
		mDoctorList.init(0, 0);
		mDoctorRequestLayout = (LinearLayout) doctor_view.findViewById(R.id.request_layout);
		mDoctorLoadingFailureLayout = (LinearLayout) doctor_view.findViewById(R.id.loading_failure_layout);
		ConfigureUtils.getLoadingGifView(mContext, mDoctorRequestLayout);
		views.add(doctor_view);

		View department_detail_view = mLayoutInflater.inflate(R.layout.hospital_department_detail, null);
		mDepartmentDetailLayout = (ScrollView) department_detail_view.findViewById(R.id.department_detail_layout);
		mDepartmentDetailHospitalLayout = (RelativeLayout) department_detail_view
				.findViewById(R.id.department_detail_hospital_layout);
		mDepartmentDetailHospitalName = (TextView) department_detail_view.findViewById(R.id.department_detail_hospital_name);
		mDepartmentDetailLocationLayout = (LinearLayout) department_detail_view
				.findViewById(R.id.department_detail_location_layout);
		mDepartmentDetailLocation = (TextView) department_detail_view.findViewById(R.id.department_detail_location);
		mDepartmentDetailBriefLayout = (LinearLayout) department_detail_view
				.findViewById(R.id.department_detail_brief_layout);
		mDepartmentDetailBrief = (TextView) department_detail_view.findViewById(R.id.department_detail_brief);
		mDepartmentDetailRequestLayout = (LinearLayout) department_detail_view.findViewById(R.id.request_layout);
		mDepartmentDetailLoadingFailureLayout = (LinearLayout) department_detail_view
				.findViewById(R.id.loading_failure_layout);
		ConfigureUtils.getLoadingGifView(mContext, mDepartmentDetailRequestLayout);
		views.add(department_detail_view);
	}

	private void setListeners() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the button id set in setTags, for example 1 for the second tab,
				// which selects page 1.
				mPager.setCurrentItem(checkedId);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				scrollLine(arg0);
				// Checking the button keeps the tabs in step when the user swipes; it can trigger
				// onCheckedChanged again, which reselects the same page.
				childs.get(arg0).setChecked(true);
				switch (arg0) {
				case 0:
					// A page loads lazily only the first time: the doctor page while no adapter
					// exists, and the detail page while detail_data is still empty.
					if (adapter == null)
						mLoadDataHandler.sendEmptyMessageDelayed(arg0, 500);
					break;
				case 1:
					if (Util.isEmpty(detail_data))
						mLoadDataHandler.sendEmptyMessageDelayed(arg0, 500);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 挑选医生
		mDoctorList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				getDoctorData();
			}

			@Override
			public void onLoadMore() {
				getMoreDoctorData();
			}
		});
		mDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					// Header rows count toward the list position, so with one header a tap at
					// position 3 maps to adapter item 2; taps on headers give a negative index and
					// are ignored.
					int index = position - mDoctorList.getHeaderViewsCount();
					if (index >= 0) {
						HospitalDoctorBean bean = (HospitalDoctorBean) adapter.getItem(index);
						Bundle bundle = new Bundle();
						bundle.putString("id", bean.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalDoctorDetail", null), "", "", bundle);
					}
				}
			}
		});
		// Tapping the failure view swaps it for the loading view and retries the network request
		// only, not the cache.
		mDoctorLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDoctorLoadingFailureLayout.setVisibility(View.GONE);
				mDoctorRequestLayout.setVisibility(View.VISIBLE);
				getDoctorData();
			}
		});

		// 科室详情
		mDepartmentDetailLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDepartmentDetailLoadingFailureLayout.setVisibility(View.GONE);
				mDepartmentDetailRequestLayout.setVisibility(View.VISIBLE);
				// The detail body is hidden during a retry, so only the loading view shows until
				// setDepartmentDetailData makes it visible again.
				mDepartmentDetailLayout.setVisibility(View.GONE);
				getDepartmentDetailData();
			}
		});
	}

	private void setTags() {
		mRadioGroup.removeAllViews();
		// Each tab and the cursor take half the screen width; for example, a width of 1080 gives
		// 540 per tab.
		int w = Variable.WIDTH / 2;
		childs = new ArrayList<RadioButton>();
		FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
		mCursorBtn.setLayoutParams(params);
		for (int i = 0; i < 2; i++) {
			RadioButton button = (RadioButton) mLayoutInflater.inflate(R.layout.tag_item, null);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
			button.setLayoutParams(lp);
			mRadioGroup.addView(button);
			childs.add(button);
			// Ids 0 and 1 let onCheckedChanged pass the checked id straight to the pager.
			button.setId(i);
			button.setText(tags[i]);
		}
		// oldIndex is 0 here, so the cursor animates from the first tab to itself and settles on
		// it.
		scrollLine(0);
		childs.get(0).setChecked(true);
		mTagLayout.setVisibility(View.VISIBLE);
		mPager.setAdapter(new MyPagerAdapter(views));
		// The first doctor load is posted 500 ms later instead of running at once.
		mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
	}

	@SuppressLint("HandlerLeak")
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what equals a page index: 0 loads the doctor list and 1 loads the department
			// detail.
			switch (msg.what) {
			case 0:
				getDoctorDataFromDB();
				break;
			case 1:
				getDepartmentDetailData();
				break;
			default:
				break;
			}
		}
	};

	private void getDoctorDataFromDB() {
		String url = ConfigureUtils.getUrl(api_data, "doctor_list") + "&hospital_id=" + hospital_id + "&department_id="
				+ department_id;
		// The cache is keyed by the same URL that getDoctorData later saves under, so a hit
		// reflects the last valid network response for this hospital and department.
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
		if (dbListBean != null) {
			mDoctorRequestLayout.setVisibility(View.GONE);
			setDoctorData(dbListBean.getData(), dbListBean.getSave_time());
		}
		// The network request runs even after a cache hit, so the cached list is replaced once
		// fresh data arrives.
		getDoctorData();
	}

	private void getDoctorData() {
		String url = ConfigureUtils.getUrl(api_data, "doctor_list") + "&hospital_id=" + hospital_id + "&department_id="
				+ department_id;
		Log.d("debug", "url = " + url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				mDoctorList.stopRefresh();
				mDoctorRequestLayout.setVisibility(View.GONE);
				// Invalid responses are neither cached nor shown; the loading view is still
				// hidden, so the screen keeps whatever was shown before.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					Util.save(fdb, DBListBean.class, response, url);
					// The refresh time becomes the current time in milliseconds, while a cached
					// load passes the stored save time.
					setDoctorData(response, System.currentTimeMillis() + "");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mDoctorList.stopRefresh();
				mDoctorRequestLayout.setVisibility(View.GONE);
				// The failure view appears only when nothing has been displayed yet, so a failed
				// refresh leaves an existing list in place.
				if (adapter == null) {
					mDoctorLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void getMoreDoctorData() {
		// Paging needs the current item count as its offset, so it cannot run before the first
		// list is shown.
		if (adapter == null)
			return;
		String url = ConfigureUtils.getUrl(api_data, "doctor_list") + "&hospital_id=" + hospital_id + "&department_id="
				+ department_id + "&offset=" + adapter.getCount();
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				mDoctorList.stopLoadMore();
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					List<HospitalDoctorBean> doctorList = HospitalJsonParse.getDoctorList(response);
					// An empty or unparsable page turns off load-more for good, until
					// setDoctorData enables it again.
					if (doctorList == null || doctorList.size() <= 0) {
						mDoctorList.setPullLoadEnable(false);
						return;
					}
					adapter.appendItem(doctorList);
					mDoctorList.setPullLoadEnable(doctorList.size() > MAX_COUNT ? true : false);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				mDoctorList.stopLoadMore();
				// Load-more stays off after a failed page, so the user has to pull to refresh
				// before paging again.
				mDoctorList.setPullLoadEnable(false);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * Used for both cached and network data; it builds a new adapter each time, so pages added by
	 * appendItem are replaced by the fresh first page.
	 */
	private void setDoctorData(String data, String saveTime) {
		mDoctorList.setRefreshTime(saveTime);
		List<HospitalDoctorBean> doctorList = HospitalJsonParse.getDoctorList(data);
		if (doctorList != null && doctorList.size() > 0) {
			mDoctorList.setVisibility(View.VISIBLE);
			mDoctorLoadingFailureLayout.setVisibility(View.GONE);
			adapter = new MyAdapter(doctorList);
			mDoctorList.setAdapter(adapter);
			mDoctorList.setPullLoadEnable(doctorList.size() > MAX_COUNT ? true : false);
		} else {
			mDoctorLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	private void getDepartmentDetailData() {
		// Unlike the doctor list, the detail page goes to the network first and reads the cache
		// only when the request fails.
		String url = ConfigureUtils.getUrl(api_data, "depart_detail") + "&id=" + id_2;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				mDepartmentDetailRequestLayout.setVisibility(View.GONE);
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					Util.save(fdb, DBListBean.class, response, url);
					setDepartmentDetailData(response);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mDepartmentDetailRequestLayout.setVisibility(View.GONE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				// A cached copy saved by an earlier success is shown after a failure; the failure
				// view appears only when there is none.
				DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
				if (dbListBean != null) {
					setDepartmentDetailData(dbListBean.getData());
				} else {
					mDepartmentDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Returns false when the response is not a JSON array, or when the array is empty so that
	 * getJSONObject(0) throws. Fields assigned before the exception keep their new values.
	 */
	private boolean parseDepartmentDetailData(String response) {
		boolean can_load = false;
		try {
			JSONArray rootArray = new JSONArray(response);
			JSONObject rootJson = rootArray.getJSONObject(0);
			name = JsonUtil.parseJsonBykey(rootJson, "name");
			hospital_name = JsonUtil.parseJsonBykey(rootJson, "hospital_name");
			position = JsonUtil.parseJsonBykey(rootJson, "position");
			introduction = JsonUtil.parseJsonBykey(rootJson, "introduction");
			// These assignments replace the ids from the launching bundle, so the doctor reload
			// that setDepartmentDetailData queues uses these values.
			hospital_id = JsonUtil.parseJsonBykey(rootJson, "hospital_id");
			department_id = JsonUtil.parseJsonBykey(rootJson, "department_id");

			can_load = true;
		} catch (Exception e) {
		}

		return can_load;
	}

	private void setDepartmentDetailData(String response) {
		if (parseDepartmentDetailData(response)) {
			// Storing the raw response marks the page as loaded, so onPageSelected does not
			// request it again.
			detail_data = response;
			// Posts a doctor-list load, the same as message 0 in onCreate, so the list is fetched
			// again with the ids just parsed.
			mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
			mDepartmentDetailLoadingFailureLayout.setVisibility(View.GONE);
			mDepartmentDetailLayout.setVisibility(View.VISIBLE);
			// Each section is hidden when its value is empty, and otherwise shown with its text.
			if (Util.isEmpty(hospital_name)) {
				mDepartmentDetailHospitalLayout.setVisibility(View.GONE);
			} else {
				mDepartmentDetailHospitalLayout.setVisibility(View.VISIBLE);
				mDepartmentDetailHospitalName.setText(hospital_name);
			}
			if (Util.isEmpty(position)) {
				mDepartmentDetailLocationLayout.setVisibility(View.GONE);
			} else {
				mDepartmentDetailLocationLayout.setVisibility(View.VISIBLE);
				mDepartmentDetailLocation.setText(position);
			}
			if (Util.isEmpty(introduction)) {
				mDepartmentDetailBriefLayout.setVisibility(View.GONE);
			} else {
				mDepartmentDetailBriefLayout.setVisibility(View.VISIBLE);
				mDepartmentDetailBrief.setText(introduction);
			}
		} else {
			// The failure view shows, but the detail body keeps its earlier visibility.
			mDepartmentDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	private void scrollLine(int position) {
		RadioButton v = childs.get(position);
		RadioButton old = childs.get(oldIndex);
		// The cursor moves from the left edge of the previous tab to that of the new one; for
		// example, with 540-pixel tabs, going from tab 0 to tab 1 moves it from 0 to 540.
		Animation animation = new TranslateAnimation(old.getLeft(), v.getLeft(), 0, 0);
		oldIndex = position;
		// Fill-after keeps the cursor at its end position after the 500 ms animation, because its
		// layout position itself never changes.
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(500);
		mCursorBtn.startAnimation(animation);
	}

	@Override
	public void left2Right() {

	}

	/**
	 * Wraps the list it was given without copying it, so appendItem adds to that same list.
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
		public long getItemId(int position) {
			// Every row reports id 0; the click handler reads items by index instead.
			return 0;
		}

		public void appendItem(List<HospitalDoctorBean> doctorList) {
			list.addAll(doctorList);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// New rows are inflated only when there is no recycled view, and the holder is
				// stored in the tag for reuse.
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
			if (!Util.isEmpty(bean.getIndex_pic())) {
				// Doctors with a picture load it at 60 dp square; the rest get the bundled default
				// avatar.
				ImageLoaderUtil.loadingImg(mContext, bean.getIndex_pic(), holder.img, Util.toDip(60), Util.toDip(60));
			} else {
				ImageLoaderUtil.loadingImg(mContext, R.drawable.hospital_doctor_avatar_2x, holder.img, 0);
			}
			holder.name.setText(bean.getName());
			holder.level.setText(bean.getTitle());
			holder.brief.setText(bean.getSpeciality());

			return convertView;
		}
	}

	/**
	 * Caches the four child views of a row, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView img;
		TextView name, level, brief;
	}
}
