/*
 * Edits one field of an event form and hands the text back to the screen that opened it. The
 * integer type in the launch bundle picks the field kind: 0 is an attendee limit, 1 single-line
 * text, 2 multi-line text and 3 a picture description. That type sets the title, hint, keyboard
 * and length cap. The confirm menu returns the text together with whether a value already existed,
 * and the back key exits through goBackFI_SR.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

public class EventDescribeInfoActivity extends BaseSimpleActivity { 
	
	private int type;//标签的类型
	
	/**
	 * Menu id registered with addMenu and matched again in onMenuClick.
	 */
	private final int CONFIRM = 9;
	
	private LinearLayout choice_ll; // 选项列表
	private LinearLayout choice_child_ll;//选项的子item
	
	private EditText input_text;
	private TextView choice_add_tv;//添加一行数据
	
	private String brief;//已填写的内容
	/**
	 * Stays -1 for type 0 and unknown types, so those get neither a length filter nor the limit
	 * watcher.
	 */
	private int maxLength = -1;
	
	/**
	 * Sent back under UPDATE so the caller can tell an edit of an existing value from a new entry.
	 */
	private boolean is_update = false;//是修改内容还是新增加
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_settings_describeinfo_layout);
		
		input_text = (EditText) findViewById(R.id.input_text);
		
		input_text.setHintTextColor(0xffE9E9E9);
		
		initMyActionBar();
		// Must run before setListener, because the watcher is attached only when this step has set
		// maxLength.
		getBundleData();
		
		setListener();
	}
	
	private void getBundleData() {
		type = bundle.getInt(EventConstants.TYPE, 0);//获取类型
		brief = bundle.getString(EventConstants.BRIEF);//获取brief
		if(TextUtils.isEmpty(brief)){
			is_update = false;
		}else{
			is_update = true;
		}
		switch (type) {
		case 0://0，人数限制
			actionBar.setTitle("人数限制");
			input_text.setSingleLine();
			// Phone input brings up a digit keypad for the attendee number.
			input_text.setInputType(InputType.TYPE_CLASS_PHONE);
			input_text.setHint("不限");
			if(!TextUtils.isEmpty(brief)){
				input_text.setText(brief);
			}else{
				input_text.setText("");
			}
			break;
		case 1://1，单行文本
			maxLength = 10;
			actionBar.setTitle("单行文本");
			input_text.setHint("单行文本报名填写项（限"+maxLength+"字）");
			input_text.setSingleLine();
			break;
		case 2://2，多行文本
			maxLength = 100;
			actionBar.setTitle("多行文本");
			input_text.setHint("多行文本报名填写项（限"+maxLength+"字）");
			// Minimum height scales with Variable.WIDTH, e.g. a width of 720 gives 720 / 3.6 = 200
			// px.
			input_text.setMinHeight((int) (Variable.WIDTH/3.6));
			break;
		case 3://3，图片
			maxLength = 100;
			actionBar.setTitle("图片");
			input_text.setHint("输入对上传图片的描述（限"+maxLength+"字）");
			input_text.setMinHeight((int) (Variable.WIDTH/3.6));
			break;
		default:
			break;
		}
		
		// Restores earlier text for every type and puts the cursor at its end.
		if(!TextUtils.isEmpty(brief)){
			input_text.setText(brief);
			input_text.setSelection(brief.length());
		}
		
		// The filter cuts input past the cap, e.g. pasting 12 characters into a type 1 field keeps
		// the first 10.
		if(-1 != maxLength){
			InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
			input_text.setFilters(filters);//限制文本长度
		}
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		Util.hideSoftInput(v);
		switch (mid) {
		case CONFIRM: 
			String text = input_text.getText().toString();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			// Empty text on type 0 still returns RESULT_OK with no extras. Types 1 and 2 stay open
			// with a toast. Type 3 leaves without setting a result here.
			if(!TextUtils.isEmpty(text)){
				bundle.putString(EventConstants.BRIEF, text);
				bundle.putBoolean(EventConstants.UPDATE, is_update);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}else{
				if(type == 0){
					// 人数限制我们允许内容为空
					setResult(RESULT_OK, intent);
				}
				if(type == 1 || type == 2){
					// 单行或多行文本内容不能为空
					showToast("内容不能为空");
					return;
				}
			}
			goBackFI_SR();
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
	
	private void setListener() {
		if(-1 != maxLength){
			input_text.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The filter stops text from growing past the cap, so this fires exactly when
					// the limit is reached.
					if(s.length() == maxLength){
						CustomToast.showToast(mContext, "字数已达"+maxLength+"(不能超过"+maxLength+"字)", 100);
					}
				}
			});
		}
	}
	

	private void initMyActionBar() {
		// 右侧菜单
		TextView confirm = Util.getNewTextView(mContext);
		confirm.setText("完成");
		confirm.setGravity(Gravity.CENTER_VERTICAL);
		confirm.setPadding(0, 0, Util.toDip(15), 0);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		confirm.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map,
				"moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(CONFIRM, confirm, false);
		
		//返回键
		TextView cancel = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancel_params.setMargins(Util.toDip(15), 0, 0, 0);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cancel.setLayoutParams(cancel_params);
		cancel.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map,
				"moduleNavTitleColor", "#ffffff"));
			
		// Replaces the default left view with the cancel label.
		actionBar.removeAllLeftView();
		actionBar.setBackView(cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackFI_SR();
		}
		// Consumes every key, not only back.
		return true;
	}

}
