/*
 * Lays out a flat list of VodBean items as rows of two cards, each with an image, title and
 * publish time, for a list view. Items arrive through appendData, and getCount turns their number
 * into a row count by rounding up half of it. getView maps each row to item indexes 2·position and
 * 2·position+1 and stores each shown bean as the tag of its card layout. The click listeners read
 * that tag back when tapped and open a detail screen chosen by the module_data configuration.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodNewTwoWayListAdapter extends DataListAdapter {

    private Context mContext;
    /**
     * Flat item list; one row covers two consecutive entries, so its size is twice the row count,
     * or one less for an odd count.
     */
    private List<VodBean> items = new ArrayList<>();
    /**
     * Module configuration, read on each click for "sign", "attrs/vod_thirdDetail_type" and the
     * "go/" route key.
     */
    private Map<String, String> module_data;
    private int width;
    private int hight;
    /**
     * A single params object shared by both images of every row, so all cards get the same size
     * computed once here.
     */
    private LinearLayout.LayoutParams params;

    public VodNewTwoWayListAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        // Half of the screen width left after subtracting Util.toDip(30); the ">> 0" leaves the
        // value unchanged. For example, if that remainder is 990, width is 495.
        width = (Variable.WIDTH - Util.toDip(30)) / 2 >> 0;
        // Height keeps a fixed aspect ratio: with width 495, 495 × 0.746575 ≈ 369.55, truncated to
        // 369.
        hight = (int) (width * 0.746575);
        params = new LinearLayout.LayoutParams(width, hight);
    }

    @Override
    public void appendData(ArrayList data) {
        // Adds to the existing items rather than replacing them, then refreshes the list so the
        // new row count is used.
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are half the item count rounded up: 5 items give (5-1)/2+1 = 3 rows and 4 items
        // give 2; an empty list gives 0.
        return (items != null && items.size() > 0) ? (items.size() - 1) / 2 + 1 : 0;
    }

    @Override
    public void clearData() {
        this.items.clear();
    }

    @Override
    public int getSize() {
        // Returns the item count, unlike getCount, which returns the row count.
        return this.items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when no recycled view is passed; the holder built here is then reused
            // through the view's tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_list_item2, null);
            holder.vod_newdetail_list_item2_layout01 = (LinearLayout) convertView.findViewById(R.id.vod_newdetail_list_item2_layout01);
            holder.vod_newdetail_list_item2_image01 = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item2_image01);
            holder.vod_newdetail_list_item2_title01 = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item2_title01);
            holder.vod_newdetail_list_item2_brief01 = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item2_brief01);

            holder.vod_newdetail_list_item2_layout02 = (LinearLayout) convertView.findViewById(R.id.vod_newdetail_list_item2_layout02);
            holder.vod_newdetail_list_item2_image02 = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item2_image02);
            holder.vod_newdetail_list_item2_title02 = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item2_title02);
            holder.vod_newdetail_list_item2_brief02 = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item2_brief02);

            // Sizes are applied only at inflation, because recycled views already carry the shared
            // params.
            holder.vod_newdetail_list_item2_image01.setLayoutParams(params);
            holder.vod_newdetail_list_item2_image02.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row to item mapping, e.g. row 2 shows items 4 and 5.
        int index01 = position * 2;
        int index02 = position * 2 + 1;

        // Each row shows two items; the last row of an odd-sized list shows only the first one
        if (position == items.size() / 2 || items.size() / 2 == 0) {


            // Trace: with 5 items, size/2 is 2, so row 2 takes this branch and shows only item 4.
            // With 4 items no row index reaches 2, so every row takes the paired branch.
            try {
                VodBean bean01 = items.get(index01);
                holder.vod_newdetail_list_item2_title01.setText(bean01.getTitle());
                holder.vod_newdetail_list_item2_brief01.setText(bean01.getPublish_time());
                ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.vod_newdetail_list_item2_image01, Util.toDip(width), Util.toDip(hight));
                holder.vod_newdetail_list_item2_layout01.setVisibility(View.VISIBLE);
                holder.vod_newdetail_list_item2_layout02.setVisibility(View.INVISIBLE);
                holder.vod_newdetail_list_item2_layout01.setTag(bean01);
                // Clearing the second tag means a tap on that half finds no bean and does nothing,
                // even if this recycled view earlier held a bean there.
                holder.vod_newdetail_list_item2_layout02.setTag(null);
            } catch (Exception e) {
            }
        } else {
            // Both halves are filled and made visible, in case a recycled view had the second half
            // hidden.
            try {
                VodBean bean01 = items.get(index01);
                VodBean bean02 = items.get(index02);
                holder.vod_newdetail_list_item2_title01.setText(bean01.getTitle());
                holder.vod_newdetail_list_item2_title02.setText(bean02.getTitle());
                holder.vod_newdetail_list_item2_brief01.setText(bean01.getPublish_time());
                holder.vod_newdetail_list_item2_brief02.setText(bean02.getPublish_time());
                ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.vod_newdetail_list_item2_image01, Util.toDip(width), Util.toDip(hight));
                ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), holder.vod_newdetail_list_item2_image02, Util.toDip(width), Util.toDip(hight));
                holder.vod_newdetail_list_item2_layout01.setVisibility(View.VISIBLE);
                holder.vod_newdetail_list_item2_layout02.setVisibility(View.VISIBLE);
                holder.vod_newdetail_list_item2_layout01.setTag(bean01);
                holder.vod_newdetail_list_item2_layout02.setTag(bean02);
            } catch (Exception e) {
            }
        }

        // The bean is read from the view's tag at click time, so the listener follows whatever
        // bean getView last stored, not a captured copy.
        holder.vod_newdetail_list_item2_layout01.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
                VodBean bean = (VodBean) v.getTag();
                if (bean != null) {
                    // Screen name comes from "attrs/vod_thirdDetail_type": "2" selects
                    // VodPlayDetailInfo, "3" selects VideoDetail, and any other value, including a
                    // missing one, keeps this default.
                    String className = "VodDetailsTypeTwoPlayer";
                    if (TextUtils.equals("2", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VodPlayDetailInfo";
                    } else if (TextUtils.equals("3", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VideoDetail";
                    }
                    // Passes the joined sign and class name, the bean's outlink, the configured
                    // "go/" value for the detail name, and a bundle built from the bean.
                    Go2Util.goTo(mContext, Go2Util.join(sign, className, null), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/" + VodUtil.getDetailName(module_data), ""), VodUtil.getBundle(bean));
                }
            }
        });

        // Same navigation as the first card, driven by the bean tagged on the second layout.
        holder.vod_newdetail_list_item2_layout02.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
                VodBean bean = (VodBean) v.getTag();
                if (bean != null) {
                    String className = "VodDetailsTypeTwoPlayer";
                    if (TextUtils.equals("2", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VodPlayDetailInfo";
                    } else if (TextUtils.equals("3", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VideoDetail";
                    }
                    Go2Util.goTo(mContext, Go2Util.join(sign, className, null), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/" + VodUtil.getDetailName(module_data), ""), VodUtil.getBundle(bean));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the views found at inflation for both halves of a row, so later getView calls skip
     * findViewById.
     */
    static class ViewHolder {
        private LinearLayout vod_newdetail_list_item2_layout01, vod_newdetail_list_item2_layout02;
        private TextView vod_newdetail_list_item2_title01, vod_newdetail_list_item2_brief01;
        private ImageView vod_newdetail_list_item2_image01;
        private TextView vod_newdetail_list_item2_title02, vod_newdetail_list_item2_brief02;
        private ImageView vod_newdetail_list_item2_image02;
    }
}
