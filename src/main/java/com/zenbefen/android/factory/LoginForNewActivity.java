/*
 * Login screen for the newer layout: name and password login plus a grid of third-party platforms.
 * The action bar carries a register menu item. MobileLoginUtil keeps the login button disabled at
 * start and is handed the button with both fields. Platform JSON arrives through initLoginPlat;
 * the "m2o" entry is dropped before the grid is built, and grid taps dispatch on each entry's
 * mark. After a successful login, loginSuccessToView either offers phone binding or returns via
 * loginSuccessBack. loginOfM2o sends a name and password login through the inherited presenter.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;

import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LoginForNewActivity extends LoginBaseActivity{
	
	private int itemWidth = 0;//登录方式item的宽度
	// Must be obtained in onCreate before initView runs, because initView and setListener both
	// call it.
	private MobileLoginUtil loginUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout_new);
		loginUtil = MobileLoginUtil.getInstance(mActivity);
		initView();
		getPlatData();
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.login));
		TextView menuView = Util.getNewTextView(mContext);
		menuView.setText(getString(R.string.user_register));
		menuView.setGravity(Gravity.CENTER_VERTICAL);//居中
		menuView.setPadding(0, 0, Util.toDip(10), 0);
		menuView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		// Id 11 is the key onMenuClick matches to open registration.
		actionBar.addMenu(11,menuView, false);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case 11:
			// The route is built from the inherited sign with the "RegisterForNew" target and
			// passes no extra bundle.
			Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, null);
			break;
		default:
			// Other menu ids, such as the back item, are left to the base class.
			super.onMenuClick(mid, v);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		mGridLayout = (LoginGridView)findViewById(R.id.login_layout_gv);
		mNameEt = (EditText)findViewById(R.id.login_name_et);
		mPwdEt = (EditText)findViewById(R.id.login_pwd_et);
		mLoginBtn = (Button)findViewById(R.id.login_btn);
		mM2oLayout = (LinearLayout)findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout)findViewById(R.id.login_edit_layout);
		mLoginLine = (LinearLayout)findViewById(R.id.login_line);
		forgot_psw = (TextView) findViewById(R.id.forgot_psw);
		mobile_quick_login = (TextView) findViewById(R.id.mobile_quick_login);


		// The login button starts disabled; listenEditView in setListener receives the button
		// together with both fields.
		loginUtil.enableButton(mLoginBtn, false);
		setListener();
	}
	@Override
	protected void setListener() {
		super.setListener();
		// Runs after the base listeners are attached, so it adds to them.
		loginUtil.listenEditView(mLoginBtn, mNameEt, mPwdEt);
	}

	@Override
	protected void forgetPwdAction() {
		// Password recovery opens the "RetrievePassword" route instead of the base behaviour.
		Go2Util.goTo(mContext, Go2Util.join(sign, "RetrievePassword", null), null, null, null);
	}
	
	@Override
	protected void mobileLoginQiuck() {
		Bundle bundle = new Bundle();
		// Quick mobile login reuses the registration screen and tells it the mode through
		// opration_type 3.
		bundle.putInt("opration_type", 3);
		Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
	}
	
	@Override
	public void initLoginPlat(String json) {
		super.initLoginPlat(json);
		mM2oLayout.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		if(TextUtils.isEmpty(json)){
			showToast(R.string.user_get_plat_error, 0);
		}else{
			try {
				ArrayList<UserBean> list = JsonUtil.getSettingList(json);
				if(list != null){
					// Only the first "m2o" entry is searched for and removed; it is dropped here
					// because account login already has the name and password fields.
					int index = -1;
					int count = list.size();
					for(int i=0;i<count;i++){
						if("m2o".equals(list.get(i).getMark())){
							index = i;
							break;
						}
					}
					if(index != -1){
						// remove(int) removes by position, not by object.
						list.remove(index);
					}
					// Runs even when removal leaves the list empty, in which case no divider is
					// shown and the grid has no cells.
					initPlatGrid(list);
				}
				if (json.contains("config")) {
					ArrayList<UserConfigBean> configBeans = UserJsonUtil.getSettingConfigList(json);
					handlerPlatConfig(configBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initPlatGrid(ArrayList<UserBean> list){
		if(list.size()>0){
			mLoginLine.setVisibility(View.VISIBLE);
		}
		// Same column rule as the layout needs: 1–4 entries give one column each, multiples of 4
		// give 4 columns, others give 3, e.g. 5 entries give 3 columns.
		int column = 3;
		int size = list.size();
		if(size>0 && size<=4){
			column = size;
		}else {
			if(size%4 == 0){
				column = 4;
			}
		}
		mGridLayout.setNumColumns(column);
		// Screen width minus Util.toDip(90), split evenly, e.g. 3 columns each get a third of that
		// space.
		itemWidth = (Variable.WIDTH - Util.toDip(90))/column;
		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions index the list the adapter shows, so the clicked cell maps straight to
				// its bean.
				UserBean sbean = list.get(position);
				if(sbean != null){
					String mark = sbean.getMark();
					if("sina".equals(mark)){
						loginOfSina(sbean);
					}else if("qq".equals(mark)){
						loginOfQQ(sbean);
					}else if("weixin".equals(mark)){
						loginOfWeixin(sbean);
					}else if("shouji".equals(mark)){
						loginOfShouji(sbean);
					}
				}
			}
		});
	}
	
	static class ViewHolder {
		private ImageView plat_icon;
		private TextView plat_name;
	}
	
	public class PlatGridAdapter extends BaseAdapter{

		private ArrayList<UserBean> list;
		public PlatGridAdapter(ArrayList<UserBean> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row without reusing convertView, and it is sized below to
			// itemWidth by Util.toDip(70).
			View view = mLayoutInflater.inflate(R.layout.login_plat_item3, null);
			ViewHolder holder = new ViewHolder();
			holder.plat_icon = (ImageView)view.findViewById(R.id.login_plat_icon_img);
			holder.plat_name = (TextView)view.findViewById(R.id.login_plat_text);
			UserBean bean = list.get(position);
			if("shouji".equals(bean.getMark())){
				// Drawing the phone row stores its bean in the inherited telBean.
				telBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_phone_2x);
				holder.plat_name.setText(getString(R.string.login_tel3));
			}else if ("sina".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.login_4_sina);
				holder.plat_name.setText(getString(R.string.login_weibo3));
			}else if ("qq".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.login_4_qq);
				holder.plat_name.setText(getString(R.string.login_qq3));
			}else if ("weixin".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.login_4_wx);
				holder.plat_name.setText(getString(R.string.login_weixin3));
			}
			// Assumes the label sits in a LinearLayout within login_plat_item3.
			LinearLayout.LayoutParams text_par = (LinearLayout.LayoutParams)holder.plat_name.getLayoutParams();
			text_par.width = itemWidth;
			holder.plat_name.setLayoutParams(text_par);
			
			AbsListView.LayoutParams par = new AbsListView.LayoutParams(itemWidth, Util.toDip(70));
			view.setLayoutParams(par);
			return view;
		}
		
	};
	
	@Override
	public void loginSuccessToView(UserBean user) {
		// 登陆成功后是否跳转绑定手机页面
		String goBindAfterLogin = ConfigureUtils.getMultiValue(
				ConfigureUtils.template_map, "goBindAfterLogin", "0");
		// Binding is offered only when the goBindAfterLogin config is anything but "0", no mobile
		// number is stored in Variable, and the stored preference (default true) still allows it.
		if (!TextUtils.equals(goBindAfterLogin, "0") && TextUtils.isEmpty(Variable.SETTING_USER_MOBILE) && mSharedPreferenceService.get("goBindAfterLogin",true)) {
			// The config value itself is passed on to choose how the bind prompt behaves.
			showBindChoice(goBindAfterLogin);
		} else {
			loginSuccessBack();
		}
	}
	
	@Override
	public void loginOfM2o(String name,String pwd) {
		// Both fields must be non-empty; the bean carries only the password, and the name is
		// passed as goLogin's first argument.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
			UserBean bean = new UserBean();
			bean.setPassword(pwd);
			loginPresenter.goLogin(name, "", bean, "", null);
		}else {
			showToast(R.string.ucenter_name_empty, 100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard attached to the name field as the screen closes.
		Util.hideSoftInput(mNameEt);
	}
	
}
