/*
 * Base row view for a card template; subclasses fill a CardItemViewHolder and call setData for
 * shared layout values. setModuleData must come first, because setData reads module_data for
 * colours and spacing and uses card_content_side_distance in the card width. Clicks go through
 * goDetail, which reports ad clicks, opens the module detail page and adds the content id to a
 * global read set. upLoadAdData reports ad impressions or clicks, using the custom ad registered
 * for the item's ad id when one exists.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youdao.sdk.nativeads.NativeResponse;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片模板二的一行：上线、内容、下线、间隔，由子类依次加入；setData 算好卡片宽度和边距等公共值
 */
public class BaseCardItemView extends LinearLayout {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Module configuration read through ConfigureUtils with slash-separated keys such as
     * attrs/card_content_top_distance.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> listStyleSet;
    //由广告事件得到的自定义广告，按广告 id 存放
    protected Map<String, CustomAdBean> adReportedMap;
    protected CardItemBean itemBean;

    protected int cardWidth;
    protected float cardScale = 0.5f;
    protected int card_content_top_distance;
    protected int card_content_side_distance;
    protected boolean isInnerTip;
    protected boolean isLast;

    public BaseCardItemView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /**
     * 模块配置，绑定数据前由适配器传入
     */
    public void setModuleData(Map<String, String> module_data, Map<String, CustomAdBean> adReportedMap) {
        this.module_data = module_data;
        this.adReportedMap = adReportedMap;
        // Parses the module's _listStyleSet value into its own map for subclasses to read.
        listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
        card_content_top_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_top_distance", 5));
        card_content_side_distance = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_content_side_distance", 5));
        // A slideScale that fails to parse keeps the previous value, which is 0.5 by default.
        try {
            cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));
        } catch (Exception e) {
        }
    }

    public void setData(CardItemViewHolder holder, CardItemBean bean) {
        itemBean = bean;
        isLast = bean.isLastItem();
        // Only the string "1" turns a flag on; null or any other value means off.
        isInnerTip = "1".equals(bean.getDingbian_inner_show());
        //外部版心时卡片通栏，否则左右留 15dp
        int lrSpace = "1".equals(bean.getDingbian_outer_show()) ? 0 : Util.toDip(15);
        setPadding(lrSpace, 0, lrSpace, 0);
        // With inner tips the card spans the padded width; otherwise the content side distance is
        // also taken off both sides, e.g. WIDTH 720, lrSpace 30 and side distance 10 give 720 − 60
        // − 20 = 640.
        if (isInnerTip) {
            cardWidth = Variable.WIDTH - lrSpace * 2;
        } else {
            cardWidth = Variable.WIDTH - lrSpace * 2 - card_content_side_distance * 2;
        }
        //卡片的第一行有上线，最后一行有下线和卡片间隔
        if (holder.card_item_topline != null) {
            holder.card_item_topline.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_item_topline_color", "#eeeeee"));
            Util.setVisibility(holder.card_item_topline, bean.isFirstItem() ? View.VISIBLE : View.GONE);
        }
        if (holder.card_item_baseline != null) {
            holder.card_item_baseline.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_item_baseline_color", "#eeeeee"));
            Util.setVisibility(holder.card_item_baseline, isLast ? View.VISIBLE : View.GONE);
        }
        if (holder.card_space != null) {
            // Sets the gap height (default 15dp) directly in the existing layout params.
            holder.card_space.getLayoutParams().height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 15));
            Util.setVisibility(holder.card_space, isLast ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 点击内容进入模块详情，记为已读；广告另报点击
     */
    protected void goDetail(CardItemBean bean) {
        // Ad items report a click (type "2") before navigating.
        if (bean.isAD()) {
            upLoadAdData("2");
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getContent_id());
        Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
        // The global read set gains each new id once; empty ids are skipped.
        if (!TextUtils.isEmpty(bean.getContent_id()) && !Variable.READED_ITEM_IDS.contains(bean.getContent_id())) {
            Variable.READED_ITEM_IDS.add(bean.getContent_id());
        }
    }

    protected void goDetailByMore(String morelink) {
        Go2Util.goTo(mContext, "", morelink, "", null);
    }

    /**
     * 自定义广告统计：type "1" 展示，"2" 点击
     */
    public void upLoadAdData(String type) {
        if (itemBean == null || !itemBean.isAD()) {
            return;
        }
        // Prefers the custom ad stored under the item's ad id for link, id and title, and falls
        // back to the item's own fields.
        CustomAdBean adBean = adReportedMap == null ? null : adReportedMap.get(itemBean.getAd_id());
        if (adBean != null) {
            Util.customADStatistics(mContext, type, adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
        } else {
            Util.customADStatistics(mContext, type, itemBean.getOutlink(), itemBean.getAd_id(), itemBean.getTitle(), null);
        }
    }

    /**
     * 有道广告统计：type "1" 展示，"2" 点击
     */
    protected void upLoadYoudaoAdData(String type, CardItemBean bean, NativeResponse nativeResponse, View view) {
        // Goes through the same statistics call as custom ads, passing the native response's main
        // image URL and title along with the item's Youdao ad id.
        Util.customADStatistics(mContext, type, nativeResponse.getMainImageUrl(), bean.getYoudao_ad_id(), nativeResponse.getTitle(), null);
    }
}
