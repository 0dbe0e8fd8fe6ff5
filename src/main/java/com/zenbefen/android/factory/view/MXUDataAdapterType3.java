/*
 * Feeds a data list with news items and builds the list's headers from the first page. While the
 * adapter is still empty, appendData passes the page to initHeader, which sends module items to a
 * card header and slide items to an image header, then removes them from the page. Ads are then
 * spliced in at their own positions before the base adapter stores the rest. getView and
 * getItemViewType use the same cssid mapping, so a recycled row always comes from a view of the
 * matching type. listViewLayout is taken from the inherited listView in initHeader and
 * getSecondHeaderView, and the header helpers need that assignment to have happened first.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MXUDataAdapterType3 extends DataListAdapter {
    private Context mContext;
    private FinalDb fdb;
    /**
     * Reported as the view type count; every type returned by getItemViewType, which is the parsed
     * cssid, must stay below this for Android list recycling to work.
     */
    private static int MAX_ITEM_COUNT = 101;
    private DataListView listViewLayout;
    private String shouldShowSlideTitle;
    private Map<String, String> module_data;
    private Map<String, String> list_data;
    private ArrayList<NewsBean> adBeans;
    /**
     * Holds only the type computed by the latest getItemViewType call.
     */
    private int item_Type = 1;
    private View topLineView;
    /**
     * Either empty, meaning every cssid is allowed, or a semicolon list wrapped in leading and
     * trailing semicolons by setModuleData.
     */
    private String mix_filter = "";
    /**
     * When 1, slide clicks on vod items open the type-two player page; it is also passed to every
     * row view through setParams.
     */
    private int isVodTypeTwo = 0;

    public MXUDataAdapterType3(Context mContext, ItemViewCallBack callBack, FinalDb fdb, int isVodTypeTwo) {
        super(callBack);
        this.mContext = mContext;
        this.fdb = fdb;
        this.isVodTypeTwo = isVodTypeTwo;
    }

    public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
        this.shouldShowSlideTitle = shouldShowSlideTitle;
    }

    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
        mix_filter = ConfigureUtils.getMultiValue(module_data, "attrs/mix_filter", "");
        // The wrapping lets a cssid match only as a whole token: a setting of "13;7" becomes
        // ";13;7;", which contains ";13;" and ";7;" but not ";3;".
        mix_filter = TextUtils.isEmpty(mix_filter) ? "" : ";" + mix_filter + ";";
    }

    /**
     * Creates the slide header once and registers it on the list; later calls return the
     * registered header cast back to SlideImageView. listViewLayout must already be set.
     */
    public SlideImageView getSlideImageView() {
        SlideImageView slideImageView = null;
        if (listViewLayout.getHeaderView() == null) {
            int width = Variable.WIDTH;
            // The height is the configured slideHeight passed through parseSize320; a non-empty,
            // non-zero ratio overrides it, e.g. width 720 with ratio "2" gives 720 / 2 = 360.
            int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));

            String radio = ConfigureUtils.getMultiValue(module_data, "attrs/slideImageHeightAsWidthRatio", "");
            if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
                height = (int) (width / ConvertUtils.toFloat(radio, 1f));
            }
            slideImageView = new SlideImageView(mContext, module_data, width, height).setPageIndicator(SlideImageView.CIRCLEPOINT);
            listViewLayout.setHeaderView(slideImageView);
        } else {
            slideImageView = (SlideImageView) listViewLayout.getHeaderView();
        }
        return slideImageView;
    }

    /**
     * Uses the same create-once pattern as the slide header, for the card view that shows module
     * items.
     */
    public CardItemView getCardItemView() {
        CardItemView cardItem;
        if (listViewLayout.getCardView() == null) {
            cardItem = new CardItemView(mContext, module_data);
            listViewLayout.setCardHeaderView(cardItem);
        } else {
            cardItem = (CardItemView) listViewLayout.getCardView();
        }
        return cardItem;
    }

    /**
     * Adds the top line at most once, and only when a line color is configured. If the color fails
     * to parse, the error is logged, the one-pixel layout params are not applied, and the line is
     * still added as a list header.
     */
    private void addLineView() {
        if (topLineView == null) {
            String color = ConfigureUtils.getMultiValue(module_data, "attrs/mixListTopLineColor", "");
            if (!TextUtils.isEmpty(color)) {
                topLineView = LayoutInflater.from(mContext).inflate(R.layout.h_line_transparent, null);
                try {
                    topLineView.setBackgroundColor(Color.parseColor(color));
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(Variable.WIDTH, 1);
                    topLineView.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ListViewLayout) listViewLayout).getListView().addHeaderView(topLineView);
            }
        }
    }

    /**
     * Refreshes listViewLayout from the inherited listView before reading its second header;
     * appendData depends on this refresh.
     */
    public View getSecondHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getSecondHeaderView();
    }

    /**
     * Module beans go to the card header. Slide beans go to the slide header, with their titles
     * kept in the same order. Beans that are neither stay in the page.
     */
    private ArrayList initHeader(ArrayList newDatas) {
        listViewLayout = (DataListView) listView;
        ArrayList<NewsBean> moduleItems = new ArrayList<>();
        final ArrayList headerItems = new ArrayList();
        ArrayList<String> titles = new ArrayList();
        for (int i = 0; i < newDatas.size(); i++) {
            NewsBean bean = (NewsBean) newDatas.get(i);
            if (bean.isModule()) {
                moduleItems.add(bean);
            } else if ((bean.isSlide())) {
                headerItems.add(bean);
                titles.add(bean.getTitle());
            }
        }
        int tCount = headerItems.size();
        if (tCount > 0) {
            SlideImageView slideImageView = getSlideImageView();
            // The callback fills each slide on demand by index into headerItems, so titles and
            // images line up by position.
            slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle)).setTitles(titles).setImages(tCount, new SlideImageView.LoadImageCallback() {
                @Override
                public void loadImage(int pos, SlideImageViewItem slideItem) {

                    initImageView(headerItems, pos, slideItem);
                }
            }).show();

        }

        if (moduleItems != null && moduleItems.size() > 0) {
            CardItemView cardItem = getCardItemView();
            cardItem.initData(moduleItems);
        }
        addLineView();
        // Drops the first moduleItems.size() + tCount entries by position and returns the same
        // list object; e.g. 10 beans with 2 module and 3 slide beans keep indexes 5 to 9.
        ArrayList tempList = new ArrayList();
        tempList.addAll(newDatas);
        newDatas.clear();
        newDatas.addAll(tempList.subList(moduleItems.size() + tCount, tempList.size()));
        return newDatas;
    }

    public void setAdBean(ArrayList<NewsBean> adBeans) {
        this.adBeans = adBeans;
    }

    @Override
    public void appendData(ArrayList newDatas) {
        // Headers are built only for the first page, which is detected by the adapter holding no
        // items yet. adBeans is still applied to every appended page.
        if (getCount() == 0) {
            newDatas = initHeader(newDatas);
        }

        if (adBeans != null) {
            for (int i = 0; i < adBeans.size(); i++) {
                NewsBean adbean = adBeans.get(i);
                int position = adbean.getAdPos();
                // Each ad is inserted at its own position in the new page, so earlier inserts
                // shift later ones; a position past the list size is skipped.
                if (position <= newDatas.size()) {
                    newDatas.add(position, adbean);
                }
            }
        }

        // This call also assigns listViewLayout, so it must come before listViewLayout is used
        // below. The second header is removed unless the list reports a new message, in which case
        // it is made visible.
        if (getSecondHeaderView() != null) {
            if (!listViewLayout.getNewMsg()) {
                listViewLayout.removeSecondHeaderView();
            } else {
                getSecondHeaderView().setVisibility(View.VISIBLE);
            }
        }
        super.appendData(newDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is built only when there is no convertView. A recycled view keeps its
        // cssid-specific layout and holder, and only setData and setPosition run for the new bean.
        // This relies on getItemViewType giving the same type for both beans.
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        BaseItemView itemView = (BaseItemView) convertView;
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder();
            itemView = getViewByCssid(bean.getCssid(), bean.getModule_id(), module_data.get("sign"), position);
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data, list_data);
            itemView.setParams(isVodTypeTwo);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);
            itemView.setList((ArrayList) items);
            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }
        itemView.setData(holder, bean);
        itemView.setPosition(position);

        return itemView;
    }

    /**
     * For a module signed tuji, the row position alone picks the layout, cycling 21, 32, 33:
     * position 7 gives 7 % 3 = 1, so 32. Otherwise the class ItemView plus cssid is built by
     * reflection when the filter allows it. If no view results, this falls back to 5 for tuji
     * module ids and 9 for the rest, and the final cssid is stored on the view.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id, String sign, int position) {
        BaseItemView itemView = null;
        if ("tuji".equals(sign)) {
            int pos = position % 3;
            switch (pos) {
                case 0: {
                    cssid = "21";
                    itemView = ItemView21.getInstance(mContext);
                    break;
                }
                case 1: {
                    cssid = "32";
                    itemView = ItemView32.getInstance(mContext);
                    break;
                }
                case 2: {
                    cssid = "33";
                    itemView = ItemView33.getInstance(mContext);
                    break;
                }
            }
        } else {
            if (TextUtils.isEmpty(mix_filter) || mix_filter.contains(";" + cssid + ";")) {
                itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{mContext},
                        "getInstance", new Class[]{Context.class}, new Object[]{mContext});
            }
            if (itemView == null) {
                if (TextUtils.equals("tuji", module_id)) {
                    cssid = "5";
                    itemView = ItemView5.getInstance(mContext);
                } else {
                    cssid = "9";
                    itemView = ItemView9.getInstance(mContext);
                }
            }
        }

        itemView.setCssid(cssid);

        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        String cssid = bean.getCssid();

        if ("tuji".equals(module_data.get("sign"))) {
            int pos = position % 3;
            switch (pos) {
                case 0: {
                    cssid = "21";
                    break;
                }
                case 1: {
                    cssid = "32";
                    break;
                }
                case 2: {
                    cssid = "33";
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(mix_filter) && !mix_filter.contains(";" + cssid + ";")) {
                if (TextUtils.equals("tuji", bean.getModule_id())) {
                    cssid = "5";
                } else {
                    cssid = "9";
                }

            }

        }

        item_Type = ConvertUtils.toInt(cssid, 1);
        return item_Type;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    /**
     * Fills one slide with the optional suspended date and title. The image is requested at screen
     * width with a 0.56 height factor (width 720 asks for 720 x 403); a bean with no image url
     * gets the loading placeholder.
     */
    private void initImageView(final List headerItems, final int pos, SlideImageViewItem slideItem) {
        final ItemBaseBean bean = (ItemBaseBean) headerItems.get(pos);

        if (slideItem.getSlider_suspend_view() != null) {
            slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(bean.getPublish_time(), "MM月dd日"));
            slideItem.getSuspend_title().setText(bean.getTitle());
        }

        ImageView imageView = slideItem.getImageView();
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            String url = Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
        } else {
            ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
        }

        // A click opens the bean's module page, or the vod type-two player when isVodTypeTwo is 1
        // and the module is vod, passing the outlink along. The item is then saved to browse
        // history.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                if (isVodTypeTwo == 1 && TextUtils.equals("vod", bean.getModule_id())) {
                    map.put("id", bean.getId());
                    map.put("name", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "VodDetailsTypeTwoPlayer", map), bean.getOutlink(), "", null);
                } else {
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    map.put("content_fromid", bean.getContent_fromid());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
                }
                BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(),
                        bean.getOutlink(), bean.getModule_id(), bean.getTitle());
            }
        });
    }
}
