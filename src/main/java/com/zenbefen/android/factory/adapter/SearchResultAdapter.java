/*
 * Binds search result beans from items to an inflated row of title, brief, publish time and
 * optional image, and opens the item on tap through Go2Util. The time color comes from the
 * constructor. The brief and the image collapse when empty.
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
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果：标题、简介、发布时间（模块配置的颜色），有图时右侧小图；点了打开该内容
 */
public class SearchResultAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private int mColor;

    public SearchResultAdapter(Context context, String sign, int color, Map<String, String> module_data) {
        this.mContext = context;
        this.sign = sign;
        this.mColor = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row keeps the layout
            // params from its XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, parent, false);
        }
        final SearchResultBean bean = (SearchResultBean) items.get(position);
        ((TextView) convertView.findViewById(R.id.search_result_title)).setText(bean.getTitle());
        TextView brief = (TextView) convertView.findViewById(R.id.search_result_brief);
        brief.setText(bean.getBrief());
        // Visibility is set both ways on every bind so a recycled row does not keep an earlier
        // state.
        brief.setVisibility(TextUtils.isEmpty(bean.getBrief()) ? View.GONE : View.VISIBLE);
        TextView time = (TextView) convertView.findViewById(R.id.search_result_time);
        String publishTime = bean.getPublish_time();
        try {
            // Formatting is tried on every value; only a NumberFormatException falls back to the
            // raw text.
            publishTime = DataConvertUtil.formatTime(publishTime, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            // 不是时间戳时原样显示
        }
        time.setText(publishTime);
        time.setTextColor(mColor);
        ImageView img = (ImageView) convertView.findViewById(R.id.search_result_img);
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            img.setVisibility(View.GONE);
        } else {
            // Made visible again before loading, since a recycled row may have hidden it.
            img.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), img, ImageLoaderUtil.loading_50);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id, title and source id go as params into the target built by Go2Util.join;
                // the outlink is passed separately to goTo.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", bean.getId());
                params.put("title", bean.getTitle());
                params.put("content_fromid", bean.getContent_fromid());
                // The item's own module id wins, and an empty one falls back to the adapter's
                // sign.
                Go2Util.goTo(mContext, Go2Util.join(TextUtils.isEmpty(bean.getModule_id()) ? sign : bean.getModule_id(), "", params),
                        bean.getOutlink(), "", null);
            }
        });
        return convertView;
    }
}
