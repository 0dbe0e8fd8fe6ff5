/*
 * Shows a translucent panel along the right edge of a full-screen window, listing module icons
 * loaded from a server endpoint. onCreate sizes the window, injects the views, sizes and colors
 * the panel from template settings, and then requests the list. The response is parsed into
 * ConfigureUtils.mAppList, copied into rightList and shown through MyAdapter. Tapping the outer
 * layout closes the activity, tapping the failure layout retries the request, and tapping a row
 * opens that item's outlink.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * 右侧滑出菜单列表
 *
 */

public class RightSlideListActivity extends BaseActivity {

	@InjectByName
	private LinearLayout right_slid_layout;// 右菜单主布局
	@InjectByName
	private RelativeLayout right_slid_main_layout;// 滑出时最外层布局
	@InjectByName
	private RelativeLayout right_slid_layout_header_layout;// 右菜单头部导航

	@InjectByName
	private ImageView right_slid_layout_logo;// logo
	@InjectByName
	private ListView right_slid_layout_list;// 数据
	/**
	 * Backing data for MyAdapter, fully replaced on each successful load.
	 */
	private ArrayList<ModuleBean> rightList; // 列表数据
	private MyAdapter mMyAdapter;
	/**
	 * Fraction of the screen width that the panel takes.
	 */
	private float leftMenuWeight;
	private int width;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();

		View mContentView = mLayoutInflater.inflate(
				com.garriza.android.xigotv.R.layout.right_slide_layout, null);
		setContentView(mContentView);
		Injection.init(this);

		initView();
		setListener();
		getRightListData();
	}

	/**
	 * 按钮点击
	 */
	private void setListener() {
		right_slid_main_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRightListData();
			}
		});
	}

	private void initView() {
		initBaseViews();
		// Panel width is the screen width times this value (default "0.2"). For example, 1080 px *
		// 0.2 gives 216 px.
		leftMenuWeight = Float.valueOf(ConfigureUtils.getMultiValue(
				ConfigureUtils.template_map, "leftMenuWeight", "0.2"));

		int menuBackgroundColor = ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff");
		mRequestLayout.setBackgroundColor(menuBackgroundColor);
		mLoadingFailureLayout.setBackgroundColor(menuBackgroundColor);
		// An alpha of 153 out of 255 makes these backgrounds about 60% opaque. It acts on the
		// drawables that setBackgroundColor just created.
		mRequestLayout.getBackground().setAlpha(153);
		mLoadingFailureLayout.getBackground().setAlpha(153);

		width = (int) (Variable.WIDTH * leftMenuWeight);
		RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) right_slid_layout
				.getLayoutParams();
		main_params.width = width;
		main_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		right_slid_layout.setLayoutParams(main_params);
		right_slid_layout.setBackgroundColor(menuBackgroundColor);
		right_slid_layout.getBackground().setAlpha(153);

		// 右菜单导航条数值
		LinearLayout.LayoutParams header_params = (LinearLayout.LayoutParams) right_slid_layout_header_layout
				.getLayoutParams();
		// Header height comes from menuTopHeight (default 45) and is converted with Util.toDip.
		header_params.height = Util.toDip(ConfigureUtils.getMultiNum(
				ConfigureUtils.template_map, "menuTopHeight", 45));
		right_slid_layout_header_layout.setLayoutParams(header_params);
		// 右菜单导航条数值
		right_slid_layout_header_layout.setBackgroundColor(ConfigureUtils
				.getMultiColor(ConfigureUtils.template_map,
						"menuTopBgColor", "#FFFFFF"));
		// Header alpha is 255 times menuTopBgColorAlpha, so the default "1" gives 255 and "0.5"
		// gives 127 after the int cast.
		right_slid_layout_header_layout.getBackground().setAlpha(
				(int) (255 * Float.valueOf(ConfigureUtils.getMultiValue(
						ConfigureUtils.template_map, "menuTopBgColorAlpha",
						"1"))));
		right_slid_layout_logo.setImageResource(com.garriza.android.xigotv.R.drawable.daohanglogo);

		// The list and adapter exist before any data arrives, so getCount returns 0 until the
		// first response.
		rightList = new ArrayList<>();
		mMyAdapter = new MyAdapter();
		right_slid_layout_list.setAdapter(mMyAdapter);
	}

	/**
	 * 获取右菜单数据
	 */
	private void getRightListData() {
		// The template's API base is extended with the version code, version name, debug flag and
		// the stored AD_IMG value, which is "" when unset.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"baseset/app_right") + "&version_code="
				+ String.valueOf(Util.getVersionCode(this)) + "&version="
				+ Util.getVersionName(this) + "&debug=" + Util.getDebug()+("&adimg="+mSharedPreferenceService.get("AD_IMG", ""));

		// The failure layout is hidden again here so that a retry starts from the loading state.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				mRequestLayout.setVisibility(View.GONE);
				// The loading layout is hidden on every success response. If the data fails
				// validation or parses to null, the list keeps its previous content and no failure
				// layout appears.
				if (ValidateHelper
						.isHogeValidData(mContext, response)) {
					// The parsed list is also kept in the shared static ConfigureUtils.mAppList.
					ConfigureUtils.mAppList = JsonUtil.parseModule(response);
					if (ConfigureUtils.mAppList != null) {
						rightList.clear();
						rightList.addAll(ConfigureUtils.mAppList);
						mMyAdapter.notifyDataSetChanged();
						MeasuredListHeight();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(com.garriza.android.xigotv.R.string.no_connection, 100);
				} else {
					showToast(com.garriza.android.xigotv.R.string.error_connection, 100);
				}
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Sets the ListView height to the first row's measured height times the row count, so the list
	 * is laid out at full length. For example, 5 rows of 120 px give 600 px. This assumes every
	 * row is as tall as the first.
	 */
	private void MeasuredListHeight() {
		// 没有数据时无法测量子项高度
		if (rightList.isEmpty()) {
			return;
		}
		View item = mMyAdapter.getView(0, null, right_slid_layout_list);
		// Passing 0 for both dimensions is MeasureSpec UNSPECIFIED with size 0, which lets the row
		// report its natural size.
		item.measure(0, 0);
		int itemHight = item.getMeasuredHeight();
		RelativeLayout.LayoutParams listpar = (RelativeLayout.LayoutParams) right_slid_layout_list.getLayoutParams();
		listpar.width = ViewGroup.LayoutParams.MATCH_PARENT;
		listpar.height = itemHight * rightList.size();// 根据子项的高度和项目数来设置ListView的高度
		right_slid_layout_list.setLayoutParams(listpar);
	}

	/**
	 * 将Activity充满手机屏幕
	 */
	private void setFullScreen() {
		// Sizes the window to Variable.WIDTH by Variable.HEIGHT, turns off dimming behind it and
		// anchors it to the right.
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.height = Variable.HEIGHT;
		params.width = Variable.WIDTH;
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;

		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.RIGHT);
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return rightList != null ? rightList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return rightList != null ? rightList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its holder stored as the tag only when
			// convertView is null.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						com.garriza.android.xigotv.R.layout.right_slide_layout_list_item, null);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(com.garriza.android.xigotv.R.id.item_layout);
				holder.item_img = (ImageView) convertView
						.findViewById(com.garriza.android.xigotv.R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModuleBean bean = rightList.get(position);

			// The icon is requested at the panel's width and a height of 46 dp.
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(),
					holder.item_img, width, Util.dip2px(46f));
			// The click listener is set again on every bind, so a recycled row opens the outlink
			// of the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout item_layout;
			ImageView item_img;
		}
	}

}
