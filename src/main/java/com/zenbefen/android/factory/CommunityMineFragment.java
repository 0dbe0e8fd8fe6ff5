/*
 * Shows a community "mine" page: a login prompt when no user token is set, otherwise a header with
 * the user's avatar, name and counts, plus rows that open related community screens.
 * getContentView builds and wires the views and registers the fragment with LoginUtil; onDestroy
 * undoes that registration. Each onResume recounts local favourites and, when a token exists,
 * requests the user profile, which flows from getDataFromNet into setDataToView. setDataToView
 * sets the shared isManager flag, which picks the manager rows, the report row's label and the
 * extra the report click passes on. Navigation targets are joined onto the fragment's sign and
 * usually carry the current user id in a Bundle.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 社区--我的  模块
 *
 */
public class CommunityMineFragment extends BaseSimpleFragment {
	/**
	 * Row containers that open screens; mine_manage_layout is shown only for managers by
	 * setDataToView.
	 */
	private RelativeLayout mine_manage_layout,mine_foucs_layout,mine_collect_layout,mine_look_layout,
			mine_reply_layout,mine_report_layout;
	private LinearLayout mine_manage_ll, mine_ismanager;
	private RelativeLayout mine_post_manage_layout,mine_user_manage_layout,mine_delete_layout,mine_event_layout;
	private LinearLayout mine_list_layout8,mine_list_layout9;
	private ImageView mine_list_item_imgIV8, mine_list_item_imgIV9;
	private TextView mine_list_item_record_post_manage_TV,mine_list_item_record_user_manage_TV;
	private RelativeLayout community_mine_header;
	private ImageView mine_header_imgIV;
	private TextView mine_header_username, mine_header_postnum, mine_header_carenum, mine_header_fansnum;
	private LinearLayout mine_postnum_layout, mine_carenum_layout, mine_fansnum_layout;
	private TextView mine_list_item_collectNumTV;
	private TextView mine_list_item_replyNumTV;
	private TextView mine_list_item_reportTV;
	private View loginLayout;
    /**
     * Configured signs read from module_data in getContentView; an empty value drops that module
     * from the favourites filter, and an empty eventSign keeps the event row hidden.
     */
    private String hotShotSign, eventSign,votingSign;
    /**
     * Last profile parsed from the bbs_get_user response, replaced on every successful request.
     */
    private CommunityPeopleBean mineBean;

	/**
	 * Menu id handled by onMenuClick; other ids go to the superclass.
	 */
	public final int MINE_SETTING = 7;
	/**
	 * Set only by the Bundle constructor; with the no-argument constructor it stays null and
	 * initActionBar sets a null title.
	 */
	private String mineModuleTitle;
	
	public CommunityMineFragment() {
	}

