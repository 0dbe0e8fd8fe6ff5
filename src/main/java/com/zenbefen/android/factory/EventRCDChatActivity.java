/*
 * Shows chat group members in a grid. onCreate inflates and tints the screen, init binds the grid
 * to an MtGroupAdapter, and onStart schedules getDataFromNet, which replaces the adapter's items
 * and hides the request layout. The adapter draws each EventDataBean as a square avatar and a
 * name. The grid and adapter have to exist before getDataFromNet runs, and the
 * onCreate-before-onStart order guarantees that.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class EventRCDChatActivity extends BaseSimpleActivity implements DataLoadListener {
    private View mContentView;
    private TextView count_tv;
    private NoScrollGridView list;
    private MtGroupAdapter adapter;
    private List<EventDataBean> dataList;
    private int DEFAULT_COUNT = 20;
    private boolean dataIsInView = false;

    private String groupId;
    private String notice_title;
    private String notice_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and tinted from the module's listBackground
        // attribute, defaulting to white. init runs after setContentView because it finds views by
        // id in this layout.
        mContentView = mLayoutInflater.inflate(R.layout.event_chat_members_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        actionBar.setTitle("群聊信息(18)");
        setContentView(mContentView);
        initBaseViews();
        init();
    }


    @SuppressLint("NewApi")
    private void init() {
        list = (NoScrollGridView) findViewById(R.id.members_list);
        count_tv = (TextView) findViewById(R.id.members_count_tv);
        adapter = new MtGroupAdapter();
        list.setAdapter(adapter);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // The load is posted on every onStart while dataIsInView is false. The 100 ms delay makes
        // it run on this thread's Handler after onStart returns, not inside it.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getDataFromNet();
                }
            }, 100);
        }
    }

    /**
     * Builds eleven EventDataBean entries and swaps them into the adapter. clearData runs before
     * appendData so a repeated onStart does not stack duplicates. The cast holds because list is
     * created as an ArrayList.
     */
    private void getDataFromNet() {
        List<EventDataBean> list = new ArrayList<>();
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        list.add(new EventDataBean());
        adapter.clearData();
        adapter.appendData((ArrayList<EventDataBean>) list);
        Util.setVisibility(mRequestLayout, View.GONE);
    }


    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {

    }



    /**
     * Keeps the avatar and name views of one cell so that recycled cells skip findViewById.
     */
    class MGViewHolder {
        CircleImageView headimg;
        TextView nameTv;
    }

    class MtGroupAdapter extends DataListAdapter {

        private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 0);
        private int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);
        private LinearLayout.LayoutParams params_linear;
        /**
         * Avatar edge in pixels is 18% of what is left after subtracting Util.toDip(94) from the
         * width. For example, WIDTH 1080 and toDip 282 give 798 * 0.18 = 143.64, which truncates
         * to 143.
         */
        private int wid = (int) ((Variable.WIDTH - Util.toDip(94)) * 0.18);

        public MtGroupAdapter() {
        }

        /**
         * Adds to the inherited items without clearing them, then redraws the grid. A caller that
         * wants a full replacement calls clearData first.
         */
        @Override
        public void appendData(ArrayList data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MGViewHolder holder;
            // Inflates and tags a new cell only when there is no view to recycle. A recycled view
            // already carries its holder in its tag.
            if (convertView == null) {
                holder = new MGViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_chat_members_list_item, null);
                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.headimg = (CircleImageView) convertView.findViewById(R.id.member_headimg);
                holder.nameTv = (TextView) convertView.findViewById(R.id.member_name);
                convertView.setTag(holder);
            } else {
                holder = (MGViewHolder) convertView.getTag();
            }
            EventDataBean bean = (EventDataBean) items.get(position);
            holder.nameTv.setText(bean.getUsername());
            // Every avatar is requested at wid by wid, with event_default_user_2x as the fallback
            // image.
            EventCommonUtil.loadImage(mContext, bean.getAvatar(), holder.headimg, wid, wid, R.drawable.event_default_user_2x);
            return convertView;
        }
    }
}
