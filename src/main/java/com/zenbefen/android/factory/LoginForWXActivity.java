/*
 * Login screen that hides the action bar, asks for the list of login platforms and builds two
 * areas from it: a full-width phone-login row in mLoginLayout and a grid of the other platforms in
 * mGridLayout. onCreate binds the views before calling getPlatData, whose result string arrives in
 * initLoginPlat, is parsed into UserBean items and handed to initPlatGrid. Taps on either area
 * dispatch on each bean's mark ("shouji", "sina", "qq", "weixin") to the inherited login methods.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LoginForWXActivity extends LoginBaseActivity {
	protected ImageView mBakeIv;
	protected TextView mLoginText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.login_layout2);
		actionBar.setVisibility(View.GONE);
		initView();
		// Called last so that mLoginLayout and mGridLayout are already bound when initLoginPlat
		// builds the platform views.
		getPlatData();
	}

	protected void initView() {
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mGridLayout = (LoginGridView) findViewById(R.id.login_layout_gv);
		mBakeIv = (ImageView) findViewById(R.id.detail_header_left);
		mLoginText = (TextView) findViewById(R.id.login_text);
		// The title is the login string followed by the "app_name" entry of
		// ConfigureUtils.config_map.
		mLoginText.setText(getString(R.string.login) + ConfigureUtils.config_map.get("app_name"));
		mBakeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		// Menu id 11 opens the forgotten-password flow; every other id is left to the base class.
		switch (mid) {
			case 11:
				forgetPwdAction();
				break;
			default:
				break;
		}
	}

	@Override
	public void initLoginPlat(String result) {
		super.initLoginPlat(result);
		// An empty result means no platforms came back, so a toast is shown and no grid is built.
		if (TextUtils.isEmpty(result)) {
			showToast(R.string.user_get_plat_error, 0);
		} else {
			ArrayList<UserBean> list = null;
			// A parse failure is only printed, so list stays null and the grid is silently
			// skipped.
			try {
				list = JsonUtil.getSettingList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null) {
				initPlatGrid(list);
			}
		}

	}

	private void initPlatGrid(final ArrayList<UserBean> list) {
		// Each "shouji" bean becomes its own full-width row through initPlatItem and is taken out
		// of the list, so only the other platforms reach the grid.
		for (int i = 0; i < list.size(); i++) {
			UserBean bean = list.get(i);
			if ("shouji".equals(bean.getMark())) {
				initPlatItem(bean);
				list.remove(bean);
			}
		}
		boolean isOdd;
		// isOdd is true when the remaining count is even; only an odd count gets one blank
		// UserBean appended below, so the grid is always even.
		if (list.size() % 2 == 0) {
			isOdd = true;
		} else {
			isOdd = false;
		}
		// pad the grid to an even number of cells
		if (!isOdd) {
			list.add(new UserBean());
		}

		int i;
		// After padding the size is even, so this halves the count into rows; for example, three
		// platforms pad to four, giving two rows.
		if (list.size() % 2 == 1) {
			i = list.size() / 2 + 1;
		} else {
			i = list.size() / 2;
		}

		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		// The height is 50 units per row plus 10, each scaled by Variable.DESITY; two rows give
		// 110 times DESITY, counted from the whole list even though the adapter shows at most four
		// cells.
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * Variable.DESITY * i + 10 * Variable.DESITY));
		lpLayout.setMargins(0, (int) (54 * Variable.DESITY), 0, 0);
		mGridLayout.setLayoutParams(lpLayout);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter reads, so any bean whose mark matches
				// none of the three platforms does nothing when tapped.
				UserBean sbean = list.get(position);
				if (sbean != null) {
					String mark = sbean.getMark();
					if ("sina".equals(mark)) {
						loginOfSina(sbean);
					} else if ("qq".equals(mark)) {
						loginOfQQ(sbean);
					} else if ("weixin".equals(mark)) {
						loginOfWeixin(sbean);
					}
				}
			}
		});
	}

	private void initPlatItem(UserBean bean) {
		RelativeLayout platLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.login_plat_sj2, null);
		ImageView icon = (ImageView) platLayout.findViewById(R.id.login_plat_icon_img);
		TextView textView = (TextView) platLayout.findViewById(R.id.login_plat_text);
		if ("shouji".equals(bean.getMark())) {
			// The bean is kept in telBean, and the listener reads that field when the row is
			// tapped rather than capturing the local bean.
			telBean = bean;
			ThemeUtil.setImageResource(mContext,icon, R.drawable.user_icon_phone_2x);
			textView.setText(getString(R.string.login_tel));
			platLayout.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					loginOfShouji(telBean);
				}
			});
		}
		// The row is added only when the container exists; it gets a fixed 50-unit height and a
		// 10-unit top margin, both scaled by DESITY.
		if (mLoginLayout != null) {
			mLoginLayout.addView(platLayout);
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * Variable.DESITY));
			lpLayout.setMargins(0, (int) (10 * Variable.DESITY), 0, 0);
			platLayout.setLayoutParams(lpLayout);
		}
	}

	/**
	 * Caches the icon and label of a recycled grid cell, so getView does not have to look them up
	 * again.
	 */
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
			// At most four cells are shown, whatever the list size.
			return list.size() <= 4 ? list.size() : 4;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({"NewApi", "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated and tagged with its holder only when there is no recycled
			// view; otherwise the holder is read back from the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.login_plat_item2, null);
				holder = new ViewHolder();
				holder.plat_icon = (ImageView) convertView.findViewById(R.id.login_plat_icon_img);
				holder.plat_name = (TextView) convertView.findViewById(R.id.login_plat_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserBean bean = list.get(position);
			// A bean with an empty mark, such as the padding bean, gets the grey centred extra
			// label instead of an icon.
			if (!TextUtils.isEmpty(bean.getMark())) {
				if ("sina".equals(bean.getMark())) {
					ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.user_icon_weibo_2x);
					holder.plat_name.setText(getString(R.string.login_weibo));
				} else if ("qq".equals(bean.getMark())) {
					ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.user_icon_qq_2x);
					holder.plat_name.setText(getString(R.string.login_qq));
				} else if ("weixin".equals(bean.getMark())) {
					ThemeUtil.setImageResource(mContext,holder.plat_icon, R.drawable.user_icon_weixin_2x);
					holder.plat_name.setText(getString(R.string.login_weixin));
				}
				holder.plat_name.setTextColor(Color.WHITE);
			} else {
				holder.plat_name.setText(getString(R.string.login_extra));
				holder.plat_name.setTextColor(Color.parseColor("#cccccc"));
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				par.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.plat_name.setLayoutParams(par);
			}
			// Every cell is forced to 50 units times DESITY, the same row height that initPlatGrid
			// uses to size the grid.
			AbsListView.LayoutParams lpLayout = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * Variable.DESITY));
			convertView.setLayoutParams(lpLayout);
			return convertView;
		}

	}

}
