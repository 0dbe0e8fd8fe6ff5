/*
 * Builds a personal-centre screen, refreshes it as the user state and time change, and routes taps
 * on its rows to other screens. getContentView inflates the layout, fills the @InjectByName
 * fields, then initView sets up the parallax header, version and support text, custom web rows and
 * config-driven row visibility before attaching the listeners. onResume reloads the weather and
 * switches between logged-in and logged-out layouts. When logged in, it shows the cached user from
 * the database and then asks for fresh user info. onResume also runs on every system time tick
 * through the registered receiver and after logout finishes.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * 个人中心
 */
@SuppressLint("InflateParams")
public class MineForBXFragment extends BaseSimpleFragment {

	/**
	 * These fields are filled by Injection.init(this, mContentView) in getContentView. They are
	 * null before that call, so initView and the listeners must run after it.
	 */
	@InjectByName
	private TextView login_account, setting_support_name, info_weather_tv, setting_version_name;




	@InjectByName
	private ParallaxScrollView content_layout;
	@InjectByName
	private ImageView avatar_bg;
	@InjectByName
	private CircleImageView user_photo;
	@InjectByName
	private RelativeLayout user_photo_rl;
	@InjectByName
	private LinearLayout info_weather_btn,info_myfavor_btn,info_brower_btn,info_pingfen_btn,info_invite_btn,info_recommend_btn,info_setting_btn,
	info_logout_btn,info_recommendpeople_btn,video_cache_btn,setting_version_support_layout,info_web_layout;

	@InjectByName
	private View info_brower_btn_line,info_pingfen_btn_line,info_invite_btn_line,
	info_recommend_btn_line,video_cache_btn_line,info_recommendpeople_btn_line;

	@InjectByName
	private ImageView info_weather_iv;

	public final int MENU_SETTINGS = 102;
	private UserSettingUtil settingUtil;

