/*
 * Lists map points of interest for picking an address, and marks the chosen row in a configured
 * accent color. The selected index lives in the adapter; setSelectedItem and setNewList change it
 * and redraw. The first row is drawn differently from the rest, showing its address only and in
 * larger text.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.List;
import java.util.Map;

public class EventAroundPoiAdapter extends BaseAdapter {
    private Context mContext;
    private int selectPosition=0;//选中的位置
    private int bntColor;
    private List<PoiInfo> mkPoiInfoList;

    public EventAroundPoiAdapter(Map<String, String> module_data, Context mContext, List<PoiInfo> list) {
        this.mContext = mContext;
        mkPoiInfoList = list;
        // The accent is the module's button background color, falling back first to the template's
        // main color and then to "#22ade6".
        bntColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#22ade6"));
    }

    @Override
    public int getCount() {
        return mkPoiInfoList.size();
    }

    public void setSelectedItem(int selectPosition) {
        this.selectPosition = selectPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PoiInfo at position, or the Integer 0 when no list is set.
        return mkPoiInfoList != null ? mkPoiInfoList.get(position) : 0;
    }
    /**
     * Replaces the list and the selection together, so a single redraw shows both.
     */
    public void setNewList(List<PoiInfo> list, int selectPosition){
        this.mkPoiInfoList = list;
        this.selectPosition = selectPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder = null;
        if (convertView == null) {
            holder = new RecordHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.event_edit_address_item, null);
            holder.tvMLIPoiName = (TextView) convertView
                    .findViewById(R.id.mlipoi_name_tv);
            holder.tvMLIPoiAddress = (TextView) convertView
                    .findViewById(R.id.mlipoi_addpress_tv);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Every color, size and visibility is set on each bind because recycled rows keep their
        // previous values.
        if (position == selectPosition) {
            holder.tvMLIPoiName.setTextColor(bntColor);
        }else {
            holder.tvMLIPoiName.setTextColor(0xFF333333);
        }

        // Row 0 hides its name and shows its address at 16 sp in the selection color. Other rows
        // show the name, with a gray address at 13 sp.
        if(position == 0){
            holder.tvMLIPoiName.setVisibility(View.GONE);
            if (position == selectPosition) {
                holder.tvMLIPoiAddress.setTextColor(bntColor);
            }else {
                holder.tvMLIPoiAddress.setTextColor(0xFF333333);
            }
            holder.tvMLIPoiAddress.setTextSize(16);
        }else {
            holder.tvMLIPoiName.setVisibility(View.VISIBLE);
            holder.tvMLIPoiName.setText(mkPoiInfoList.get(position).name);
            holder.tvMLIPoiAddress.setTextColor(0xFF999999);
            holder.tvMLIPoiAddress.setTextSize(13);
        }

        holder.tvMLIPoiAddress.setText(mkPoiInfoList.get(position).address);
        return convertView;
    }
    /**
     * Caches the row's text views in the view tag.
     */
    public class RecordHolder {
        public TextView tvMLIPoiName;// POI名称
        public TextView tvMLIPoiAddress;// POI地址
        public ImageView ivMLISelected; //选中的图片
        public RelativeLayout rlMLPIItem;
    }
}
