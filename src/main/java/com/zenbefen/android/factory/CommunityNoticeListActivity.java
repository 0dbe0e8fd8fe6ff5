/*
 * Builds a forum's announcement page: a header with the forum's picture, name, brief, follower and
 * post counts, follow toggle and managers grid, and below it a list of notice titles. The header
 * comes from the fdb cache when a copy exists and is fetched otherwise, while the notice list is
 * always requested fresh. The follow toggle needs a user token: without one, login is started, and
 * a successful login reloads the header. Following or unfollowing also reloads the header, so
 * is_my_care and the counts always come from the server. The activity registers with LoginUtil in
 * onCreate and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CommunityManagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityModuleNoticeBean;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述: 公告列表页
 */
public class CommunityNoticeListActivity extends BaseSimpleActivity {

	private ScrollView notice_scroll_view;

	private RelativeLayout module_title_layout;
	private ImageView module_title_bg_iv, module_title_head_img;
	private LinearLayout module_title_content_layout;
	private TextView module_title_content_name, module_title_content_brief, module_title_content_brief_text1, module_title_content_brief_text2;
	private LinearLayout module_title_content_brief_layout, module_title_content_right_layout;
	private TextView notic_brief;
	private ImageView module_title_content_right_img;

	private LinearLayout notice_main_layout;

	private LinearLayout notice_introduce_layout, notice_ower_layout;

	private NoScrollGridView notice_ower_gridview;

	private LinearLayout notice_ll;

	private CommunityManagerAdapter managerAdapter;

	private String forum_id;
	/**
	 * Holds the follow flag from the last header parsed; it stays null until a header is shown,
	 * and while it is empty, taps on the toggle are ignored.
	 */
	private String is_my_care;

