/*
 * Turns a title view into a dropdown selector. initTitleView creates the clickable title, and
 * setList supplies the entries and may fill an empty title. The first click builds a list popup,
 * which later clicks reuse. Picking a different entry updates currentId and the title, then calls
 * the callback with the index. The adapter also reads currentId to decide which row to highlight.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

/**
 * 社区导航栏标题下拉：点标题弹出列表，选中另一项时换标题并回调下标
 */
public class CommunityPopWindow {
    /**
     * Index of the selected entry, starting at the constructor argument or 0.
     */
    private Context mContext;
    private ArrayList<String> list;
    private int currentId;
    private CallBackInterface listener;
    private View infoContent;
    private TextView titleView;
    private PopupWindow mPop;

    public CommunityPopWindow(Context mContext, int currentId, CallBackInterface listener) {
        this.mContext = mContext;
        this.currentId = currentId;
        this.listener = listener;
    }

    public CommunityPopWindow(Context mContext, CallBackInterface listener) {
        this(mContext, 0, listener);
    }

    /**
     * 导航栏上的标题（文字加下拉箭头），点击弹出列表
     */
    public View initTitleView(int textColor) {
        infoContent = LayoutInflater.from(mContext).inflate(R.layout.community_pop_center, null);
        titleView = (TextView) infoContent.findViewById(R.id.community_header_center_title);
        titleView.setTextColor(textColor);
        infoContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No popup opens until setList has supplied a non-empty list.
                if (list != null && list.size() > 0) {
                    showPop();
                }
            }
        });
        return infoContent;
    }

    /**
     * 标题为空时显示当前项
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
        // Fills the title only if it is still empty and currentId is inside the list, so a title
        // set earlier is kept.
        if (titleView != null && TextUtils.isEmpty(titleView.getText()) && currentId < list.size()) {
            setCurrentTitle(list.get(currentId));
        }
    }

    public void setCurrentTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void showPop() {
        // The popup and its adapter are built on the first click and kept; later clicks only
        // refresh and reshow them.
        if (mPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.community_popwindow, null);
            ListView listView = (ListView) view.findViewById(R.id.community_pop_list);
            listView.setAdapter(new MyAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // mPop is assigned below, before any item can be clicked.
                    mPop.dismiss();
                    // 选中当前项只关闭
                    if (currentId != position) {
                        currentId = position;
                        setCurrentTitle(list.get(position));
                        listener.callBack(position);
                    }
                }
            });
            // 宽为屏幕的 40%
            mPop = new PopupWindow(view, (int) (0.4 * mContext.getResources().getDisplayMetrics().widthPixels),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            mPop.setBackgroundDrawable(new BitmapDrawable());
        }
        ((BaseAdapter) ((ListView) mPop.getContentView().findViewById(R.id.community_pop_list)).getAdapter()).notifyDataSetChanged();
        // Centres the popup under the title: a 200 px title and a 432 px popup give an x offset of
        // (200 - 432) / 2 = -116.
        mPop.showAsDropDown(infoContent, (infoContent.getWidth() - mPop.getWidth()) / 2, 0);
    }

    /**
     * Reads the outer list and currentId on every call, so each refresh shows the current state.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates a new TextView for each row instead of reusing convertView.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            textView.setPadding(0, Util.toDip(10), 0, Util.toDip(10));
            // 当前项蓝色，其它白色
            textView.setTextColor(currentId == position ? 0xFF22ADE6 : 0xFFFFFFFF);
            textView.setText(list.get(position));
            return textView;
        }
    }

    public interface CallBackInterface {
        void callBack(int which);
    }
}
