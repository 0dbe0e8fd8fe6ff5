/*
 * Drives the share UI for a video item: it builds a grid of share entries, maps a platform name to
 * a share implementation, and packs a VodBean into the Bundle that the share screens read.
 * initShare fills the grid from ShareUtils.getSharePlats, showing at most three platforms plus a
 * "more" cell. goToShare, callable from JavaScript, switches to the UI thread and either opens the
 * share activity for "more" or starts a direct share with an optional PNG thumbnail.
 * getShareBundle is the common builder for both paths. goShare opens the share activity only when
 * the module's isOpenShare attribute is "1".
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class VodShareUtil {
	private IShare iShare = null;
	private Activity mActivity;
	private Context mContext;
	private String sign;
	private Map<String, String> module_data;
	private Map<String, String> api_data;
	private ArrayList<IShare> sharePlatsList = null;
    protected LayoutInflater mLayoutInflater;
	protected ArrayList<String> keys = new ArrayList<String>();
	/**
	 * Read once in the constructor from attrs/isOpenShare, defaulting to "0", and checked only by
	 * goShare.
	 */
	private String isOpenShare = "";

	private FinalDb fdb;

	public VodShareUtil(Activity mActivity, Context mContext, String sign, Map<String, String> module_data, Map<String, String> api_data, LayoutInflater mLayoutInflater, FinalDb fdb) {
		super();
		this.mActivity = mActivity;
		this.mContext = mContext;
		this.sign = sign;
		this.module_data = module_data;
		this.api_data = api_data;
		this.mLayoutInflater = mLayoutInflater;
		this.fdb = fdb;
		isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");
	}

	public ArrayList<String> getKeys() {
		return keys;
	}

	public void setKeys(ArrayList<String> keys) {
		this.keys = keys;
	}
	/**
	 * Maps each share key to its icon resource and is passed to IShare.getIcon. The instance
	 * initializer also replaces the outer keys field with these nine keys in the same order.
	 * Because keys is declared earlier, this later assignment is the one that stands until setKeys
	 * is called.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>(){
		{
			put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_common_weixin);
			put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_common_pyq);
			put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
			put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);
			put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
			put("more", R.drawable.vod_more_share);
			put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);
			put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);
			put(SharePlatform.SHARE_TENXUN, R.drawable.share_common_tencent);
			keys = new ArrayList<String>();
			keys.add(SharePlatform.SHARE_WEIXINFRIEND);
			keys.add(SharePlatform.SHARE_WEIXINTIMELINE);
			keys.add(SharePlatform.SHARE_SINA);
			keys.add(SharePlatform.SHARE_MESSAGE);
			keys.add(SharePlatform.SHARE_EMAIL);
			keys.add("more");
			keys.add(SharePlatform.SHARE_QQ);
			keys.add(SharePlatform.SHARE_QQZONE);
			keys.add(SharePlatform.SHARE_TENXUN);
		}
	};
	
	
	/**
	 * 初始化分享平台的插件
	 */
	public void initShare(NoScrollGridView vod_detail_share_gv) {
		// Casts mContext to Activity, so the context given to the constructor must be an Activity
		// for this call.
		sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
		final ArrayList<IShare> shareThreePlatsList = new ArrayList<IShare>();
		// With three or more platforms, the list becomes the first three plus a null placeholder
		// at index 3. With fewer, every platform is shown and no "more" cell appears. For example,
		// five platforms give four cells: indexes 0 to 2 plus the placeholder.
		if(sharePlatsList.size()>=3) {
			for (int i = 0; i < 3; i++) {
				shareThreePlatsList.add(sharePlatsList.get(i));
			}
			// position 3 is the "more" entry
			shareThreePlatsList.add(3, null);
		} else {
			shareThreePlatsList.addAll(sharePlatsList);
		}

		final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
		vod_detail_share_gv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_share_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				// Index 3 holds the null placeholder, so it is handled before get(position) would
				// return null and share.getIcon would be called on it.
				if(position == 3) {
					ThemeUtil.setImageResource(mContext, img, R.drawable.vod_more_share);
					name.setText("更多");
				} else {
					IShare share = shareThreePlatsList.get(position);
					// Only platform icons get the fixed 40dp size; the "more" icon keeps the size
					// from its layout.
					img.setLayoutParams(params2);
					img.setImageResource(share.getIcon(map));
					name.setText(share.getName());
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

				return shareThreePlatsList.size();
			}
		});
	}

	/**
	 * Exposed to JavaScript, so this may be called off the UI thread; all of its work is posted
	 * with runOnUiThread. A null bean does nothing. Names other than "more", "weiXinFriend",
	 * "weiXinTimeline", "sina", "qq" and "qzone" leave iShare null, and nothing is shared.
	 */
	@JavascriptInterface
	public void goToShare(final String plat_name, final VodBean bean) {
		if (bean != null)
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.equals(plat_name, "more")) {

					Bundle bundle = getShareBundle(bean);

					if(bundle != null) {
						Go2Util.goShareActivity(mActivity, sign, bundle, bean.getShareMap());
					}
				} else {
					iShare = null;
					if (TextUtils.equals("weiXinFriend", plat_name)){
						iShare = new WeiXin(mActivity,false);
					}else if (TextUtils.equals("weiXinTimeline", plat_name)){
						iShare = new WeiXinMoments(mActivity,false);
					} else if (TextUtils.equals("sina", plat_name)) {
						iShare = new SinaWeibo(mActivity);
					}  else if(TextUtils.equals("qq", plat_name)){
						iShare = new QQ(mActivity);
					} else if(TextUtils.equals("qzone", plat_name)){
						iShare = new QQZone(mActivity);
					}
					if(iShare !=null && bean != null){
						// Requests a 640 by 480 dip version of the index picture; when that URL is
						// empty, the share starts at once without image bytes.
						String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640), Util.toDip(480));
						if(!TextUtils.isEmpty(img_url)){
							ShareUtils.displayImg(mActivity, img_url, new ShareUtils.IDisplayImgListener() {
								@Override
								public void displayListener(Bitmap loadedImage) {
									Bundle b = getShareBundle(bean);
									// The loaded image is compressed to lossless PNG and stored
									// under "bitmap" only when both the image and the bundle
									// exist; the share starts either way.
									if(loadedImage != null && b != null) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
										byte[] bitmapByte = baos.toByteArray();
										b.putByteArray("bitmap", bitmapByte);
									}
									ShareUtils.startShare(mActivity, sign, iShare, b, null, false);
								}
							});
						}else{
							ShareUtils.startShare(mActivity, sign, iShare, getShareBundle(bean), null, false);
						}
					}
				}
			}
		});

	}

	public Bundle getShareBundle(VodBean bean) {
		// Passes an empty full_screen, so bundles from this overload never carry
		// "from_full_video".
		return getShareBundle(bean,"");
	}

	/**
	 * Returns null for a null bean or an empty title, so callers check the result. The link suffix
	 * starts with "&" when content_url already has a query and with "?" otherwise: "page?a=1" with
	 * id 7 becomes "page?a=1&_hgOutLink=vod/videoDetail&id=7".
	 */
	private Bundle getShareBundle(VodBean bean,String full_screen) {
		Bundle bundle = null;
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
			String outlink;
			if(bean.getContent_url().contains("?")){
				outlink = "&_hgOutLink=vod/videoDetail&id=" + bean.getId();
			}else{
				outlink = "?_hgOutLink=vod/videoDetail&id=" + bean.getId();
			}

			String pic_url = bean.getIndexpic();
			bundle = new Bundle();
			bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
			bundle.putString("content_url", bean.getContent_url()+outlink);
			bundle.putString("title", bean.getTitle());
			bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
			if(!TextUtils.isEmpty(full_screen))
				bundle.putString("from_full_video", full_screen);
		}
		return bundle;
	}

	public void goShare(VodBean bean){
		// Does nothing unless sharing was switched on with "1" and a bean is given.
		if(TextUtils.equals("1",isOpenShare)&&bean!=null){
			Go2Util.goShareActivity(mContext, sign, getShareBundle(bean), null);
		}
	}
	
}