	/**
	 * Height in pixels of the header background, a quarter of Variable.WIDTH; initViews and
	 * setHeaderViewData both use it so the image is loaded at the size of its view.
	 */
	private int title_bg_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_notice_brief);
		actionBar.setTitle("");
		forum_id = bundle.getString("forum_id");
		initViews();
		initBaseViews();
		// The header is filled first, from cache or network, and then the notice list is requested
		// on its own; the two requests do not depend on each other.
		getTitleDataFromDb();
		getNoticeData();
		setListener();
		LoginUtil.getInstance(mContext).register(this);

	}

	private void getNoticeData() {
		if (!Util.isConnected()) {
			// Offline, the notice section is hidden outright; there is no cached fallback for the
			// list.
			Util.setVisibility(notice_ll, View.GONE);
		} else {
			// Unlike the detail page, the request carries only forum_id, so it returns every
			// notice of the forum.
			final String url = ConfigureUtils.getUrl(api_data, "bbs_announcement_show") + "&forum_id=" + forum_id;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String data_) {
					// An empty body, an empty JSON array, an empty JSON string or a literal null
					// all count as "no notices" and hide the section.
					if (TextUtils.isEmpty(data_) || data_.equals("[]") || data_.equals("\"\"") || data_.equalsIgnoreCase("null")) {
						Util.setVisibility(notice_ll, View.GONE);
					} else {
						ArrayList<CommunityModuleNoticeBean> noticeList = CommunityJsonParse.getModuleNoticeData(data_);
						setNoticeData(noticeList);
					}

				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					Util.setVisibility(notice_ll, View.GONE);
				}
			});

		}

	}

	/**
	 * One row is inflated per notice and appended to notice_ll without removing existing children;
	 * getNoticeData is only called from onCreate. A null list changes nothing, and an empty list
	 * makes the section visible with no rows.
	 */
	protected void setNoticeData(ArrayList<CommunityModuleNoticeBean> noticeList) {
		if (noticeList != null) {
			for (final CommunityModuleNoticeBean bean : noticeList) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.community_notice_view, null);
				TextView textView = (TextView) view.findViewById(R.id.notice_title_tv);
				// The title is prefixed with two spaces before the notice icon drawable is added
				// to the span.
				SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, "  " + bean.getTitle(), 0, R.drawable.community_notice_icon, 2);

				textView.setText(spannableString);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						// These keys match what CommunityNoticeDetailActivity reads from its
						// bundle, so the detail page can request this notice.
						mBundle.putString("id", bean.getId());
						mBundle.putString("forum_id", forum_id);
						Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoticeDetail", null), "", "", mBundle);
					}
				});

				notice_ll.addView(view);
			}
			Util.setVisibility(notice_ll, View.VISIBLE);
		}
	}

	private void setListener() {
		module_title_content_right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// An empty token means not logged in; only a logged-in user with a loaded header
				// reaches addAttention.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					goLogin();
				} else {
					if (!TextUtils.isEmpty(is_my_care)) {
						addAttention();
					}

				}
			}
		});

	}

	private void goLogin() {
		CustomToast.showToast(mContext, "请先登录", 100);

		// The Handler belongs to the thread that calls goLogin, the click thread here, so login
		// starts there 500 ms after the toast appears.
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

					@Override
					public void onLoginSuccess(Context mContext) {
						// After login the header is requested again, since is_my_care depends on
						// the user.
						getTitleData();
					}

					@Override
					public void onLoginCancel(Context mContext) {
						((BaseSimpleActivity) mContext).goBack();
					}

				});
			}

		}.sendEmptyMessageDelayed(0, 500);

	}

	/**
	 * Starts as an empty bean and is replaced by the first parsed header entry; addAttention takes
	 * the forum id from it.
	 */
	private CommunityBBSBean headerBean = new CommunityBBSBean();

	private void getTitleDataFromDb() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_forum_detail") + "&forum_id=" + forum_id;

		// If a cached entry exists, the network is not asked at all; with non-empty data, the
		// cached header is shown along with its save time.
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getData()))
				setHeaderViewData(bean.getData(), bean.getSave_time() + "");
		} else {
			getTitleData();
		}
	}

	private void initViews() {

		notice_scroll_view = (ScrollView) findViewById(R.id.notice_scroll_view);

		module_title_layout = (RelativeLayout) findViewById(R.id.module_title_layout);
		module_title_bg_iv = (ImageView) findViewById(R.id.module_title_bg_iv);
		module_title_head_img = (ImageView) findViewById(R.id.module_title_head_img);
		module_title_content_layout = (LinearLayout) findViewById(R.id.module_title_content_layout);
		module_title_content_name = (TextView) findViewById(R.id.module_title_content_name);
		module_title_content_brief = (TextView) findViewById(R.id.module_title_content_brief);
		Util.setVisibility(module_title_content_brief, View.GONE);
		module_title_content_brief_layout = (LinearLayout) findViewById(R.id.module_title_content_brief_layout);
		module_title_content_brief_text1 = (TextView) findViewById(R.id.module_title_content_brief_text1);
		module_title_content_brief_text2 = (TextView) findViewById(R.id.module_title_content_brief_text2);
		module_title_content_right_layout = (LinearLayout) findViewById(R.id.module_title_content_right_layout);
		module_title_content_right_img = (ImageView) findViewById(R.id.module_title_content_right_img);

		notice_main_layout = (LinearLayout) findViewById(R.id.notice_main_layout);

		notice_introduce_layout = (LinearLayout) findViewById(R.id.notice_introduce_layout);
		notic_brief = (TextView) findViewById(R.id.notic_brief);

		notice_ower_layout = (LinearLayout) findViewById(R.id.notice_ower_layout);
		notice_ower_gridview = (NoScrollGridView) findViewById(R.id.notice_ower_gridview);

		notice_ll = (LinearLayout) findViewById(R.id.notice_ll);
		// The list background colour comes from module configuration, with #ebebeb as the default.
		notice_main_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ebebeb"));
		// Sizes scale with screen width: with Variable.WIDTH 1080, the background is 270 px high
		// and the avatar (int)(1080 × 0.11) = 118 px square.
		title_bg_height = (int) (Variable.WIDTH * 0.25);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) module_title_head_img.getLayoutParams();
		params2.height = (int) (Variable.WIDTH * 0.11);
		params2.width = (int) (Variable.WIDTH * 0.11);
		module_title_head_img.setLayoutParams(params2);

		RelativeLayout.LayoutParams title_iv_params = (RelativeLayout.LayoutParams) module_title_bg_iv.getLayoutParams();
		title_iv_params.height = title_bg_height;
		title_iv_params.width = Variable.WIDTH;
		module_title_bg_iv.setLayoutParams(title_iv_params);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) module_title_content_right_img.getLayoutParams();
		params3.height = Util.toDip(23);
		params3.width = Util.toDip(23);
		module_title_content_right_img.setLayoutParams(params3);

	}

	private void getTitleData() {
		if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		} else {
			Util.setVisibility(mRequestLayout, View.VISIBLE);
			// This is the same URL that getTitleDataFromDb builds, so a successful response here
			// is saved under the key that later lookups use.
			final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_detail") + "&forum_id=" + forum_id;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext, response)) {
						Util.save(fdb, DBListBean.class, response, url);
						// A fresh response is stamped with the current time in milliseconds as its
						// save time.
						setHeaderViewData(response, System.currentTimeMillis() + "");
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
					// On error the header falls back to the copy saved by an earlier success, if
					// it has data; otherwise the header is left as it was.
					DBListBean bean = Util.find(fdb, DBListBean.class, url);
					if (bean != null && !TextUtils.isEmpty(bean.getData())) {
						setHeaderViewData(bean.getData(), bean.getSave_time());
					}
				}
			});
		}
	}

	private void addAttention() {
		if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		} else {
			String url = "";
			//此接口type="0"表示没有关注，要去关注 ，type="1"表示已经关注了，要取消关注		
			if (!TextUtils.equals(is_my_care, "1")) {
				url = ConfigureUtils.getUrl(api_data, "bbs_care_care") + "&care_type=1" + "&uorf_id=" + headerBean.getId();
			} else {
				url = ConfigureUtils.getUrl(api_data, "bbs_care_deleteCare") + "&uorf_id=" + headerBean.getId() + "&care_type=1";
			}

			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext, response)) {
						try {
							JSONObject obj = new JSONObject(response);
							// The server's "care" message is shown as the toast; if it is missing,
							// the JSONException is only logged and the header is still reloaded
							// below.
							showToast(obj.getString("care"), 102);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						//在此处更新标题
						getTitleData();
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					// A failed toggle only reports when offline; the icon keeps its previous state
					// because the header is not reloaded.
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
				}
			});
		}
	}

	/**
	 * A null list leaves every view untouched; otherwise only the first entry is used, and
	 * mRequestLayout is hidden and the scroll view shown only at the end of this path.
	 */
	private void setHeaderViewData(String titleData, String save_time) {
		ArrayList<CommunityBBSBean> titleList = CommunityJsonParse.getModuleHeaderList(titleData);

		if (titleList != null) {
			headerBean = titleList.get(0);
			// Images are loaded at the same pixel sizes that initViews gave their views.
			CommunityCommonUtil.loadImage(mContext, headerBean.getPicUrl(), module_title_head_img, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.community_module_list_default);
			CommunityCommonUtil.loadImage(mContext, headerBean.getModule_bg_url(), module_title_bg_iv, Variable.WIDTH, title_bg_height, R.drawable.community_module_header_default);
			module_title_content_name.setText(headerBean.getTitle());
			notic_brief.setText(headerBean.getBrief());
			// An empty count is shown as "0" after the label.
			module_title_content_brief_text1.setText(getString(R.string.community_bbs_care_p1) + (TextUtils.isEmpty(headerBean.getCares_num()) ? "0" : headerBean.getCares_num()));
			module_title_content_brief_text2.setText(getString(R.string.community_bbs_post_p1) + (TextUtils.isEmpty(headerBean.getAll_post_num()) ? "0" : headerBean.getAll_post_num()));

			Util.setVisibility(module_title_content_layout, View.VISIBLE);
			is_my_care = headerBean.getIs_my_care();
			changeAttentionState(is_my_care);
			Util.setVisibility(module_title_content_right_layout, View.VISIBLE);

			ArrayList<CommunityPeopleBean> managersList = headerBean.getManagerinfo();
			// The managers section appears only when there is at least one manager; otherwise the
			// whole block is hidden.
			if (managersList != null && managersList.size() > 0) {
				managerAdapter = new CommunityManagerAdapter(sign, mContext, managersList);
				notice_ower_gridview.setAdapter(managerAdapter);

				Util.setVisibility(notice_ower_layout, View.VISIBLE);
				Util.setVisibility(notice_ower_gridview, View.VISIBLE);
			} else {
				Util.setVisibility(notice_ower_layout, View.GONE);
			}
			Util.setVisibility(mRequestLayout, View.GONE);
			Util.setVisibility(notice_scroll_view, View.VISIBLE);
		}
	}

	/**
	 * Only "1" shows the followed icon; null or any other value shows the follow icon.
	 */
	private void changeAttentionState(String care) {
		//关注的人 的状态
		if (TextUtils.equals(care, "1")) {
			ThemeUtil.setImageResource(mContext, module_title_content_right_img, R.drawable.community_module_right_added);
		} else {
			ThemeUtil.setImageResource(mContext, module_title_content_right_img, R.drawable.community_module_right_add);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register call in onCreate.
		LoginUtil.getInstance(mContext).unregister(this);
	}

}
