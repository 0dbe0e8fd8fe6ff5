/*
 * Shows the signed-in user's patient list for one hospital, used either to pick a patient for a
 * booking or to open one for editing. onCreate reads the mode in "from" and the hospital,
 * schedule, department and doctor ids from the incoming bundle. onResume either shows the login
 * panel or clears the adapter and reloads. A reload first shows any cached response stored under
 * the request URL, then always fetches the first page, caches it and rebuilds the adapter. Pull-up
 * fetches further pages using the adapter's row count as offset.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalPatientBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;

@SuppressLint({ "InflateParams"})
public class HospitalPatientActivity extends BaseSimpleActivity{
	private XListView mListView;
	private MyAdapter adapter;
	// from selects the tap behaviour: "edit" opens the patient for editing and any other value
	// runs the card check; card_tag, social_status and cond_status are overwritten on each tap in
	// that check.
	private String from,hospital_id,schedule_id,department_id,doctor_id,card_tag,social_status,cond_status;
	private View mLoginLayout;
	private Button mLoginBtn;
	// Id for the add button placed in the action bar; onMenuClick matches on it.
	private final int MENU_COMMENTS = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.addMenu(MENU_COMMENTS, R.drawable.hospital_navbar_icon_add_2x);
		View view=mLayoutInflater.inflate(R.layout.hospital_list_layout, null);
		setContentView(view);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,"attrs/listBackground", "globalBackground", "#ffffff"));
		initBaseViews();
		getViews();
		setListeners();
		// from must be present in the bundle, because it is compared with equals here and on every
		// item tap, so a missing value throws.
		from = bundle.getString("from");
		hospital_id = bundle.getString("hospital_id");
		schedule_id = bundle.getString("schedule_id");
		department_id = bundle.getString("department_id");
		doctor_id = bundle.getString("doctor_id");
		if (from.equals("selected")) {
			actionBar.setTitle(getString(R.string.hospital_select_treatment));
		}else {
			actionBar.setTitle(getString(R.string.hospital_changyong_treatment));
		}
	}
	@Override
	public void onMenuClick(int mid, View item) {
		switch (mid) {
		// Menu ids other than -2 and MENU_COMMENTS fall through to default and are ignored.
		case -2:
			finish();
			break;
		case MENU_COMMENTS:	
			// This local bundle hides the inherited bundle field; unlike the item-tap path, it
			// carries no patient id.
			Bundle bundle=new Bundle();
			bundle.putString("from", from);
			bundle.putString("hospital_id", hospital_id);
			bundle.putString("schedule_id", schedule_id);
			bundle.putString("department_id", department_id);
			bundle.putString("doctor_id", doctor_id);
			Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEidtPatient", null), "", "",bundle);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// With no token, no request is made; the list reloads on the next onResume once a token is
		// set.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
		} else {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			// The adapter stays null until setData first succeeds; clearing it here keeps
			// returning from another screen from stacking old rows before the reload.
			if (adapter != null) {
				adapter.clear();
			}
			getDataFromDB();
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
		
		mListView.setXListViewListener(new IXListViewListener() {		
			@Override
			public void onRefresh() {
				getData();
			}					
			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {			
				if(adapter != null){
					// The list's position counts header views, so they are subtracted to get the
					// adapter index; a negative result means a header was tapped and nothing
					// happens.
					int clickPosition = position-mListView.getHeaderViewsCount();
					if (clickPosition >= 0) {
						HospitalPatientBean bean=(HospitalPatientBean) adapter.getItem(clickPosition);
						if (from.equals("edit")) {
							Bundle bundle=new Bundle();
							bundle.putString("id", bean.getId());
							bundle.putString("cond_status", bean.getCond_status());
							bundle.putString("social_security", bean.getSocial_security());
							Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEidtPatient",null), "", "",bundle);
						}else {
							// An empty cond_status is treated as "0". parseInt throws on any other
							// non-numeric text, and card_tag or social_status being null throws in
							// the equals calls below.
							cond_status =TextUtils.isEmpty(bean.getCond_status())?"0":bean.getCond_status();
							card_tag = bean.getCard_tag();
							social_status = bean.getSocial_status();
							// cond_status decides which card the patient must have before confirming
							switch (Integer.parseInt(cond_status)) {
							// Case 0 needs card_tag "1", case 1 needs social_status "1", case 2
							// needs neither and case 3 accepts either one. For example,
							// cond_status "3" with social_status "0" and card_tag "1" confirms.
							// Values outside 0 to 3 do nothing.
							case 0:
								if (card_tag.equals("1")) {
									toconfimation(bean);
								}else {
									toaddCard(bean,getString(R.string.hospital_add_treatmentnum));
								}
								break;
							case 1:
								if (social_status.equals("1")) {
									toconfimation(bean);
								}else {
									toaddCard(bean,getString(R.string.hospital_add_socialsecuritynum));
								}
								break;
							case 2:
								toconfimation(bean);
								break;
							case 3:
								if (social_status.equals("1") || card_tag.equals("1")) {
									toconfimation(bean);
								}else {
									toaddCard(bean,getString(R.string.hospital_add_num));
								}
								break;
							}
						}
					}
				}
			}

			// Returns the patient id, name and id card to the caller in an "extra" bundle with
			// result code 222, then closes this screen.
			private void toconfimation(HospitalPatientBean bean) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("patient_id", bean.getId());
				bundle.putString("name", bean.getName());
				bundle.putString("id_card", bean.getId_card());
				intent.putExtra("extra", bundle);
				setResult(222, intent);
				finish();
			}

			// Shows the toast, adds this activity to HospitalFragment.activity_list, then opens
			// the edit screen with the patient and booking ids so the missing card can be entered.
			private void toaddCard(HospitalPatientBean bean,String toast) {
				showToast(toast, 0);
				Bundle bundle=new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putString("doctor_id", doctor_id);
				bundle.putString("hospital_id", hospital_id);
				bundle.putString("schedule_id", schedule_id);
				bundle.putString("department_id", department_id);
				bundle.putString("cond_status", bean.getCond_status());
				bundle.putString("social_security", bean.getSocial_security());
				HospitalFragment.activity_list.add(HospitalPatientActivity.this);
				Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEidtPatient",null), "", "",bundle);
			}
		});
	}
	private void getDataFromDB() {
		// This URL has to be built exactly as in getData, because getData saves the response under
		// its URL and this lookup uses the URL as the key.
		String req_url = ConfigureUtils.getUrl(api_data,"patient_list") + "&count=10&access_token=" + Variable.SETTING_USER_TOKEN + "&hospital_id=" + hospital_id;
		DBListBean dbListBean = Util.find(fdb, DBListBean.class, req_url);
		// Cached rows are shown at once with their saved time, and the network request below still
		// runs afterwards to replace them.
		if (dbListBean != null) {
			mRequestLayout.setVisibility(View.GONE);
			setData(dbListBean.getData(), dbListBean.getSave_time());
		}
		getData();
	}
	private void getData() {
		final String url = ConfigureUtils.getUrl(api_data,"patient_list")+ "&count=10&access_token="+Variable.SETTING_USER_TOKEN+"&hospital_id="+hospital_id;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						// The refresh indicator is stopped and the loading layout hidden on both
						// success and error, so neither stays on screen.
						mListView.stopRefresh();
						mRequestLayout.setVisibility(View.GONE);
						if (ValidateHelper.isHogeValidData(mContext,
								response)) {
							// Only responses that pass validation are cached and shown; their
							// refresh time is the current time in milliseconds.
							Util.save(fdb, DBListBean.class, response,url);
							setData(response, System.currentTimeMillis()+ "");
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String msg) {
						mListView.stopRefresh();		
						mRequestLayout.setVisibility(View.GONE);
						// The error toast appears only while connected, so failures while offline
						// show no message.
						if (Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}
	private void getMoreData() {
		if (adapter != null) {
			// The offset is the number of rows already loaded, so with 20 rows shown the request
			// asks for offset=20 and the next page.
			String url = ConfigureUtils.getUrl(api_data,"patient_list")+ "&count=10&access_token="+Variable.SETTING_USER_TOKEN + "&offset=" 
					+ adapter.getCount()+"&hospital_id="+hospital_id;
			mDataRequestUtil.request(url, 
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							mListView.stopLoadMore();
							if (ValidateHelper.isHogeValidData(mContext,response)) {
								List<HospitalPatientBean> list = HospitalJsonParse.getPatientList(response);
								if (list != null&&list.size()>0) {
									adapter.appendItem(list);
									// A full page of 10 rows keeps pull-up enabled; 9 or fewer
									// means the last page has been reached.
									mListView.setPullLoadEnable((list.size()>9?true:false));
								}else {
									mListView.setPullLoadEnable(false);
								}	
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {					
						@Override
						public void errorResponse(String msg) {
							mListView.stopLoadMore();
							// After an error, pull-up stays off until a later setData with a full
							// page turns it back on.
							mListView.setPullLoadEnable(false);
							if (Util.isConnected()) {
								showToast(R.string.error_connection, 100);
							}
						}
					});		
		}
	}
	
	// Each call builds a new adapter from the parsed list. When the list is empty, only the
	// failure layout is shown and the current adapter is left in place.
	private void setData(String response, String save_time) {
		mListView.setRefreshTime(save_time);
		List<HospitalPatientBean> list = HospitalJsonParse.getPatientList(response);
		if (list != null && list.size() > 0) {
			mLoadingFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable((list.size()>9?true:false));
		}else {
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		/**
		 * This is the parsed list itself; appendItem and clear change it in place and notify the
		 * list view.
		 */
		private List<HospitalPatientBean> list;
		
		public MyAdapter(List<HospitalPatientBean> list) {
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
			// Every row reports id 0, so the tap handler works from the position and not from the
			// id.
			return 0;
		}
		public void appendItem(List<HospitalPatientBean> loadNextList) {
			list.addAll(loadNextList);
			notifyDataSetChanged();
		}
		public void clear(){
			list.clear();
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag, so the two TextViews are looked up
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.hospital_patient_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HospitalPatientBean bean=list.get(position);
			holder.title.setText(bean.getName());
			// The second line reads sex, two spaces, then the id card number.
			holder.brief.setText(bean.getSex()+"  "+bean.getId_card());
			return convertView;
		}
		
	}
	
	  // Holds the title and brief TextViews of one row so that getView can refill a recycled row
	  // without searching its views again.
	  static class ViewHolder {
		  TextView title;
		  TextView  brief;
	  }
}
