/*
 * Adapts a list of CommunityDataBean entries to community item views. It chooses the view class
 * from each entry's css_id and, for css_id 0, from its is_activity value. getView creates a new
 * view for every position and does not reuse convertView. It then runs the binding in a fixed
 * order: setModuleData, setImageSize, initView, setTag, setData and setListener. appendData and
 * clearData change the list and notify the list view.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Map;

public class CommunityItemViewAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;
    /**
     * Created here and only changed in place, so it is never null in this class.
     */
    private ArrayList<CommunityDataBean> list = new ArrayList<>();

    /**
     * Holds the result of the last getItemViewType call. It is shared across calls and used
     * nowhere else.
     */
    private int item_Type;
    /**
     * getItemViewType returns css_id when it falls within 0..6 and type 0 otherwise, matching the
     * default view. Values outside that range, such as 7 or a negative id, are outside the declared type
     * count.
     */
    private static int MAX_ITEM_COUNT = 7;

    /**
     * Passed to every item's initView to decide whether the forum name is shown.
     */
    private boolean showForum = true;//是否显示圈名称
    /**
     * Passed to setListener to decide whether tapping the forum navigates.
     */
    private boolean forumClick = true;//圈可以跳转


    public CommunityItemViewAdapter(Context mContext, Map<String, String> module_data) {
        this(mContext, module_data, true);
    }

    public CommunityItemViewAdapter(Context mContext, Map<String, String> module_data, boolean showForum) {
        this(mContext, module_data, showForum, true);
    }


    public CommunityItemViewAdapter(Context mContext, Map<String, String> module_data, boolean showForum, boolean forumClick) {
        this.mContext = mContext;
        this.module_data = module_data;
        this.showForum = showForum;
        this.forumClick = forumClick;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A css_id that cannot be parsed falls back to 0. An out-of-range value is folded to 0, so
        // css_id "9" gives 9 >= 7, which becomes type 0.
        item_Type = ConvertUtils.toInt(list.get(position).getCss_id(), 0);
        if (item_Type < 0 || item_Type >= MAX_ITEM_COUNT) {
            item_Type = 0;
        }
        return item_Type;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void appendData(ArrayList data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * An empty css_id gives View0. Values 1 to 6 map to their own classes, and any other number
     * gives View0. For 0, the activity type decides: 1 gives View3, 2 gives View6, and anything
     * else gives View0.
     */
    private CommunityBaseItemView getViewByCssid(String css_id, int activity_type) {
        CommunityBaseItemView itemView;
        if (TextUtils.isEmpty(css_id)) {
            itemView = new CommunityItemView0(mContext);
        } else {
            switch (ConvertUtils.toInt(css_id, 0)) {
                case 0:
                    // 默认样式按活动类型选择
                    switch (activity_type) {
                        case 1:
                            itemView = new CommunityItemView3(mContext);
                            break;
                        case 2:
                            itemView = new CommunityItemView6(mContext);
                            break;
                        default:
                            itemView = new CommunityItemView0(mContext);
                            break;
                    }
                    break;
                case 1:
                    itemView = new CommunityItemView1(mContext);
                    break;
                case 2:
                    itemView = new CommunityItemView2(mContext);
                    break;
                case 3:
                    itemView = new CommunityItemView3(mContext);
                    break;
                case 4:
                    itemView = new CommunityItemView4(mContext);
                    break;

                case 5:
                    itemView = new CommunityItemView5(mContext);
                    break;

                case 6:
                    itemView = new CommunityItemView6(mContext);
                    break;

                default:
                    itemView = new CommunityItemView0(mContext);
                    break;
            }
        }
        return itemView;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String css_id = list.get(position).getCss_id();
        int activity_type = ConvertUtils.toInt(list.get(position).getIs_activity(), 0);

        // The cast convertView is replaced by a newly built view on the next step, so recycled
        // views are never reused.
        CommunityBaseItemView itemView = (CommunityBaseItemView) convertView;
        CommunityItemViewHolder vh = new CommunityItemViewHolder();

        // setModuleData must come before initView, because CommunityItemView6.initView reads
        // module_data for its main colour. setImageSize must also come first, because initView
        // sizes rows from the widths it sets.
        itemView = getViewByCssid(css_id, activity_type);
        itemView.setModuleData(module_data);
        itemView.setImageSize();
        // The new view acts as its own convertView, so the holder is filled from its own layout.
        itemView.initView(vh, itemView, showForum);
        // The holder is stored as the tag so it stays with the view. setData and setListener then
        // use the same holder.
        itemView.setTag(vh);

        itemView.setData(vh, list.get(position));
        itemView.setListener(vh, list.get(position), forumClick);

        return itemView;
    }


}
