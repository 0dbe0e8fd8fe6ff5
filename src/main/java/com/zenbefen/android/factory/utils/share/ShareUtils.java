/*
 * Prepares share data and routes it to a platform that implements IShare. startShare fills
 * defaults into the bundle with editParams. It then sends directly when the session is valid and
 * the platform uses a third-party app, opens ShareEditActivity when the session is valid
 * otherwise, and runs authorization first when it is not. Static fields carry state between calls:
 * displayImg leaves the loaded image in loadBitmap for a later editParams to encode, showShareView
 * stores the platform in miShare, and sign holds the tag reported on success.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ShareUtils {

	private static IShare miShare;
	private static Bitmap loadBitmap;
	private static Bundle b;
	private static String sign="web";
	
	public static IShare getIShare() {
		return miShare;
	}
	
	public static Bitmap getBitmapByByte(byte[] bis){
		return bis != null ? BitmapFactory.decodeByteArray(bis, 0, bis.length) : null;
	}
	
	/**
	 * Creates platform objects in the order of the comma-separated share_plant setting. Unknown
	 * ids are skipped and repeated ids add repeated entries. An empty setting returns null, not an
	 * empty list.
	 */
	public static ArrayList<IShare> getSharePlats(Activity mContext){
		ArrayList<IShare> plats=new ArrayList<IShare>();
		String share_plat=ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "share_plant", "");
		if(TextUtils.isEmpty(share_plat)){//没有配置分享列表
			plats=null;
		}else{
			String[] share_plats=share_plat.split(",");
			for(String platId:share_plats){
				if(platId.equals("sina")){
					plats.add(new SinaWeibo(mContext));
				}else if(platId.equals("tenXun")){
					plats.add(new TencentWeibo(mContext));
				}else if(platId.equals("message")){
					plats.add(new SMS(mContext));
				}else if(platId.equals("email")){
					plats.add(new Email(mContext));
				}else if(platId.equals("qq")){
					plats.add(new QQ(mContext));
				}else if(platId.equals("qqZone")){
					plats.add(new QQZone(mContext));
				}else if(platId.equals("weiXinFriend")){
					plats.add(new WeiXin(mContext));
				}else if(platId.equals("weiXinTimeline")){
					plats.add(new WeiXinMoments(mContext));
				}
			}
		}
		return plats;
	}

	/**
	 * Fills a bundle, or a new one when it is null, with defaults. Values from a non-empty map
	 * override content, title and content_url. Empty fields then fall back in order: an empty
	 * title becomes the app name, and an empty content becomes that title. The source line is
	 * appended once, so content "Hi" with share_from "S" gives "Hi\nS"; without share_from, the
	 * client name is used.
	 */
	private static Bundle editParams(Activity activity, Bundle bundle, Map<String, String> map){
		if (bundle==null) {
			bundle=new Bundle();
		}
		if(map!=null &&map.size()>0){
			bundle.putString("content", map.get("content"));
			bundle.putString("title", map.get("title"));
			bundle.putString("content_url", map.get("content_url"));
		}
		if(TextUtils.isEmpty(bundle.getString("content_url"))){
			bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
		}
		if(TextUtils.isEmpty(bundle.getString("pic_url"))){
			bundle.putString("pic_url", "");
		}
		if(TextUtils.isEmpty(bundle.getString("title"))){
			bundle.putString("title", Variable.APP_NAME_ZH);
		}
		if(TextUtils.isEmpty(bundle.getString("content"))){
			bundle.putString("content", bundle.getString("title"));
		}
		if(!TextUtils.isEmpty(bundle.getString("share_from"))){
			if(!bundle.getString("content").contains(bundle.getString("share_from"))){
				bundle.putString("content",bundle.getString("content") + "\n" + bundle.getString("share_from"));
			}
		} else {
			if(!bundle.getString("content").contains(ConfigureUtils.getShareClientName())){
				bundle.putString("content", bundle.getString("content") + "\n" + ConfigureUtils.getShareClientName());
			}
		}
		
		// Embeds the image left by displayImg as lossless PNG bytes under "bitmap", which
		// ShareEditActivity decodes back.
		if(loadBitmap!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			bundle.putByteArray("bitmap", bitmapByte);
		}
		
        
		return bundle;
	}
	
	/**
	 * Puts content_url into the text and returns content unchanged when it already contains the
	 * URL. With M as the share_frome string, "A M B" and URL "u" give "A u  M B". When M is
	 * absent, the second part does not exist, and the catch appends the URL instead, so "A" gives
	 * "A u ". An empty content falls back to title.
	 */
	public static String getContent(Activity activity, String title, String content, String content_url) {
		if(!TextUtils.isEmpty(content)&&content.contains(content_url)){
			return content;
		}
		if(TextUtils.isEmpty(content))
			content = title;
		try{
			String [] contentarr = content.split(activity.getString(R.string.share_frome));
			content = contentarr[0] + (TextUtils.isEmpty(content_url) ? "" : content_url + " ") + " " + activity.getString(R.string.share_frome) + contentarr[1];
		}catch (Exception e){
			content = content + " " + (TextUtils.isEmpty(content_url) ? "" : content_url + " ");
		}
		
		return content;
	}

	/**
	 * Shows the result toast for a message whose obj must be the Activity. A what of 0 reports
	 * success and runs the share callback with sign, a what of 1 reports failure, and other values
	 * are ignored.
	 */
	static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Activity context=(Activity) msg.obj;
			switch(msg.what){
			case 0:// 分享成功
				CustomToast.showToast(context, context.getString(R.string.share_success), 102);
				ShareCallBack.shareCallBack(context,sign);
				break;
			case 1:// 分享失败
				CustomToast.showToast(context, context.getString(R.string.share_failed), 101);
				break;
			}
		};
	};
	

	
	public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map){
		startShare(context, _sign, iShare, bundle, map, true);
	}
	
	/**
	 * Registers result handling before sending. Both outcomes clear Variable.PURE_BITMAP. Success
	 * shows its toast directly and closes the platform's activity when finishAfterShare is set,
	 * while failure goes through handler; the shorter overload passes true.
	 */
	public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map, final boolean finishAfterShare){
		sign=_sign;
		iShare.setShareListener(new IShare.ShareListener() {
			@Override
			public void shareSuccess() {
				Variable.PURE_BITMAP = null;
				CustomToast.showToast(context, context.getString(R.string.share_success), 102);
				ShareCallBack.shareCallBack(context,sign);
				if(finishAfterShare){
					iShare.finishActivity();
				}
			}
			
			@Override
			public void shareFail() {
				Variable.PURE_BITMAP = null;
				Message msg = new Message();
				msg.obj = context;
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void startShare() {
				
			}
		});
		b = editParams(context, bundle, map);	
		if(iShare.isSessionValid()){
			if(iShare.byThirdApp()){
				iShare.send(b);			
			}else{
				showShareView(context, b, iShare);
			}
		}else{
			// Only a completed authorization continues, opening the edit screen with the bundle
			// stored in b; failure and cancel each just show a toast.
			iShare.auth(new IShare.AuthListener() {      
		        @Override      
		        public void onComplete() {    
		        	CustomToast.showToast(context, context.getString(R.string.auth_success), 102);
					showShareView(context, b, iShare);
		        }      
		        @Override      
		        public void onFail() { 	
		        	CustomToast.showToast(context, context.getString(R.string.cancle_auth), 100);
		        }  
		        @Override  
		        public void onCancel() {   
		        	CustomToast.showToast(context, context.getString(R.string.auth_failed), 101);
		        }  
		       }, false);
		}
		
	}
	

	/**
	 * The IShare object is not put into the Intent but kept in miShare, which ShareEditActivity
	 * reads through getIShare, so a later call replaces it.
	 */
	private static void showShareView(Activity context, Bundle bundle, IShare iShare){
		Intent intent =  new Intent(context, ShareEditActivity.class);
		intent.putExtra("extra", bundle);
		ShareUtils.miShare = iShare;
		context.startActivity(intent);
	}
	
	public interface IDisplayImgListener{
		 void displayListener(Bitmap bitmap);
	 }

	/**
	 * Starts an asynchronous image load and returns loadBitmap as it stands at return, which is
	 * null unless the loader called back first. An empty URL or "hoge" returns null at once
	 * without a progress dialog. Results also reach the listener, which gets null when the load
	 * fails.
	 */
	public static Bitmap displayImg(final Activity context, String img_url, final IDisplayImgListener listener){
		loadBitmap = null;
		String path = StorageUtils.getPath(BaseApplication.getInstance());
		if (TextUtils.isEmpty(img_url) || TextUtils.equals(img_url, "hoge")) {
			return loadBitmap;
		}
		final Dialog mDialog = MMProgress.showProgress(context, context.getString(R.string.share_get_thumbnail), false);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		ImageLoaderUtil.loadingImg(context, img_url, new ImageLoaderUtil.LoadingImageListener() {
			
			
			@Override
			public <T> void onResourceReady(T resource) {
				MMProgress.dismissProgress(mDialog);
				if(resource==null){
					CustomToast.showToast(context, context.getString(R.string.share_get_thumbnail_failed), 101);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int options = 100;
					((Bitmap)resource).compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// Re-encodes as JPEG, lowering quality by 10 until the data is at most 35 KB
					// by integer division or quality reaches 10. For example, 80 KB at 100, 50 KB
					// at 90 and 30 KB at 80 stops at 80.
					while (baos.toByteArray().length / 1024 > 35 && options > 10) {  
			            baos.reset();
			            options -= 10;
			            ((Bitmap)resource).compress(Bitmap.CompressFormat.JPEG, options, baos);  
			        }
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					loadBitmap= BitmapFactory.decodeStream(isBm, null, null);
					if(listener != null)
						listener.displayListener(loadBitmap);
				} 
				
			}
			
			@Override
			public void onLoadFailed() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if(listener != null)
					listener.displayListener(null);
			}
		});

		return loadBitmap;
	}
	
	/**
	 * Null or empty becomes "". Text longer than 25 characters is cut to its first 24, so a
	 * 30-character string yields 24 characters while a 25-character one is kept whole.
	 */
	public static String getShareContent(String content){
		if(TextUtils.isEmpty(content)){
			content = "";
		}else{
			if(content.length() > 25){
				content = content.substring(0,24);
			}
		}
		return content;
	}
	
	
}
