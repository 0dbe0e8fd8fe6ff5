/*
 * Binds vod beans from items to rows showing the index image, title and publish time, keeping the
 * three views in a ViewHolder stored as the row's tag. On tap it hands the bean and the module map
 * to VodUtil. The protected constructor lets a subclass reuse this binding with another row
 * layout, which must contain the same three view ids.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * 点播样式五的节目列表：索引图、标题、发布时间；点击按配置打开点播详情
 */
public class VodTypeFiveAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private int mItemLayout;

    public VodTypeFiveAdapter(Context context, Map<String, String> module_data) {
        // The public constructor uses the default vod list row layout.
        this(context, module_data, R.layout.vod_type_list_item);
    }

    // 样式不同的点播列表只换一项的布局
    protected VodTypeFiveAdapter(Context context, Map<String, String> module_data, int itemLayout) {
        this.mContext = context;
        this.module_data = module_data;
        this.mItemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayout, null);
            // The holder is built only when a new row is inflated; recycled rows read it back from
            // the tag.
            holder = new ViewHolder();
            holder.vod_type_list_item_img = (ImageView) convertView.findViewById(R.id.vod_type_list_item_img);
            holder.vod_type_list_item_title = (TextView) convertView.findViewById(R.id.vod_type_list_item_title);
            holder.vod_type_list_item_time = (TextView) convertView.findViewById(R.id.vod_type_list_item_time);
            // The else branch reads this tag back, so any convertView passed in must be a row
            // created here.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VodBean bean = (VodBean) items.get(position);
        holder.vod_type_list_item_title.setText(bean.getTitle());
        holder.vod_type_list_item_time.setText(bean.getPublish_time());
        // The image is loaded on every bind, replacing whatever a recycled row showed.
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.vod_type_list_item_img);

        // The listener is replaced on each bind so a tap opens the bean now shown, not an earlier
        // one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VodUtil.goVodPlayDetail(mContext, bean, module_data);
            }
        });
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView vod_type_list_item_img;
        TextView vod_type_list_item_title;
        TextView vod_type_list_item_time;
    }
}
