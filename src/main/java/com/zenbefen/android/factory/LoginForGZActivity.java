/*
 * Login screen with name and password fields above a grid of third-party login platforms. onCreate
 * binds the views, then getPlatData fetches the platform list, and the result comes back through
 * initLoginPlat. initLoginPlat parses the JSON into UserBean entries, shows the forgot-password
 * link when a "shouji" entry exists, builds the grid, and applies any platform config. Grid taps
 * dispatch on each entry's mark to the inherited loginOf… methods. The inherited view fields must
 * be bound in initView before setListener runs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;

import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LoginForGZActivity extends LoginBaseActivity {

	// Set in initPlatGrid before the adapter is created, so every getView call reads the width for
	// the current column count.
	private int itemWidth = 0;// 登录方式item的宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout3);
		initView();
		getPlatData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.login));
	}

	@Override
	protected void initView() {
		super.initView();
		mGridLayout = (LoginGridView) findViewById(R.id.login_layout_gv);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		mLoginLine = (LinearLayout) findViewById(R.id.login_line);
		forgot_psw = (TextView) findViewById(R.id.forgot_psw);
		initViewBg();
		setListener();
	}

	private void initViewBg() {
		// The main scheme colour from the template config, falling back to white, drives the
		// register button's border and text and the login button fill.
		int colorScheme_main = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");

		GradientDrawable button_gd_nor = new GradientDrawable();
		button_gd_nor.setColor(Color.WHITE);
		button_gd_nor.setStroke(1, colorScheme_main);
		
		GradientDrawable button_gd_pre = new GradientDrawable();
		button_gd_pre.setColor(Color.parseColor("#c6c6c6"));
		button_gd_pre.setStroke(1, colorScheme_main); 
		// The grey drawable is the pressed state and the white one is the normal state; both keep
		// the same 1-pixel main-colour border.
		mRegisterBtn.setBackgroundDrawable(ThemeUtil.getButtonSelector(button_gd_pre, button_gd_nor));
		
		mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mRegisterBtn.setTextColor(colorScheme_main);
	}


	@Override
	public void initLoginPlat(String json) {
		super.initLoginPlat(json);
		// The platform area is shown and the request layout hidden before the JSON is checked, so
		// an empty reply still reveals the area with only a toast.
		mM2oLayout.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		if (TextUtils.isEmpty(json)) {
			showToast(R.string.user_get_plat_error, 0);
		} else {
			try {
				ArrayList<UserBean> list = JsonUtil.getSettingList(json);
				for(UserBean bean:list){
					// One phone-login entry is enough to show the forgot-password link, so the
					// scan stops at the first match.
					if(TextUtils.equals("shouji",bean.getMark())){
						forgot_psw.setVisibility(View.VISIBLE);
						break;
					}
				}
				if (list != null) {
					initPlatGrid(list);
				}
				// Config parsing is attempted only when the raw text contains "config" anywhere,
				// which skips that parser for replies without it.
				if (json.contains("config")) {
					ArrayList<UserConfigBean> configBeans = UserJsonUtil.getSettingConfigList(json);
					handlerPlatConfig(configBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initPlatGrid(ArrayList<UserBean> list) {
		if (list.size() > 0) {
			mLoginLine.setVisibility(View.VISIBLE);
		}
		// 如果小于4.0，去掉腾讯微博的登录方式
		for (int i = 0; i < list.size(); i++) {
			UserBean bean = list.get(i);
			if (Build.VERSION.SDK_INT < 14 && "tencent".equals(bean.getMark())) {
				list.remove(bean);
			}
		}
		// With 1 to 4 platforms each gets its own column; otherwise a multiple of 4 uses 4 columns
		// and anything else uses 3, e.g. 6 entries give 3 columns of two rows, 8 give 4.
		int column = 3;
		int size = list.size();
		if (size > 0 && size <= 4) {
			column = size;
		} else {
			if (size % 4 == 0) {
				column = 4;
			}
		}
		mGridLayout.setNumColumns(column);
		// Each cell shares the screen width minus Util.toDip(90) equally among the columns.
		itemWidth = (Variable.WIDTH - Util.toDip(90)) / column;
		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds this same list, so the clicked position indexes it directly;
				// marks other than the four checked here do nothing.
				UserBean sbean = list.get(position);
				if (sbean != null) {
					String mark = sbean.getMark();
					if ("sina".equals(mark)) {
						loginOfSina(sbean);
					} else if ("qq".equals(mark)) {
						loginOfQQ(sbean);
					} else if ("weixin".equals(mark)) {
						loginOfWeixin(sbean);
					} else if ("shouji".equals(mark)) {
						loginOfShouji(sbean);
					}
				}
			}
		});
	}

	// Filled and used only inside one getView call; it is never stored as a view tag.
	static class ViewHolder {
		private ImageView plat_icon;
		private TextView plat_name;
	}

	public class PlatGridAdapter extends BaseAdapter {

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
			// A fresh row is inflated on every call and convertView is ignored, which is why the
			// class suppresses the ViewHolder lint check.
			View view = mLayoutInflater.inflate(R.layout.login_plat_item3, null);
			ViewHolder holder = new ViewHolder();
			holder.plat_icon = (ImageView) view.findViewById(R.id.login_plat_icon_img);
			holder.plat_name = (TextView) view.findViewById(R.id.login_plat_text);
			
			UserBean bean = list.get(position);
			if("shouji".equals(bean.getMark())){
				// Drawing the phone row also records its bean in the inherited telBean field.
				telBean = bean;
				ThemeUtil.setImageResource(mContext, holder.plat_icon, R.drawable.user_icon_phone_2x);
				holder.plat_name.setText(getString(R.string.login_tel3));
			}else if ("sina".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext, holder.plat_icon, R.drawable.user_icon_weibo_2x);
				holder.plat_name.setText(getString(R.string.login_weibo3));
			} else if ("qq".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext, holder.plat_icon, R.drawable.user_icon_qq_2x);
				holder.plat_name.setText(getString(R.string.login_qq3));
			} else if ("weixin".equals(bean.getMark())) {
				ThemeUtil.setImageResource(mContext, holder.plat_icon, R.drawable.user_icon_weixin_2x);
				holder.plat_name.setText(getString(R.string.login_weixin3));
			}
			// The cast relies on the label's parent in login_plat_item3 being a LinearLayout.
			LinearLayout.LayoutParams text_par = (LinearLayout.LayoutParams) holder.plat_name.getLayoutParams();
			text_par.width = itemWidth;
			holder.plat_name.setLayoutParams(text_par);
			AbsListView.LayoutParams par = new AbsListView.LayoutParams(itemWidth, Util.toDip(70));
			view.setLayoutParams(par);
			return view;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard tied to the name field.
		Util.hideSoftInput(mNameEt);
	}

}
