/*
 * Shows a voting post's detail from a detail bean passed in the launch bundle, without fetching
 * it, and then switches to the parent's network behaviour once an upload-success event arrives.
 * initBundleData sets localData, and two methods test it: setLisetents skips the parent's
 * listeners and setVideoPics draws pictures from local files, the audio clip and a video
 * thumbnail; when the flag is false both defer to the parent. The bbs_sign upload-success event
 * clears the flag, attaches the listeners and asks the list to load again.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModEventVotingImgUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;

import java.io.File;
import java.util.ArrayList;

public class ModEventVotingStyle1LocalDetailActivity extends ModEventVotingStyle1Detail1Activity {


	@Override
	protected void initBundleData() {
		// Marks the screen as showing the local copy; setLisetents and setVideoPics both branch on
		// this flag.
		localData = true;
		postId = bundle.getString("id");
		status = bundle.getString("status");
		// setVideoPics reads detailBean with no null check, so the caller must put a "detailBean"
		// entry in the bundle.
		detailBean = (ModEventVotingDetailBean)bundle.getSerializable("detailBean");
	}

	@Override
	protected void setLocalData() {
		setDataToView();
		// Fills the views from detailBean and shows the list, with no request made in this method.
		mListView.showData(true);
	}
	
	@Override
	protected void setLisetents() {
		// In local mode the parent's listeners stay detached; the upload-success handler clears
		// localData and calls this again to attach them.
		if (!localData) {
			super.setLisetents();
		}
	}

	@Override
	protected void setVideoPics() {
		if (localData) {
			ArrayList<String> pics = detailBean.getPicListLocal();
			// A null or empty list of local picture paths hides the picture row.
			if (pics != null && pics.size() > 0) {
				
				Util.setVisibility(header_pic_ll, View.VISIBLE);
				header_pic_ll.removeAllViews();
				// Width is the screen width minus 24dp, e.g. a 1080px screen at 3x density gives
				// 1080 - 72 = 1008px.
				ModEventVotingImgUtil.setImgViewWithFile(pics, Variable.WIDTH-Util.dip2px(24), mContext, sign, header_pic_ll);
			}else {
				Util.setVisibility(header_pic_ll, View.GONE);
			}
			if (!TextUtils.isEmpty(detailBean.getAudioUrl())) {
				// Clearing first keeps only one audio view in the container, because a new one is
				// inflated on each call.
				header_audio_ll.removeAllViews();
				Util.setVisibility(header_audio_ll, View.VISIBLE);
				View audioView = mLayoutInflater.inflate(R.layout.voting_detail_audio_layout, null);
				audio_layout = (CommunityAudioViewLayout)audioView.findViewById(R.id.community_audio_layout);
				Util.setVisibility(audio_layout, View.VISIBLE);
				
				String audioUrl =detailBean.getAudioUrl();
				audio_layout.setAudioUrl(audioUrl); 
				audio_layout.setTimeText(detailBean.getAudio_duration());
				
				header_audio_ll.addView(audioView);
				audio_layout.registerReceiver();
			} else {
				Util.setVisibility(audio_layout, View.GONE);
			}
			if (!TextUtils.isEmpty(detailBean.getVideoUrl())) {
				int videoWidth = Variable.WIDTH - Util.dip2px(24);
				// Keeps a 4:3 box, e.g. 1008px wide gives 1008 * 3 / 4 = 756px high.
				int videoHeight = videoWidth * 3 / 4;
				video_item_iv_fl.getLayoutParams().width = videoWidth;
				video_item_iv_fl.getLayoutParams().height = videoHeight;
				// The thumbnail uses the video_file path when it is set, otherwise the video path
				// itself loaded as a file.
				if (!TextUtils.isEmpty(detailBean.getVideo_file())) {
					ImageLoaderUtil.loadingImg(mContext, new File(detailBean.getVideo_file()), video_item_iv, ImageLoaderUtil.loading_50);
				}else {
					ImageLoaderUtil.loadingImg(mContext, new File(detailBean.getVideoUrl()), video_item_iv, ImageLoaderUtil.loading_50);
				}
				Util.setVisibility(header_video_ll, View.VISIBLE);
				video_item_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("url", detailBean.getVideoUrl());
						Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
					}
				});
			} else {
				Util.setVisibility(header_video_ll, View.GONE);
			}
			getOptions();
		}else {
			super.setVideoPics();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		postId = bundle.getString("id");
		status = bundle.getString("status");
	}

	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// Leaves local mode only after super has handled the event: progress hidden, flag cleared,
		// listeners attached, then onLoadMore with true.
		if (EventUtil.isEvent(event, "bbs_sign","EVENTBUS_ACTION_UPLOAD_SUCCESS")) {
			actionBar.hideProgress();
			localData = false;
			setLisetents();
			onLoadMore(mListView, true);
		}
	}
}