	public CommunityMineFragment(Bundle bundle) {
		mineModuleTitle = bundle.getString("moduleTitle");
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The view is inflated only once and reused, so the fields hold the same widgets across
		// repeated calls.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.community_mine_layout, null);
		}
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		// A reused view may still be attached to the container it was last shown in; it is
		// detached so the caller can add it again.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
        // The signs must be read before the first getCollectList call, which builds its filter
        // from them.
        hotShotSign =  CommunityConstants.getHotShot(module_data);
        eventSign =  CommunityConstants.getEventSign(module_data);
        votingSign = CommunityConstants.getEventVoteSign(module_data);
		// initViews must run before setListens, because the listeners are attached to the fields
		// it fills.
		initViews(mContentView);
		setListens();
		// Paired with the unregister in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
		return mContentView;
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initViews(View view) {
		// All lookups assume the layout defines each id; a missing id leaves the field null, and
		// the later setVisibility or setOnClickListener call on it fails.
		mine_manage_layout = (RelativeLayout) view.findViewById(R.id.mine_manage_layout);
		mine_foucs_layout = (RelativeLayout) view.findViewById(R.id.mine_foucs_layout);
		mine_collect_layout = (RelativeLayout) view.findViewById(R.id.mine_collect_layout);
		mine_list_item_collectNumTV = (TextView) view.findViewById(R.id.mine_list_item_collectNumTV);

		mine_look_layout = (RelativeLayout) view.findViewById(R.id.mine_look_layout);
		mine_reply_layout = (RelativeLayout) view.findViewById(R.id.mine_reply_layout);
		mine_list_item_replyNumTV = (TextView) view.findViewById(R.id.mine_list_item_replyNumTV);

		mine_manage_ll = (LinearLayout) view.findViewById(R.id.mine_manage_ll);
		mine_post_manage_layout = (RelativeLayout) view.findViewById(R.id.mine_post_manage_layout);
		mine_list_layout8 = (LinearLayout) view.findViewById(R.id.mine_list_layout8);
		mine_list_item_imgIV8 = (ImageView) view.findViewById(R.id.mine_list_item_imgIV8);
		mine_list_item_record_post_manage_TV = (TextView) view.findViewById(R.id.mine_list_item_record_post_manage_TV);

		mine_user_manage_layout = (RelativeLayout) view.findViewById(R.id.mine_user_manage_layout);
		mine_list_layout9 = (LinearLayout) view.findViewById(R.id.mine_list_layout9);
		mine_list_item_imgIV9 = (ImageView) view.findViewById(R.id.mine_list_item_imgIV9);
		mine_list_item_record_user_manage_TV = (TextView) view.findViewById(R.id.mine_list_item_record_user_manage_TV);

		mine_report_layout = (RelativeLayout) view.findViewById(R.id.mine_report_layout);
		mine_list_item_reportTV = (TextView) view.findViewById(R.id.mine_list_item_reportTV);

		mine_delete_layout = (RelativeLayout) view.findViewById(R.id.mine_delete_layout);

		mine_event_layout = (RelativeLayout) view.findViewById(R.id.mine_event_layout);
		mine_list_layout8 = (LinearLayout) view.findViewById(R.id.mine_list_layout8);
		mine_list_item_imgIV8 = (ImageView) view.findViewById(R.id.mine_list_item_imgIV8);


		loginLayout = (LinearLayout)mContentView.findViewById(R.id.mine_login);
		mine_ismanager = (LinearLayout) view.findViewById(R.id.mine_ismanager);
		community_mine_header = (RelativeLayout) view.findViewById(R.id.community_mine_header);
		mine_header_imgIV = (CircleImageView) view.findViewById(R.id.mine_header_imgIV);
		mine_header_username = (TextView) view.findViewById(R.id.mine_header_username);
		mine_postnum_layout = (LinearLayout) view.findViewById(R.id.mine_postnum_layout);
		mine_header_postnum = (TextView) view.findViewById(R.id.mine_header_postnum);
		mine_carenum_layout = (LinearLayout) view.findViewById(R.id.mine_carenum_layout);
		mine_header_carenum = (TextView) view.findViewById(R.id.mine_header_carenum);
		mine_fansnum_layout = (LinearLayout) view.findViewById(R.id.mine_fansnum_layout);
		mine_header_fansnum = (TextView) view.findViewById(R.id.mine_header_fansnum);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Favourites are read locally each time, so the count reflects items added or removed on
		// other screens before the page comes back.
		getCollectList();
		onSubmitAction();
	}

