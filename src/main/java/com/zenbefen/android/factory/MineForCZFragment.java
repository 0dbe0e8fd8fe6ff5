/*
 * Builds and refreshes a user-center screen: getContentView inflates the layout, fills the
 * annotated view fields, shows or hides menu entries from configuration, wires their clicks, and
 * registers a time-tick receiver. Each onResume fetches weather and the web-content block. It then
 * either shows the signed-in user, first from the local database row and then from a remote fetch
 * that also builds the reminder grid, or resets the view to the signed-out state. State shared
 * across methods is the current user (setbean), its sign-in flag (isSign) and the settingUtil
 * helper, which is created in initView and must exist before onResume runs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.appkraft.parallax.ParallaxScrollView;

@SuppressLint("InflateParams")
public class MineForCZFragment extends BaseSimpleFragment
{
	/**
	 * Fields marked this way are not assigned anywhere in this class; they receive their views
	 * from Injection.init in getContentView, so they are null before that call.
	 */
	@InjectByName
	private LinearLayout info_bind_btn, info_logout_btn, info_settings_btn, info_myfav_btn,video_cache_btn,
			info_recommendpeople_btn,info_invite_btn;
	
	@InjectByName
	private TextView login_account, setting_version_name, setting_support_name, user_center_check_tv, info_phone,
			user_info_group;

	@InjectByName
	private ImageView user_login_type,info_weather_iv;

	@InjectByName
	private CircleImageView user_photo;

	@InjectByName
	private ImageView avatar_bg;

	@InjectByName
	private LinearLayout info_brower_btn, info_update_btn,info_qrcode_btn,info_launchimage_btn,info_web_layout;
	
	@InjectByName
	private View info_brower_btn_line,info_qrcode_btn_line,info_update_btn_line,info_myfav_btn_line,video_cache_btn_line,info_recommendpeople_btn_line,
	             info_invite_btn_line,info_launchimage_btn_line;

	
	@InjectByName
	private LinearLayout user_info_layout,info_weather_btn;

	@InjectByName
	private TextView info_weather_tv;
	
	@InjectByName
	private ParallaxScrollView content_layout;

	@InjectByName
	private GridView menu_frame_gridview;

	/**
	 * Replaced with a new adapter on each loadRemind that finds reminders, which also clears its
	 * record of clicked cells.
	 */
	private GridAdapter adapter;

	@InjectByName
	private LinearLayout setting_version_support_layout, slist, mine_gridview_content;

	private UserSettingUtil settingUtil;

	/**
	 * Last user loaded from the database or the remote fetch; it stays null until one of them
	 * succeeds, which the profile click checks for.
	 */
	private UserBean setbean;
	/**
	 * 0 means not yet signed in today; a value that fails to parse is also stored as 0, and the
	 * value is handed to goCheckIn.
	 */
	private int isSign;
	/**
	 * Null whenever no receiver is registered, which unregisterTimeTickReceiver relies on.
	 */
	private TimeTickReceiver         mTimeTickReceiver;
	/**
	 * Read once from template configuration; it decides which profile-editing flow the
	 * user_info_layout click opens.
	 */
	private boolean isUseNewUpdateInfo=false;

	@Override
	protected View getContentView(LayoutInflater mLayoutInflater)
	{
		mContentView = mLayoutInflater.inflate(R.layout.usercenter_cz, null);
		// Must run before initView, which dereferences the injected fields.
		Injection.init(MineForCZFragment.this, mContentView);
		isUseNewUpdateInfo=ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "use_updateinfo_new", ""));
		initView();
		// Unregistering first means a repeated getContentView call replaces the earlier receiver
		// instead of leaving two registered.
		unregisterTimeTickReceiver();
		registerTimeTickReceiver();
		return mContentView;
	}

	private void getWeather()
	{

		// When offline, only a toast is shown and the weather block keeps whatever it showed
		// before.
		if (!Util.isConnected())
		{
			showToast(R.string.no_connection, 100);
		}
		else
		{
			// If encoding fails, city stays empty and the request is still sent with that value.
			String city = "";
			try
			{
				city = Util.enCodeUtf8(Variable.CITY_NAME);
			}
			catch (UnsupportedEncodingException e1)
			{
			}
			String url = ConfigureUtils.getWeatherUrl(city);
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener()
			{
				@Override
				public void successResponse(String response)
				{
					try
					{
						List<WeatherBean> data_list = BaseJsonUtil.getWeatherList(response);
						// An empty list counts as no weather data; otherwise the first entry is
						// shown.
						if (null == data_list || data_list.size() < 1)
						{
							// INVISIBLE rather than GONE keeps the weather area's space in the
							// layout.
							info_weather_btn.setVisibility(View.INVISIBLE);
						}
						else
						{
							info_weather_btn.setVisibility(View.VISIBLE);
							WeatherBean weather = data_list.get(0);
							info_weather_tv.setText(weather.getTemp_range() + "");
							// The icon is only replaced when an image URL exists; otherwise the
							// previously loaded icon or placeholder remains.
							if (null != weather.getImage_url_list() && weather.getImage_url_list().size() > 0)
							{
								ImageLoaderUtil.loadingImg(mContext, weather.getImage_url_list().get(0), info_weather_iv, R.drawable.icon_weather);
							}
						}
					}
					catch (Exception e)
					{
						// A parse or view error is only printed, so the weather block keeps its
						// previous visibility.
						e.printStackTrace();
					}

				}
			}, null);
		}
	}

	private void initView()
	{
		content_layout.setImageViewToParallax(avatar_bg);
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		settingUtil.getVersion(setting_version_name);
		settingUtil.getTechnicalSupport(setting_support_name);
		// The actual menu height is preferred, falling back to menuHeight and then 0; e.g. a value
		// of 50 gives a bottom padding of Util.toDip(60).
		int menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
		setting_version_support_layout.setPadding(0, 0, 0, Util.toDip(menuHeight + 10));

		//按配置显示或隐藏各入口
		info_myfav_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		info_myfav_btn_line.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);

		info_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
		info_brower_btn_line.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);

		info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
		info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);

		info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
		info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);

		info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
		info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);

		info_qrcode_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		info_qrcode_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		
		info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		
		// Shown only when the API setting is exactly "1"; a missing setting defaults to "0" and
		// hides it.
		info_bind_btn.setVisibility("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))?View.VISIBLE:View.GONE);

		video_cache_btn.setVisibility(ConfigureUtils.isHasVideoCache()?View.VISIBLE:View.GONE);
		video_cache_btn_line.setVisibility(ConfigureUtils.isHasVideoCache()?View.VISIBLE:View.GONE);

		setListeners();
	}

	private void setListeners()
	{
		video_cache_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Go2Util.goTo(mContext, "", "mycache", "",null);
			}
		});
		user_center_check_tv.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				// After a check-in, getUserInfo reloads the user so isSign and the button's text
				// and alpha match the server.
				settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener()
				{
					@Override
					public void checkInAction()
					{
						getUserInfo();
					}

				});
			}
		});

		info_weather_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, Go2Util.join(sign, "Weather2", null), "", "",null);
			}
		});

		info_launchimage_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, "", "meitu", "",null);
			}
		});
		info_bind_btn.setOnClickListener(new OnClickEffectiveListener()
		{
			@Override
			public void onClickEffective(View v)
			{
				// setbean can still be null here if no user has been loaded yet.
				settingUtil.goBindPhone(setbean);
			}
		});

		info_logout_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener()
				{

					@Override
					public void loginOutExtraAction()
					{
						// Reruns onResume so the whole screen is rebuilt from the current token
						// after logging out.
						onResume();
					}
				});
			}
		});

		info_update_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				settingUtil.goCheckUpdate(true);
			}
		});

		info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				settingUtil.goRecommendPersonActivity();
			}
		});

		info_invite_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				settingUtil.goInvite();
			}
		});

		info_qrcode_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, "", "qrScanList", "",null);
			}
		});

		info_settings_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForTab", null), "", "",null);
			}
		});

		info_myfav_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, "", "shoucang", "",null);
			}
		});

		info_brower_btn.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				Go2Util.goTo(mContext, "", "browsehistory", "",null);
			}
		});
		user_info_group.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				// When points are disabled in configuration, the tap does nothing.
				if (ConfigureUtils.isHasJiFen())
				{
					Go2Util.goTo(mContext, "", "jifen", "",null);
				}
			}
		});
		user_info_layout.setOnClickListener(new OnClickEffectiveListener()
		{

			@Override
			public void onClickEffective(View v)
			{
				// A token alone is not enough; until a user bean has loaded, the tap opens the
				// login screen instead of the profile editor.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && null != setbean)
				{
					if (isUseNewUpdateInfo)
					{
						settingUtil.goUpdateInfoNew(setbean, setbean.getType());
					}else {
						settingUtil.goUpdateInfo2(setbean, setbean.getType());
					}
				}
				else
				{
					Go2Util.goLoginActivity(mContext, sign);
				}
			}
		});
	}

	private void getUserFromDB()
	{
		// Single quotes in the token are doubled so it stays one SQL string literal; e.g. token
		// a'b becomes access_token='a''b'. Only the first matching row is used.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		if (null != list && list.size() > 0)
		{
			UserBean bean = list.get(0);
			if (bean != null)
			{
				setbean = bean;
				login_account.setText(bean.getNick_name() + "");
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if (!TextUtils.isEmpty(bean.getAvatar()))
				{
					ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_photo, R.drawable.info_user_avatar_right, 120, 120);
				}
				setLoginType(bean);
			}
		}
		// Called even when no cached row exists, so the remote fetch always refreshes what the
		// cache showed.
		getUserInfo();
	}

	/**
	 * 设置登录类型
	 */
	private void setLoginType(UserBean bean)
	{
		// Any type other than these two, including an empty one, hides the login-type icon.
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType()))
		{
			user_login_type.setVisibility(View.VISIBLE);
			ThemeUtil.setImageResource(mContext, user_login_type, R.drawable.user_icon_weibo_2x_type);
		}
		else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType()))
		{
			user_login_type.setVisibility(View.VISIBLE);
			ThemeUtil.setImageResource(mContext, user_login_type,R.drawable.user_icon_tencent_2x_type);
		}
		else
		{
			user_login_type.setVisibility(View.GONE);
		}
	}

	private void getUserInfo()
	{
		// On error nothing changes, so the values from the database row stay on screen.
		Util.getUserInfo(mContext, new LoadUserInfoListener()
		{

			@Override
			public void success(UserBean bean)
			{
				if (null != bean)
				{
					setbean = bean;
					login_account.setText(bean.getNick_name() + "");
					String jifeng = "";
					if (!TextUtils.isEmpty(bean.getIsSign()))
					{
						try
						{
							// Integer.valueOf throws on text such as "abc", which the catch turns
							// into 0; "1" gives 1.
							isSign = Integer.valueOf(bean.getIsSign());
						}
						catch (Exception e)
						{
							isSign = 0;
						}
						// Only 0 counts as not signed; any other number, e.g. 2, shows the signed
						// text at 0.3 alpha.
						if (isSign == 0)
						{
							user_center_check_tv.setText(getString(R.string.user_sign));
							user_center_check_tv.setAlpha(1);
							user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
						}
						else
						{
							user_center_check_tv.setText(getString(R.string.user_signed));
							user_center_check_tv.setAlpha(0.3f);
							user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
						}

					}
					if (!TextUtils.isEmpty(bean.getGraname()))
					{
						// The gold suffix is added only when credit is non-empty and gold is
						// enabled; e.g. group VIP with credit 20 shows "VIP   20" followed by the
						// user_gold text.
						if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod())
							jifeng = bean.getCredit1() + getString(R.string.user_gold);
						user_info_group.setText(bean.getGroupname() + "   " + jifeng);
						user_info_group.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(bean.getMobile()))
					{
						info_phone.setText(bean.getMobile());
					}
					else {
						info_phone.setText("");
					}
					// These globals are overwritten on each successful fetch, even with an empty
					// mobile.
					Variable.SETTING_USER_MOBILE = bean.getMobile();
					Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
					if (!TextUtils.isEmpty(bean.getAvatar()))
					{
						ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_photo, R.drawable.info_user_avatar_right, 120, 120);
					}
					setLoginType(bean);

					// The reminder grid is built only here, after setbean has been set from a
					// successful fetch.
					loadRemind();
				}
			}

			@Override
			public void error()
			{
			}
		});
	}

	/**
	 * Requires setbean to be non-null; within this class it is called only after getUserInfo
	 * assigns it.
	 */
	public void loadRemind()
	{
		if (null == setbean.getMyDate() || setbean.getMyDate().size() <= 0)
		{
			mine_gridview_content.setVisibility(View.GONE);
		}
		else
		{
			final List<MineRemindBean> mRemindList = setbean.getMyDate();
			if (mRemindList == null || mRemindList.size() < 1)
			{
				mine_gridview_content.setVisibility(View.INVISIBLE);
			}
			else
			{
				mine_gridview_content.setVisibility(View.VISIBLE);
				adapter = new GridAdapter(mRemindList);
				menu_frame_gridview.setAdapter(adapter);
				int rows;
				// Rows are the item count divided by two, rounded up, for a two-column grid; e.g.
				// 5 items give 2 + 1 = 3 rows.
				if (mRemindList.size() % 2 == 0)
				{
					rows = mRemindList.size() / 2;
				}
				else
				{
					rows = mRemindList.size() / 2 + 1;
				}
				// The height is fixed at rows times 50 density-scaled pixels, so the grid never
				// scrolls inside the parallax scroll view; 3 rows at density 2 give 300 px.
				menu_frame_gridview.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, (int) (50 * Variable.DESITY) * rows));
				menu_frame_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{

						// Marks the cell as clicked so its count badge is hidden when the adapter
						// redraws, before navigating.
						adapter.setClick(position + "");
						try
						{
							String url = mRemindList.get(position).getUrl();
							if (TextUtils.isEmpty(url))
							{
								// A missing URL is passed to Go2Util as an empty string.
								url = "";
							}
							Go2Util.goTo(mContext,"",url,"",null);

						}
						catch (Exception e)
						{
						}
					}
				});
			}
		}
	}

	/**
	 * Also called by the logout listener and by each time tick, so every call repeats the weather,
	 * web-content and user requests.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		getWeather();
		settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_cz_weblayout_item, 44);

		// A non-empty token is treated as signed in; the entries hidden in the else branch are
		// restored from configuration.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
		{
			getUserFromDB();
			info_logout_btn.setVisibility(View.VISIBLE);
			info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
			info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser()?View.VISIBLE:View.GONE);
			info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
			info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser()?View.VISIBLE:View.GONE);
			info_bind_btn.setVisibility("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))?View.VISIBLE:View.GONE);
			user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn()?View.VISIBLE:View.GONE);
		}
		else
		{
			login_account.setText(getResources().getString(R.string.info_login_account));
			user_photo.setImageResource(R.drawable.info_user_avatar_right);
			info_bind_btn.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_recommendpeople_btn.setVisibility(View.GONE);
			info_recommendpeople_btn_line.setVisibility(View.GONE);
			info_invite_btn.setVisibility(View.GONE);
			info_invite_btn_line.setVisibility(View.GONE);
			user_login_type.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
			user_info_group.setVisibility(View.INVISIBLE);
			mine_gridview_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the reminder items in two columns; clickMap is used as a set of clicked positions,
	 * keyed by the position as a string.
	 */
	private class GridAdapter extends BaseAdapter
	{
		private List<MineRemindBean> module;
		private Map<String, String> clickMap = new HashMap<String, String>();

		public GridAdapter(List<MineRemindBean> obj)
		{
			this.module = obj;
		}

		@Override
		public int getCount()
		{
			// A null list yields an empty grid instead of an exception.
			return module == null ? 0 : module.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.module.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void setClick(String position)
		{
			// Putting the same position twice is harmless; the redraw hides that cell's badge.
			clickMap.put(position, position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View v, ViewGroup group)
		{

			ViewHoler mHolder;
			// Recycled cells keep their holder in the view tag, so the lookups run only when a
			// cell is first inflated.
			if (v == null)
			{
				mHolder = new ViewHoler();
				v = LayoutInflater.from(mContext).inflate(R.layout.menu_frame_gridview_item, null);
				mHolder.mName = (TextView) v.findViewById(R.id.menu_frame_gridview_item_name);
				mHolder.mNum = (TextView) v.findViewById(R.id.menu_frame_gridview_item_num);
				v.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHoler) v.getTag();
			}

			MineRemindBean bean = module.get(position);
			if (bean != null)
			{
				mHolder.mName.setText(bean.getTitle());
				// The badge shows only for a non-empty total other than "0" whose cell has not
				// been clicked; e.g. total "3", unclicked, shows 3.
				if (TextUtils.isEmpty(bean.getTotal()) || "0".equals(bean.getTotal()))
				{
					mHolder.mNum.setVisibility(View.INVISIBLE);
				}
				else
				{
					mHolder.mNum.setText(bean.getTotal());
					if (clickMap.containsKey(position + ""))
					{
						mHolder.mNum.setVisibility(View.INVISIBLE);
					}
					else
					{
						mHolder.mNum.setVisibility(View.VISIBLE);
					}
				}
			}

			// Each cell is half the screen width and 50 density-scaled pixels tall, matching the
			// row height loadRemind uses for the grid.
			v.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / 2, (int) (50 * Variable.DESITY)));
			return v;
		}
	}

	private static class ViewHoler
	{
		private TextView mName, mNum;
	}

	@Override
	protected boolean isBelowActionBar()
	{
		return true;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		// getView is null before the view is created, so visibility is only changed once it
		// exists.
		if (getView() != null)
		{
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in getContentView so the receiver does not outlive the
		// fragment.
		unregisterTimeTickReceiver();
	}

	private void registerTimeTickReceiver()
	{
		IntentFilter filter = new IntentFilter();
		// The system broadcasts ACTION_TIME_TICK once a minute, so onResume and its requests
		// repeat each minute while registered.
		filter.addAction(Intent.ACTION_TIME_TICK);
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener()
		{
			@Override
			public void isTimeTick()
			{
				MineForCZFragment.this.onResume();
			}
		});
		mContext.registerReceiver(mTimeTickReceiver, filter);
	}

	private void unregisterTimeTickReceiver()
	{
		try
		{
			// Clearing the field after unregistering makes a second call a no-op; any exception
			// from unregisterReceiver is only printed.
			if (mTimeTickReceiver != null)
			{
				mContext.unregisterReceiver(mTimeTickReceiver);
				mTimeTickReceiver = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
