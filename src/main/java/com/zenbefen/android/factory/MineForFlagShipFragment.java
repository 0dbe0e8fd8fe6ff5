/*
 * Shows the signed-in user's profile page with links to favourites, submissions, comments,
 * history, feedback, sharing and settings. getContentView builds the view, fills the injected
 * fields and wires the listeners. It also starts a time-tick receiver and a LoginUtil
 * registration, and onDestroy undoes both. onResume picks the logged-in or logged-out look from
 * Variable.SETTING_USER_TOKEN. When logged in, it loads the user first from the local database and
 * then through Util.getUserInfo, storing the result in setbean for later clicks.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

/*
 * Description : 我的信息模块
 */
@SuppressLint("InflateParams")
public class MineForFlagShipFragment extends BaseSimpleFragment {

	@InjectByName
	private LinearLayout info_setting_btn,info_mine_favor_btn, info_mysubmint_btn, info_mycomment_btn,info_brower_btn;
	@InjectByName
	private LinearLayout info_setting_feedback_btn,info_recommend_btn,info_setting_notify_btn;
	@InjectByName
	private CheckBox info_setting_notify;
	@InjectByName
	private TextView info_edit_tv, info_login_account_tv,setting_support_name;
	@InjectByName
	private ImageView info_edit_iv,info_avatar_bg_iv;
	@InjectByName
	private View  info_favor_btn_line,info_comment_btn_line, info_mysubmit_btn_line, info_brower_btn_line;
	@InjectByName
	private View info_setting_feedback_btn_line,info_recommend_btn_line,info_setting_notify_btn_line,video_cache_btn_line;
	@InjectByName
    private ParallaxScrollView content_layout;
	@InjectByName
	private CircleImageView info_avatar_civ;
	@InjectByName
	private RelativeLayout info_photo_rl;
	@InjectByName
	private LinearLayout setting_version_support_layout;
	@InjectByName
	private TextView setting_version_name;
	/**
	 * Last user loaded by getUserFromDB or getUserInfo. It stays null until one of them finds a
	 * user, and the settings, avatar and login-text clicks check it.
	 */
	private UserBean setbean;
	/**
	 * Created in initView, so it must not be used before getContentView has run.
	 */
	private UserSettingUtil settingUtil;
	/**
	 * Module address for the submissions button, read from the API config with an empty default;
	 * when empty, that button does nothing.
	 */
	private String contributeModuleSign;
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Registration happens each time the content view is built; any earlier receiver is
		// unregistered before a rebuilt view replaces mTimeTickReceiver.
		unregisterTimeTickReceiver();
		registerTimeTickReceiver();
		mContentView = inflater.inflate(R.layout.mine_flagship_layout, null);
		// Must precede initView, which dereferences the injected fields straight away.
		Injection.init(this, mContentView);
		initView();
		contributeModuleSign = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/contributeModuleSign", "");
		LoginUtil.getInstance(mContext).register(this);
		return mContentView;
	}

	private void initView() {
		actionBar.setVisibility(View.GONE);
		content_layout.setImageViewToParallax(info_avatar_bg_iv);
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService,sign);
		settingUtil.getVersion(setting_version_name);
		settingUtil.getTechnicalSupport(setting_support_name);
		// Uses menuActualHeight, then menuHeight, then 0. For example, with only menuHeight = 50,
		// the bottom margin below becomes Util.toDip(60).
		int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
		LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();  
		versionpar.setMargins(0, 0, 0, Util.toDip(menuHight+10));
		setting_version_support_layout.setLayoutParams(versionpar);  
		setListeners();
	}

	/** 从数据库中获取用户信息 */
	private void getUserFromDB() {
		// Single quotes in the token are doubled so the SQL string literal stays intact; a token
		// a'b becomes 'a''b'. Only the first matching row is used.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		if(list != null && list.size() > 0){
			UserBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;
				if(!TextUtils.isEmpty(bean.getNick_name())){
					info_login_account_tv.setText(""+bean.getNick_name());
				}
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if (!TextUtils.isEmpty(bean.getAvatar())){
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), info_avatar_civ, R.drawable.mine_forflag_avatar_default, 200, 200);
				}
			}
		}
		// Runs even when the database has no row, so a fresh fetch can fill the page.
		getUserInfo();
	}
	
	/** 获取用户信息*/
	private void getUserInfo() {
		Util.getUserInfo(mContext,new LoadUserInfoListener() {
			
			@Override
			public void success(final UserBean bean) {
				// Repeats the database path's view updates, so newer data overwrites what
				// getUserFromDB showed.
				if (bean != null) {
					setbean = bean;
					if(!TextUtils.isEmpty(bean.getNick_name())){
						info_login_account_tv.setText(""+bean.getNick_name());
					}
					Variable.SETTING_USER_MOBILE = bean.getMobile();
					if (!TextUtils.isEmpty(bean.getAvatar())){
						ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), info_avatar_civ, R.drawable.mine_forflag_avatar_default, 200, 200);
					}
				}
			}
			
			@Override
			public void error() {

			}
		});
	}
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Also reached once a minute through the time-tick receiver, so the login state and user
		// data are re-read without the user leaving the page.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			getUserFromDB();
			// While logged in, the name is plain text: disabled, with no padding or background. A
			// disabled view gets no clicks, so its listener only fires in the logged-out state.
			info_login_account_tv.setEnabled(false);
			info_login_account_tv.setPadding(0, 0, 0, 0);
			info_login_account_tv.setBackground(null);
			info_edit_iv.setVisibility(View.VISIBLE);
		} else {
			info_login_account_tv.setEnabled(true);
			info_login_account_tv.setText(getResources().getString(R.string.mine_flagship_login_account_bx));
			ThemeUtil.setImageResource(mContext, info_avatar_civ, R.drawable.mine_forflag_avatar_default);
			info_edit_iv.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		
		info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
                // The settings screen may get no bean if no user has loaded yet.
                if(setbean!=null){
                	bundle.putSerializable("bean",setbean);
                }
				 Go2Util.goTo(mContext, Go2Util.join(sign,"SettingForFlagShip", null), "", "", bundle);
			}
		});

		info_avatar_civ.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// Editing needs both a token and a loaded user; otherwise the avatar leads to
				// login.
				if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && setbean!=null){
					settingUtil.goUpdateInfoForFlagShip(setbean,setbean.getType());
				}else{
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
		
		info_login_account_tv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Also opens login when a token exists but no user data has loaded yet.
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || setbean == null){
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
	
		info_mine_favor_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "","shoucang", "", null);
			}
		});

		info_mysubmint_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Logged-in users with no configured module sign get no reaction. Logged-out users
				// go through LoginUtil.goLogin rather than Go2Util.goLoginActivity.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					if(!TextUtils.isEmpty(contributeModuleSign)){
						// index=1 is appended to the configured module address.
						Go2Util.goTo(mContext, "",contributeModuleSign+"?index=1", "", null);
					}
				} else {
					LoginUtil.getInstance(mContext).goLogin(sign,null);
				}
			}
		});

		info_mycomment_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "","pinglun", "", null);

			}
		});
		info_brower_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "","browsehistory", "", null);
			}
		});
		info_setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// The checkbox is passed in so the push setting and its display are changed
				// together.
				settingUtil.setPushSwitcher2(info_setting_notify);
			}
		});
		info_setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, "","yijian", "", null);
			}
		});
		info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				settingUtil.goRecommendbyShare();
			}
		});
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before the view is built; in that case only the base class records the
		// flag.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	public final int MENU_SETTINGS = 102;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in getContentView so neither the receiver nor the LoginUtil
		// listener outlives the fragment.
		unregisterTimeTickReceiver();
		LoginUtil.getInstance(mContext).unregister(this);
	}
	
	private TimeTickReceiver mTimeTickReceiver;
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is sent once a minute and only reaches receivers registered in code,
        // which is why it is registered here rather than in the manifest.
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {

            @Override
            public void isTimeTick() {
                // Calls the fragment's own onResume directly, including super.onResume, to refresh
                // the page.
                MineForFlagShipFragment.this.onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver()
	{
	    try
	    {
    	    // Null means nothing is registered, which makes repeated calls from getContentView and
    	    // onDestroy harmless.
    	    if (mTimeTickReceiver != null)
    	    {
    	        mContext.unregisterReceiver(mTimeTickReceiver);
    	        // Cleared only after a successful unregister; if unregisterReceiver throws, the
    	        // field keeps its value.
    	        mTimeTickReceiver = null;
    	    }
	    }
	    catch (Exception e)
	    {
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered. The exception is logged instead of being allowed to stop the caller.
	        e.printStackTrace();
	    }
	}

}