	/**
	 * Holds the receiver registered most recently. It is nulled on unregister, so a second
	 * unregister does nothing.
	 */
	private TimeTickReceiver mTimeTickReceiver;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Registered on every content-view creation after releasing any earlier one; released in onDestroy.
		// mTimeTickReceiver holds the last one registered.
		unregisterTimeTickReceiver();
		registerTimeTickReceiver();
		mContentView = inflater.inflate(R.layout.usercenter_bx, null);
		// Injection has to run before initView, because initView dereferences the injected views
		// straight away.
		Injection.init(this,mContentView);
		initView();
		return mContentView;
	}

	private void initView() {
		actionBar.setVisibility(View.GONE);
		content_layout.setImageViewToParallax(avatar_bg);
		// The click listeners for logout, score, share, recommend and invite all use settingUtil,
		// so setListeners runs only after it is created.
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		//获取版本号
		settingUtil.getVersion(setting_version_name);
		//获取技术支持
		settingUtil.getTechnicalSupport(setting_support_name);
		//获取自定义内容
		settingUtil.getMenuFrameWebContentData(info_web_layout,R.layout.mine_bx_weblayout_item,44);
		// menuActualHeight falls back to menuHeight, and then to 0. The bottom margin is that
		// value plus 10, passed through Util.toDip. For example, menuHeight 50 with no
		// menuActualHeight gives Util.toDip(60), which keeps the version text above the menu.
		int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight",
				ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight",0) );
		//设置版本技术支持距离底部的间距
		LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
		versionpar.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
		setting_version_support_layout.setLayoutParams(versionpar);

		// Each optional row is paired with its divider line under the same config check. The
		// favourites row has no divider to toggle.
		info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver()?View.VISIBLE:View.GONE);
		info_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory()?View.VISIBLE:View.GONE);
		info_brower_btn_line.setVisibility(ConfigureUtils.isHasBrowerHistory()?View.VISIBLE:View.GONE);
		info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore()?View.VISIBLE:View.GONE);
		info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore()?View.VISIBLE:View.GONE);
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend()?View.VISIBLE:View.GONE);
		info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend()?View.VISIBLE:View.GONE);
		info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
		info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
		video_cache_btn.setVisibility(ConfigureUtils.isHasVideoCache()?View.VISIBLE:View.GONE);
		video_cache_btn_line.setVisibility(ConfigureUtils.isHasVideoCache()?View.VISIBLE:View.GONE);


		setListeners();
	}

	private void getWeather() {
		// When offline, only a toast appears, and the weather button keeps whatever visibility it
		// had before.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String city = "";
			try {
				// If encoding fails, city stays an empty string and the request is still sent.
				city = Util.enCodeUtf8(Variable.CITY_NAME);
			} catch (UnsupportedEncodingException e) {
			}
			String url = ConfigureUtils.getWeatherUrl(city);
			// The error listener is null, so a failed request leaves the weather widget unchanged.
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					List<WeatherBean> data_list = null;
					try {
						data_list = BaseJsonUtil.getWeatherList(response);
						// The weather button is shown when the list has an entry; otherwise it is
						// made INVISIBLE, keeping its space. Only entry 0 is displayed.
						if (data_list != null && data_list.size() > 0) {
							info_weather_btn.setVisibility(View.VISIBLE);
							WeatherBean weather = data_list.get(0);
							info_weather_tv.setText("" + weather.getTemp_range());
							// The icon is loaded only when the first entry has at least one image
							// URL. Otherwise the previous image stays.
							if (weather.getImage_url_list()!= null && weather.getImage_url_list().size() > 0) {
								ImageLoaderUtil.loadingImg(mContext, weather.getImage_url_list().get(0), info_weather_iv, R.drawable.icon_weather);
							}
						} else {
							info_weather_btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						// Any exception from parsing or binding is printed and otherwise ignored.
						e.printStackTrace();
					}

				}
			}, null);
		}


	}

	/**
	 * Holds the last user loaded from the database or the network. The avatar click opens login
	 * when this is null.
	 */
	private UserBean setbean;

	/**
	 * 从数据库中获取用户信息
	 */
	private void getUserFromDB() {

		// Looks up the cached user by the current access token, and the first match is shown at
		// once. getUserInfo then runs whether or not a match was found.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class,"access_token='"+Variable.SETTING_USER_TOKEN+"'");
		if (list != null && list.size() > 0) {
			UserBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;
				login_account.setText(""+ bean.getNick_name());
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if(!TextUtils.isEmpty(bean.getAvatar())){
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,  R.drawable.info_user_avatar_right, 200, 200);
				}
			}
		}

		getUserInfo();
	}


	private void getUserInfo() {
		Util.getUserInfo(mContext, new LoadUserInfoListener() {
			@Override
			public void success(UserBean bean) {
				if (bean != null) {
					setbean = bean;
					login_account.setText(""+ bean.getNick_name());
					// Like the database path, this also updates the shared
					// Variable.SETTING_USER_MOBILE.
					Variable.SETTING_USER_MOBILE = bean.getMobile();
					if(!TextUtils.isEmpty(bean.getAvatar())){
						ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,  R.drawable.info_user_avatar_right, 200, 200);
					}
				}
			}

			@Override
			public void error() {

			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// This runs on each resume, once a minute from the time-tick receiver, and after logout,
		// so the weather and user data are re-requested each time.
		getWeather();
		// An empty token is treated as logged out. That state hides the logout and invite rows and
		// shows the login prompt text and the default avatar.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			getUserFromDB();
			info_logout_btn.setVisibility(View.VISIBLE);
			info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
			info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
		} else {

			login_account.setText(getResources().getString(R.string.info_login_account_bx));
			ThemeUtil.setImageResource(mContext, user_photo, R.drawable.info_user_avatar_right);
			info_invite_btn.setVisibility(View.GONE);
			info_invite_btn_line.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		video_cache_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Go2Util.goTo(mContext, "", "mycache", "", null);
			}
		});
		info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// After logout completes, onResume redraws the screen. The token is then empty, so
				// the logged-out layout is shown.
				settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
					@Override
					public void loginOutExtraAction() {
						onResume();
					}
				});
			}
		});
		info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Go2Util.join(sign, ...) builds a destination inside this fragment's sign.
				// Favourites and cache instead pass a plain key with an empty sign.
				Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForTab", null), "", "", null);
			}
		});
		info_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "Weather2", null), "", "", null);
			}
		});
		user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {

				// A tap does something only without a token or without a loaded user bean. A
				// logged-in user with a loaded bean gets no action.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || setbean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
		info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "", "shoucang", "", null);
			}
		});
		info_brower_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "", "browsehistory", "", null);
			}
		});
		info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				settingUtil.goScoreAction();
			}
		});
		info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendbyShare();
			}
		});
		info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendPersonActivity();
			}
		});

		info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				settingUtil.goInvite();
			}
		});

	}

	@Override
	protected boolean isBelowActionBar() {
		// Returning false means the content is not placed below the action bar. initView hides the
		// action bar anyway.
		return false;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView() is null before the view exists, so only the fragment's menu state is updated
		// then.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in getContentView so it no longer calls onResume after
		// destruction.
		unregisterTimeTickReceiver();
	}

	private void registerTimeTickReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is broadcast once a minute, and each tick calls onResume while the
		// receiver is registered.
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
			@Override
			public void isTimeTick() {
				onResume();
			}
		});
		mContext.registerReceiver(mTimeTickReceiver, filter);
	}

	private void unregisterTimeTickReceiver() {
		// Unregistering a receiver the context doesn't hold throws, so the exception is caught and
		// printed instead of crashing.
		try {
			if (mTimeTickReceiver != null) {
				mContext.unregisterReceiver(mTimeTickReceiver);
				mTimeTickReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
