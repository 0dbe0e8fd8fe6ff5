/*
 * Shows and edits the user's profile: avatar, nickname, sex, birthday, bound third-party
 * platforms, phone, password, real name, ID number, address and inviter code. onCreate reads two
 * template flags that show or hide optional sections, takes a UserBean from the bundle, fills the
 * views from it and requests the inviter code, while onResume re-reads the phone and verification
 * status from the global Variable values. Edits made in dialogs go through changeUserInfo, which
 * sends only the non-empty fields to the update endpoint and, on success, copies them into the
 * shared bean and the views. Other screens report back through events matched on sign, and the
 * avatar picker's result arrives through onActivityResult.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BirthDataView;
import com.zenbefen.android.factory.views.SelectSexView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfo2Activity extends BaseSimpleActivity {
	/**
	 * Every view field below is assigned by Injection.init in onCreate, and nothing reads them
	 * before that call.
	 */
	@InjectByName
	private CircleImageView update_head_img;
	@InjectByName
	private TextView update_head_text;
	@InjectByName
	private RelativeLayout update_info_nickname_layout;
	/**
	 * These arrows mark editable rows: go8 belongs to the real name row, go9 to the ID row, go10
	 * to the address row and go13 to the inviter row, and each is hidden once its row can no
	 * longer be edited.
	 */
	@InjectByName
	private ImageView update_info_go8,update_info_go9,update_info_go10,update_info_go13;
	@InjectByName
	private TextView update_info_nickname_text;
	@InjectByName
	private RelativeLayout update_info_sex_layout;
	@InjectByName
	private TextView update_info_sex_text;
	@InjectByName
	private RelativeLayout update_info_plat_layout,update_info_avatar_layout;
	@InjectByName
	private LinearLayout update_info_plat_ll;
	@InjectByName
	private TextView update_info_plat_txt;
	@InjectByName
	private RelativeLayout update_info_birth_layout;
	@InjectByName
	private TextView update_info_birth_text;
	@InjectByName
	private RelativeLayout update_info_phone_layout;
	@InjectByName
	private TextView update_info_phone_text;
	@InjectByName
	private RelativeLayout update_info_address_ll;
	@InjectByName
	private TextView update_info_address;
	@InjectByName
	private TextView update_info_address_txt;
	@InjectByName
	private LinearLayout update_info_pwd_layout;
	@InjectByName
	private TextView update_info_pwd_text;

	@InjectByName
	private RelativeLayout update_info_realname_layout;
	@InjectByName
	private TextView update_info_realname_txt;
	@InjectByName
	private RelativeLayout update_info_identification_layout;
	@InjectByName
	private TextView update_info_identification_txt;

	@InjectByName
	private LinearLayout update_info_address_layout;
	@InjectByName
	private LinearLayout update_info_bootom_layout;
	/**
	 * line is shown when either template flag is true, because the real name branch in onCreate
	 * only ever makes it visible and never hides it.
	 */
	@InjectByName
	private View line,certification_line,certification_left_line;
	@InjectByName
	private LinearLayout update_info_certification_layout;
	@InjectByName
	private TextView update_info_certification_txt;

	@InjectByName
	private LinearLayout update_info_invite_person_layout;//邀请人
	@InjectByName
	private TextView update_info_invite_person_txt;


	/**
	 * Birthday picker state, defaulting to 1985-1-1. It is overwritten from the bean's birthday
	 * each time the picker opens, and after each accepted selection, so it carries over between
	 * openings.
	 */
	private int current_year = 1985;
	private int current_month = 1;
	private int current_day = 1;
	/**
	 * The profile passed in the intent bundle. changeUserInfo writes accepted changes back into
	 * it, so later dialogs compare input against the latest values.
	 */
	private UserBean bean;
	private UserSettingUtil settingUtil;

	private boolean usercenter_showupdate = false;//个人中心底部四项和收货地址是否显示
	private boolean userCenter_realName = false;//是否显示实名认证
	/**
	 * Progress dialog for the most recent changeUserInfo request; both response handlers close it.
	 */
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_info3);
		// Views must be injected before the visibility calls below, and the event registration
		// here is undone in onDestroy.
		Injection.init(mActivity);
		EventUtil.getInstance().register(this);
		// Both flags are read once per creation, so a change in the template configuration shows
		// only when the activity is created again.
		usercenter_showupdate = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "usercenter_showupdate", ""));
		userCenter_realName = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"userCenter_realName", ""));
		if (usercenter_showupdate) {
			Util.setVisibility(update_info_bootom_layout, View.VISIBLE);
			Util.setVisibility(update_info_address_layout, View.VISIBLE);
			Util.setVisibility(line, View.VISIBLE);
		} else {
			Util.setVisibility(update_info_bootom_layout, View.GONE);
			Util.setVisibility(update_info_address_layout, View.GONE);
			Util.setVisibility(line, View.GONE);
		}

		if (userCenter_realName) {
			Util.setVisibility(update_info_certification_layout, View.VISIBLE);
			Util.setVisibility(line, View.VISIBLE);
		}else {
			Util.setVisibility(update_info_certification_layout, View.GONE);
		}
		// bean may be null. The click handlers and setData return early in that case, while the
		// phone and password handlers treat it as no bound phone and no password.
		bean = (UserBean) bundle.getSerializable("bean");
		// initView creates settingUtil, which the avatar handler and onActivityResult use, so it
		// has to run before setListener.
		initView();
		setListener();
		setData();
		// The inviter code arrives asynchronously; until then the inviter row keeps its layout
		// default.
		getInvitePersionAction();
	}



	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.update_info));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the phone or password screens return, so the phone number and
		// status are read from Variable here rather than from bean. The password row exists only
		// while a mobile number is known.
		if (!Util.isEmpty(Variable.SETTING_USER_MOBILE)) {
			Util.setVisibility(update_info_pwd_layout, View.VISIBLE);
			String mobile = Variable.SETTING_USER_MOBILE;
			try {
				// Keeps the first three and last four characters, for example 12345678901 becomes
				// 123****8901. A value shorter than three characters throws inside substring, and
				// the catch leaves the previous phone text in place.
				mobile = mobile.substring(0, 3) + "****"+ mobile.substring(mobile.length() - 4, mobile.length());
				setText(update_info_phone_text, mobile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			Util.setVisibility(update_info_pwd_layout, View.GONE);
		}

		// Status codes map to labels and colours: "0" uncertified, "1" waiting, "2" certified, "3"
		// failed. Any other value leaves the text unchanged, and only "2" locks the real name row
		// and hides the arrows of rows that already hold a value.
		if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY)){
			if(TextUtils.equals("0",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				setCertificatext(update_info_certification_txt,getString(R.string.user_uncertify),Color.parseColor("#4cc6ee"));
			}else if(TextUtils.equals("1",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				setCertificatext(update_info_certification_txt,getString(R.string.user_wait_certify),Color.parseColor("#4cc6ee"));
			}else if(TextUtils.equals("2",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				setCertificatext(update_info_certification_txt,getString(R.string.user_certified),Color.parseColor("#0bc3bc"));

				if(bean != null && !Util.isEmpty(bean.getName())){
					update_info_realname_layout.setClickable(false);
					Util.setVisibility(update_info_go8,View.INVISIBLE);
				}

				if(bean != null && !Util.isEmpty(bean.getIdentification())){
					update_info_identification_layout.setClickable(true);
					Util.setVisibility(update_info_go9,View.INVISIBLE);
				}

			}else if(TextUtils.equals("3",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				setCertificatext(update_info_certification_txt,getString(R.string.user_certify_fail),Color.parseColor("#e23838"));
			}
		}
	}

	private void initView() {
		// settingUtil is built from the context, fdb, the preference service and sign, all taken
		// from the base activity.
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
	}

	private void setListener() {
		// The menu title depends on whether an avatar already exists. The picked image comes back
		// through onActivityResult.
		update_info_avatar_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				String menu = Util.isEmpty(bean.getAvatar()) ? getString(R.string.user_set_avatar) : getString(R.string.update_head);
				settingUtil.goSelectUserAvatar2(menu);
			}
		});

		update_info_nickname_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog prefills the current nickname with the cursor at its end. A request
				// is sent only when judgeNickName accepts the input and it differs from the stored
				// nickname; the label is updated at once and set again on success.
				MMAlert.showInputDialog(mContext,getString(R.string.user_update_nickname),Color.parseColor("#007aff"), new MMAlert.OnDialogClick() {
					
					@Override
					public void onOkListener(String nickname) {
						if(judgeNickName(nickname) && (bean == null || Util.isEmpty(bean.getNick_name()) || !TextUtils.equals(nickname,bean.getNick_name()))){
							update_info_nickname_text.setText(nickname);
							changeUserInfo(nickname,null, null,null,null,null);
						}
					}

					@Override
					public void onClickPreListener(EditText et) {
						if(bean == null || Util.isEmpty(bean.getNick_name())){
							et.setHint(getString(R.string.user_nickname));
						}else{
							et.setText(bean.getNick_name());
							et.setSelection(bean.getNick_name().length());
						}
					}

					@Override
					public void onCancelListener(EditText et) {
					}
				});
				// Called after each input dialog so the keyboard appears for its field.
				showWindowSoft();
			}
		});

		update_info_sex_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				// The bean's sex is compared with the picked display string. The request sends "1"
				// when the pick equals the user_male string and "2" for anything else.
				String sex = "";
				String title;
				if(!Util.isEmpty(bean.getSex())){
					title = getString(R.string.user_update_sex);
					sex = bean.getSex();
				}else{
					title = getString(R.string.user_set_sex);
				}
				final SelectSexView view = new SelectSexView(mActivity,title,sex);
				final Dialog dialog = MMAlert.showAlert(mActivity, view, true, (int) (Variable.WIDTH * 0.75), -2);
				view.setOnSexSelectListener(new SelectSexView.OnSexSelectListener() {

					@Override
					public void onSexSelect(String sex) {
						if(Util.isEmpty(sex)){
							return;
						}
						if(!Util.isEmpty(bean.getSex()) && TextUtils.equals(sex,bean.getSex())){
							return;
						}
						setText(update_info_sex_text,sex);
						if(sex.equals(getString(R.string.user_male))){
							changeUserInfo(null, null,"1",null,null,null);
						}else{
							changeUserInfo(null, null,"2",null,null,null);
						}
					}

					@Override
					public void goFinish() {
						dialog.dismiss();
					}
				});

			}
		});

		update_info_plat_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowHeader",true);
				// Opens the binding screen with a header; the new platform list comes back as an
				// "updatePlat" event.
				Go2Util.goTo(mContext, Go2Util.join(sign, "BindTypeTwo", null), "","",bundle);
			}
		});

		update_info_birth_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				String title;
				// The stored birthday is split on "-". If it has fewer than three parts, the
				// picker keeps its previous date.
				if(!Util.isEmpty(bean.getBirthday())){
					title = getString(R.string.user_update_birth);
					String[] data = bean.getBirthday().split("-");
					if(data.length >= 3){
						current_year = ConvertUtils.toInt(data[0]);
						current_month = ConvertUtils.toInt(data[1]);
						current_day = ConvertUtils.toInt(data[2]);
					}
				}else{
					title = getString(R.string.user_set_birth);
				}
				final BirthDataView view = new BirthDataView(mActivity,title);
				// The picker works with zero-based indices: years are offset from 1930, and month
				// and day are one less. For example 1990-5-12 becomes setTime(60, 4, 11).
				view.setTime(current_year - 1930,current_month-1,current_day-1);
				view.setCyclic(true);
				final Dialog dialog = MMAlert.showAlert(mActivity, view, true, (int) (Variable.WIDTH * 0.75), (int) (Variable.WIDTH * 0.8));
				view.setOnDateSelectListener(new BirthDataView.OnDateSelectListener() {
					@Override
					public void onDateSelect(String year, String month, String day) {
						Calendar c = Calendar.getInstance();
						int cu_year = c.get(Calendar.YEAR);

						// A year after the current one resets the picker to the current year's
						// index with month index 0 and day index 1, and nothing is saved.
						if((Integer.parseInt(year) + 1930) > cu_year){
							view.setTime(cu_year - 1930,0,1);
							return;
						}
						// This reverses the index mapping: indices 60, 4, 11 give 1990-5-12. The
						// saved string has no zero padding.
						current_year = Integer.parseInt(year) + 1930;
						current_month = Integer.parseInt(month) + 1;
						current_day = Integer.parseInt(day) + 1;

						setText(update_info_birth_text, current_year +"-"+ current_month +"-"+current_day);
						changeUserInfo(null, current_year +"-"+ current_month +"-"+current_day,null,null,null,null);
						dialog.dismiss();
					}

					@Override
					public void goFinish() {
						dialog.dismiss();
					}
				});

			}
		});

		update_info_phone_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A null bean counts as having no bound phone, so opration_type 4 is used.
				if(bean != null && "1".equals(bean.getIs_bind_mobile())){//已绑定修改手机号
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 9);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null),  null, null, bundle);
				}else{//绑定手机号
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 4);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null),  null, null, bundle);
				}
			}
		});

		update_info_pwd_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("opration_type", bean != null && "1".equals(bean.getIs_exist_password()) ? 11 : 8);//11是已设置密码，修改密码；8是未设置密码，设置密码
				Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), "","",bundle);
			}
		});

