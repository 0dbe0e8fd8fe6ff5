/*
 * Customizes the library's barcode scan result screen. onCreate inflates its own result layout and
 * sets it as content before the parent's onCreate runs, and the header is then styled from
 * template configuration. The overridden set...LayoutDate hooks fill that layout for each kind of
 * result: Wi-Fi, product, text and contact. URL results are never shown. They are forwarded
 * through openWebUrlAction, which tries an in-app link encoded after a '#', then an in-app web
 * activity found by reflection, then a system ACTION_VIEW intent. setBackgroundRes styles contact
 * rows and forwards their clicks to onItemClickAction.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureResultActivity;
import com.google.zxing.client.android.LocaleManager;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class WXCaptureResultActivity extends CaptureResultActivity implements HogeActionBar.OnMenuClickListener{
	/**
	 * Root of the inflated result layout, assigned in onCreate; the layout hooks use their own
	 * view parameter instead.
	 */
	RelativeLayout view=null;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout keeps no parent layout params. Content is set
		// before super.onCreate so it already exists while the parent's onCreate runs.
		view=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.ewm_capture_result, null);
		setContentView(view);
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void initCaptureResultViews() {
		
		// Parent setup runs first, then the header is styled from template_map with #ffffff passed
		// for each color lookup.
		super.initCaptureResultViews();
		// 顶部
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText("扫描结果");
		title_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.header_layout);
		layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		// Alpha goes on the background drawable only, so the title text stays fully opaque.
		layout.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow just closes this screen.
				finish();
			}
		});
		
	}
	/**
	 * 根据条码，分情况选择使用什么浏览器打开条码对应的网址
	 * @param view
	 */
	@Override
	protected void setUrlLayoutDate(View view) {
		// Strips the url: marker, so url:a.b/c becomes a.b/c; replace removes every occurrence,
		// not only a leading one.
		if(oriData.startsWith("url:")){
			oriData=oriData.replace("url:", "");
		}
		openWebUrlAction(oriData);
		// The screen closes right after the URL is handed off, so a URL result never stays
		// visible.
		finish();
		
	}
	
	@Override
	protected void webSearch(String data){
        // Any app handling ACTION_WEB_SEARCH receives the raw text through the standard QUERY
        // extra.
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, data);
		
		launchIntent(intent);
	}
	@Override
	protected void openProductSearch(String data){
		// The product ID becomes the q parameter of a mobile product search URL on the domain
		// LocaleManager picks for the current locale.
		String productSearchUrl ="http://www.google."+LocaleManager.getProductSearchCountryTLD()+"/m/products?q="+data+"&source=zxing";
		try {
			// The in-app web activity is looked up by name; it receives the URL inside a Bundle
			// under the extra key. A null class launches nothing, and only an exception reaches
			// the system browser fallback.
			Class<? extends Activity> cls = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName("Web"));
			if (cls != null) {
				Intent it = new Intent(this, cls);
				Bundle bundle = new Bundle();
				
				bundle.putString("url", productSearchUrl);
				it.putExtra("extra", bundle);
				launchIntent(it);
			}
		} catch (Exception e) {
			Uri addressUri =Uri.parse(productSearchUrl);
			Intent addressIntent = new Intent(Intent.ACTION_VIEW, addressUri);
			launchIntent(addressIntent);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setWifiLayoutDate(View view) {
		// Builds SSID, password and encryption rows, each followed by a divider: 1 px #dddddd
		// after the first two and 2 px #cbcbcb after the last.
		LinearLayout wifi_container=(LinearLayout) view.findViewById(R.id.ewm_capture_result_wifi_container);
		final String ssid = mBundle.getString("ssid");
		final String networkEncryption = mBundle.getString("networkEncryption");
		final String password = mBundle.getString("password");
		
		TextView tv1=(TextView)mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
		tv1.setText(Html.fromHtml("SSID："+"<font color=#808080>"+ssid+"</font>"));
		tv1.setBackgroundResource(R.drawable.card_list_item_selected_bg);
		
		TextView tv2=(TextView)mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
		tv2.setText(Html.fromHtml("密码："+"<font color=#808080>"+password+"</font>"));
		tv2.setBackgroundResource(R.drawable.card_list_item_selected_bg);
		
		TextView tv3=(TextView)mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
		tv3.setText(Html.fromHtml("加密类型："+"<font color=#FF6347>"+networkEncryption+"</font>"));
		tv3.setBackgroundResource(R.drawable.card_list_item_selected_bg);
		
		TextView h1=Util.getNewTextView(mContext);
		h1.setHeight(1);
		h1.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView h2=Util.getNewTextView(mContext);
		h2.setHeight(1);
		h2.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView h3=Util.getNewTextView(mContext);
		h3.setHeight(2);
		h3.setBackgroundColor(Color.parseColor("#cbcbcb"));
		
		wifi_container.addView(tv1);
		wifi_container.addView(h1);
		wifi_container.addView(tv2);
		wifi_container.addView(h2);
		wifi_container.addView(tv3);
		wifi_container.addView(h3);
		
		// The listener is attached and the button is then set to GONE, so it takes no space and
		// receives no taps.
		findViewById(R.id.wifi_connect_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wifiConnect(ssid, networkEncryption, password);
			}
		});
		findViewById(R.id.wifi_connect_btn).setVisibility(View.GONE);
	}
	@Override
	protected void setProductLayoutDate(View view) {
		// Both buttons search with the same normalized product ID: one runs a general web search,
		// the other a product search.
		final String productId = mBundle.getString("NormalizedProductID");
		TextView tv=(TextView)view.findViewById(R.id.addressbook_text);
		tv.setText(Html.fromHtml("条形码："+"<u><font color=#808080>"+productId+"</font></u>"));
		tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);
		findViewById(R.id.search_in_web_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webSearch(productId);
			}
		});
		findViewById(R.id.search_product_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openProductSearch(productId);
			}
		});
		
	}
	@Override
	protected void setTextLayoutDate(View view) {
		// The scanned text is shown underlined in grey. The two product-layout buttons are
		// relabeled as SMS and email sharing and colored from colorScheme/main.
		TextView tv=(TextView)view.findViewById(R.id.addressbook_text);
		tv.setText(Html.fromHtml("<u><font color=#808080>"+oriData+"</font></u>"));
		
		tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);   
		
		Button btn1=(Button)findViewById(R.id.search_in_web_btn);
		Button btn2=(Button)findViewById(R.id.search_product_btn);
		btn2.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		btn1.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		btn1.setText("短信分享");
		btn2.setText("邮件分享");
		
		btn1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				try {
					// An empty recipient is passed with the scanned text as content; any exception
					// is printed instead of propagating out of the click handler.
					sendMsg("", oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				try {
					sendEmail("",oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	protected void setAddressBookLayoutDate(View view) {
		
		// Single values go in the first argument of setDataToList and arrays in the second, in the
		// fixed display order below. Only the first entry of names is shown, while the full arrays
		// are kept for addContact.
		final String[] names=mBundle.getStringArray("names");
		String pronunciation=mBundle.getString("pronunciation");
		final String[] phoneNumbers=mBundle.getStringArray("phoneNumbers");
		final String[] emails=mBundle.getStringArray("emails");
		final String note=mBundle.getString("note");
		final String[] addresses=mBundle.getStringArray("addresses");
		final String org=mBundle.getString("org");
		String birthday=mBundle.getString("birthday");
		final String title=mBundle.getString("title");
		String url=mBundle.getString("url");
		
		addressbookList=new ArrayList<>();
		setDataToList(names[0], null, addressbookList, "姓名", false);
		setDataToList(pronunciation, null, addressbookList, "拼音",false);
		setDataToList(birthday, null, addressbookList, "生日",false);
		setDataToList(org, null, addressbookList, "公司",false);
		setDataToList(title, null, addressbookList, "职务",false);
		setDataToList(null, phoneNumbers, addressbookList, "电话",true);	
		setDataToList(null, emails, addressbookList, "邮箱",true);
		setDataToList(url, null, addressbookList, "主页",true);
		setDataToList(null, addresses, addressbookList, "地址",true);
		setDataToList(note, null, addressbookList, "备注",false);	
		
		LinearLayout lin = (LinearLayout) view.findViewById(R.id.addressbook_linearlayout);	
		// Each row is followed by a divider: a 1 px #dddddd line between rows and a 2 px #cbcbcb
		// line after the last. For 3 rows this gives row, thin, row, thin, row, thick; an empty
		// list adds nothing.
		int l = addressbookList.size();
		
		for (int i = 0; i < l; i++) {
			TextView item = createAddressItem(i, l, addressbookList.get(i));
			lin.addView(item);
			TextView h=Util.getNewTextView(mContext);
			h.setHeight(1);
			h.setBackgroundColor(Color.parseColor("#dddddd"));
			
			if(i==l-1){
				TextView h2=Util.getNewTextView(mContext);
				h2.setHeight(2);
				h2.setBackgroundColor(Color.parseColor("#cbcbcb"));
				lin.addView(h2);
				
			}else{
				lin.addView(h);
			}
		}
		findViewById(R.id.addressbook_addcontacts_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The add-contact button passes the captured bundle values, including every name,
				// not only the displayed one.
				addContact(names, phoneNumbers, emails, note, addresses, org, title);
			}
		});
	}
	
	@Override
	protected void openWebUrlAction(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		//内部URL处理逻辑
		try {
			String sign_all =url;
			String key =sign_all.substring(0, sign_all.indexOf("#"));
			String outlink =sign_all.substring(sign_all.indexOf("#")+1, sign_all.length());
			if(TextUtils.isEmpty(key)||!key.contains(getResources().getString(R.string.ewm_outlink_key))||TextUtils.isEmpty(outlink)) throw new Exception();
			Bundle bundle = new Bundle();
			bundle.putString("sign", "sign");
			Go2Util.goTo(mContext, "", outlink, "",bundle);
			return;
		} catch (Exception e) {
			
		}
		
		try {
			// Same reflective web-activity launch as the product search, with the system browser
			// used only when an exception occurs.
			Class<? extends Activity> cls = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName("Web"));
			if (cls != null) {
				Intent it = new Intent(this, cls);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				it.putExtra("extra", bundle);
				launchIntent(it);
			}
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			launchIntent(intent);
		}
	}
	
	@Override
	protected void setBackgroundRes(int i, int l, final String url, TextView tv) {
		// Every position branch sets the same background; clickability is set from whether the row
		// markup contains <u>. The listener then forwards that markup string to onItemClickAction.
		if(i==0){
			if(url.contains("<u>")){
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg); 
				tv.setClickable(true);
			}else{
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}
		}else if(i==l-1){
			if(url.contains("<u>")){
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);
				tv.setClickable(true);
			}else{
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}
		}else {
			if(url.contains("<u>")){
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);  
				tv.setClickable(true);
			}else{
				tv.setBackgroundResource(R.drawable.card_list_item_selected_bg);
				tv.setClickable(false);
			}
		}	
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				onItemClickAction(url);
			}
		});
	
	}
	
	@Override
	public void onMenuClick(int id, View view) {
		// Menu id -2 closes the screen; any other id is ignored.
		switch (id) {
		case -2:
			finish();
			break;
			
		}
		
	}
	
}