	private void onSubmitAction(){
		// An empty token means no logged-in user: the login prompt replaces the scroll view and no
		// request is made.
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			Util.setVisibility(loginLayout, View.VISIBLE);
			Util.setVisibility(mContentView.findViewById(R.id.community_mine_scrollview), View.GONE);
		}else{
			Util.setVisibility(loginLayout, View.GONE);
			Util.setVisibility(mContentView.findViewById(R.id.community_mine_scrollview), View.VISIBLE);
			// Only a logged-in user triggers the profile request; its success path ends in
			// setDataToView.
			getDataFromNet();
		}
	}

    private boolean isManager = false;

	private void setDataToView(CommunityPeopleBean mineBean){
		RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams)mine_header_imgIV.getLayoutParams();
		// The avatar is a square 17% of the screen width, truncated to int; with a width of 1080
		// this gives 183.6, stored as 183 pixels.
		img_params.width = (int)(Variable.WIDTH*0.17);
		img_params.height = (int)(Variable.WIDTH*0.17);

		// Only the exact string "1" marks a manager; any other value, or none, clears the flag.
		if(TextUtils.equals(mineBean.getIs_manager(),"1")){
			isManager = true;
		}else{
			isManager = false;
		}
		if (mineBean != null) {
        	// The flag is stored in a field because the report row's click listener reads it
        	// later.
        	if(isManager){
        		Util.setVisibility(mine_ismanager, View.VISIBLE);
            	Util.setVisibility(mine_manage_ll, View.VISIBLE);
				mine_list_item_reportTV.setText("举报管理");
				Util.setVisibility(mine_manage_layout, View.VISIBLE);
        	}else{
        		// INVISIBLE keeps the manager badge's space in the header, while the GONE rows
        		// below collapse.
        		Util.setVisibility(mine_ismanager, View.INVISIBLE);
            	Util.setVisibility(mine_manage_ll, View.GONE);
				mine_list_item_reportTV.setText("我的举报");
				Util.setVisibility(mine_manage_layout, View.GONE);
        	}
        	mine_header_username.setText(mineBean.getUser_name());
        	mine_header_imgIV.setLayoutParams(img_params);
        	CommunityCommonUtil.loadImage(mContext, mineBean.getAvatar(), mine_header_imgIV, (int)(Variable.WIDTH*0.17), (int)(Variable.WIDTH*0.17), R.drawable.community_default_user_2x);
        	// An empty count from the server is shown as "0" instead of a blank field.
        	mine_header_postnum.setText(Util.isEmpty(mineBean.getPost_num()) ? "0" : mineBean.getPost_num());
        	mine_header_carenum.setText(Util.isEmpty(mineBean.getCares_num()) ? "0" : mineBean.getCares_num());
        	mine_header_fansnum.setText(Util.isEmpty(mineBean.getFans_num()) ? "0" : mineBean.getFans_num());

			// The reply count appears in brackets only when it is present and not "0", e.g. "5"
			// shows as "(5)".
			if(!Util.isEmpty(mineBean.getReply_post_num()) && !TextUtils.equals("0",mineBean.getReply_post_num())){
				mine_list_item_replyNumTV.setText("(" + mineBean.getReply_post_num() + ")");
			}
       	 	// Refreshes the favourites count again after the profile arrives, on top of the call
       	 	// made in onResume.
       	 	getCollectList();
        }
	}

	/**
	 * Holds the result of the last getCollecttions call; it is read here only to produce the count
	 * label.
	 */
	private ArrayList<FavorBean> collectList;
	private ArrayList<FavorBean> getCollecttions() {
		// The filter always includes community favourites and adds one clause for each configured
		// sign. With only the hotshot sign set, the result is: module_id='community' or
		// module_id='hotshot' or module_id='hotShot'.
		String where = "module_id='community'";
        if(!TextUtils.isEmpty(hotShotSign)){
            where += " or module_id='hotshot' or module_id='hotShot'";
        }
        if (!TextUtils.isEmpty(eventSign)) {
        	where += " or module_id='event'";
        }
		if (!TextUtils.isEmpty(votingSign)) {
        	where += " or module_id='eventVoting'";
        }
		// Matching favourites are read from the local database fdb and copied into a new list.
		ArrayList<FavorBean> collectList = new ArrayList<>(FavoriteUtil.getFavorListByWhere(fdb, where));
		return collectList;
	}

	/**
	 * 是否存在收藏内的文章
	 */
	private void getCollectList(){
		collectList = getCollecttions();
		// Any positive size becomes a bracketed count, e.g. 3 favourites show "(3)"; zero clears
		// the label.
		if(!Util.isEmpty(""+collectList.size()) && collectList.size()>0){
			mine_list_item_collectNumTV.setText("("+collectList.size()+")");
		}else{
			mine_list_item_collectNumTV.setText("");
		}
	}

    /**
     * 初始化相关监听事件
     */
	private void setListens(){

		// Manager forum entry; this row is reachable only when setDataToView made it visible.
		mine_manage_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				// Route names are joined onto this fragment's sign, so each target screen opens
				// under the same module.
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityManagementForum",null), "", "", bundle);
			}
		});

		//提交事件
		mContentView.findViewById(R.id.submit_login_btn)
				.setBackgroundColor(CommunityConstants.getButtonBg(module_data));
		// The tap does nothing unless the login prompt is currently shown.
		mContentView.findViewById(R.id.submit_login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(loginLayout != null && loginLayout.getVisibility() == View.VISIBLE){
					LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

						@Override
						public void onLoginSuccess(Context mContext) {
							// After a successful login the profile is fetched and the content
							// replaces the prompt, without waiting for the next onResume.
							getDataFromNet();
							Util.setVisibility(loginLayout, View.GONE);
							Util.setVisibility(mContentView.findViewById(R.id.community_mine_scrollview), View.VISIBLE);
						}
					});
				}
			}
		});


		mine_foucs_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityBBSAttention",null), "", "", bundle);
			}
		});

		/**
		 * 收藏
		 */
		mine_collect_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityCollect",null), "", "", null);
			}
		});

		/**
		 * 浏览纪录
		 */
		mine_look_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityRecord",null), "", "", null);
			}
		});

		/**
		 * 回复纪录
		 */
		mine_reply_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				// The post record screen is opened with type "1" here and type "0" from the
				// header's post count, so one screen serves both lists.
				bundle.putString("get_post_type", "1");
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityPostRecord",null), "", "", bundle);
			}
		});

		/**
		 * 举报
		 */
		mine_report_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				// The flag is added only for managers; for other users the Bundle is sent empty.
				if(isManager){
					bundle.putBoolean("isManager", isManager);
				}
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityReport",null), "", "", bundle);
			}
		});

		/**
		 * 管理记录
		 */
		mine_post_manage_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityPostM",null), "", "", null);
			}
		});

		/**
		 * 用户管理
		 */
		mine_user_manage_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityUserManage",null), "", "", null);
			}
		});

		// The header takes clicks but does nothing with them.
		community_mine_header.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				
			}
		});
		mine_postnum_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("get_post_type", "0");
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityPostRecord",null), "", "", bundle);
			}
		});
		mine_carenum_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("get_post_type", "1");
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityMyAttention",null), "", "", bundle);
			}
		});
		mine_fansnum_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", Variable.SETTING_USER_ID);
				Go2Util.goTo(mContext, Go2Util.join(CommunityMineFragment.this.sign,"CommunityMyFans",null), "", "", bundle);
			}
		});
        // The event row is shown and wired only when an event sign is configured; its route is
        // joined onto that sign instead of this fragment's.
        final String isHasEvent = CommunityConstants.getEventSign(module_data);
        if (!TextUtils.isEmpty(isHasEvent)) {
			mine_event_layout.setVisibility(View.VISIBLE);
			mine_event_layout.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					Go2Util.goTo(mContext, Go2Util.join(isHasEvent,"EventMyEvents",null), "", "", null);
				}
			});
		}
	}

	/**
	 * 从网络请求数据
	 */
	private void getDataFromNet(){
		// The endpoint is looked up by the key "bbs_get_user" in the API configuration.
		String url = ConfigureUtils.getUrl(api_data,"bbs_get_user");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// A failure while parsing the response or filling the views is caught and printed,
				// so the page keeps whatever it showed before.
				try {
					mineBean = CommunityJsonParse.getMineBean(response);
					setDataToView(mineBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				// Network or server errors are shown to the user through ValidateHelper with the
				// error text.
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The left views and menu 1 are removed, and the title comes from moduleTitle passed in
		// the constructor Bundle.
		actionBar.removeAllLeftView();
		actionBar.setTitle(mineModuleTitle);
		actionBar.removeMenu(1);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
			// Without a token the user gets a login prompt toast and the login screen; with one,
			// the post editor opens.
			case MINE_SETTING:
				//进入发帖页面
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					CustomToast.showToast(mContext,"请先登录",100);
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					Go2Util.goTo(mContext, Go2Util.join(sign,"CommunityPostEdit",null), "", "", null);
				}
				break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops LoginUtil from keeping this fragment after it is destroyed.
		LoginUtil.getInstance(mContext).unregister(this);
	}

}
