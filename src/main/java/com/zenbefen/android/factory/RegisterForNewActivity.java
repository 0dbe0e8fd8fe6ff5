/*
 * Drives one screen that serves several account flows selected by the integer opration_type:
 * registering, logging in, binding or changing a mobile number or email. The type comes from the
 * launch bundle in onCreate, or from the "extra" bundle in onNewIntent. changeRegisterType lays
 * out the form and wires button enabling for that type, and oprationNextStep sends the next-button
 * click to the matching handler. Each handler reads the fields, validates them through the shared
 * MobileLoginUtil, and on callback either opens EmailConfirmForNew or PasswordSettingForNew with a
 * bundle or updates state. Back presses and success paths all go through goBack, which can block
 * leaving while a forced mobile bind is pending.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

public class RegisterForNewActivity extends BaseSimpleActivity {
	@InjectByName
	private LinearLayout register_edit_mobile_layout, register_edit_email_layout;
	@InjectByName
	private EditText	 user_name_et, user_code_et, email_et;
	@InjectByName
	private Button		 register_next_btn;
	@InjectByName
	private TextView	 user_send_code, register_by_email,login_info;
	/**
	 * Selects the flow. Cases 1, 2, 3, 4, 5, 9 and 10 are handled; any other value leaves the form
	 * untouched and makes the next button do nothing. It defaults to 1 when the bundle is absent
	 * or lacks the key.
	 */
	private int			 opration_type = 1;
	private MobileLoginUtil loginUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Adds this screen to the shared login_activities list so other code can reach it as part
		// of the login flow.
		LoginConstant.login_activities.add(this);
		setContentView(R.layout.register_layout_new);
		loginUtil=MobileLoginUtil.getInstance(mActivity,fdb);
		// Must precede initView and setListener, which dereference the injected views.
		Injection.init(this);
		if (bundle != null) {
			opration_type = bundle.getInt("opration_type", 1);
		}
		
		initView();
		setListener();
		
		// Swipe-back is turned off only in the forced-bind case that goBack also guards. For
		// example, IS_BIND_MOBILE false, IS_FORCE_MOBILE_BIND true and type 4 give false; any
		// other combination gives true.
		mCanL2R = !Variable.IS_BIND_MOBILE && Variable.IS_FORCE_MOBILE_BIND && opration_type == 4 ? false : true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the new intent carries no "extra" bundle, the previous opration_type is kept, and
		// the form is rebuilt for that type.
		bundle = intent.getBundleExtra("extra");
		if(bundle != null) {
			opration_type = bundle.getInt("opration_type", 1);				
		}
		// Rebuilding is safe to repeat because setText resets login_info before the span is
		// appended again, and setOnClickListener replaces the earlier listeners.
		initView();
		setListener();
	}
	
	private void initView() {
		changeRegisterType();
		
		
		// Falls back to "#ffffff" when the template map has no "colorScheme/main" entry.
		int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff");
		// The next button starts in the state enableButton gives for false; listenEditView, wired
		// in changeRegisterType, ties it to the input fields afterwards.
		loginUtil.enableButton(register_next_btn, false);
		loginUtil.setStrokeBg(user_send_code, main_color);
		user_send_code.setTextColor(main_color);
		login_info.setText(getString(R.string.quick_login_tip));
		
		String aggrement =  getString(R.string.user_aggrement);
		SpannableString spStr = new SpannableString(aggrement);
		// The span covers the whole agreement string, so all of it is drawn in main_color without
		// an underline; its click only prints to standard output.
		spStr.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);						
						ds.setColor(main_color);
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View view) {
						System.out.println("onClick");
					}
				}, 0, aggrement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A transparent highlight suppresses the tap highlight on the span, and LinkMovementMethod
		// is what makes the ClickableSpan receive clicks at all.
		login_info.setHighlightColor(Color.TRANSPARENT);
		login_info.append(spStr);
		login_info.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	private void changeRegisterType() {
		// Cases 1 and 2 set visibility on both layouts and the switch link. The other cases only
		// show their own layout, so everything else keeps its visibility from the XML or from an
		// earlier type. Each case hands a different set of fields to listenEditView: the mobile
		// and code fields for 1, 3, 4 and 9, and the email field for 2, 5 and 10.
		switch (opration_type) {
		case 1://手机注册
			actionBar.setTitle(getString(R.string.user_register));
			Util.setVisibility(register_by_email, View.GONE);
			Util.setVisibility(register_edit_email_layout, View.GONE);
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);		
			register_by_email.setText(getString(R.string.user_switch_email));
			user_name_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			loginUtil.listenEditView(register_next_btn, user_name_et,user_code_et);
			break;
		case 2:
			actionBar.setTitle(getString(R.string.user_register));
			Util.setVisibility(register_by_email, View.VISIBLE);
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);
			Util.setVisibility(register_edit_mobile_layout, View.GONE);
			register_by_email.setText(getString(R.string.user_switch_mobile));
			register_next_btn.setText(getString(R.string.next_step));
			loginUtil.listenEditView(register_next_btn, email_et);
			break;
		case 3://短信登录
			actionBar.setTitle(getString(R.string.user_msg_login));
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);			
			register_next_btn.setText(getString(R.string.user_verify_login));
			Util.setVisibility(login_info, View.VISIBLE);		
			user_name_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			loginUtil.listenEditView(register_next_btn, user_name_et,user_code_et);
			break;
		case 4:
			actionBar.setTitle(getString(R.string.bind_mobile));
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);			
			register_next_btn.setText(getString(R.string.user_bind_confirm));
			user_name_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			loginUtil.listenEditView(register_next_btn, user_name_et,user_code_et);
			break;
		case 5:
			actionBar.setTitle(getString(R.string.user_bind_email));
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);		
			register_next_btn.setText(getString(R.string.next_step));
			email_et.setHint(getString(R.string.user_input_email));
			loginUtil.listenEditView(register_next_btn, email_et);
			break;
		case 9:
			actionBar.setTitle(getString(R.string.user_update_mobile));
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);			
			register_next_btn.setText(getString(R.string.user_confirm_update));
			user_name_et.setHint(getString(R.string.user_input_new_mobile));
			user_name_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			loginUtil.listenEditView(register_next_btn, user_name_et,user_code_et);
			break;
		case 10:
			actionBar.setTitle(getString(R.string.user_update_email));
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);		
			register_next_btn.setText(getString(R.string.next_step));
			email_et.setHint(getString(R.string.user_input_new_email));
			loginUtil.listenEditView(register_next_btn, email_et);
			break;
		default:
			break;
		}
	}

	private void setListener() {
		register_next_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				oprationNextStep();
			}
		});
		
		register_by_email.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				// Toggles only between 1 and 2, and any other type becomes 1. For example, 2 gives
				// 1, 1 gives 2, and 4 gives 1.
				opration_type = (opration_type == 1 ? 2 : 1);
				changeRegisterType();
			}
		});
		
		user_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobile = user_name_et.getText().toString();
				// Nothing happens unless judgeMobile accepts the number.
				if (loginUtil.judgeMobile(mobile)) {
					// For type 3 the code is sent without a bind check, and goBack runs in its
					// callback.
					if(opration_type==3){
						loginUtil.sendMobileCode(mobile, opration_type, null, new MobileLoginUtil.IMobileLogin() {
							@Override
							public void callBack(Object data) {
								goBack();
							}
						}, user_send_code);
					}else{
						loginUtil.checkBind(mobile,null,new MobileLoginUtil.IMobileLogin() {
							
							@Override
							public void callBack(Object data) {								
								// "0" from checkBind lets the code be sent. Any other value stops
								// it: type 4 stays on the screen with a toast, while other types
								// show a toast and leave through goBack.
								if(TextUtils.equals("0",data.toString())){
									loginUtil.sendMobileCode(mobile, opration_type,null,new MobileLoginUtil.IMobileLogin() {
										@Override
										public void callBack(Object data) {
											
										}
									}, user_send_code);
								}else{
									if (opration_type == 4) {
										showToast(R.string.user_moble_bind_by_other, 0);
									} else {
										showToast(R.string.user_mobile_registed, 0);
										goBack();
									}
								}
							}
						});
					}
				}
			}
		});
	}
	
	private void oprationNextStep() {
		switch (opration_type) {
		case 1://手机注册
			registerByMobile();
			break;
		case 2:
			registerByEmail();
			break;
		case 3://短信登录	
			loginByMobile();
			break;
		case 4:
			bindByMobile();
			break;
		case 5:
			bindByEmail();
			break;
		case 9:
			resetByMobile();
			break;
		case 10:
			resetByEmail();
			break;
		default:
			break;
		}
	}
		
	
	/**
	 * valideJudge gates the action on the mobile number and the code; on success onRegisterAction
	 * validates the code remotely before moving to password setting.
	 */
	public void registerByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();		
		if (loginUtil.valideJudge(mobile,code)) {	
			onRegisterAction(mobile,code);		
		}
	}
	
	public void registerByEmail(){
		final String email = email_et.getText().toString();
		if (loginUtil.judgeEmail(email)) {		
			// The check result is cast to String; "0" sends the email code and opens
			// EmailConfirmForNew with the email and type 2. Anything else shows a toast and
			// leaves.
			loginUtil.checkBind(null,email,new MobileLoginUtil.IMobileLogin() {
				@Override
				public void callBack(Object data) {
					String is_bind=(String)data;
					if ("0".equals(is_bind)) {
						loginUtil.sendEmailCode(email, opration_type, false, null, null);
						Bundle bundle = new Bundle();
						bundle.putString("email", email);
						bundle.putInt("opration_type", 2);
						Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);
					} else {
						showToast(R.string.user_mobile_registed, 0);
						goBack();
					}
				}
			});			
		}
	}
	
	public void loginByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();
		if (loginUtil.valideJudge(mobile,code)) {
			checkVerifyCode(mobile,code);
		}
	}
	
	public void bindByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();		
		if (loginUtil.valideJudge(mobile,code)) {	
			// The callback sets RESULT_OK for the caller but does not finish the screen.
			loginUtil.onBindAction(mobile,"shouji",code, new MobileLoginUtil.IMobileLogin() {
				@Override
				public void callBack(Object data) {
					setResult(RESULT_OK);
				}
			});			
		}		
	}
	
	public void bindByEmail(){
		final String email = email_et.getText().toString();
		if (loginUtil.judgeEmail(email)) {		
			// Same check as registerByEmail, but it passes type 5 and stays on the screen when the
			// email is already bound.
			loginUtil.checkBind(null,email,new MobileLoginUtil.IMobileLogin() {
				@Override
				public void callBack(Object data) {
					String is_bind=(String)data;
					if ("0".equals(is_bind)) {
						loginUtil.sendEmailCode(email, opration_type, false, null, null);
						Bundle bundle = new Bundle();
						bundle.putString("email", email);
						bundle.putInt("opration_type", 5);
						Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);
					} else {
						showToast(R.string.user_email_binded, 0);
					}
				}
			});			
		}
	}
	
	public void resetByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();		
		if (loginUtil.valideJudge(mobile,code)) {	
			loginUtil.onMobileRebindAction(mobile, code, new MobileLoginUtil.IMobileLogin() {
				@Override
				public void callBack(Object data) {
					// The new number is stored globally only after the rebind callback fires.
					Variable.SETTING_USER_MOBILE=mobile;
				}
			});		
		}		
	}
	
	public void resetByEmail(){
		final String email = email_et.getText().toString();
		if (loginUtil.judgeEmail(email)) {	
			// Unlike the other email flows, no bind check runs here: the code is sent and
			// EmailConfirmForNew opens with type 10 right away.
			loginUtil.sendEmailCode(email, opration_type,false, null, null);
			Bundle bundle = new Bundle();
			bundle.putString("email", email);
			bundle.putInt("opration_type", 10);
			Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);			
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through goBack so the forced-bind alert also applies to the hardware key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void onRegisterAction(final String tel,final String verifyCode) {
		// PasswordSettingForNew is opened only after onValidateCodeAction calls back; it receives
		// the mobile number, the code and type 1.
		loginUtil.onValidateCodeAction(tel, null, verifyCode, opration_type, new MobileLoginUtil.IMobileLogin() {
			@Override
			public void callBack(Object data) {
				Bundle bundle = new Bundle();
				bundle.putString("mobile", tel);
				bundle.putString("code", verifyCode);
				bundle.putInt("opration_type", 1);
				Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), null, null, bundle);
			}
		});		
	}

	private void checkVerifyCode(final String tel,final String verifyCode) {
		// Login is attempted with the same number and code only after the code passes
		// onValidateCodeAction.
		loginUtil.onValidateCodeAction(tel, null, verifyCode, opration_type, new MobileLoginUtil.IMobileLogin() {
			@Override
			public void callBack(Object data) {
				loginUtil.onLoginAction(tel, verifyCode);
			}
		});		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the getInstance call in onCreate.
		loginUtil.destory();
	}

	@Override
	public void goBack() {
		// While a mobile bind is forced and not yet done in type 4, leaving is refused: the
		// alert's handlers are all empty, so the screen stays open.
		if (!Variable.IS_BIND_MOBILE && Variable.IS_FORCE_MOBILE_BIND
				&& opration_type == 4) {		
			MMAlert.showAlert(mContext, null,getString(R.string.user_bind_mobile ), getString(R.string.user_tips), getString(R.string.user_i_know), null,new MMAlert.OnDialogClick() {			
				@Override
				public void onOkListener(String str) {}			
				@Override
				public void onClickPreListener(EditText et) {}			
				@Override
				public void onCancelListener(EditText et) {}
			},true,false);	
		}else {
			finish();
			// Sets the slide animation for the finish call above.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
