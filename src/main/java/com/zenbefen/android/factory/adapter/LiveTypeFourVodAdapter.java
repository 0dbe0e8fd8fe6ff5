package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * 直播样式四的点播栏目列表：图标、名称、更新时间；点击打开该栏目的节目列表
 */
public class LiveTypeFourVodAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;

    public LiveTypeFourVodAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_type_list_item, null);
            holder = new ViewHolder();
            holder.vod_type_list_item_img = (ImageView) convertView.findViewById(R.id.vod_type_list_item_img);
            holder.vod_type_list_item_title = (TextView) convertView.findViewById(R.id.vod_type_list_item_title);
            holder.vod_type_list_item_time = (TextView) convertView.findViewById(R.id.vod_type_list_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiveVodBean bean = (LiveVodBean) items.get(position);
        holder.vod_type_list_item_title.setText(bean.getName());
        holder.vod_type_list_item_time.setText(bean.getUpdate_time());
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.vod_type_list_item_img);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("name", bean.getName());
                Go2Util.goTo(mContext, Go2Util.join(sign, "VodShowDetailInfo", null), bean.getOutlink(),
                        ConfigureUtils.getMultiValue(module_data, "go/VodShowDetailInfo", ""), bundle);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView vod_type_list_item_img;
        TextView vod_type_list_item_title;
        TextView vod_type_list_item_time;
    }
}
