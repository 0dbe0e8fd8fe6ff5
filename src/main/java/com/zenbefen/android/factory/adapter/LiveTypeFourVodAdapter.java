/*
 * Lists on-demand columns for live style four two per row: each element of items is a list of up
 * to two LiveVodBean, each row is a horizontal pair of equal-width cells, and a tapped cell opens
 * that column's show list through Go2Util with the module's sign and configured VodShowDetailInfo
 * target.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 直播样式四的点播栏目列表：一行两个，各有图标、名称、更新时间；点击打开该栏目的节目列表
 */
public class LiveTypeFourVodAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;

    public LiveTypeFourVodAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    /**
     * 一行两个栏目：片段把列表按两个一组分好(Util.splitList)，每项是一组；只有一个时右格留空
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            // Each row is built in code with two cells of weight 1; every cell keeps its own
            // ViewHolder in its tag so bind can reuse it.
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 2; i++) {
                View cell = LayoutInflater.from(mContext).inflate(R.layout.vod_type_list_item, row, false);
                ViewHolder holder = new ViewHolder();
                holder.vod_type_list_item_img = (ImageView) cell.findViewById(R.id.vod_type_list_item_img);
                holder.vod_type_list_item_title = (TextView) cell.findViewById(R.id.vod_type_list_item_title);
                holder.vod_type_list_item_time = (TextView) cell.findViewById(R.id.vod_type_list_item_time);
                cell.setTag(holder);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else {
            row = (LinearLayout) convertView;
        }
        // getCount is inherited, so it counts groups, not columns: five columns grouped in twos
        // give three rows, the last holding one.
        List<?> beans = (List<?>) items.get(position);
        for (int i = 0; i < 2; i++) {
            View cell = row.getChildAt(i);
            if (i < beans.size()) {
                cell.setVisibility(View.VISIBLE);
                bind(cell, (LiveVodBean) beans.get(i));
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone left cell
                // stays half width.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    private void bind(View cell, final LiveVodBean bean) {
        ViewHolder holder = (ViewHolder) cell.getTag();
        holder.vod_type_list_item_title.setText(bean.getName());
        holder.vod_type_list_item_time.setText(bean.getUpdate_time());
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.vod_type_list_item_img);

        // Set on every bind so a recycled cell opens its current column.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign and the go/VodShowDetailInfo entry are read at tap time, with empty
                // strings as defaults; the bundle carries the column's id and name.
                String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("name", bean.getName());
                Go2Util.goTo(mContext, Go2Util.join(sign, "VodShowDetailInfo", null), bean.getOutlink(),
                        ConfigureUtils.getMultiValue(module_data, "go/VodShowDetailInfo", ""), bundle);
            }
        });
    }

    static class ViewHolder {
        ImageView vod_type_list_item_img;
        TextView vod_type_list_item_title;
        TextView vod_type_list_item_time;
    }
}