//		认证接口
		update_info_realname_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the status is "2" the real name can no longer be edited. Otherwise the
				// input is sent only when judgeName accepts it and it differs from the stored
				// name.
				if (bean == null) {
					return;
				}

				if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY) && TextUtils.equals("2",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
					return;
				}

				String title = "";
				if(!Util.isEmpty(bean.getName())){
					title = getString(R.string.user_update_real_name);
				}else{
					title = getString(R.string.user_set_real_name);
				}

				MMAlert.showInputDialog(mContext,title,Color.parseColor("#007aff"), new MMAlert.OnDialogClick() {

					@Override
					public void onOkListener(String name) {
						if(judgeName(name) && (Util.isEmpty(bean.getName()) || !TextUtils.equals(name,bean.getName()))){
							changeUserInfo(null,null, null,name,null,null);
						}
					}

					@Override
					public void onClickPreListener(EditText et) {
						et.setHint(getString(R.string.user_real_name));
					}

					@Override
					public void onCancelListener(EditText et) {
					}
				});
				showWindowSoft();
			}
		});

		update_info_identification_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also locked at status "2". isIDENNO checks the input; a rejected value shows a
				// toast and sends nothing.
				if (bean == null) {
					return;
				}

				if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY) && TextUtils.equals("2",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
					return;
				}


				String title ;
				if(!Util.isEmpty(bean.getIdentification())){
					title = getString(R.string.user_update_id);
				}else{
					title = getString(R.string.user_set_id);
				}

				MMAlert.showInputDialog(mContext,title, Color.parseColor("#007aff"), new MMAlert.OnDialogClick() {

					@Override
					public void onOkListener(String iden) {
						if(isIDENNO(iden)){
							changeUserInfo(null,null, null,null,iden,null);
						}else{
							showToast(R.string.user_id_uncorrect, 0);
						}
					}

					@Override
					public void onClickPreListener(EditText et) {
						et.setHint(getString(R.string.user_id));
					}

					@Override
					public void onCancelListener(EditText et) {
					}
				});
				showWindowSoft();
			}
		});

		update_info_address_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen address comes back as an "updateAddress" event, which
				// onEventMainThread sends through changeUserInfo.
				Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfoCreateAddress", null),  "", "",null);
			}
		});

		update_info_certification_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty status does nothing. "0" opens the authentication screen, and any other
				// status opens the result screen.
				if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY)){
					if(TextUtils.equals("0",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
						Go2Util.goTo(mContext, Go2Util.join(sign, "RealNameAuthentication", null),  "", "",null);
					}else{
						Go2Util.goTo(mContext, Go2Util.join(sign, "UserIdentityVerificationResult", null),  "", "",null);
					}
				}
			}
		});

		update_info_invite_person_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "RecommendPerson", null),  "", "",null);
			}
		});
	}


	/**
	 * Toggles the soft keyboard once, 100 ms later, on a new java.util.Timer thread, so the input
	 * dialog is already showing. toggleSoftInput flips the keyboard's state, so it shows the
	 * keyboard only when it is hidden.
	 */
	private void showWindowSoft(){
		Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
			  @Override
			  public void run() { 
				  InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				  inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	            } 
				     
				}, 100);
	}


	/***验证身份证号*/
	protected boolean isIDENNO(String mobiles) {
		// Null or empty input returns false here, before checkID, which would throw on null.
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return checkID(mobiles);
	}

	/**
	 * Strips spaces, then requires the whole string to be 17 digits followed by one digit or
	 * letter. For example 12345678901234567X passes, while a 17-character value fails.
	 */
	public static boolean checkID(String strs) {
		strs = strs.replaceAll(" ", "");
		String pattern = "\\d{17}[0-9a-zA-Z]";
		if (strs.matches(pattern)){
			return true;
		}else{
			return false;
		}
	}

	private void setText(TextView txt, String text) {
		txt.setText(text);
	}
	/**
	 * The parameter Color hides android.graphics.Color inside this method and holds an ARGB int.
	 */
	private void setCertificatext(TextView txt, String text ,int Color) {
		txt.setText(text);
		txt.setTextColor(Color);
	}

	/**
	 * Returns true only for non-empty input that judeCommen does not reject. Empty input shows its
	 * own toast and returns false; rejected lengths show judeCommen's toast.
	 */
	private boolean judgeName(String realName){
		boolean isFalse = false;
		if (TextUtils.isEmpty(realName)) {
			showToast(getString(R.string.user_realname_notempty));
		}else if(!judeCommen(realName)){
			isFalse = true;
		}
		return isFalse;
	}

	private boolean judeCommen(String nickName) {
		boolean isFalse = false;
		String chinese = "[\u4e00-\u9fa5]";
		int leng = 0;
		int l = nickName.length();
		for (int i = 0; i < l; i++) {
			String temp = nickName.substring(i, i + 1);
			if (temp.matches(chinese)) {
				leng += 2;
			} else {
				leng += 1;
			}
		}
		if (leng < 4 || leng > 14) {
			showToast(R.string.user_name_rule, 0);
			isFalse = true;
		}
		return isFalse;
	}

	/**
	 * Same rule as judgeName, with its own empty-input message.
	 */
	private boolean judgeNickName(String nickName){
		boolean isFalse = false;
		if (TextUtils.isEmpty(nickName)) {
			showToast(getString(R.string.user_name_unempty));
		}else if(!judeCommen(nickName)){
			isFalse = true;
		}
		return isFalse;
	}
	private void setData() {
		// Only non-empty fields overwrite the layout defaults. setBindPlats and setAddress are
		// always called because they handle empty input themselves.
		if (bean == null) {
			return;
		}
		if (!TextUtils.isEmpty(bean.getNick_name())) {
			setText(update_info_nickname_text, bean.getNick_name());
		}

		if (!TextUtils.isEmpty(bean.getAvatar())) {
			// An avatar swaps the text placeholder for the image, loaded at 40dp.
			Util.setVisibility(update_head_img, View.VISIBLE);
			update_head_text.setVisibility(View.GONE);
			ImageLoaderUtil.loadingImg(mContext,bean.getAvatar(), update_head_img, Util.toDip(40), Util.toDip(40));
		}

		if (!TextUtils.isEmpty(bean.getSex())) {
			setText(update_info_sex_text, bean.getSex());
		}
		if (!TextUtils.isEmpty(bean.getBirthday())) {
			setText(update_info_birth_text, bean.getBirthday());
		}

		setBindPlats(bean.getBindPlats());
		if(!Util.isEmpty(bean.getName())){
			setRealname(bean.getName());
		}

		if(!Util.isEmpty(bean.getIdentification())){
			setIdenficate(bean.getIdentification());
		}

		setAddress(bean.getAddress());
	}

	private void setBindPlats(List<BindPlatBean> list) {
		// A null or empty list leaves both views as they are. The types are joined with spaces and
		// checked by substring, and that decides whether the icon row or the bind prompt shows.
		if (list != null && list.size() > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26),Util.toDip(26));
			lp.leftMargin = Util.toDip(10);
			String net_listString="";
			for (BindPlatBean bindPlatBean : list) {
				net_listString = net_listString+bindPlatBean.getType()+" ";
			}
			if(net_listString.contains("sina")||net_listString.contains("weixin")||net_listString.contains("qq")){
				update_info_plat_ll.setVisibility(View.VISIBLE);
				update_info_plat_txt.setVisibility(View.GONE);
			}else{
				update_info_plat_ll.setVisibility(View.GONE);
				update_info_plat_txt.setVisibility(View.VISIBLE);
				update_info_plat_txt.setText(getString(R.string.user_bind_third_plat));
			}
			// The icon row is rebuilt from scratch, so a repeated "updatePlat" event does not
			// duplicate icons. Each sina, weixin or qq entry adds one 26dp icon with a 10dp left
			// margin, and other types add none.
			update_info_plat_ll.removeAllViews();
			for (BindPlatBean bindPlatBean : list) {
				ImageView imageView = new ImageView(mContext);
				if ("sina".equals(bindPlatBean.getType())) {
					ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_sina);
					update_info_plat_ll.addView(imageView, lp);
				}
				if ("weixin".equals(bindPlatBean.getType())) {
					ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_weixin);
					update_info_plat_ll.addView(imageView, lp);
				}
				if ("qq".equals(bindPlatBean.getType())) {
					ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_qq);
					update_info_plat_ll.addView(imageView,lp);
				}
			}
		}
	}
	private void setAddress(String address) {
		// A non-empty address is shown and the prompt and arrow are hidden; an empty one shows the
		// prompt and the arrow instead.
		if(!Util.isEmpty(address)){
			update_info_address_txt.setVisibility(View.GONE);
			update_info_go10.setVisibility(View.GONE);
			update_info_address_ll.setVisibility(View.VISIBLE);
			setText(update_info_address, address);
		}else{
			update_info_address_txt.setVisibility(View.VISIBLE);
			update_info_address_ll.setVisibility(View.GONE);
			update_info_go10.setVisibility(View.VISIBLE);
		}
	}

	private void setIdenficate(String iden){
		// Strips spaces, then keeps the first and last characters around 16 asterisks whatever the
		// length, so 12345678901234567X becomes 1****************X. An empty value throws in
		// substring, and the catch leaves the label unchanged.
		try {
			iden = iden.replace(" ", "");
			iden = iden.substring(0, 1) + "****************"+ iden.substring(iden.length() - 1, iden.length());
			setText(update_info_identification_txt,iden);

			if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY) && TextUtils.equals("2",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				update_info_identification_layout.setClickable(true);
				Util.setVisibility(update_info_go9,View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRealname(String name){
		// Shows the first character plus one asterisk, so "ABC" becomes "A*". An empty name
		// throws, and the catch skips the lock below.
		try {
			name = name.substring(0, 1) + "*";
			setText(update_info_realname_txt,name);

			if(!Util.isEmpty(Variable.IDENTITY_VERIFICATION_ISVERIFY) && TextUtils.equals("2",Variable.IDENTITY_VERIFICATION_ISVERIFY)){
				update_info_realname_layout.setClickable(false);
				Util.setVisibility(update_info_go8,View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInviteNum(String inviteNum){
		// A non-empty code is shown and the row locked; an empty one restores the prompt, the
		// arrow and clicking, which matches the error path of getInvitePersionAction.
		if (!(TextUtils.isEmpty(inviteNum))) {
			update_info_invite_person_txt.setText(inviteNum);
			update_info_invite_person_layout.setClickable(false);
			Util.setVisibility(update_info_go13,View.INVISIBLE);
		}else{
			update_info_invite_person_layout.setClickable(true);
			Util.setVisibility(update_info_go13,View.VISIBLE);
			update_info_invite_person_txt.setText(getString(R.string.user_set_invitation));
		}
	}

	/**
	 * Callers pass one field and leave the rest null; null or empty arguments are left out of the
	 * request. Without a connection it only shows a toast. The access token always goes along.
	 */
	private void changeUserInfo(final String nickName,final String birthday, final String sex, final String realname,final String iden,final String ad){
		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection),100);
		}else {
			mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			String nickname = "";

			if (!Util.isEmpty(nickName)) {
				try {
					// The nickname is sent UTF-8 encoded through Util.enCodeUtf8. If encoding
					// throws, an empty nick_name is sent.
					nickname = Util.enCodeUtf8(nickName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("nick_name", nickname);
			}

			if(!Util.isEmpty(birthday)){
				params.put("birthday", birthday);
			}

			if(!Util.isEmpty(sex)){
				params.put("sex", sex);
			}
			if(!Util.isEmpty(realname)){
				params.put("name", realname);
			}
			if(!Util.isEmpty(iden)){
				params.put("ID", iden);
			}
			if(!Util.isEmpty(ad)){
				params.put("address", ad);
			}
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String result) {
					if(mDialog != null && mDialog.isShowing()){
						mDialog.cancel();
						mDialog.dismiss();
					}
					if (!TextUtils.isEmpty(result)) {
						try {
							// A body containing both ErrorCode and ErrorText counts as failure.
							// The toast shows ErrorText, or ErrorCode when ErrorText is empty,
							// starts with "0x" or equals "null", and the activity then finishes.
							if (result.contains("ErrorCode") && result.contains("ErrorText")) {
								JSONObject obj = new JSONObject(result);
								String desc = JsonUtil.parseJsonBykey(obj, "ErrorText");
								if (TextUtils.isEmpty(desc) || desc.startsWith("0x") || desc.equalsIgnoreCase("null")) {
									desc = JsonUtil.parseJsonBykey(obj, "ErrorCode");
								}
								showToast(desc, 100);
								finish();
							} else {
								// Success is judged by the first parsed UserBean, but the fields
								// stored in bean and shown come from this call's arguments, not
								// from the response. The sex code is turned back into a display
								// string, and the ID is only masked on screen. A parse failure or
								// an empty list lands in the catch with no toast, after the dialog
								// has closed.
								UserBean bean = JsonUtil.getSettingList(result).get(0);
								if (bean != null) {
									if (!TextUtils.isEmpty(nickName)) {
										UpdateInfo2Activity.this.bean.setNick_name(nickName);
										setText(update_info_nickname_text, nickName);
									}
									if(!TextUtils.isEmpty(birthday)){
										UpdateInfo2Activity.this.bean.setBirthday(birthday);
										setText(update_info_birth_text, birthday);
									}
									if(!TextUtils.isEmpty(sex)){
										if(sex.equals("1")){
											setText(update_info_sex_text,getString(R.string.user_male));
										}else{
											setText(update_info_sex_text,getString(R.string.user_female));
										}
										UpdateInfo2Activity.this.bean.setSex(sex);
									}
									if(!TextUtils.isEmpty(realname)){
										UpdateInfo2Activity.this.bean.setName(realname);
										setRealname(realname);
									}
									if(!TextUtils.isEmpty(iden)){
										setIdenficate(iden);
									}
									if(!TextUtils.isEmpty(ad)){
										update_info_address_txt.setVisibility(View.GONE);
										update_info_go10.setVisibility(View.GONE);
										update_info_address_ll.setVisibility(View.VISIBLE);
										setText(update_info_address, ad);
									}
									showToast(R.string.user_update_success, 102);
								} else {
									showToast(R.string.user_update_fail, 101);
								}
								// The score animation uses the activity's bean and plays when its
								// credit text is not empty, "false" or "0".
								if (!TextUtils.isEmpty(UpdateInfo2Activity.this.bean.getCopywriting_credit()) && !"false".equals(UpdateInfo2Activity.this.bean.getCopywriting_credit())&& !"0".equals(UpdateInfo2Activity.this.bean.getCopywriting_credit())) {
									ShareCallBack.showScoreAnimofCenterText(mContext,UpdateInfo2Activity.this.bean.getCopywriting_credit(),"",0,true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					if(mDialog != null && mDialog.isShowing()){
						mDialog.cancel();
						mDialog.dismiss();
					}
					// The toast depends on the connection state when the error arrives.
					if (Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					} else {
						showToast(R.string.no_connection, 100);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// settingUtil handles the picked image and draws it into update_head_img. Its upload
		// callback then reloads the profile so the avatar matches the server.
		settingUtil.goHandelAvatarFile(update_head_img, requestCode, resultCode, data, new UserSettingUtil.UploadUserAvatarListener() {
			@Override
			public void uploadUserAvatar() {
				getUserInfo();
			}
		}, true);
	}

	private void getUserInfo() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_member");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				try {
					// Shows the server avatar at 38dp and stores it in
					// Variable.SETTING_USER_AVATAR; a missing avatar falls back to the default
					// drawable.
					UserBean bean = JsonUtil.getSettingList(result).get(0);
					Util.setVisibility(update_head_img, View.VISIBLE);
					update_head_text.setVisibility(View.GONE);
					if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), update_head_img, Util.toDip(38), Util.toDip(38));
						Variable.SETTING_USER_AVATAR = bean.getAvatar();
					} else {
						ThemeUtil.setImageResource(mContext, update_head_img, R.drawable.info_user_avatar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),100);
				} else {
					showToast(getResources().getString(R.string.error_connection),100);
				}
			}
		});
	}

	/**获取接口上的邀请人*/
	private void getInvitePersionAction() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "inviterUserUrl");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String s) {
				String inviteNum = "";
				try {
					// Expects a JSON array whose first object holds data.spreadcode. If that is
					// empty, the body is parsed again as an object for invite_code. Any parse
					// failure leaves inviteNum empty, so the row shows the prompt.
					JSONArray array = new JSONArray(s);
					JSONObject obj = array.getJSONObject(0);
					obj = obj.getJSONObject("data");
					inviteNum = JsonUtil.parseJsonBykey(obj, "spreadcode");
					if(TextUtils.isEmpty(inviteNum)){
						JSONObject obj1 = new JSONObject(s);
						inviteNum = JsonUtil.parseJsonBykey(obj1, "invite_code");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setInviteNum(inviteNum);
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String s) {
				update_info_invite_person_layout.setClickable(true);
				Util.setVisibility(update_info_go13,View.VISIBLE);
				update_info_invite_person_txt.setText(getString(R.string.user_set_invitation));
			}
		});
	}

	@Override
	public void onEventMainThread(EventBean event) {
		// Events from other screens' signs are ignored before the base class sees them.
		// event.object must be a String for "updateAddress" and "InviteNum" and a List of
		// BindPlatBean for "updatePlat", or the casts below throw.
		if (event == null || !TextUtils.equals(sign, event.sign))
			return;
		super.onEventMainThread(event);
		if(TextUtils.equals(event.action,"updateAddress")){
			String address = (String) event.object;
			changeUserInfo(null, null, null, null, null, address);
		}
		if(TextUtils.equals(event.action,"updatePlat")){
			setBindPlats((List<BindPlatBean>) event.object);
		}

		if(TextUtils.equals(event.action,"InviteNum")){
			setInviteNum((String) event.object);
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventUtil.getInstance().unregister(this);
	}
}
