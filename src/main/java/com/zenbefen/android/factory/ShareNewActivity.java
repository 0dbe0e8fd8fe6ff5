/*
 * Shows a grid of share platforms in a dialog-style panel that grows from its centre, builds the
 * text to share from the launching bundle, and hands the chosen platform and that text to
 * ShareUtils. onCreate reads the extras, then createView fills in defaults, trims the text and
 * appends the source name. It then injects the views and loads the platform list before initViews
 * binds the grid, night colours and cancel button. The static module holds the value from the
 * latest onCreate, and getModule returns it to other code.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Every click builds a fresh Bundle from the fields prepared in createView, so those fields must
 * be final before the grid is shown.
 */
public class ShareNewActivity extends BaseActivity {

	@InjectByName
	private RelativeLayout share_plat_layout;
	@InjectByName
	private LinearLayout pop_layout_plat;

	@InjectByName
	private TextView cancel_btn;

	@InjectByName
	private TextView share_to;

	@InjectByName
	private View share_view;

	@InjectByName
	private GridView grid;

	/**
	 * Static, so every instance writes the same value and a later share screen replaces an earlier
	 * one's module.
	 */
	private static String module = "";

	private ArrayList<IShare> sharePlatsList = null;
	private String content = "";
	private String content_url = "";
	private String img_url = "";
	private String img_path = "";
	private String title = "";
	private boolean isOnlyImage = false;// 是否仅仅分享图片
	private String share_from = "";

	/**
	 * Holds the image loaded on the first click with a picture; once it is non-null, later clicks
	 * share straight away without loading again.
	 */
	Bitmap bitmap = null;
	private final int MAX_LENGTH = 140;  // 发微博默认的最大字符数
	private boolean isNightMode;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// bundle is inherited from BaseActivity; any missing key gives null here, and createView
		// replaces the empty values it needs.
		content = bundle.getString("content");
		content_url = bundle.getString("content_url");
		img_url = bundle.getString("pic_url");
		img_path = bundle.getString("pic_path");
		isOnlyImage = bundle.getBoolean("only_image");
		title = bundle.getString("title");
		share_from = bundle.getString("share_from");
		module = bundle.getString("module");
		isNightMode = bundle.getBoolean("is_night_mode");
		createView();
	}

	private void createView(){
		View view = LayoutInflater.from(this).inflate(R.layout.share_new_layout, null);
		// The pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5, so the panel scales from 0 to
		// full size around its own centre over 300 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(300);
		view.setAnimation(scaleAnimation);
		setContentView(view);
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
		// Worked case: a 6-character source name and a 30-character URL give len = 140 - 6 - 10 -
		// 30 = 94, so a 120-character text is cut to its first 93. If len is 0 or less, substring
		// throws, the catch logs it, and the text is kept whole.
		try {  // 文字需要小于 140 - 10 - url长度 - 分享来自长度
			int len = MAX_LENGTH - from_text.length() - 10 - content_url.length();
			if (content.length() > len) {
				content = content.substring(0, len-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The source line is added after the cut, so the final text can be longer than len by the
		// newline plus the source name. It is skipped if the text already contains that name.
		if (!content.contains(from_text)) {
			content += "\n" + from_text;
		}
		// Must run before initViews, which dereferences the @InjectByName fields.
		Injection.init(this);
		sharePlatsList = ShareUtils.getSharePlats((Activity)mContext);
		initViews();
	}

	private void initViews() {
		// The panel width is 77.3% of Variable.WIDTH, so 1080 gives (int) 834.79 = 834 pixels, and
		// its height wraps the content.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(0.773 * Variable.WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
		final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
		pop_layout_plat.setLayoutParams(params);
		if (isNightMode) {
			pop_layout_plat.setBackgroundColor(0xFF333333);
			cancel_btn.setTextColor(0xFF666666);
			share_view.setBackgroundColor(0xFF666666);
			share_to.setTextColor(0xFF666666);
		}
		grid.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled, so the icon size and night colour are set again on every
					// call rather than only at inflation.
					convertView = mLayoutInflater.inflate(R.layout.pop_window_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				IShare iShare = sharePlatsList.get(position);
				img.setLayoutParams(params2);
				// getIcon is given this activity's map, so the icon set chosen here decides which
				// drawable each platform shows.
				img.setImageResource(iShare.getIcon(map));
				name.setText(iShare.getName());
				if (isNightMode) {
					convertView.setBackgroundColor(0xFF333333);
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Click handling works from the position alone, so item and id values are not
				// needed.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return sharePlatsList.size();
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
				// With a picture URL, sharing is started from the load callback, after displayImg
				// has the image, and not on this call.
				if (bitmap == null) {
					if(!TextUtils.isEmpty(img_url)){
						bitmap = ShareUtils.displayImg(ShareNewActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
							
							@Override
							public void displayListener(Bitmap mBitmap) {
								ShareUtils.startShare(ShareNewActivity.this, sign, sharePlatsList.get(position), bundl,null);
							}
						});
					}else {
						ShareUtils.startShare(ShareNewActivity.this, sign, sharePlatsList.get(position), bundl,null);
					}
				} else {
					ShareUtils.startShare(ShareNewActivity.this, sign, sharePlatsList.get(position), bundl,null);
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
	 * Maps each platform key to its icon in this screen's style. It is built when the instance is
	 * created, before onCreate, so getView can use it.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>(){{
		put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
		put(SharePlatform.SHARE_MESSAGE,R.drawable.share_common_message);
		put(SharePlatform.SHARE_EMAIL,R.drawable.share_common_mail);
		put(SharePlatform.SHARE_QQ,R.drawable.share_common_qq);
		put(SharePlatform.SHARE_QQZONE,R.drawable.share_common_qzone);
		put(SharePlatform.SHARE_WEIXINFRIEND,R.drawable.share_common_weixin);
		put(SharePlatform.SHARE_WEIXINTIMELINE,R.drawable.share_common_pyq);
		put(SharePlatform.SHARE_TENXUN,R.drawable.share_common_tencent);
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
		// Passing 0 for both animations removes the exit transition. This also applies to the
		// cancel button and goBack.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(SinaWeibo.getSsoHandler() != null){
			SinaWeibo.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public static String getModule(){
		return module;
	}
}
