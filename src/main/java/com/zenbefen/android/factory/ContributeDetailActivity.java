/*
 * Shows one submitted contribution (author, time, text, staff reply, video or audio, pictures and
 * a praise/despise vote) as the header of a pull-to-refresh list whose rows are its comments.
 * onCreate builds the header and click handlers, then after 200 ms looks up the cached detail by
 * its request URL and asks the network; a good reply is cached and rendered by showData2View,
 * while a failure falls back to the cached copy or a retry view. Comments reload on every
 * onResume, first from cache and then from the network, and later pages are fetched by offset in
 * steps of 20. Fields such as bean, picList, videoUrl, isFollow and satisfaction are filled while
 * rendering and read by the click handlers, so taps before the detail arrives do nothing.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ContributeCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AudioViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own XListView listener: pull-down runs onRefresh, which reloads detail and comments,
 * and pull-up runs onLoadMore, which appends the next comment page.
 */
public class ContributeDetailActivity extends BaseSimpleActivity implements
		IXListViewListener{

	private XListView mListView;
	private LinearLayout mAppraiseLayout,mUnitLayout,footer_space;
	private RelativeLayout  mReplyLayout,mVideoLayout;
	private FrameLayout mImgLayout;
	private CircleImageView mHeadImg;
	private View mListHeadView,submit_detail_reply_line,submit_detail_line;
	private TextView mNameTv,mTimeTv,mContentTv,mReplyContentTv,mReplyDnameTv,mAppraiseTv,mUnitTv,mImgNum;
	/**
	 * Used as the action bar title and as the video player title when non-empty.
	 */
	private String headerName= "";
	private CircleImageView submit_detail_reply_photo;
	private ImageView mVideoImg,mImg,submit_despise,submit_praise;
	/**
	 * id_2 comes from the launching bundle's "id" and is part of every detail, vote and comment
	 * URL and the share link; videoUrl stays empty until a non-audio video is rendered, and the
	 * ratio fields stay null until then.
	 */
	private String id_2 = "" ,videoUrl = "",audioUrl = "",indexPic = "",ratioWidth,ratioHeight;
	/**
	 * Cached detail JSON, shown only when the network request fails or returns an error payload.
	 */
	private String dataFromDB = "";
	/**
	 * First parsed item of the detail response; null until showData2View parses one, which keeps
	 * the share and comment menus inert.
	 */
	private SubmitBean bean;
	private ArrayList<String> picList;
	private AudioViewLayout audio_layout;
	private LinearLayout submit_dosatif;
	/**
	 * isFollow is set to "0" or "1" while rendering and sent with each vote; cssid comes from the
	 * API config, and only the value "20" shows the vote row.
	 */
	private String isFollow,cssid;
	private ContributeCommentAdapter commentAdapter;
	private List<CommentBean> commentList = new ArrayList<>();

	/**
	 * Ids handed to actionBar.addMenu and matched again in onMenuClick.
	 */
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		View convertView = mLayoutInflater.inflate(R.layout.submit_detail_list, null);
		setContentView(convertView);
		// The header is inflated on its own and added to the list in initListView, where
		// initHeadView also looks up its child views.
		mListHeadView = LayoutInflater.from(mContext).inflate(R.layout.submit_detail_header, null);
		cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
		id_2 = bundle.getString("id");
		// Title is the navBarTitle attribute, falling back to the module name, or "" when
		// module_data is null.
		headerName = ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), module_data != null ? module_data.get("name") : "");
		actionBar.setTitle(headerName);
		// Comment and share menus appear only when their attributes are exactly "1".
		if(TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment", ""))){
			actionBar.addMenu(MENU_COMMENTS,R.drawable.photo_comment_selector);
		}
		if(TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", ""))){
			actionBar.addMenu(MENU_SHARE,R.drawable.photo_share_selector);
		}

		// Stops any audio service still running before this page's own audio view can play.
		stopService(new Intent(this, AudioService.class));
		// initListView must run first: it calls initHeadView, which assigns the views that
		// setListener attaches handlers to.
		initListView();
		setListener();
		// The Handler is created on the main thread, so the delayed cache lookup and the rendering
		// it starts run on the UI thread.
		new Handler(){
			public void handleMessage(Message msg) {
				getDataFromDB();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// audio_layout is assigned in onCreate through initHeadView, so it exists by the time
		// onStart runs.
		audio_layout.registerReceiver();
	}

	@Override
	protected void onDestroy() {
		audio_layout.unregisterReceiver(false);
		super.onDestroy();
	}

	private void initListView(){
		initBaseViews();

		mListView = (XListView) findViewById(R.id.listView);
		mListView.init(0, 0);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		// The header is added here, before any adapter; the adapter is set later in the comment
		// callbacks.
		mListView.addHeaderView(mListHeadView);
		// Initial state: loading view shown, failure view and list hidden until data is rendered
		// or loading fails.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
        initHeadView();
	}

	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case MENU_SHARE:
			clickOnShare();
			break;
		case MENU_COMMENTS:
			clickonComment();
			break;
		// -2 is treated as the back button and closes the screen.
		case -2:
			finish();
			break;
		default:
			break;
		}
	}

    private void initHeadView() {
        mHeadImg = (CircleImageView) mListHeadView
                .findViewById(R.id.submit_detail_head_img);
        mNameTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_name_tv);
        mTimeTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_time_tv);
        mReplyLayout = (RelativeLayout) mListHeadView.findViewById(R.id.submit_detail_reply_layout);
        mReplyContentTv = (TextView) mListHeadView
                .findViewById(R.id.submit_detail_reply_content_tv);
        mReplyDnameTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_reply_dname);
        mVideoLayout = (RelativeLayout) mListHeadView
                .findViewById(R.id.submit_detail_video_layout);
        mVideoImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_video_img);
        mImgLayout = (FrameLayout) mListHeadView.findViewById(R.id.submit_detail_img_layout);
        mImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_img);
        mImgNum = (TextView) mListHeadView.findViewById(R.id.submit_detail_num_tv);
        audio_layout = (AudioViewLayout) mListHeadView.findViewById(R.id.audio_layout);
        mContentTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_content_tv);
        footer_space = (LinearLayout) findViewById(R.id.submit_detail_foot_line);
        // Video thumbnail and picture are sized to full screen width at a 58:33 ratio; with WIDTH
        // 1080 the height is 35640 / 58 = 614 in integer division.
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
                Variable.WIDTH, Variable.WIDTH * 33 / 58);
        mVideoImg.setLayoutParams(vp);
        FrameLayout.LayoutParams ip = new FrameLayout.LayoutParams(Variable.WIDTH,
                Variable.WIDTH * 33 / 58);
        ip.gravity = Gravity.CENTER_HORIZONTAL;
        mImg.setLayoutParams(ip);
        mUnitLayout = (LinearLayout) mListHeadView.findViewById(R.id.submit_detail_reply_unit_layout);
        mUnitTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_reply_unit_tv);
        mAppraiseLayout = (LinearLayout) mListHeadView.findViewById(R.id.submit_detail_reply_appraise_layout);
        mAppraiseTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_reply_appraise_tv);
        submit_detail_line = mListHeadView.findViewById(R.id.submit_detail_line);
        submit_detail_reply_photo = (CircleImageView) mListHeadView.findViewById(R.id.submit_detail_reply_photo);
        submit_dosatif = (LinearLayout) mListHeadView.findViewById(R.id.submit_dosatif);
        submit_despise = (ImageView) mListHeadView.findViewById(R.id.submit_despise);
        submit_praise = (ImageView) mListHeadView.findViewById(R.id.submit_zan);
        submit_detail_reply_line = mListHeadView.findViewById(R.id.submit_detail_reply_line);
    }

	/**
	 * Builds share text from at most 25 characters of the brief plus the client name, and a link
	 * that carries this contribution's id.
	 */
	private void clickOnShare() {
		if(bean != null){
			String brief = bean.getBrief();
			String content = "";
			if (!TextUtils.isEmpty(brief)) {
				// A 40-character brief is cut to its first 25 characters; an empty brief leaves
				// only the client name.
				if (brief.length() > 25) {
					content = brief.substring(0, 25);
				} else {
					content = brief;
				}
			}
			content += ConfigureUtils.getShareClientName();
			String contentUrl = "";
			if(Util.isEmpty(bean.getContent_url())){
				contentUrl = Variable.SHARE_URL_DEFAULT;
			}else{
				contentUrl = bean.getContent_url();
			}
			// A URL that already holds a query string gets the parameters joined with "&",
			// otherwise with "?"; an empty URL is left as it is.
			if (!TextUtils.isEmpty(contentUrl)) {
				if (contentUrl.contains("?"))
					contentUrl += "&_hgOutLink=contribute/contributeDetail&id=" +id_2;
				else
					contentUrl += "?_hgOutLink=contribute/contributeDetail&id=" + id_2;
			}

			Bundle b = new Bundle();
			b.putString("content", content);
			b.putString("module", sign);
			b.putString("title", TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
			b.putString("content_url", contentUrl);
			// indexPic stays "" unless the contribution has pictures.
			b.putString("pic_url", indexPic);
			Go2Util.goShareActivity(mContext, content, b, null);
		}
	 }


	/**
	 * Opens the comment screen only after the detail has loaded and the id is non-empty.
	 */
	private void clickonComment() {
		if(bean!=null&&!Util.isEmpty(id_2)) {

			Bundle b = new Bundle();
			b.putString("content_id",id_2);
			b.putString("content_title", TextUtils.isEmpty( bean.getTitle()) ? "" : bean.getTitle());
			b.putString("app_uniqueid","contribute");
			b.putString("mod_uniqueid","contribute");
			Go2Util.goToComment(mContext, sign, true, b);
		}
	}

	/**
	 * Shared by both vote buttons: it is true after a vote succeeds or when the loaded detail
	 * shows an earlier vote, and while true both buttons ignore taps.
	 */
	private boolean satisfaction = false;
	private void setListener(){
		submit_despise.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(! satisfaction){
					// satisfy_score=0 records a despise vote; the praise button sends 1.
					String url = ConfigureUtils.getUrl(api_data, "contribute_update_satisfy")+"&a=update_satisfy_score&id="+id_2+"&is_follow="+isFollow+"&satisfy_score=0";
					mDataRequestUtil.request(url, new SuccessResponseListener() {

						@Override
						public void successResponse(String t) {
							// Any non-empty reply counts as success and the body is not parsed; on
							// an error the flag goes back to false so the user can vote again.
							if(!TextUtils.isEmpty(t)){
								satisfaction = true;
								ThemeUtil.setImageResource(mContext, submit_despise, R.drawable.contribute_despise_active);
							}
						}
					}, new ErrorResponseListener() {

						@Override
						public void errorResponse(String error) {
							satisfaction = false;
							ValidateHelper.showFailureError(mActivity, error);
						}
					});
				}
			}
		});

		submit_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!satisfaction){
					String url = ConfigureUtils.getUrl(api_data, "contribute_update_satisfy")+"&a=update_satisfy_score&id="+id_2+"&is_follow="+isFollow+"&satisfy_score=1";
					mDataRequestUtil.request(url, new SuccessResponseListener() {

						@Override
						public void successResponse(String t) {
							if(!TextUtils.isEmpty(t)){
								satisfaction = true;
								ThemeUtil.setImageResource(mContext, submit_praise, R.drawable.contribute_active);
							}
						}
					}, new ErrorResponseListener() {

						@Override
						public void errorResponse(String error) {
							satisfaction = false;
							ValidateHelper.showFailureError(mActivity, error);
						}
					});
				}
			}
		});

		mImgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hands every picture URL to the image viewer as a String array.
				if(picList!=null && picList.size() > 0) {
					String[] pics = new String[picList.size()];
					picList.toArray(pics);
					Bundle b = new Bundle();
					b.putSerializable("urls", pics);
					Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", b);
				}
			}
		});

		mVideoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(videoUrl)){
					// Stops the audio service before the video player starts so both do not play
					// at once.
					stopService(new Intent(mContext, AudioService.class));
					Bundle b  = new Bundle();
					b.putString("url", videoUrl);
					b.putString("ratio_width", ratioWidth);
					b.putString("ratio_height", ratioHeight);
					b.putString("title", TextUtils.isEmpty(headerName) ? getString(R.string.detail_submit) : headerName);
					Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", b);
				}
			}
		});
	}

	/**
	 * The cache is keyed by the same detail URL that getDataFromNet requests and saves under.
	 */
	private void getDataFromDB(){
		String url = ConfigureUtils.getUrl(api_data, "contribute_detail") + "&id=" + id_2;
		DBDetailBean db_bean = Util.find(fdb, DBDetailBean.class, url);
		if (db_bean != null) {
			// A stored record with empty data ends the method here, with no network request.
			if (TextUtils.isEmpty(db_bean.getData())) {
				return;
			} else {
				// The cached copy is only kept here; it is rendered later only if the network path
				// fails.
				dataFromDB = db_bean.getData();
			}
		}
		getDataFromNet();
	}

	private void getDataFromNet(){
		String url = ConfigureUtils.getUrl(api_data, "contribute_detail") + "&id=" + id_2;
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				// A non-empty body that carries both ErrorCode and ErrorText is treated as an
				// error payload: it is neither cached nor shown, and the cached detail or the
				// retry view appears instead.
				if(!TextUtils.isEmpty(t) && !(t.contains("ErrorCode") && t.contains("ErrorText"))){
					// Saves the reply under the request URL, replacing what getDataFromDB will
					// read next time.
					Util.save(fdb, DBDetailBean.class, t, url);
					showData2View(t);
				}else{
					showCachedDetailOrFailure();
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// The toast text depends on connectivity; either way the cache or the retry view
				// follows.
				if(!Util.isConnected()){
					showToast(getResources().getString(R.string.no_connection),100);
				}else {
					showToast(getResources().getString(R.string.error_connection),100);
				}
				showCachedDetailOrFailure();
			}
		});
	}

	/**
	 * With cached JSON the cache is rendered; otherwise the failure view is shown, and tapping it
	 * restores the loading view and retries the network only.
	 */
	private void showCachedDetailOrFailure() {
		if(!TextUtils.isEmpty(dataFromDB)){
			showData2View(dataFromDB);
		}else{
			mListView.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mRequestLayout.setVisibility(View.VISIBLE);
					mLoadingFailureLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					getDataFromNet();
				}
			});
		}
	}

	/**
	 * Keeps the first 3 and last 4 characters around four stars, so "13812345678" gives
	 * "138****5678"; a string shorter than 4 throws inside the try and yields "".
	 */
	private String getTelText(String tel){
		String result="";
		if(Util.isEmpty(tel)){
			result = "";
		}else{
			int ratio = 4;//要处理的位数
			try {
				result =  tel.substring(0,3) +  "****" + tel.substring(tel.length()-ratio,tel.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Maps the client string to a localized label; any other value, including null, gives
	 * user_other.
	 */
	private String getNameText(String client){
		String result = "";
		if("Android客户端".equals(client)){
			result = getString(R.string.user_android);
		}else if("ios客户端".equals(client)){
			result = getString(R.string.user_ios);
		}else{
			result = getString(R.string.user_other);
		}
		return result;
	}

	/**
	 * The whole body sits in one try, so an exception such as an empty parse result at list.get(0)
	 * stops rendering partway with the list already visible.
	 */
	private void showData2View(String json){
		mListView.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		try {
			List<SubmitBean> list = SubmitJsonUtil.getSubmitList(json);
			bean = list.get(0);
            mHeadImg.setLayoutParams(new LinearLayout.LayoutParams(
                    Util.toDip(30),Util.toDip(30)));
			ImageData headImgUrl = bean.getAvatarUrl();
			if(headImgUrl != null){
				ImageLoaderUtil.loadingImg(mContext, headImgUrl.url, mHeadImg, R.drawable.contribute_user_default_icon,
						Util.toDip(30), Util.toDip(30));
			} else {
				ThemeUtil.setImageResource(mContext,mHeadImg, R.drawable.contribute_user_default_icon);
            }
			// Name falls back in order: nickname, user name, masked phone, then the client label.
			if (!Util.isEmpty(bean.getNickName())) {
				mNameTv.setText(bean.getNickName());
			} else if (!Util.isEmpty(bean.getUserName())) {
				mNameTv.setText(bean.getUserName());
			} else if (!Util.isEmpty(bean.getTel())) {
				mNameTv.setText(getTelText(bean.getTel()));
			}else{
				mNameTv.setText(getNameText(bean.getClient()));
			}
			mTimeTv.setText(Util.isEmpty(bean.getCreate_time()) ? "" : SubmitJsonUtil.getConverTime(bean.getCreate_time()));
			// The reply block appears only when an opinion exists; the vote row visibility set
			// here can be changed again further down.
			if(!TextUtils.isEmpty(bean.getOpinion())){
				if (cssid.equals("20")) {
					submit_dosatif.setVisibility(View.VISIBLE);
				}else{
					submit_dosatif.setVisibility(View.GONE);
				}
				mReplyLayout.setVisibility(View.VISIBLE);
				ThemeUtil.setImageResource(mContext,submit_detail_reply_photo, R.drawable.app_logo);
				submit_detail_reply_line.setVisibility(View.VISIBLE);
				mReplyContentTv.setText(bean.getOpinion());
				// Checks the raw JSON text for a "dname" key: with it, the department name (if
				// any) precedes the reply label; without it, the editor reply label is used.
				if(json.contains("dname")){
					if(!TextUtils.isEmpty(bean.getDname())){
						mReplyDnameTv.setText(bean.getDname() + "回复");
					}else{
						mReplyDnameTv.setText("回复");
					}
				}else{
					mReplyDnameTv.setText("编辑回复");
				}
			}else{
				mReplyLayout.setVisibility(View.GONE);
				submit_dosatif.setVisibility(View.GONE);
				submit_detail_reply_line.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.getText())){
				mContentTv.setText(bean.getText());
			}else{
				// INVISIBLE keeps the empty text view's space in the layout.
				mContentTv.setVisibility(View.INVISIBLE);
			}

			// videoSource holds the audio URL when is_audio is "1", otherwise the video URL.
			if (!TextUtils.isEmpty(bean.getVideoSource())) {
				if(!TextUtils.isEmpty(bean.getIs_audio()) && "1".equals(bean.getIs_audio())) {
					mVideoLayout.setVisibility(View.GONE);
					audio_layout.setVisibility(View.VISIBLE);
					audioUrl = bean.getVideoSource();
					audio_layout.setAudioUrl(audioUrl);
				} else {
					audio_layout.setVisibility(View.GONE);
					mVideoLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(bean.getIndexPic())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), mVideoImg,
								ImageLoaderUtil.loading_400, Variable.WIDTH, Variable.WIDTH * 33 / 58);
					} else {
						ThemeUtil.setImageResource(mContext, mVideoImg, ImageLoaderUtil.loading_400);
					}
					videoUrl = bean.getVideoSource();
					ratioWidth = bean.getRatioWidth();
					ratioHeight = bean.getRatioHeight();
				}
			}else{
				mVideoLayout.setVisibility(View.GONE);
				audio_layout.setVisibility(View.GONE);
			}

			// The share picture is indexPic when set, else the first picture URL.
			if(bean.getPicList()!=null && bean.getPicList().size() > 0){
				if(!Util.isEmpty(bean.getIndexPic())){
					indexPic = bean.getIndexPic();
				}else{
					indexPic = bean.getPicList().get(0);
				}
				mImgLayout.setVisibility(View.VISIBLE);
				picList = bean.getPicList();
				// The count badge shows only for two or more pictures, e.g. three pictures give
				// "3张".
				if (picList.size() <= 1) {
					mImgNum.setVisibility(View.GONE);
				} else {
					mImgNum.setText(bean.getPicList().size()+"张");
				}
                ArrayList<ImageData> picImageDataList = bean
                        .getPicImageDataLists();
                
                // iwidth is screen width minus 33dp; iheight is computed in int arithmetic before
                // becoming a float.
                float iwidth = (Variable.WIDTH - Util.dip2px(33f));
                float iheight = Variable.WIDTH * 33 / 58;
                if (picImageDataList != null && picImageDataList.size() > 0
                        && picImageDataList.get(0) != null) {
                    float pic_width = picImageDataList.get(0).getWidth();
                    float pic_height = picImageDataList.get(0).getHeight();
                    // For a tall picture the width scales to iheight, e.g. iheight 614 and a
                    // 300x600 picture give iwidth 300 * 614 / 600 = 307; both branches compute the
                    // same value.
                    if (pic_height > 0 && pic_height > pic_width) {// 高图
                        if (pic_height < iheight) {
                            iwidth = pic_width * (iheight / pic_height);
                        } else {
                            iwidth = pic_width * (iheight / pic_height);
                        }
                    } else if (pic_width > 0 && pic_width >= pic_height) {// 宽图
                        if (pic_width > iwidth) {
                            pic_height = pic_height * (iwidth / pic_width);
                            pic_width = iwidth;
                        }
                        if (pic_height > iheight) {
                            iwidth = pic_width * (iheight / pic_height);
                        }
                    }

                    // Only the first picture is loaded; a null or empty size list leaves mImg
                    // unchanged, and a 0x0 size skips both branches and keeps the default box.
                    ImageLoaderUtil.loadingImg(mContext, mImg,
                            ImageLoaderUtil.setImageLoadMap(picImageDataList.get(0).getUrl(), 0, (int) iwidth,
                            (int) iheight, (int) pic_width, (int) pic_height), null);
                }
			}else{
				mImgLayout.setVisibility(View.GONE);
			}
			// Exactly "未跟踪" gives "0"; any other text gives "1".
			if (bean.getIs_follow_text().equals("未跟踪")) {
				isFollow = "0";
			} else {
				isFollow = "1";
			}
			// sub is satisfy minus unsatisfy score; unparsable scores leave it at 0.
			int sub = 0;
			try {
				int satisfy_score = Integer.parseInt(bean.getSatisfy_score());
				int unsatisfy_score = Integer.parseInt(bean.getUnsatisfy_score());
				sub = satisfy_score - unsatisfy_score;
			}catch (Exception e){

			}
			// Vote state is shown only for the logged-in user's own contribution; a positive sub
			// marks praise and a negative one despise, each locking further votes, while sub 0
			// with a non-null satisfy changes nothing.
			if (bean.getUser_id().equals(Variable.SETTING_USER_ID)) {
				if (bean.getSatisfy() == null && sub == 0){
					if (cssid.equals("20")) {
						submit_dosatif.setVisibility(View.VISIBLE);
					}
				}else {
					if (sub > 0) {
						satisfaction = true;
						submit_praise.setVisibility(View.VISIBLE);
						ThemeUtil.setImageResource(mContext,submit_praise, R.drawable.contribute_active);
					} else if (sub < 0) {
						satisfaction = true;
						submit_despise.setVisibility(View.VISIBLE);
						ThemeUtil.setImageResource(mContext,submit_despise, R.drawable.contribute_despise_active);
					}
				}
			}else {
				submit_dosatif.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comments reload on every resume, so returning from the comment screen shows new ones.
	 */
	protected void onResume() {
		super.onResume();
		getCommentDataFromDB();
	}
	/**
	 * The cached list is only stored here; the adapter is built in the network callbacks, which
	 * reuse it when the reply is empty or fails.
	 */
	private void getCommentDataFromDB() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
		DBDetailBean db_bean = Util.find(fdb, DBDetailBean.class, url);
		if (db_bean != null) {
			commentList = JsonUtil.getCommentBeanList(db_bean.getData());
			mListView.setRefreshTime(db_bean.getSave_time());
		}
		getCommentDataFromNet();
	}
	private void getCommentDataFromNet() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				delayStopRefreshAndLoadMore();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				// A non-empty reply replaces both the cache and the list; an empty one keeps the
				// cached list.
				if (!TextUtils.isEmpty(t)) {
					Util.save(fdb, DBDetailBean.class, t, url);
					commentList = JsonUtil.getCommentBeanList(t);
				}
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				}else {
					commentList = new ArrayList<>();
					footer_space.setVisibility(View.GONE);
				}
				// A new adapter is set on each load, so the list starts again from the first page.
				commentAdapter = new ContributeCommentAdapter(commentList, mContext , module_data);
				mListView.setAdapter(commentAdapter);
				// Pages hold 20 comments, so a first page under 20 turns off load-more.
				if(commentList.size() < 20 ){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				delayStopRefreshAndLoadMore();
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				}else {
					commentList = new ArrayList<>();
					footer_space.setVisibility(View.GONE);
				}
				commentAdapter = new ContributeCommentAdapter(commentList, mContext , module_data);
				mListView.setAdapter(commentAdapter);
				// On failure whatever list is held, cached or empty, is shown and load-more stays
				// off.
				mListView.setPullLoadEnable(false);

			}
		});
	}

	private void getMoreCommentData() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", id_2);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		// Offset is the number of comments already shown, e.g. 20 after one full page.
		map.put("offset", commentAdapter.getCount() + "");
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				delayStopRefreshAndLoadMore();
				List<CommentBean> moreList = JsonUtil.getCommentBeanList(t);
				if (moreList != null && moreList.size() > 0) {
					commentAdapter.addList(moreList);
				}
				// A null moreList is treated like a short page.
				if (moreList == null || moreList.size() < 20) {
					// 该请求回的数据，不足20条 需将加载更多time去掉
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				delayStopRefreshAndLoadMore();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	/**
	 * Refresh reloads the detail from the network only, skipping the cache, and the first comment
	 * page.
	 */
	@Override
	public void onRefresh() {
		getDataFromNet();
		getCommentDataFromNet();
	}
	@Override
	public void onLoadMore() {
		getMoreCommentData();
	}
	/**
	 * Waits 200 ms on a main-thread Handler before stopping the refresh and load-more indicators.
	 */
	private void delayStopRefreshAndLoadMore() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
		mListView.stopLoadMore();
		mListView.stopRefresh();

	}
	/**
	 * Empty override, so the base class's code for this hook does not run here.
	 */
	@Override
	protected void left2Right() {}
}
