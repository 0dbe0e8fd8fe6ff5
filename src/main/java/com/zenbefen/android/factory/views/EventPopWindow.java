/*
 * A dropdown selector attached to a title view. The caller either inflates the built-in title or
 * passes its own TextView, then supplies the list of strings. Tapping the title builds a
 * PopupWindow on first use, listing the strings with the current index highlighted. Picking a
 * different row dismisses the popup, updates currentId, retitles only when setChangeTitle(true)
 * was called, and reports the position through CallBackInterface. An initTitleView overload must
 * run before setList, because setList reads titleView's text.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EventPopWindow {
	private ArrayList<String> list;
	private Context mContext;
	private TextView titleView;
	/**
	 * Index of the selected row. It defaults to 0 when the two-argument constructor is used.
	 */
	private int currentId;
	private PopupWindow mPop;
	private CallBackInterface listener;
	private View view;
	private boolean isSetPopBg = true;
	private View infoContent;
	private boolean isEnable;
	private ImageView titleImage;

	public EventPopWindow(Context mContext,int currentId, CallBackInterface listener) {
		this.mContext = mContext;
		this.listener = listener;
		this.currentId = currentId;
	}
	
	public EventPopWindow(Context mContext, CallBackInterface listener) {
		this.mContext = mContext;
		this.listener = listener;
	}
	
	

	public void setList(ArrayList<String> list) {
		this.list = list;
		// The title is filled from the list only when it is still blank and currentId is in range.
		// For example, currentId 2 with a two-item list leaves it blank.
		if (TextUtils.isEmpty(titleView.getText().toString()) && currentId<list.size()) {
			setCurrentTitle(list.get(currentId));
		}
	}

	public void setCurrentTitle(String title) {
		if (titleView != null) {
			Util.setVisibility(titleView, View.VISIBLE);
			Util.setVisibility(titleImage, View.VISIBLE);
			titleView.setText(title);
		}
	}
	
	/**
	 * 设置当前标题，并设置当前游标
	 * @param title
	 */
	public void setCurrentTitle(String title, int position) {
		if (titleView != null) {
			Util.setVisibility(titleView, View.VISIBLE);
			Util.setVisibility(titleImage, View.VISIBLE);
			titleView.setText(title);
		}
		// Only changes the index. Row colours pick it up the next time rows are bound.
		currentId = position;
	}

	public View initTitleView() {
		infoContent = LayoutInflater.from(mContext).inflate(R.layout.event_pop_center, null);
		titleView = (TextView) infoContent.findViewById(R.id.event_header_center_title);
		// The title colour comes from the template map, falling back to white.
		titleView.setTextColor( ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		titleImage = (ImageView) infoContent.findViewById(R.id.event_header_1_column);
		titleImage.setImageBitmap(Util.getBitMapFromResource(mContext,R.drawable.even_post_down));
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		// Forces the arrow icon to a 15 by 15 size converted through Util.toDip.
		params2.height = Util.toDip(15);
		params2.width = Util.toDip(15);
		titleImage.setLayoutParams(params2);
		
		infoContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until a non-empty list has been set.
				if (list != null && list.size() > 0) {
					showPop();
				}
			}
		});
		return infoContent;
	}
	
	public void initTitleView(TextView tv, boolean isSetBg) {
		isSetPopBg = isSetBg;
		titleView=tv;
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list != null && list.size() > 0) {
					showPop();
				}
			}
		});
	}

	public void setChangeTitle(boolean enable) {
		isEnable = enable;
	}

	private void initPop() {
		view = LayoutInflater.from(mContext).inflate(R.layout.event_popwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.event_pop_list);
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The popup always closes, but re-selecting the current row triggers neither a
				// retitle nor the callback.
				mPop.dismiss();
				if (currentId != position) {
					currentId = position;
					if (isEnable) {
						setCurrentTitle(list.get(position));
					}
					listener.callBack(position);
				}
			}
		});
		
		// The popup spans 34.3% of Variable.WIDTH. For example, 1080 gives 370.44, cast to 370.
		int width = (int) (0.343 * Variable.WIDTH);
		mPop = new PopupWindow( view,width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setAnimationStyle(R.style.popAnimation);
		mPop.update();
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Each row is a new centred TextView, and convertView is not reused. The selected row
			 // is blue and the others are white.
			 TextView textView = Util.getNewTextView(mContext);
			 textView.setGravity(Gravity.CENTER);
			 textView.setPadding(0, Util.toDip(10), 0, Util.toDip(10));
			 if (currentId == position){
				 textView.setTextColor(0xFF22ADE6);
			 }else{
				 textView.setTextColor(0xFFFFFFFF);
			 }
			 textView.setText(list.get(position));
			return textView;
		}
	}

	private void showPop() {
		if (mPop == null){
			initPop();
		}
		// The popup is built once on first show and then reused. It drops below the title, shifted
		// 40 px to the left.
		mPop.showAsDropDown(titleView, -40, 0);
	}

	
	public interface CallBackInterface {
		void callBack(int position);
	}

}
