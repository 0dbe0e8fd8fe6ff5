/*
 * Binds live channel rows from items, which must hold LiveBean objects, inflating whichever
 * layoutId the class or a subclass chose. The constructor reads the isInteract flag from the
 * module's api settings once, and each row's click hands that flag, the module data and the
 * channel to LiveUtil.goLiveDetail.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * 直播频道列表：一行一个频道，台标、名称、正在播放和下一个节目；点击打开直播详情
 */
public class LiveAdapter extends DataListAdapter {
    protected Context mContext;
    protected Map<String, String> module_data;
    protected int isInteract;
    /**
     * Protected so the style subclasses can replace it in their constructors; it is read only when
     * a new row is inflated.
     */
    protected int layoutId = R.layout.live_list_item;

    public LiveAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        // The api entry is itself parsed into a map; with no module_data, null is passed on to
        // getMultiValue.
        Map<String, String> api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        // "0" is given as the default, so isInteract is 0 unless the api settings carry the key.
        isInteract = ConvertUtils.toInt(ConfigureUtils.getMultiValue(api_data, "isInteract", "0"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.live_list_item_logo = (ImageView) convertView.findViewById(R.id.live_list_item_logo);
            holder.live_list_item_name = (TextView) convertView.findViewById(R.id.live_list_item_name);
            holder.live_list_item_program = (TextView) convertView.findViewById(R.id.live_list_item_program);
            holder.live_list_item_next = (TextView) convertView.findViewById(R.id.live_list_item_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiveBean bean = (LiveBean) items.get(position);
        holder.live_list_item_name.setText(bean.getName());
        // An empty program gives an empty string rather than leaving the text from a recycled row.
        holder.live_list_item_program.setText(TextUtils.isEmpty(bean.getProgram()) ? ""
                : mContext.getString(R.string.live_now_playing, bean.getProgram()));
        holder.live_list_item_next.setText(TextUtils.isEmpty(bean.getNextprogram()) ? ""
                : mContext.getString(R.string.live_next_program, bean.getNextprogram()));
        ImageLoaderUtil.loadingImg(mContext, bean.getLogo(), holder.live_list_item_logo);

        // Set on every bind so a recycled row opens its current channel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveUtil.goLiveDetail(mContext, module_data, isInteract, bean);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView live_list_item_logo;
        TextView live_list_item_name;
        TextView live_list_item_program;
        TextView live_list_item_next;
    }
}
