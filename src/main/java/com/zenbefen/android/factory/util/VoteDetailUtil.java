/*
 * Vote-detail actions that each end in a Go2Util navigation or an on-screen effect: sharing with a
 * built link, playing a video, showing credit text, and opening an image viewer. The int constants
 * are distinct codes exposed for callers.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.service.AudioService;

import java.util.List;

public class VoteDetailUtil {

	private Context mContext;
	public final static int VOTERIGHTMENU = 11;
	public final static int VOTERIGHTMENU_SHARE = 12;
	public final static int VOTE_UPDATE_SUBMITBN = 34;
	public final static int VOTE_HIDE_SUBMITBN = 35;
	public final static int VOTE_SHOW_SUBMITBN = 36;
	public final static int VOTE_PLAY_VIDEO = 37;
	public final static int VOTE_PLAY_AUDIO = 38;
	public final static int VOTE_PLAY_PICS = 39;
	public final static int VOTE_HIDE_HEADER = 40;
	
	public VoteDetailUtil(Context context){
		mContext = context;
	}
	/**
	 * 分享
	 */
	public void goShare(VoteBean bean, String sign, String id){
		if(bean != null){
			Bundle bundle = new Bundle();
			bundle.putString("title", bean.getTitle());
			bundle.putString("content", bean.getDescribes());
			// Prefers p_imgInfo as the share picture and falls back to the index picture when
			// p_imgInfo is empty.
			bundle.putString("pic_url", TextUtils.isEmpty(bean.getP_imgInfo()) ? bean.getIndexPic() : bean.getP_imgInfo());
			String content_url = bean.getContent_url();
			// The vote id is appended after "&" or "?", depending on whether the link already has
			// a query; an empty link is passed on unchanged.
			if (!Util.isEmpty(content_url)) {
				if(content_url.contains("?")){
					content_url += "&_hgOutLink=vote/votedetail&id="+id;
				}else{
					content_url += "?_hgOutLink=vote/votedetail&id="+id;
				}
			}
			bundle.putString("content_url", content_url);
			Go2Util.goShareActivity(mContext, sign, bundle, null);
		}
	}
	/**
	 * 播放视频
	 */
	public void playVideo(String videoUrl, VoteBean bean, String headTitle, String sign ){
		if (!TextUtils.isEmpty(videoUrl)) {
			// 做视频播放
			BaseApplication.getInstance().stopService(new Intent(BaseApplication.getInstance(), AudioService.class));
			Bundle bundle = new Bundle();
			bundle.putString("url", videoUrl);
			// Uses the bean's title when present and headTitle otherwise, so bean must be non-null
			// whenever videoUrl is non-empty.
			bundle.putString("title", !TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : headTitle);
			Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
		}
	}
	
	/**
	 * 获取积分
	 */
	public void handlerJifen(VoteBean bean){
		if (bean != null && !TextUtils.isEmpty(bean.getCopywriting_credit())) {
			ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
		}
	}
	
	/**
	 * 播放图集
	 */
	public void playPics(List<String> picts, String sign){
		if(picts != null && picts.size() > 0){
			// Copies the list into a String array so it can be stored as a Serializable under
			// "urls"; a null or empty list opens nothing.
			String[] pics = new String[picts.size()];
			picts.toArray(pics);
			Bundle bundle = new Bundle();
			bundle.putSerializable("urls", pics);
			Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
		}
	}
	
}
