/*
 * Feeds a list whose rows are item views chosen by style id, while the first batch of data also
 * fills a slide carousel header and a card view taken from the hosting DataListView. appendData
 * peels the leading module and slide beans off the first batch, sends slides to the header through
 * initImageView and modules to the card view, then hands the rest to the base adapter. getView
 * builds rows through getViewByCssid, and getItemViewType maps each bean's cssid to one of
 * getViewTypeCount() recycling buckets. listViewLayout is set only inside getHeaderView and
 * getSecondHeaderView, so one of them must run before the first appendData call reaches the header
 * code.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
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
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class TDataAdapterTypeTwo extends DataListAdapter {
    /**
     * Returned by getViewTypeCount; Android requires every value from getItemViewType to lie in
     * 0..100 here, so numeric style ids must stay within that range.
     */
    private static int MAX_ITEM_COUNT = 101;
    private Context mContext;
    private int item_Type = 1;
    private Map<String, String> module_data, list_data;
    /**
     * When 1, slide clicks on "vod" beans open the VodDetailsTypeTwoPlayer route; it is also
     * handed to each new row through setParams.
     */
    private int isVodTypeTwo = 0;
    private FinalDb fdb;
    /**
     * Parsed by ConvertUtils.toBoolean each time the carousel is shown, to decide whether slide
     * titles appear.
     */
    private String shouldShowSlideTitle;
    /**
     * Read only by getViewByCssid, so it affects only rows created after it is set; recycled rows
     * keep the style they were built with.
     */
    private int listType;

    public TDataAdapterTypeTwo(Context context, DataListAdapter.ItemViewCallBack iinterface, FinalDb fdb, int isVodTypeTwo) {
        super(iinterface);
        this.mContext = context;
        this.fdb = fdb;
        this.isVodTypeTwo = isVodTypeTwo;
    }

    public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
        this.shouldShowSlideTitle = shouldShowSlideTitle;
    }

    /**
     * 0:按cssid选择样式  1:瀑布流  其他:瀑布流2
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setModuleData(Map<String, String> moudle_data, Map<String, String> list_data) {
        this.module_data = moudle_data;
        this.list_data = list_data;
    }

    /**
     * Cast of the base adapter's listView; getHeaderView and getSecondHeaderView refresh it on
     * every call.
     */
    private DataListView listViewLayout;

    public View getHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getHeaderView();
    }

    public View getSecondHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getSecondHeaderView();
    }

    @Override
    public void clearData() {
        // The header is hidden rather than removed, so the next first batch in appendData can show
        // it again with new slides.
        super.clearData();
        View headerView = getHeaderView();
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendData(ArrayList newDatas) {
        // Only the first batch after an empty list feeds the header and card view; later pages go
        // straight to the base adapter.
        if (getCount() == 0) {
            SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
            int tCount = 0;
            final List<NewsBean> cardItems = new ArrayList<NewsBean>();
            final List headerItems = new ArrayList();
            List<String> titles = new ArrayList<>();
            // Beans that are neither module nor slide are left in place; for example 2 modules, 3
            // slides, then 10 news give cardItems size 2 and tCount 3.
            for (int i = 0; i < newDatas.size(); i++) {
                NewsBean newsBean = (NewsBean) newDatas.get(i);
                if (newsBean.isModule()) {
                    cardItems.add(newsBean);
                } else if (newsBean.isSlide()) {
                    headerItems.add(newDatas.get(i));
                    titles.add(newsBean.getTitle());
                    tCount++;
                }
            }
            // With no slides the header is hidden so an empty carousel takes no space.
            if (tCount == 0) {
                slideImageView.setVisibility(View.GONE);
            } else {
                slideImageView.setVisibility(View.VISIBLE);
                slideImageView
                        .setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle))
                        .setTitles(titles)
                        .setImages(tCount, new SlideImageView.LoadImageCallback() {
                            @Override
                            public void loadImage(int index, SlideImageViewItem item) {
                                initImageView(headerItems, index, item);
                            }
                        }).show();
            }

            // card and slide items lead the list; keep only what follows them
            ArrayList tempList = new ArrayList();
            tempList.addAll(newDatas);
            newDatas.clear();
            // Continuing the example, subList(5, 15) keeps the 10 news beans; the cut counts
            // positions, so it relies on every module and slide bean preceding the rest.
            newDatas.addAll(tempList.subList(cardItems.size() + tCount, tempList.size()));
            if (cardItems != null && cardItems.size() > 0) {
                CardItemView cardItem = (CardItemView) listViewLayout.getCardView();
                cardItem.initData(cardItems);
            }
        }

        // Runs on every batch: the second header is removed when getNewMsg is false, otherwise
        // made visible.
        if (getSecondHeaderView() != null) {
            if (!listViewLayout.getNewMsg()) {
                listViewLayout.removeSecondHeaderView();
            } else {
                getSecondHeaderView().setVisibility(View.VISIBLE);
            }
        }
        super.appendData(newDatas);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter's items list must hold only ItemBaseBean beans for this cast to hold.
        final ItemBaseBean bean = (ItemBaseBean) items.get(position);
        BaseItemView temp_item = (BaseItemView) convertView;
        ListViewHolder holder = null;
        // A new row gets the full setup chain once; a recycled convertView, matched through
        // getItemViewType, takes its holder back from the tag and only receives new data and
        // position.
        if (convertView == null) {
            holder = new ListViewHolder();
            temp_item = getViewByCssid(bean.getCssid(), bean.getModule_id());
            temp_item.initView(holder, temp_item, fdb);
            temp_item.setModuleData(module_data, list_data);
            temp_item.setParams(isVodTypeTwo);
            temp_item.setImageSize();
            temp_item.resetView(holder, temp_item);
            temp_item.setList((ArrayList) items);
            temp_item.setTag(holder);
        } else {
            holder = (ListViewHolder) temp_item.getTag();
        }
        temp_item.setData(holder, bean);
        temp_item.setPosition(position);
        return temp_item;
    }

    /**
     * In style mode 0 the row class is found by name, ItemView plus cssid, through its
     * getInstance(Context), so cssid "12" looks up ItemView12. When cssid is empty or no view
     * comes back, "tuji" modules fall back to ItemView5 and the rest to ItemView9, matching the
     * remap in getItemViewType. Mode 1 and all other values ignore cssid and build waterfall
     * views.
     */
    public BaseItemView getViewByCssid(String cssid, String target) {
        BaseItemView item = null;

        switch (listType) {
            case 0:
                if (!TextUtils.isEmpty(cssid)) {
                    item = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{mContext}, "getInstance", new Class[]{Context.class}, new Object[]{mContext});
                }
                if (item == null) {
                    if (TextUtils.equals("tuji", target)) {
                        cssid = "5";
                        item = ItemView5.getInstance(mContext);
                    } else {
                        cssid = "9";
                        item = ItemView9.getInstance(mContext);
                    }
                }

                // The fallback id is written back so the view records the style it actually uses.
                item.setCssid(cssid);
                break;
            case 1:
                item = WaterfallFlowView.getInstance(mContext);
                break;
            default:
                item = WaterfallFlowView2.getInstance(mContext);
                break;
        }

        return item;
    }

    @Override
    public int getItemViewType(int position) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        String cssid = bean.getCssid();
        // Example: cssid "" with module "tuji" becomes type 5, cssid "100" in another module
        // becomes 9, and cssid "12" stays 12; toInt is given 1 as its default.
        if (TextUtils.isEmpty(cssid) || TextUtils.equals("0", cssid) || TextUtils.equals("100", cssid)) {
            if (TextUtils.equals("tuji", bean.getModule_id())) {
                cssid = "5";
            } else {
                cssid = "9";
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
     * Binds one carousel slot: the overlay date and title when the slot has a suspend view, then
     * the image, then a click handler.
     */
    private void initImageView(List headerItems, int index, SlideImageViewItem item) {
        final NewsBean bean = (NewsBean) headerItems.get(index);
        if (item.getSlider_suspend_view() != null) {
            item.getSuspend_date().setText(DataConvertUtil.formatTime(bean.getPublish_time(), "MM月dd日"));
            item.getSuspend_title().setText(bean.getTitle());
        }
        ImageView imageView = item.getImageView();
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            // The requested image is full screen width with a height of 0.56 of it; for a width of
            // 1080 that is 1080 by 604 after the int cast.
            String slideImg = Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, slideImg, imageView, ImageLoaderUtil.loading_400);
        } else {
            // Without an image URL the loading placeholder resource is set on the slot instead.
            ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                Map<String, String> maps = new HashMap<>();
                // Only with isVodTypeTwo 1 and a "vod" module does the click go to the
                // VodDetailsTypeTwoPlayer route with id and name; every other bean goes to the
                // module's default route with id, title and content_fromid.
                if (isVodTypeTwo == 1 && TextUtils.equals("vod", bean.getModule_id())) {
                    maps.put("id", bean.getId());
                    maps.put("name", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "VodDetailsTypeTwoPlayer", maps), bean.getOutlink(), "", null);
                } else {
                    maps.put("id", bean.getId());
                    maps.put("title", bean.getTitle());
                    maps.put("content_fromid", bean.getContent_fromid());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", maps), bean.getOutlink(), "", null);
                }
                // The browse history entry is saved after navigation is started, on every click of
                // the slide.
                BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(), bean.getOutlink(), bean.getModule_id(), bean.getTitle());
            }
        });
    }

}
