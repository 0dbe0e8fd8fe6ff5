/*
 * Header strip that shows a row of entry icons with titles; it starts hidden, and initData
 * rebuilds it from a list of NewsBean. Each call clears the old cells and shows the strip only for
 * a non-empty list. It then adds one equal-width cell per item, and a click on a cell opens that
 * item's module or outlink through Go2Util. The background colour comes from the module
 * configuration at construction.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 列表头的卡片：列表数据里的模块入口(isModule)排成一行，图标加名字，点了打开该入口
 */
public class CardItemView extends LinearLayout {
    private Context mContext;
    private Map<String, String> module_data;

    public CardItemView(Context context, Map<String, String> module_data) {
        super(context);
        this.mContext = context;
        this.module_data = module_data;
        setOrientation(HORIZONTAL);
        setPadding(0, Util.toDip(10), 0, Util.toDip(10));
        // #ffffff is passed as the default for attrs/listBackground.
        setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        setVisibility(View.GONE);
    }

    public void initData(List<NewsBean> items) {
        // Cleared first so that repeated calls replace the cells instead of appending to them.
        removeAllViews();
        setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items == null) {
            return;
        }
        // The same value is used for width and height, which keeps the icon square.
        int size = Util.toDip(40);
        for (final NewsBean bean : items) {
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(mContext);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), icon, ImageLoaderUtil.loading_50, size, size);
            cell.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(mContext);
            title.setText(bean.getTitle());
            title.setTextSize(12);
            title.setSingleLine(true);
            title.setTextColor(Color.parseColor("#333333"));
            title.setPadding(0, Util.toDip(5), 0, 0);
            cell.addView(title);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is captured per cell, so each click opens its own item rather than the
                    // last one in the loop.
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), null, null);
                }
            });
            // Width 0 with weight 1 splits the row evenly: with four items each gets a quarter of
            // the width, whatever the length of its title.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
