/*
 * Shows the detail of one option of an advanced vote. onCreate reads the option id and its
 * zero-based position from the bundle, titles the bar with the one-based number, binds the views
 * and requests the detail by id. A valid response is parsed into bean, and setData fills the
 * header image, title, brief, picture strip and first video, hiding each section whose data is
 * empty. An invalid response, an exception while parsing or filling, or a null bean only hides the
 * loading layout; a request error also shows the failure layout, plus a toast when there is no
 * connection.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModEventVotingVideoBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModEventVotingImgUtil;
import com.zenbefen.android.factory.util.ModEventVotingJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * 高级投票 选项详情
 */
public class ModEventVotingStyle1OptionDetailActivity extends
		BaseSimpleActivity {
	private LinearLayout optionDetailHeader;
	private ImageView optionDetailHeaderIndex;
	private TextView optionDetailHeaderTitle;
	private TextView optionDetailHeaderBrief;
	private TextView optionDetailHeaderFrom;
	private RelativeLayout optionDetailBriefTip;
	private TextView optionDetailBrief;
	private RelativeLayout optionDetailPictureTip;
	private LinearLayout optionDetailPictureLl;
	private RelativeLayout optionDetailVideoTip;
	private LinearLayout optionDetailVideoLl;
	
	/**
	 * URL strings copied from netPics by setPictures.
	 */
	private ArrayList<String> drrContainer = new ArrayList<String>();
	private ArrayList<ImageData> netPics = new ArrayList<ImageData>();
	/**
	 * Kept as a field because the video click listener reads it when the tap happens, not when the
	 * listener is set.
	 */
	private ArrayList<ModEventVotingVideoBean> netVideos;
	private ModOptionPropertiesBean bean;

	private String id_2;
	private FrameLayout video_item_iv_fl;
	private ImageView video_item_iv;
	private View tip1,tip2,tip3;
	private int position;
	private RelativeLayout root;

	private void assignViews() {
		root = (RelativeLayout) findViewById(R.id.root);
		// Background colour comes from the module's attrs/listBackground, falling back to #eeeeee.
		root.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#eeeeee"));
		optionDetailHeader = (LinearLayout) findViewById(R.id.option_detail_header);
		optionDetailHeaderIndex = (ImageView) findViewById(R.id.option_detail_header_index);
		optionDetailHeaderTitle = (TextView) findViewById(R.id.option_detail_header_title);
		optionDetailHeaderBrief = (TextView) findViewById(R.id.option_detail_header_brief);
		optionDetailHeaderFrom = (TextView) findViewById(R.id.option_detail_header_from);
		optionDetailBriefTip = (RelativeLayout) findViewById(R.id.option_detail_brief_tip);
		optionDetailBrief = (TextView) findViewById(R.id.option_detail_brief);
		optionDetailPictureTip = (RelativeLayout) findViewById(R.id.option_detail_picture_tip);
		optionDetailPictureLl = (LinearLayout) findViewById(R.id.option_detail_picture_ll);
		optionDetailVideoTip = (RelativeLayout) findViewById(R.id.option_detail_video_tip);
		optionDetailVideoLl = (LinearLayout) findViewById(R.id.option_detail_video_ll);
		
		video_item_iv_fl = (FrameLayout) findViewById(R.id.video_item_iv_fl);
		video_item_iv = (ImageView) findViewById(R.id.video_item_iv);
		
		tip1 = findViewById(R.id.tip_1);
		tip2 = findViewById(R.id.tip_2);
		tip3 = findViewById(R.id.tip_3);
		
		// All three tip markers get the same rounded shape with a 6dp radius in the theme's main
		// colour, falling back to #20b4f1.
		tip1.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(6), ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#20b4f1"), 0, 0));
		tip2.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(6), ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#20b4f1"), 0, 0));
		tip3.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(Util.toDip(6), ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#20b4f1"), 0, 0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voting_option_detail_layout);
		id_2 = bundle.getString("id");
		// The bundle position is zero-based and a missing value defaults to 0, so both cases give
		// the title "选项1详情".
		position = bundle.getInt("position", 0) + 1;
		actionBar.setTitle("选项" + position + "详情");
		initBaseViews();
		assignViews();
		// Runs after assignViews because the response callback writes straight into the bound
		// views.
		getDetailData();
	}

	/** 设置网络数据 */
	private void getDetailData() {
		// The id is added with "&", so the configured API address is expected to carry a query
		// string already.
		String url = ConfigureUtils.getUrl(api_data, "bbs_vote_advancedOptionDetail")+"&id="+id_2;
		mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// Invalid data hides the loading layout but does not show the failure layout,
					// unlike the error callback.
					if(!ValidateHelper.isHogeValidData(mContext,response)){
						mRequestLayout.setVisibility(View.GONE);
					}else
					{
						bean = ModEventVotingJsonParse.getEditData(response);
						setData();
					}
				} catch (Exception e) {
					mRequestLayout.setVisibility(View.GONE);
				}
			}
		},new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				// The toast only appears when the device is offline; other failures show the
				// failure layout alone.
				if(!Util.isConnected())
				{
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/** 设置图片 */
	private void setPictures() {
		// Starts a new list each time, so calling it again does not pile up duplicate URLs.
		drrContainer = new ArrayList<String>();
		for (int i = 0; i < netPics.size(); i++) {
			ImageData imgeData = netPics.get(i);
			drrContainer.add(imgeData.getUrl());
		}
	}
	
	
	private void setData() {
		// The parser can return null; the screen then stays empty with the loading layout hidden.
		if(bean == null)
		{
			mRequestLayout.setVisibility(View.GONE);
		}else {
			//首图
			ImageData indexPic = bean.getIndex_pic();
			// The header image is a third of the screen width at 4:3, e.g. 1080px gives 360 x 270.
			int w = Variable.WIDTH/3;
			int h = (int) (w*0.75);
			optionDetailHeaderIndex.getLayoutParams().width = w;
			optionDetailHeaderIndex.getLayoutParams().height = h;
			// With no index picture or an empty URL, the default logo is shown in its place.
			if(indexPic != null && !TextUtils.isEmpty(indexPic.getUrl())){
				ModEventVotingImgUtil.loadImage(mContext, indexPic,
						optionDetailHeaderIndex, w, h, 0);
			}else {
				ThemeUtil.setImageResource(mContext, optionDetailHeaderIndex, R.drawable.default_logo_50);
			}
			//标题
			optionDetailHeaderTitle.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
			//网址及来源没哟提供
			optionDetailHeaderBrief.setText("");
			optionDetailHeaderFrom.setText("");
			//简介
			if(!TextUtils.isEmpty(bean.getBrief())){
				Util.setVisibility(optionDetailBriefTip, View.VISIBLE);
				Util.setVisibility(optionDetailBrief, View.VISIBLE);
				optionDetailBrief.setText(bean.getBrief());
			}else {
				Util.setVisibility(optionDetailBriefTip, View.GONE);
				Util.setVisibility(optionDetailBrief, View.GONE);
			}
			//图集
			netPics = bean.getPics();
			if(netPics!=null && netPics.size()>0){
				// The strip is the screen width minus 20dp wide and is filled straight from the
				// ImageData list.
				ModEventVotingImgUtil.setImgView(netPics, Variable.WIDTH-Util.dip2px(20), mContext, sign, optionDetailPictureLl);
				Util.setVisibility(optionDetailPictureTip, View.VISIBLE);
				Util.setVisibility(optionDetailPictureLl, View.VISIBLE);
			}else {
				Util.setVisibility(optionDetailPictureTip, View.GONE);
				Util.setVisibility(optionDetailPictureLl, View.GONE);
			}
			//视频
			netVideos = bean.getVideoList();
			// Only the first video is used, and only when its source is non-empty; any later
			// videos are ignored.
			if (netVideos != null && netVideos.size() > 0 && !TextUtils.isEmpty(netVideos.get(0).getSource())) {
				ImageData video_icon_img = netVideos.get(0).getVideoImg();
				int video_w = Variable.WIDTH-Util.dip2px(20);
				// The cast truncates, e.g. 1020px wide gives 765px high.
				int video_h = (int) (video_w*0.75);
				video_item_iv_fl.getLayoutParams().width = video_w;
				video_item_iv_fl.getLayoutParams().height = video_h;
				video_item_iv.getLayoutParams().width = video_w;	
				video_item_iv.getLayoutParams().height = video_h;		
				ModEventVotingImgUtil.loadImage(mContext, video_icon_img, video_item_iv, video_w, video_h, 0);
				Util.setVisibility(optionDetailVideoTip, View.VISIBLE);
				Util.setVisibility(optionDetailVideoLl, View.VISIBLE);
				video_item_iv_fl.setOnClickListener(new OnClickEffectiveListener() {
					
					@Override
					public void onClickEffective(View v) {
						Bundle bundle = new Bundle();
						// The player gets the source URL, plus the cover's width and height as
						// strings when a cover image exists.
						bundle.putString("url", netVideos.get(0).getSource());
						ImageData videoImg = netVideos.get(0).getVideoImg();
						if(videoImg != null)
						{
							bundle.putString("ratio_width", "" + videoImg.getWidth());
							bundle.putString("ratio_height", "" + videoImg.getHeight());
						}
						Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
					}
				});
			} else {
				Util.setVisibility(optionDetailVideoTip, View.GONE);
				Util.setVisibility(optionDetailVideoLl, View.GONE);
			}
			
			// The loading layout is hidden only after every section has been set.
			mRequestLayout.setVisibility(View.GONE);
		}
	}
}
