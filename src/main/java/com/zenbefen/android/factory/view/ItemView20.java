/*
 * Draws a single wide picture card with an optional title bar and publish date, and opens the
 * item's target when it is tapped. resetView reads the module configuration into showTitle and
 * showTime and sets the visibility of the title bar and the time view. setData then fills in the
 * image, the title and the date according to those flags, so resetView must run first for the
 * configured values to take effect. setImageSize derives the picture size from the screen width
 * and the side margins.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ListViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.db.FinalDb;

/**
 * 组合视频 横向排布 (专题页专用)
 */
public class ItemView20 extends BaseItemView {

    /**
     * Set from configuration in resetView, where 1 shows the title bar; until resetView runs, it
     * keeps the int default of 0, so no title is written.
     */
    private int showTitle;

    public ItemView20(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "20";

        // The layout is inflated with no parent and added as this view's only child.
        View v = LayoutInflater.from(context).inflate(R.layout.special_view_item, null);
        this.addView(v);
    }

    public static ItemView20 getInstance(Context context) {
        return new ItemView20(context);
    }

    @Override
    public void initView(final ListViewHolder holder, View v, FinalDb fdb) {
        this.fdb = fdb;
        // The card fills its slot with no side or top spacing.
        default_sideDistance = 0;
        default_topDistance = 0;

        holder.index_img = (ImageView) v.findViewById(R.id.item_img);
        holder.title_tv = (TextView) v.findViewById(R.id.item_text);
        holder.time_tv = (TextView) v.findViewById(R.id.item_time);
        holder.item_title_layout = (LinearLayout) v.findViewById(R.id.item_title_layout);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The click is forwarded to the inherited setListener, which receives the holder
                // bound here.
                setListener(holder);
            }
        });

    }

    @Override
    public void setData(ListViewHolder holder, ItemBaseBean data) {
        this.itemBaseBean = data;

        if (holder.index_img != null) {
            String imgUrl = itemBaseBean.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Loads the picture at the size computed in setImageSize. With no URL, only the
                // loading placeholder is shown.
                ImageLoaderUtil.loadingImg(context, imgUrl, holder.index_img, ImageLoaderUtil.loading_400, index_pic_width, index_pic_height);
            } else {
                ThemeUtil.setImageResource(context, holder.index_img, ImageLoaderUtil.loading_400);
            }
        }

        if (showTitle == 1) {
            setText(holder.title_tv, itemBaseBean.getTitle());
        }

        try {
            // The date is written only when both the title and the time are enabled.
            if (showTitle == 1 && showTime == 1) {
                // publish_time is in seconds, so it is multiplied by 1000 to get milliseconds and
                // then formatted as year/month/day. A null or non-numeric value throws
                // NumberFormatException, which is caught below, and the time text is left as it
                // was.
                String time = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(Long.parseLong(itemBaseBean.getPublish_time()) * 1000));
                holder.time_tv.setText("" + time);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView tempView) {
        super.resetView(holder, tempView);
        // Long titles are cut with an ellipsis at the end.
        holder.title_tv.setEllipsize(TextUtils.TruncateAt.END);

        if (holder.item_title_layout != null) {
            // Looks up the style-specific key "20/showTitle" first and then "attrs/showTitle", and
            // falls back to 1 (shown).
            showTitle = ConfigureUtils.getMultiNum(module_data, module_data, cssid + "/showTitle", "attrs/showTitle", 1);
            setViewVisibility(holder.item_title_layout, showTitle == 1 ? View.VISIBLE : View.GONE);
            // The title bar background comes from the card colour setting, or from
            // Variable.Card_Color when none is configured.
            holder.item_title_layout.setBackgroundColor(ConfigureUtils.getMultiColor(listStyle_data, module_data, cssid + "/contentBgColor", "attrs/card_color", Variable.Card_Color));
        }

        if (holder.time_tv != null) {
            // The first key reads "/showTime" and the fallback reads "attrs/showTime". Time is
            // hidden by default.
            showTime = ConfigureUtils.getMultiNum(module_data, module_data, cssid + "/showTime", "attrs/showTime", 0);
            setViewVisibility(holder.time_tv, showTime == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setImageSize() {
        // Width to height ratio of 32:15.
        defaultImgWidthRadio = 32 / 15f;

        index_pic_width = Variable.WIDTH - 2 * Util.dip2px(outSideDistance + sideDistance);
        // Height is the width divided by 32/15. A width of 640 px gives 640 * 15 / 32 = 300 px.
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }

}
