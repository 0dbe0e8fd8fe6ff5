/*
 * Draws a list of CardItemBean rows of three kinds: header rows, slideshow rows (cssid "17" with
 * pictures) and normal item rows. Header and item rows reuse convertView through a
 * CardItemViewHolder and let the card view fill it. Slideshow rows are built once per position and
 * kept in mSlideImageViews; appendData grows that list by one null slot per row, and clearData
 * stops and empties it. The same mAdReportedMap is handed to every card view, and both the slide
 * list and the map are available through getters.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.BaseCardItemView;
import com.zenbefen.android.factory.views.card.CardHeaderView;
import com.zenbefen.android.factory.views.card.CardItemView26;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片模板二的列表：一行一个 CardItemBean，卡片头用 CardHeaderView，焦点图(17)用轮播，其余用列表样式 CardItemView26
 */
public class CardListTypeTwoAdapter extends DataListAdapter {
    /**
     * The values must stay within 0 to getViewTypeCount()-1, as ListView requires.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SLIDER = 1;
    private static final int TYPE_ITEM = 2;

    private Context mContext;
    private Map<String, String> module_data;
    /**
     * Height-to-width ratio of slideshows; for example 0.5 on a 1080 px width gives 540 px. It is
     * kept when the config value is missing or cannot be parsed.
     */
    private float cardScale = 0.5f;
    //与行一一对应，只有焦点图行不为 null
    private List<SlideImageView> mSlideImageViews = new ArrayList<SlideImageView>();
    /**
     * The same map instance is passed to every card view through setModuleData.
     */
    private Map<String, CustomAdBean> mAdReportedMap = new HashMap<String, CustomAdBean>();

    public CardListTypeTwoAdapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        try {
            // A value Float.valueOf cannot parse is caught, and the default 0.5 stays.
            cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));
        } catch (Exception e) {
        }
    }

    public List<SlideImageView> getSlideImageViews() {
        return mSlideImageViews;
    }

    public Map<String, CustomAdBean> getAdReportedMap() {
        return mAdReportedMap;
    }

    @Override
    public void appendData(ArrayList data) {
        // One null slot per appended row is added before super.appendData, so position i here
        // matches item position i.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                mSlideImageViews.add(null);
            }
        }
        super.appendData(data);
    }

    @Override
    public void clearData() {
        // setPageStop is called on each built slideshow before the list is emptied; slots that are
        // still null are skipped.
        for (SlideImageView slide : mSlideImageViews) {
            if (slide != null) {
                slide.setPageStop();
            }
        }
        mSlideImageViews.clear();
        super.clearData();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants, because ListView keeps a recycle pool for each
        // type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        CardItemBean bean = (CardItemBean) items.get(position);
        // The header check comes first, so a title row with cssid 17 is still a header.
        if (ConvertUtils.toBoolean(bean.getIs_title())) {
            return TYPE_HEADER;
        }
        // cssid "17" with missing or empty childs_data falls back to a normal item row.
        if (TextUtils.equals("17", bean.getCssid()) && bean.getChilds_data() != null && bean.getChilds_data().size() > 0) {
            return TYPE_SLIDER;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItemBean bean = (CardItemBean) items.get(position);
        int type = getItemViewType(position);
        // Slideshow rows ignore convertView and return the view stored for this position.
        if (type == TYPE_SLIDER) {
            return getSlideView(position, bean);
        }
        BaseCardItemView itemView;
        CardItemViewHolder holder;
        if (convertView == null) {
            // The view class follows the row type; convertView is only handed back for the same
            // type, so the cast below gets the matching class.
            itemView = type == TYPE_HEADER ? CardHeaderView.getInstance(mContext) : CardItemView26.getInstance(mContext);
            // Module data and the ad map are set only when the view is created; reused views keep
            // them.
            itemView.setModuleData(module_data, mAdReportedMap);
            holder = getHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = (BaseCardItemView) convertView;
            holder = (CardItemViewHolder) convertView.getTag();
        }
        //复用的行先恢复显示，广告取不到时会被隐藏
        holder.card_item_layout.setVisibility(View.VISIBLE);
        itemView.setData(holder, bean);
        return itemView;
    }

    /**
     * Each child is looked up once per created view, so later binds skip findViewById. If a layout
     * lacks one of these ids, that field is null.
     */
    private CardItemViewHolder getHolder(View view) {
        CardItemViewHolder holder = new CardItemViewHolder();
        holder.card_item_topline = view.findViewById(R.id.card_item_topline);
        holder.card_item_baseline = view.findViewById(R.id.card_item_baseline);
        holder.card_space = view.findViewById(R.id.card_space);
        holder.mBottomLine = view.findViewById(R.id.cardnew_line_e0);
        holder.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
        holder.home_card_header_mark = view.findViewById(R.id.home_card_header_mark);
        holder.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
        holder.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
        holder.card_index_img_layout = (RelativeLayout) view.findViewById(R.id.card_index_img_layout);
        holder.card_index_img = (ImageView) view.findViewById(R.id.card_index_img);
        holder.card_playBtn_img = (ImageView) view.findViewById(R.id.card_playBtn_img);
        holder.card_title_tv = (TextView) view.findViewById(R.id.card_title_tv);
        holder.card_brief_tv = (TextView) view.findViewById(R.id.card_brief_tv);
        holder.module_lab_tv = (TextView) view.findViewById(R.id.module_lab_tv);
        holder.modulelab_tv = (TextView) view.findViewById(R.id.modulelab_tv);
        return holder;
    }

    /**
     * 焦点图：每行建一次，之后复用；轮播的开停由列表滚动决定
     */
    private View getSlideView(int position, final CardItemBean bean) {
        // The position indexes mSlideImageViews, so appendData must already have added a slot for
        // it.
        SlideImageView slideImageView = mSlideImageViews.get(position);
        if (slideImageView == null) {
            final int width = Variable.WIDTH;
            // For example, a 1080 px width times 0.5 gives a 540 px height.
            final int height = (int) (Variable.WIDTH * cardScale);
            final List<CardPicBean> childs = bean.getChilds_data();
            List<String> titles = new ArrayList<String>();
            // Titles are collected in the same order as childs, so title i and image i belong to
            // the same picture.
            for (CardPicBean pic : childs) {
                titles.add(pic.getTitle());
            }
            slideImageView = new SlideImageView(mContext, module_data, width, height).setPageIndicator(SlideImageView.CIRCLEPOINT).setTitles(titles)
                    .setImages(childs.size(), new SlideImageView.LoadImageCallback() {
                        @Override
                        public void loadImage(final int pos, SlideImageViewItem slideItem) {
                            ImageView imageView = slideItem.getImageView();
                            ImageLoaderUtil.loadingImg(mContext, childs.get(pos).getUrl(), imageView, ImageLoaderUtil.loading_400, width, height);
                            imageView.setOnClickListener(new OnClickEffectiveListener() {
                                @Override
                                public void onClickEffective(View v) {
                                    Go2Util.goTo(mContext, "", childs.get(pos).getOutlink(), "", null);
                                }
                            });
                        }
                    }).show();
            // The view is stored so later getView calls return the same slideshow instead of
            // rebuilding it.
            mSlideImageViews.set(position, slideImageView);
        }
        return slideImageView;
    }
}
