/*
 * Runs the phone verification-code screen: it shows the number passed in, asks the server for a
 * code as soon as it opens, and blocks the resend button with a 60-second countdown. A receiver
 * watches incoming SMS and puts any six-digit code it finds into the input field. On confirm, the
 * isFromBind and isFromForget flags decide whether the code binds or rebinds the mobile, opens the
 * set-password screen, or is validated for login or password reset. A Timer thread and two
 * main-thread Handlers share TIME and strContent, and onDestroy stops the timer and unregisters
 * the receiver.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileSendCodeActivity extends BaseSimpleActivity {

	private TextView mTelTv;//电话
	private EditText mCodeEt;//验证码
	private Button mOkBtn;//确认
	private Button mSendTimeBtn,mSendBtn;
	private String tel = "";//电话号码
	private String verifyCode = "";//验证码
	private Timer timer=new Timer();
	private boolean isFromForget = false;//判断是否是来自忘记密码
	/**
	 * Seconds left on the resend countdown; showTimeBtn and hideTimeBtn set it to 60 and the timer
	 * thread lowers it by one each second.
	 */
	private int TIME = 60;
	private boolean isFromBind = false;
	private MobileLoginUtil mobileLoginUtil;
	/**
	 * Matches a run of exactly six digits with no digit on either side, so "code 123456." gives
	 * 123456 and "1234567" gives no match.
	 */
	private String patternCoder="(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Last code taken from an SMS, stored by the receiver and read later by smshandler.
	 */
	private String strContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_sendcode_layout);
		
		actionBar.setTitle(getString(R.string.user_verify_code));
		// Adds this screen to both LoginConstant lists, which goBack clears through
		// LoginConstant.clearMobileLoginActivities.
		LoginConstant.mobile_activities.add(this);
		LoginConstant.login_activities.add(this);
		
		tel = bundle.getString("tel");
		isFromForget = bundle.getBoolean(LoginBaseActivity.IS_FROM_FORGET,false);
		isFromBind = bundle.getBoolean(MobileCheckActivity.IS_FROM_BIND, false);
		mobileLoginUtil = MobileLoginUtil.getInstance(this,fdb);
		// initView must come before sendCodeAction, because showTimeBtn changes the buttons that
		// initView looks up.
		initView();
		sendCodeAction();
		// The receiver registered here is unregistered in onDestroy.
		SMSFilter();
		setListener();
		
	}

	private IntentFilter filter2;
	private Handler smshandler;
	private BroadcastReceiver smsReceiver;
	private TimerTask task;
	
	private void SMSFilter() {
		filter2 = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority for the SMS broadcast, so this receiver is ordered ahead of
		// lower-priority receivers.
		filter2.setPriority(Integer.MAX_VALUE);
		smshandler = new Handler() {
			public void handleMessage(Message msg) {
				// Clears the field and then sets it, replacing any text the user had typed with
				// the extracted code.
				mCodeEt.setText("");
				mCodeEt.setText(strContent);
			}
		};
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				  try{
			            // The "pdus" extra holds one raw PDU byte array per message part, and each
			            // part is parsed on its own.
			            Object[] objs = (Object[])intent.getExtras().get("pdus");
			            for(Object obj : objs){
			                byte[] pdu = (byte[])obj;
			                SmsMessage sms = SmsMessage.createFromPdu(pdu);
			                // A part that fails to parse stops the loop, so later parts are
			                // skipped.
			                if (sms == null) return;
			                //短信内容
			                String message = sms.getMessageBody();
			                //手机号码
			                String from = sms.getOriginatingAddress();
			                Log.d("logo", "from     "+from);
			                // Only senders whose address starts with "106" are checked for a code.
			                if(!TextUtils.isEmpty(from)&&from.startsWith("106")){
			                	String code = patternCode(message);
			                	if(!TextUtils.isEmpty(code)){
			                		strContent = code;
									// strContent is read when the handler runs, so if several
									// parts match, the field may show the latest stored code.
									smshandler.sendEmptyMessage(1);
			                	}
			                }
			        
			            }
			        }catch (Exception e) {
			        }catch (OutOfMemoryError e) {
			        }
			}
		};
		registerReceiver(smsReceiver, filter2);
	}
	/**
	 * Returns the first six-digit run in the text, or null when the text is empty or has none; the
	 * pattern is compiled again on each call.
	 */
	private String patternCode(String patternContent) {
		String patternCode=null;
	      if (!TextUtils.isEmpty(patternContent)) {
	        Pattern p = Pattern.compile(patternCoder);
	        Matcher matcher = p.matcher(patternContent);
	        if (matcher.find()) {
	        	patternCode=matcher.group();
	        }
	      }
	      return patternCode;
	}
	
	private void initView() {
		mTelTv = (TextView) findViewById(R.id.tel_confirm_tel_tv);
		mCodeEt = (EditText) findViewById(R.id.tel_confirm_code_et);
		mOkBtn = (Button) findViewById(R.id.tel_confirm_ok_btn);
		// Button colour comes from the template's "colorScheme/main" entry, with "#ffffff" as the
		// fallback.
		mOkBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mSendTimeBtn = (Button) findViewById(R.id.tel_confirm_send_time_btn);
		mSendBtn = (Button) findViewById(R.id.tel_confirm_send_btn);
		
		mTelTv.setText(getString(R.string.user_your_mobile) + tel);
		mSendTimeBtn.setClickable(false);
		
		mSendTimeBtn.setVisibility(View.GONE);
		// Starts with the send button showing; the sendCodeAction in onCreate swaps it for the
		// countdown straight away.
		mSendBtn.setVisibility(View.VISIBLE);
	}
	
	
	private void setListener() {
		//重新发送验证码
		mSendBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When there is no connection, only a toast is shown and the countdown is not
				// restarted.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection,100);
				}else {
					sendCodeAction();
				}
			}
		});
		
		//确认验证码
		mOkBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mOkBtn);
				verifyCode = mCodeEt.getText().toString().trim();
				
				if (!Util.isConnected()) {
					showToast(R.string.no_connection,100);
				}else if (Util.isEmpty(verifyCode)) {
					showToast(R.string.confirm_hint,0);
				}else{
					// In the bind flow with no mobile stored: if a password exists the number is
					// bound directly, otherwise the set-password screen opens with isToBind. If a
					// mobile is already stored it is rebound; outside the bind flow the code is
					// validated.
					if (isFromBind) {
						if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
							if (TextUtils.equals("1", Variable.IS_EXIST_PASSWORD)) {
								onBindMobileAction();
							}else {
								Bundle bundle = new Bundle();
								bundle.putString("code", verifyCode);
								bundle.putBoolean("flag", true);
								bundle.putString("tel", tel);
								bundle.putBoolean("isToBind", true);
								Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSetPassword", null), "", "", bundle);
							}
						}else {
							onReBindMobileAction();
						}
					}else {
						confirmCodeAction();
					}
				}
				
			}
		});
	}

	private void onReBindMobileAction() {
		mobileLoginUtil.onMobileRebindAction(tel, verifyCode, new MobileLoginUtil.IMobileLogin() {

			@Override
			public void callBack(Object obj) {
				showToast(R.string.user_bind_success,102);
			}
		});
	}

	private void onBindMobileAction() {
		// The callback is empty, so this screen does nothing after a successful bind.
		mobileLoginUtil.onBindAction(tel, "shouji", verifyCode, new MobileLoginUtil.IMobileLogin() {
			
			@Override
			public void callBack(Object obj) {
				
			}
		});
	}
	
	private void confirmCodeAction() {
		// Called from the confirm button only when isFromBind is false, so action here is 1 or 12.
		int action = 1;//登录
		if (isFromBind) {
			action = 4;//绑定
		}else if (isFromForget) {
			action = 12;//重置密码
		}
		mobileLoginUtil.onValidateCodeAction(tel, null, verifyCode, action, new MobileLoginUtil.IMobileLogin() {
			
			@Override
			public void callBack(Object obj) {
				// On success, opens the set-password screen with the code, the number, and
				// isFromForget as "flag".
				Bundle bundle = new Bundle();
				bundle.putString("code", verifyCode);
				bundle.putBoolean("flag", isFromForget);
				bundle.putString("tel", tel);
				Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSetPassword", null), "", "", bundle);
			}
		});
	}
	
    /**
     * Receives the timer ticks on the main thread: what 1 updates the countdown label and what 0
     * shows the send button again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			mSendTimeBtn.setText(getString(R.string.send_code_again) + "("+TIME +")");
			break;
		case 0:
			hideTimeBtn();
			break;
		}
  	}};
  	
    private void showTimeBtn(){
    	TIME = 60;
    	mSendBtn.setVisibility(View.GONE);
    	mSendTimeBtn.setVisibility(View.VISIBLE);
		mSendBtn.setText(getString(R.string.send_code_again));
		// A new Timer each time, because a cancelled java.util.Timer cannot schedule new tasks.
		timer=new Timer();
		task = new TimerTask() {	
                @Override
                public void run() {
                    Message msg = new Message();
                    TIME -= 1;
                   if (TIME==0) {
                       msg.what = 0;
                       timer.cancel();
                   }else {
                       msg.what = 1;
                   }
                		   handler.sendMessage(msg);
                }
		};
		// The first tick runs at once, so the label starts at 59. At one tick per second TIME
		// reaches 0 about 59 seconds later, when the timer is cancelled and message 0 restores the
		// button.
		timer.schedule(task, 0, 1000);
    }
  	
    private void hideTimeBtn(){
    	TIME = 60;
    	mSendBtn.setVisibility(View.VISIBLE);
    	mSendTimeBtn.setVisibility(View.GONE);

    }
    
    private void sendCodeAction() {
    	// The countdown starts before the connection check, so it runs even when no request is
    	// sent.
    	showTimeBtn();
    	int action = 1;//登录
    	// isFromBind is checked first, so it wins over isFromForget when both are set.
    	if (isFromBind) {
			action = 4;//绑定
		}else if (isFromForget) {
			action = 12;//重置密码
		}
    	if (!Util.isConnected()) {
			showToast(R.string.no_connection,100);
		}else {
			mobileLoginUtil.sendMobileCode(tel, action, null, new MobileLoginUtil.IMobileLogin() {
				
				@Override
				public void callBack(Object obj) {
					// Calls goBack when sendMobileCode invokes this callback.
					goBack();
				}
			},null,"userInfo/m_sendcode");
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting to the handler after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (smsReceiver!=null) {
			unregisterReceiver(smsReceiver);
		}
	}

	@Override
	public void goBack() {
		// Clears the LoginConstant activity list, then applies a slide-out animation.
		LoginConstant.clearMobileLoginActivities();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
