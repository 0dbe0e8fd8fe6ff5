/*
 * Hosts a configurable web page as an app module. It builds the WebView layout, optionally inside
 * a pull-to-refresh container, and takes the start URL from the constructor, from the "outLink"
 * argument or from a config request; it loads that URL after a short delay once the fragment
 * starts. OnWebViewClient keeps currentUrl, dataIsInView and the action-bar buttons in step with
 * the WebView. Two JavaScript bridges, "android" (MyJavaScript) and "handler" (Handler2), let the
 * page call native login, payment, sharing, dialing and app-install features; bridge calls arrive
 * off the UI thread, so most post their work to the shared handler. mUrl keeps the module's home
 * address, while currentUrl follows the page actually shown.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.jsbridge.HogeBridgeWebViewClient;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WebViewUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WebScrollerView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.youzan.sdk.YouzanSDK;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页模块
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams", "HandlerLeak"})
public class WebFragment extends BaseSimpleFragment implements ModuleBackEvent {
	private WebScrollerView swipe_container;
	private MyBridgeWebView web_view;
	private View empty_view;
	private ProgressBar progress;
	private View dataView;
	// Home URL of the module; the close button and dynamicChangeTab reload it, and isOwnUrl uses
	// its host to recognise module pages.
	private String mUrl;
	// Becomes true when a page finishes or the URL request completes, and false again whenever a
	// page starts; onStart only schedules loadData while it is false.
	private boolean dataIsInView = false; // 数据是否成功展现

	private WebViewUtil mWebViewUtil;
	// Markup that message 1 of the handler renders with currentUrl as its base URL.
	private String htmlString;// html筛选后的结果,
	// Request code shared by the picker intents of chooseFile and the dispatch in
	// onActivityResult.
	private static final int FILECHOOSER_RESULTCODE = 1;
	private CustomAdBean adBean;
	// Makes the ad statistic fire once: whichever of onPageFinished or onReceivedError runs first
	// while an adBean exists clears it.
	private boolean isFirstIn = true;// 广告统计首次进入
	private boolean isMenuFramLeftWebFragment = false;
	private boolean showWebTitle;
	private View webview_gesture_left;
	private View webview_gesture_right;
	private String m_appointment;
	// Extra query text fetched from the m_appointment service; once it is non-empty, getParams
	// neither fetches nor appends it again.
	private String params;
	// Address of the page being loaded or shown; onPageStarted overwrites it, and showData,
	// isOwnUrl and the bridge checks read it.
	private String currentUrl;
	// Set once any finished page URL contains "openhardwareSpeed=1" and never reset; from then on
	// Handler2.show clears the layer type instead of injecting the video script.
	private boolean openHardWareSpeed;
	// The initializer is replaced by the "webviewDownRefresh" template value in setModuleData
	// before getContentView reads it.
	private boolean refreshEnable = true;

	// Main-thread handler shared with WebViewUtil and the bridge classes. Message 1 renders
	// htmlString, 11 reloads through showData, 12 shows the String in msg.obj as a toast, and
	// other codes are ignored; it also runs the Runnables the bridges post.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				web_view.loadDataWithBaseURL(currentUrl, htmlString, "text/html", "UTF-8", "");
				break;
			case 11:
				showData();
				break;
			case 12:
				showToast((String) msg.obj, 0);
				break;
			default:
				break;
			}
		}
	};

	public WebFragment() {
	}

	// Seeds mUrl and currentUrl with the same address; an empty value lets getContentView take
	// "outLink" from the arguments, or lets loadData request one.
	public WebFragment(String url) {
		mUrl = url;
		currentUrl = mUrl;
	}

	// A true flag keeps updateButton from adding the close menu and stops dynamicChangeTab from
	// reloading the home page.
	public WebFragment(boolean isMenuFramLeftWebFragment, String url) {
		this.isMenuFramLeftWebFragment = isMenuFramLeftWebFragment;
		mUrl = url;
		currentUrl = mUrl;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is released after the base teardown, and the LoginUtil registration made in
		// getContentView is undone.
		web_view.destroy();
		LogUtil.log("web module destory");
		LoginUtil.getInstance(mContext).unregister(this);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An analytics event named by the module sign is sent only when a sign is set.
		if (!TextUtils.isEmpty(sign)) {
			UmengUtil.onEvent(mContext, sign);
		}

	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		initBaseViews(mContentView);
		Util.registerBeeCloud(module_data);
		dataView = mLayoutInflater.inflate(R.layout.module_webview, null);
		// The serialized ad bean drives the one-time ad statistics in OnWebViewClient; the
		// "outLink" argument is used only when no URL came through a constructor.
		if (getArguments() != null) {
			adBean = (CustomAdBean) getArguments().getSerializable("serializable_bean");
			if (TextUtils.isEmpty(mUrl)) {
				mUrl = getArguments().getString("outLink");
				currentUrl = mUrl;
			}
		}
		web_view = (MyBridgeWebView) dataView.findViewById(R.id.web_view);
		empty_view = dataView.findViewById(R.id.empty_view);

		progress = (ProgressBar) dataView.findViewById(R.id.progress);

		webview_gesture_left = dataView.findViewById(R.id.webview_gesture_left);

		webview_gesture_right = dataView.findViewById(R.id.webview_gesture_right);

		// WebViewUtil receives the handler, progress bar and action bar, so its loading, upload
		// and payment helpers can update this fragment's views.
		mWebViewUtil = new WebViewUtil(mContext, mActivity, this, sign, web_view, handler, progress, actionBar, isMenuFramLeftWebFragment, fdb);

		if (mActivity != null) {
			mWebViewUtil.invoke("initWechatPay", null);
		}

		// SDK levels above 20 get GeoClient2 as chrome client; older levels get GeoClient.
		if (Build.VERSION.SDK_INT > 20) {
			web_view.setWebChromeClient(mWebViewUtil.new GeoClient2());
		} else {
			web_view.setWebChromeClient(mWebViewUtil.new GeoClient());
		}

		web_view.subscribe(new ShareEvent(true)).subscribe(new UserEvent(sign));

		// Must run before the refreshEnable check below and before setListener, because it sets
		// refreshEnable and showWebTitle from the template.
		setModuleData();
		// With refresh enabled, the WebView layout is wrapped in WebScrollerView at index 0,
		// beneath the base views; a pull reloads the WebView's current URL, not mUrl.
		if (refreshEnable) {
			swipe_container = new WebScrollerView(mContext);
			swipe_container.setMyWebView(web_view);
			swipe_container.dataView.addView(dataView);
			swipe_container.setXListViewListener(new IXListViewListener() {

				@Override
				public void onRefresh() {
					mWebViewUtil.loadUrl(web_view.getUrl());
				}

				@Override
				public void onLoadMore() {
				}
			});
			mContentView.addView(swipe_container, 0);
		} else {
			mContentView.addView(dataView, 0);
		}
		// In a tabbed main screen outside the "more" module, empty_view is shown to reserve space
		// matching the menu height.
		if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
			try {
				// menuActualHeight is preferred, falling back to menuHeight and then 0. A zero
				// height or missing layout params leaves the size unchanged, and any exception,
				// such as a failed params cast, is swallowed.
				int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) empty_view.getLayoutParams();
				if (menuHight != 0 && lp != null) {
					lp.height = Util.toDip(menuHight);
					empty_view.setLayoutParams(lp);
				}
			} catch (Exception e) {
			}

			empty_view.setVisibility(View.VISIBLE);
		}

		setListener();
		mWebViewUtil.registerHandler();
		LoginUtil.getInstance(mContext).register(this);
		// URLs containing "avoidlogin" get a replaced user agent built from the Android release
		// and the app version; all other URLs keep the default agent with Util.getUserAgent()
		// appended after a space.
		if (currentUrl != null && currentUrl.contains("avoidlogin")) {
			web_view.getSettings().setUserAgentString("Android/" + Build.VERSION.RELEASE + "TzptApp/" + Util.getVersionName(mContext));
		} else {
			String userAgent = web_view.getSettings().getUserAgentString();
			web_view.getSettings().setUserAgentString(userAgent + " " + Util.getUserAgent());
		}
		getExtraParam();
		return mContentView;
	}

	// Acts only on "avoidlogin" URLs. Without a stored token it opens login, and after success
	// clears history so back cannot return to the pre-login page, then fetches params; with a
	// token it fetches at once. Other URLs are loaded later through onStart.
	public void getExtraParam() {
		if (currentUrl != null && currentUrl.contains("avoidlogin")) {//判断url,不包含的就不加token
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

					@Override
					public void onLoginSuccess(Context mContext) {
						web_view.clearHistory();
						getParams();
					}
				});
			} else {
				getParams();
			}
		}
	}

	// Fetches the m_appointment result only when that URL is configured and params is still empty,
	// appends it verbatim to currentUrl with no separator, then reloads through showData; for
	// example "page?a=1" plus a result of "&t=x" becomes "page?a=1&t=x". Otherwise it just reloads
	// currentUrl.
	public void getParams() {
		m_appointment = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "m_appointment");
		if (!TextUtils.isEmpty(m_appointment) && TextUtils.isEmpty(params)) {
			mDataRequestUtil.request(m_appointment, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						params = jsonObject.optString("result");
						currentUrl = currentUrl + params;
						showData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {

				}
			});
		} else {
			showData();

		}

	}

	// showWebTitle is true when the "showWebTitle" value is "0" or absent, since the default is
	// "0", and false for any other value.
	private void setModuleData() {
		refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.template_map.get("webviewDownRefresh"));
		showWebTitle = "0".equals(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "showWebTitle", "0"));
	}

	@Override
	protected void initActionBar() {
		// WebActivity hosts get a back arrow and configured bar colours, plus a close menu when
		// history exists and a logo image as title unless showWebTitle is set. Other hosts use the
		// base bar.
		if (getActivity() instanceof WebActivity) {
			actionBar.setBackView(R.drawable.nav_back_selector);
			if (web_view.canGoBack()) {
				actionBar.addMenu(0, R.drawable.web_cancle_selector);
			}
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
			actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
			tintManager = Util.initBarForLollipop(getActivity(), Color.TRANSPARENT, layout_4, sign);
			Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
			
			if (!showWebTitle){
				// The logo is navigate_magin_percent times as wide as its 40-unit height; with the
				// default 4 it is 4 × toDip(40) wide and toDip(40) tall. A non-numeric value makes
				// Float.valueOf throw NumberFormatException.
				float navigate_magin_percent = Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_percent", "4"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Util.toDip(40) * navigate_magin_percent), Util.toDip(40));
				ImageView img = new ImageView(mContext);
				img.setLayoutParams(params);
				ThemeUtil.setImageResource(mContext, img, R.drawable.daohanglogo);
				actionBar.setTitleView(img);
			}
		} else {
			super.initActionBar();
		}
		// The WebView title reaches the header only when showWebTitle is set, because
		// setHeaderText checks that flag.
		if (!TextUtils.isEmpty(web_view.getTitle())) {
			setHeaderText(web_view.getTitle());
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Menu id 0 is the close button and -2 the back button. In a tabbed main screen, close
		// reloads mUrl, then a second later clears history and updates the buttons, so entries
		// from before the reload are dropped and the close button disappears.
		switch (mid) {
		case 0:// 叉号
			if (getActivity() instanceof WebActivity) {
				goBack();
			} else if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
				mWebViewUtil.loadUrl(mUrl);
				web_view.postDelayed(new Runnable() {

					@Override
					public void run() {
						web_view.clearHistory();
						updateButton();
					}
				}, 1000);
			} else {
				super.onMenuClick(-2, v);
			}
			break;
		case -2:// 返回
			// Back steps through page history. When WebViewUtil's clear-history flag is set it
			// goes home instead, or to the base handling if the menu is open; that path casts the
			// host activity to HomeEvent, so the host must implement it.
			if (web_view.canGoBack()) {
				if (mWebViewUtil.isClearHistory()) {
					if (!((HomeEvent) getActivity()).isMenuOpen()) {
						((HomeEvent) getActivity()).toHome();
					} else {
						super.onMenuClick(mid, v);
					}
				} else {
					web_view.goBack();
				}
			} else if (getActivity() instanceof WebActivity) {
				goBack();
			} else {
				super.onMenuClick(mid, v);
			}
			break;
		default:
			if (getActivity() instanceof WebActivity) {
				goBack();
			} else {
				super.onMenuClick(mid, v);
			}
			break;
		}
	}

	// Steps back one page when possible and reports whether it did, so a caller can fall back to
	// its own back handling on false.
	public boolean webGoBack() {
		boolean canBack = web_view.canGoBack();
		if (canBack) {
			web_view.goBack();
		}
		return canBack;
	}

	/**
	 * 本应用自己的网页：与内容服务器(base_url)同一主机，或模块页面里与模块的链接同一主机(外链打开的 WebActivity 只认内容服务器)
	 */
	public boolean isOwnUrl(String url) {
		// Hosts are compared case-insensitively, and a null or empty url, or one with no host,
		// never counts as own. In a module page, a link on mUrl's host matches; in WebActivity,
		// mUrl is ignored and only base_url's host matches.
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		String moduleUrl = getActivity() instanceof WebActivity ? null : mUrl;
		return !TextUtils.isEmpty(host) && (host.equalsIgnoreCase(Uri.parse(ConfigureUtils.base_url).getHost())
				|| (!TextUtils.isEmpty(moduleUrl) && host.equalsIgnoreCase(Uri.parse(moduleUrl).getHost())));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading is deferred 500 ms and skipped once a page is shown, so coming back to the
		// fragment does not reload it.
		if (!dataIsInView) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadData();
				}
			}, 500);
		}
		updateButton();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		if (web_view != null) {
			web_view.onResume();
		}
		// When the current page is on the shop host named here, YouzanSDK logs the user out on
		// every resume.
		if (currentUrl != null && currentUrl.contains("koudaitong.com")) {
			YouzanSDK.userLogout(mContext);
		}
	}

	@Override
	protected void dynamicChangeTab() {
		super.dynamicChangeTab();
		// On a tab change the home page is reloaded, unless showWebTitle is set or the fragment
		// belongs to the left menu.
		if (!showWebTitle && !isMenuFramLeftWebFragment) {
			web_view.loadUrl(mUrl);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		if (web_view != null) {
			// Pausing the WebView pauses its extra processing, such as script timers, while the
			// fragment is hidden.
			web_view.onPause();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadData() {
		// The loading layout is shown first; every branch below hides it again.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// Both bridge objects are registered before any page loads: "handler" receives the page
		// HTML from onPageFinished, and "android" exposes MyJavaScript. Registration repeats on
		// every loadData call, including retries from the failure layout.
		web_view.addJavascriptInterface(new Handler2(), "handler");

		// setting things...
		// --WEBKIT CACHE AND STUFF
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setLoadWithOverviewMode(true);// 页面自适应
		web_view.getSettings().setBuiltInZoomControls(true);// 显示放大缩小按钮

		web_view.getSettings().setDomStorageEnabled(true);

		// 关闭webview中缓存
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		web_view.addJavascriptInterface(new MyJavaScript(), "android");
		web_view.setDownloadListener(mWebViewUtil.new MyDownLoadListener());
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_view.getSettings().setDatabaseEnabled(true);
		// The geolocation database is kept in the app's private "database" directory.
		String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setGeolocationDatabasePath(dir);
		web_view.getSettings().setGeolocationEnabled(true);

		// Without a home URL, one is requested from the "webview/webview_url" API with an empty
		// m_id appended; the "url" field of the response becomes both mUrl and currentUrl.
		if (TextUtils.isEmpty(mUrl)) {
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "webview/webview_url") + "&m_id=";
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String t) {
					// The response is dropped once the activity is gone or finishing, so no
					// detached view is touched.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					try {
						JSONObject object = new JSONObject(t);
						mUrl = JsonUtil.parseJsonBykey(object, "url");
						currentUrl = mUrl;
						showData();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs even after a JSON error: dataIsInView becomes true either way, and
						// an empty mUrl (parse failure or missing key) shows the failure layout,
						// whose click calls loadData again.
						dataIsInView = true;
						if (TextUtils.isEmpty(mUrl)) {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						} else {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
						}
					}

				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			showData();
		}
	}

	private void setListener() {

		// The key listener is installed only when showWebTitle is false; otherwise back keys pass
		// to the host untouched.
		if (!showWebTitle) {
			web_view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only BACK key-down is handled; true consumes it and false leaves it to the
					// activity. With history and the clear-history flag set, home opens unless the
					// menu is open; with history alone, the WebView steps back and the flag is
					// reset.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (web_view.canGoBack()) {
							if (mWebViewUtil.isClearHistory()) {
								if (!((HomeEvent) getActivity()).isMenuOpen()) {
									((HomeEvent) getActivity()).toHome();
									return true;
								} else {
									return false;
								}

							} else {
								web_view.goBack();
								mWebViewUtil.setClearHistory(false);
							}
							return true;
						}
						/**
						 * 如果不是主界面显示的的webActivity，按返回键时， 关闭当前activity
						 */
						else if (getActivity() instanceof WebActivity) {
							goBack();
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			});
		}
		// Any fling that starts on the left gesture strip calls goBack, whatever its direction or
		// speed; the other callbacks return false and do nothing.
		final GestureDetector mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			// 点击左侧向左滑动关闭窗口
			@Override
			public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				goBack();
				return false;
			}

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}
		});
		// 左侧空白view，在左侧拖动时关闭窗口
		webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true claims the gesture from its down event, so the detector also
				// receives the move and up events it needs to detect a fling.
				mygesture.onTouchEvent(arg1);
				return true;
			}
		});

		// 在右侧拖动时,调出左侧列表
		final GestureDetector rightGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {

			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {

			}

			// A fling on the right strip calls rightClick on the host, which must implement
			// HomeEvent for this cast.
			@Override
			public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				((HomeEvent) getActivity()).rightClick();
				return false;
			}

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}
		});
		webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rightGesture.onTouchEvent(arg1);

				return true;
			}
		});

		// Tapping the failure layout retries the whole loadData sequence.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		// OnWebViewClient keeps currentUrl and the buttons in sync and routes the special URL
		// schemes.
		web_view.setBridgeWebViewClient(new OnWebViewClient());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the chooseFile pickers, 14 goes to the system-result handler,
		// and every other code goes to the payment result handler.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			mWebViewUtil.handlerResultData(data);
		} else if (requestCode == 14) {
			mWebViewUtil.handlResuleDataBySystem(resultCode, data);
		} else {
			mWebViewUtil.handlerPayInvoke(data);
		}
	}

	// Methods exposed to page script as window.android. WebView calls them on its own background
	// thread, so each one that touches views or the WebView posts a Runnable to the main-thread
	// handler.
	public class MyJavaScript implements InfoJSCallBack {

		@JavascriptInterface
		public void deleteImg() {
			handler.post(new Runnable() {
				public void run() {
					// Hides the elements whose CSS class equals the key last stored by chooseFile,
					// then, inside each iframe, hides the element whose id is "box_" followed by
					// that key.
					String del = "javascript:(function(){" + "$('." + mWebViewUtil.currentClickImg + "')" + ".hide();" + "var wid = document.getElementsByTagName('iframe');" + "var img_name = " + "'" + mWebViewUtil.currentClickImg + "'" + ";" + "if(wid.length){"
							+ "for(k=0 ; k<wid.length ; k++){" + "wid[k].contentWindow.document.getElementById('box_'" + " + img_name).style.display='none'" + ";}}})()";
					mWebViewUtil.loadUrl(del);
				}
			});

		}

		@JavascriptInterface
		public void getSerializValue(final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.uploadFormData(value);
				}
			});

		}

		@JavascriptInterface
		public void chooseFile(final String tagName, final String key) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The tag and key are stored on WebViewUtil before the picker opens, so later
					// steps such as deleteImg can find the element they refer to.
					mWebViewUtil.currentClickTag = tagName;
					mWebViewUtil.currentClickImg = key;
					MMAlert.showAlert(mContext, getString(R.string.web_choose_file), mContext.getResources().getStringArray(R.array.select_file_item), null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Choice 0 picks an image and 1 a video, both returning through
							// onActivityResult with FILECHOOSER_RESULTCODE; choice 2 only closes
							// the list.
							switch (whichButton) {
							case 0:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResultByChild(intent, FILECHOOSER_RESULTCODE);
								break;
							case 1:
								Intent intent1 = new Intent();
								intent1.setAction(Intent.ACTION_GET_CONTENT);
								intent1.setType("video/*");
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResultByChild(intent1, FILECHOOSER_RESULTCODE);
								break;
							case 2:

								break;
							}
						}
					});

				}
			});

		}

		@JavascriptInterface
		public void uploadFormFile(final String actionUrl) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.getFormValue(actionUrl);
				}
			});

		}

		@Override
		@JavascriptInterface
		public void callSystemInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The device info, built with the stored latitude and longitude, is wrapped as
					// {"deviceInfo": …} and passed to the page's getSystemInfo function.
					String info = "{\"deviceInfo\":" + Util.getDeviceInfo(mContext, Variable.LAT, Variable.LNG) + "}";
					mWebViewUtil.loadUrl("javascript:getSystemInfo(" + info + ")");
				}
			});

		}

		@Override
		@JavascriptInterface
		public void callUserInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// User details are sent only when a token exists and the current page is on
					// one of the app's own hosts; otherwise getUserInfo is called with no
					// argument. m2ouid joins the English app name and the user id.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !isOwnUrl(currentUrl)) {
						mWebViewUtil.loadUrl("javascript:getUserInfo()");
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", Variable.SETTING_USER_NAME);
						map.put("picurl", Variable.SETTING_USER_AVATAR);
						map.put("userid", Variable.SETTING_USER_ID);
						map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
						map.put("telephone", Variable.SETTING_USER_MOBILE);
						map.put("m2ouid", Variable.APP_NAME_EN + Variable.SETTING_USER_ID);
						String userinfo = "{\"userInfo\":" + BaseJsonUtil.map2json(map) + "}";
						mWebViewUtil.loadUrl("javascript:getUserInfo(" + userinfo + ")");
					}
				}
			});

		}

		@Override
		@JavascriptInterface
		public void getUserInfo() {
			callUserInfo();
		}

		/**
		 * Opens the link through Go2Util on the UI thread; mContext must be an Activity for the
		 * cast.
		 */
		@Override
		@JavascriptInterface
		public void goOutlink(final String outlink) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Go2Util.goTo(mContext, null, outlink, null, null);
				}
			});

		}

		/**
		 * The dial button places the call directly with ACTION_CALL, which needs the CALL_PHONE
		 * permission, unlike tel: links in OnWebViewClient, which only open the dialer.
		 */
		@Override
		@JavascriptInterface
		public void makeTelephone(final String tel) {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.show(getString(R.string.web_dial_tel), tel, new String[] { getString(R.string.web_dial), getString(R.string.web_cancel) }, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(dialIntent);
				}
			}, null);

		}

		@Override
		@JavascriptInterface
		public void makeMail(final String email) {
			Util.sendEmail(mContext, email, null, null);
		}

		@Override
		@JavascriptInterface
		public void makeMsm(final String tel) {
			Util.sendMsg(mContext, tel, null);
		}

		/**
		 * Without a token it opens login and reloads currentUrl after success; with one it opens
		 * the user centre. An empty sign falls back to the literal "sign" as module key.
		 */
		@Override
		@JavascriptInterface
		public void goUcenter() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {

							@Override
							public void onLoginSuccess(Context mContext) {
								onRefresh();
							}
						});
					} else {
						Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					}

				}
			});

		}

		/**
		 * Login starts only when no token is stored, and the page reloads after success;
		 * checkLoginAction below behaves the same way.
		 */
		@Override
		@JavascriptInterface
		public void goLogin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {

							@Override
							public void onLoginSuccess(Context mContext) {
								onRefresh();
							}
						});
					}

				}
			});

		}

		/**
		 * When the host is not a HomeEvent the cast throws; the exception is printed and the page
		 * stays as it is.
		 */
		@Override
		@JavascriptInterface
		public void goHome() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						((HomeEvent) getActivity()).toHome();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

		/**
		 * History is stepped back first; only a WebActivity with nothing left to go back to is
		 * finished, and other hosts ignore the call.
		 */
		@Override
		@JavascriptInterface
		public void goBack() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (web_view.canGoBack()) {
						web_view.goBack();
					} else if (getActivity() instanceof WebActivity) {
						getActivity().finish();
					}

				}
			});

		}

		/**
		 * Reloading goes through showData, so "avoidlogin" pages still wait for a token.
		 */
		@Override
		@JavascriptInterface
		public void onRefresh() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showData();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void hideTopView(final boolean isShow) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mWebViewUtil.hideTopView(isShow);
				}
			});

		}

		/**
		 * The picker is opened with plain startActivity, so the selection is not delivered to
		 * onActivityResult.
		 */
		@Override
		@JavascriptInterface
		public void showPhotoActionSheet() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					/* 開啟Pictures畫面Type設定為image */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

				}
			});

		}

		@Override
		@JavascriptInterface
		public void showVideoActionSheet() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					/* 开启视频选择画面Type设定为video */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

				}
			});

		}

		/**
		 * Sharing starts only when both content and pic are non-empty; content serves as both the
		 * title and the body.
		 */
		@Override
		@JavascriptInterface
		public void sharePlatsAction(final String content, final String content_url, final String pic) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!Util.isEmpty(content) && !Util.isEmpty(pic)) {
						Bundle bundle = new Bundle();
						bundle.putString("title", content);
						bundle.putString("content", content);
						bundle.putString("content_url", content_url);
						bundle.putString("pic_url", pic);
						Go2Util.goShareActivity(mContext, pic, bundle, null);
					}
				}
			});

		}

		@Override
		@JavascriptInterface
		public void checkLoginAction() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {

							@Override
							public void onLoginSuccess(Context mContext) {
								onRefresh();
							}
						});
					}

				}
			});

		}

		/**
		 * Pages outside the app's hosts get no reply. Success reports the shared Variable.LAT and
		 * Variable.LNG values rather than fields of the location object; failure sends empty
		 * strings, so getLocation always receives both keys.
		 */
		@Override
		@JavascriptInterface
		public void callLocation() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!isOwnUrl(currentUrl)) {
						return;
					}
					LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

						@Override
						public void onReceiveLocationSuccess(BDLocation location) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("latitude", Variable.LAT);
							map.put("longitude", Variable.LNG);
							mWebViewUtil.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
						}

						@Override
						public void onReceiveLocationFail() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("latitude", "");
							map.put("longitude", "");
							mWebViewUtil.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
						}
					});

				}
			});

		}

		/**
		 * Installing needs a package name derived from the URL and a current page on the app's own
		 * hosts; otherwise a toast reports the error.
		 */
		@Override
		@JavascriptInterface
		public void installApp(final String url) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					String packageName = HandlerWebAppUtil.getApkName(url);
					if (TextUtils.isEmpty(packageName) || !isOwnUrl(currentUrl)) {
						showToast(R.string.web_install_error, 100);
					} else {
						HandlerWebAppUtil.downloadAndInstall(mContext, url, StorageUtils.getPath(mContext));
					}
				}
			});

		}

		/**
		 * This two-argument form passes an empty parameter string; only an empty package name is
		 * rejected.
		 */
		@Override
		@JavascriptInterface
		public void openApp(final String packageName, final String mainActivity) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast(R.string.web_open_error, 100);
					} else {
						HandlerWebAppUtil.openApp(mContext, packageName, mainActivity, "");
					}
				}
			});

		}

		/**
		 * Result flag shared by openApp and getAppState, written by their posted runnables on the
		 * main thread.
		 */
		private boolean isInstalled = false;

		/**
		 * The launch happens inside the posted runnable, and only when getAppState reports the
		 * package as installed.
		 */
		@Override
		@JavascriptInterface
		public boolean openApp(final String packageName, final String mainActivity, final String params) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					isInstalled = getAppState(packageName);
					if (isInstalled) {
						if (TextUtils.isEmpty(packageName)) {
							showToast(R.string.web_open_error, 100);
						} else {
							HandlerWebAppUtil.openApp(mContext, packageName, mainActivity, params);
						}
					}
				}
			});
			return isInstalled;
		}

		@Override
		@JavascriptInterface
		public boolean getAppState(final String packageName) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast(R.string.web_get_state_error, 0);
						isInstalled = false;
					}
					isInstalled = HandlerWebAppUtil.getAppState(packageName, mContext);
				}
			});
			return isInstalled;
		}

		/**
		 * A one-entry chooser shows the number; only an index inside that list starts the call.
		 */
		@Override
		@JavascriptInterface
		public void makeTel(final String tel) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final String[] tels = { tel };
					MMAlert.showAlert(mContext, getString(R.string.web_choose_tel), tels, null, new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							if (whichButton < tels.length) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[whichButton]));
								startActivity(intent);
							}

						}
					});
				}
			});

		}

		/**
		 * The place is passed in a Bundle to the module's "DiscountDetailMap" page, whose key
		 * Go2Util.join builds from the sign.
		 */
		@Override
		@JavascriptInterface
		public void goToMap(final String address, final String lat, final String lng, final String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
				}
			});

		}

		/**
		 * Only the "weixin" type is handled, with "&type=weixin" appended to the parameters; other
		 * types do nothing, and exceptions are printed.
		 */
		@Override
		@JavascriptInterface
		public void hgPay(final String param, final String type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (TextUtils.equals("weixin", type)) {
							//调起微信支付
							mWebViewUtil.goWxPay(param + "&type=" + type);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		@Override
		@JavascriptInterface
		public void appALiPay(final String order_id) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.aliPayInvoke(order_id);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void appWXPay(final String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.goWxPay(param);
				}
			});
		}

		@JavascriptInterface
		public void appUnionPay(final String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.unionPayInvoke(param);
				}
			});

		}

		@Override
		public void showShareBtn(final String title, final String brief, final String content_url, final String imgUrl) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.showShareBtn(title, brief, content_url, imgUrl);
				}
			});
		}

		@Override
		public void clickImage(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.openImage(url);
				}
			});
		}

		@Override
		public void appCommonPay(final String params) {// BC支付
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWebViewUtil.bcAliPayInvoke(params);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void openPay() {
			mWebViewUtil.pay();
		}

	}

	// Web client that routes the URLs the app handles itself before the bridge client sees them,
	// and tracks page state for the fragment.
	@SuppressLint("NewApi")
	private class OnWebViewClient extends HogeBridgeWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url, boolean defaultResult) {
			// Pay deep links leave the WebView for an external app via ACTION_VIEW; returning true
			// keeps the WebView from loading them.
			if (url.contains("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			} else if (url.startsWith("intent://")) {
				try {
					Intent intent;
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setComponent(null);
					intent.setSelector(null);
					getActivity().startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
				// tel: links first ask for confirmation, then open the dialer with ACTION_DIAL,
				// which needs no call permission.
				final String tel = url.replace("tel:", "");
				MMAlert.showAlert(mContext, null, getString(R.string.web_confirm_dial) + tel + "?", getString(R.string.web_dial_tel), null, null, new MMAlert.OnDialogClick() {
					@Override
					public void onOkListener(String param) {
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
						startActivity(phoneIntent);
					}

					@Override
					public void onClickPreListener(EditText et) {

					}

					@Override
					public void onCancelListener(EditText et) {

					}
				}, true);
				return true;
			} else { // handle jump to specialized module
				WebView.HitTestResult hit = web_view.getHitTestResult();
				if (hit != null) {
					int hitType = hit.getType();
					if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
						defaultResult |= false;
					} else if (!url.startsWith("yy://") && url.contains("_ddtarget=push")) {
						Go2Util.goTo(mContext, null, url, null, null);
						return true;
					} else {
						mWebViewUtil.setClearHistory(false);
						return super.shouldOverrideUrlLoading(view, url, defaultResult);
					}
				}
			}

			return defaultResult;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Recording the URL at start lets bridge calls made during loading check isOwnUrl
			// against the new page.
			currentUrl = url;
			dataIsInView = false;
			updateButton();
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			updateButton();
			dataIsInView = true;
			LogUtil.log("url:%0", url);
			if (url.contains("openhardwareSpeed=1")) {
				openHardWareSpeed = true;
			}

			// Marks the page as bridged, then asks it to pass its full HTML to
			// window.handler.show, which runs Handler2.show; the request headers from Util go
			// along with that call.
			mWebViewUtil.loadUrl("javascript:(function(){window.HasBridge=true;})()");

			view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);", Util.getRequestHeader(mContext));
			// Ad statistic code "3" is sent for the first finished load, once per fragment, and
			// only when an ad bean was passed.
			if (isFirstIn) {
				if (adBean != null) {
					Util.customADStatistics(mContext, "3", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
					isFirstIn = false;
				}
			}
			// Ends the pull-to-refresh animation when the refresh container exists.
			if (swipe_container != null) {
				swipe_container.stopRefresh();
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateButton();
			// Code "4" is sent instead when the first load fails; isFirstIn is shared, so at most
			// one of "3" and "4" is sent.
			if (isFirstIn) {
				if (adBean != null) {
					Util.customADStatistics(mContext, "4", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
					isFirstIn = false;
				}
			}
		}
	}

	/**
	 * 加载数据
	 */

	private void showData() {
		// Loads currentUrl after 100 ms through a new Handler on the calling thread's looper. An
		// empty URL is skipped, and so is an "avoidlogin" URL while no token is stored; such a
		// page stays blank until getExtraParam's login succeeds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(currentUrl) && ((currentUrl.contains("avoidlogin") && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) || (!currentUrl.contains("avoidlogin")))) {
					mWebViewUtil.loadUrl(currentUrl);
				}
			}
		}, 100);
	}

	// Titles change only when showWebTitle is set; the update is posted, so callers on any thread
	// can use this.
	public void setHeaderText(final String txt) {
		if (showWebTitle) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					actionBar.setTitle(txt);
					actionBar.update();
				}
			});
		}
	}

	// Rearranges navigation only when showWebTitle is set. In WebActivity, or with no home URL,
	// menu 1 is a close button shown while history exists, except in the left menu. Elsewhere,
	// history gives a back arrow and close menu 0; no history removes both and rebuilds the bar
	// through initActionBar.
	public void updateButton() {
		if (showWebTitle) {
			if (getActivity() instanceof WebActivity || TextUtils.isEmpty(mUrl)) {
				if (web_view.canGoBack()) {
					if (!isMenuFramLeftWebFragment) {
						actionBar.addMenu(1, R.drawable.web_cancle_selector);
					}

				} else {
					actionBar.removeMenu(1);
				}
			} else {
				if (web_view.canGoBack()) {
					actionBar.setBackView(R.drawable.nav_back_selector);
					actionBar.removeMenu(1);
					if (!isMenuFramLeftWebFragment) {
						actionBar.addMenu(0, R.drawable.web_cancle_selector);
					}

				} else {
					actionBar.removeAllLeftView();
					actionBar.removeMenu(0);
					initActionBar();
				}
			}
		}
	}

	// Object exposed to page script as window.handler; onPageFinished feeds it the page HTML.
	@SuppressLint("NewApi")
	class Handler2 {
		@JavascriptInterface
		public void show(final String data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The form script is injected every time; the video script gets the page
						// HTML unless a hardware-speed page was seen, in which case the layer type
						// is reset instead. Errors are printed and ignored.
						mWebViewUtil.loadFormJs();
						if (!openHardWareSpeed) {
							mWebViewUtil.loadVideoJs(data);
						} else {
							web_view.setLayerType(View.LAYER_TYPE_NONE, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	// ModuleBackEvent callbacks; this module takes no action on them.
	@Override
	public void left2Right() {
	}

	@Override
	public void right2Left() {
	}

}
