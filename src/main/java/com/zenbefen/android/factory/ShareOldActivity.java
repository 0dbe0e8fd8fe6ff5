/*
 * Shows a full-width grid of share platforms, prepares the text to share from the launching
 * extras, and starts a share on the chosen platform through ShareUtils. onCreate reads and logs
 * the extras, then createView sets defaults, trims the text and appends the source name. It then
 * loads the platforms, injects the views, binds the grid and widens the window to the screen. A
 * platform-to-icon map supplies this screen's icons, and the static module holds the value from
 * the latest onCreate.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareOldActivity extends BaseActivity {
	@InjectByName
	private View pop_layout_plat;

	@InjectByName
	private TextView cancel_btn;

	@InjectByName
	private GridView grid;

	/**
	 * Shared by all instances; getModule returns whatever the last onCreate stored, which may be
	 * null if the extra was absent.
	 */
	private static String module = "";

	private ArrayList<IShare> plats = null;
	private String content = "";
	private String content_url = "";
	private String img_url = "";
	private String img_path = "";
	private String title = "";
	private String share_from = "";

	/**
	 * Caches the picture loaded on the first click with a URL; once it is non-null, later clicks
	 * share at once.
	 */
	Bitmap bitmap = null;
	private boolean isOnlyImage = false;// 是否仅仅分享图片
	
	/**
	 * Joins the permission names with commas and no trailing comma, giving one scope string.
	 */
	public static final String SCOPE = "get_user_info," + "get_simple_userinfo,"
			+ "get_user_profile," + "get_app_friends," + "add_share,"
			+ "add_topic," + "list_album," + "upload_pic," + "add_album,"
			+ "set_user_face," + "get_vip_info," + "get_vip_rich_info,"
			+ "get_intimate_friends_weibo," + "match_nick_tips_weibo";
	
	private final int MAX_LENGTH = 140;  // 发微博默认的最大字符数
	private boolean isNightMode;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		// bundle comes from BaseActivity; absent keys yield null, and createView fills in defaults
		// for the URL, title and text.
		content = bundle.getString("content");
		content_url = bundle.getString("content_url");
		img_url = bundle.getString("pic_url");
		img_path = bundle.getString("pic_path");
		isOnlyImage = bundle.getBoolean("only_image");
		title = bundle.getString("title");
		share_from = bundle.getString("share_from");
		module = bundle.getString("module");
		isNightMode = bundle.getBoolean("is_night_mode");
		
		Util.log("content:" + content);
		Util.log("content_url:" + content_url);
		Util.log("img_url:" + img_url);
		Util.log("img_path:" + img_path);
		Util.log("title:" + title);
		createView();
	}
	

	private void createView() {
		View view = LayoutInflater.from(this).inflate(R.layout.share_layout,
				null);
		setContentView(view);
		// An empty link falls back to the app-wide default URL, and its length also counts in the
		// text limit below.
		if (TextUtils.isEmpty(content_url)) {
			content_url = Variable.SHARE_URL_DEFAULT;
		}
		if (TextUtils.isEmpty(img_url)) {
			img_url = "";
		}
		///////////////////////////////////这部分代码是控制分享的文本内容的/////////////////////////////////////////////////
		if (TextUtils.isEmpty(title)) { // 标题为null,默认是应用名称
			title = Variable.APP_NAME_ZH;
		}
		if (TextUtils.isEmpty(content)) { // 文字为null,则默认为空格
			content = " ";
		}
		String from_text = ConfigureUtils.getShareClientName();
		if (!TextUtils.isEmpty(share_from)) { // 来自哪里优先级
			from_text = share_from;
		}
		// Example: a 4-character source name and a 40-character URL leave len = 86, so a
		// 100-character text keeps its first 85. A non-positive len makes substring throw, which
		// is logged, and the text stays untrimmed.
		try {  // 文字需要小于 140 - 10 - url长度 - 分享来自长度
			int len = MAX_LENGTH - from_text.length() - 10 - content_url.length();
			if (content.length() > len) {
				content = content.substring(0, len-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appended after trimming, so the result can run past len by one newline plus the source
		// name; a text already naming the source gets nothing added.
		if (!content.contains(from_text)) {
			content += "\n" + from_text;
		}
		
		plats = ShareUtils.getSharePlats((Activity)mContext);
		// Fills the @InjectByName views, which initView dereferences right after.
		Injection.init(this);
		initView();
		// Runs after setContentView so the window already exists, then stretches its width to the
		// full display width.
		setLayoutparams();
	}
	
	private void setLayoutparams() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(p); // 设置生效
	}

	private void initView() {
		// Night mode changes only the panel background and the cancel button's selector; the rows
		// are coloured in getView.
		if(isNightMode) {
			pop_layout_plat.setBackgroundColor(0xFF333333);
			cancel_btn.setBackgroundResource(R.drawable.share_to_plats_canclebtn_selector_night);
		}
		grid.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Recycled rows keep their earlier state, so the night background is set again
					// each time the row is reused.
					convertView = mLayoutInflater.inflate(R.layout.pop_window_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				IShare iShare = plats.get(position);
				// The icon comes from this activity's map, so this screen uses its own icon set
				// for the same platform keys.
				img.setImageResource(iShare.getIcon(map));
				name.setText(iShare.getName());
				if(isNightMode) {
					convertView.setBackgroundColor(0xFF333333);
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return plats.size();
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final Bundle bundl = new Bundle();
				bundl.putString("title", title);
				bundl.putString("content", content);
				bundl.putString("content_url", content_url);
				bundl.putString("pic_url", img_url);
				bundl.putString("share_from", share_from);
				bundl.putBoolean("only_image", isOnlyImage);
				// With a picture URL and nothing cached, the share starts only inside the load
				// callback; the other paths start it immediately.
				if(bitmap == null){
					if(!TextUtils.isEmpty(img_url)){
						bitmap = ShareUtils.displayImg(ShareOldActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
							
							@Override
							public void displayListener(Bitmap mBitmap) {
								ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundl,null);
							}
						});
					}else{
						ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundl,null);
					}
				}else{
					ShareUtils.startShare(ShareOldActivity.this, sign, plats.get(position), bundl,null);
				}
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}



	/**
	 * Built at instance creation, before onCreate, so the adapter can read it on the first
	 * getView.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>(){{
		put(SharePlatform.SHARE_SINA, R.drawable.share_icon_sina);
		put(SharePlatform.SHARE_MESSAGE,R.drawable.share_icon_message);
		put(SharePlatform.SHARE_EMAIL,R.drawable.share_icon_email);
		put(SharePlatform.SHARE_QQ,R.drawable.share_icon_qq);
		put(SharePlatform.SHARE_QQZONE,R.drawable.share_icon_qzone);
		put(SharePlatform.SHARE_WEIXINFRIEND,R.drawable.share_icon_wechat);
		put(SharePlatform.SHARE_WEIXINTIMELINE,R.drawable.share_icon_wechatmoments);
		put(SharePlatform.SHARE_TENXUN,R.drawable.share_icon_tencent);
	}};


	@Override
	public void left2Right() {

	}

	@Override
	public void right2Left() {

	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Zero resources turn off the exit animation for both cancel and back.
		overridePendingTransition(0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the current Sina Weibo SSO handler so its login flow
		// can complete; with no handler, nothing else happens.
		super.onActivityResult(requestCode, resultCode, data);
		if(SinaWeibo.getSsoHandler() != null){
			SinaWeibo.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
	public static String getModule(){
		return module;
	}
}
