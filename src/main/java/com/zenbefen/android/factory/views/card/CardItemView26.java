/*
 * Single-image list card (style 26): sizes the image from the card width and scale, then lays out
 * the base view, padding, title and image through CardItemUIUtil. A card carrying a Youdao ad id
 * then loads a native ad and its image asynchronously, replacing the title and image and reporting
 * display and click events; either load failure hides the card. Other cards show the play icon and
 * marker info, and a click opens the detail page.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CardItemUIUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.YouDaoAdUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.youdao.sdk.nativeads.NativeResponse;

/**
 * 样式26 列表样式
 */
public class CardItemView26 extends BaseCardItemView {
    private int cssid = 26;
    private int index_pic_width;
    private int index_pic_height;

    public CardItemView26(Context context) {
        super(context);

        init();
    }

    public static CardItemView26 getInstance(Context context) {
        return new CardItemView26(context);
    }

    /**
     * 初始化布局
     */
    private void init() {
        //topLineView
        View toplineview = mInflater.inflate(R.layout.home_cardnew_topline, null);
        addView(toplineview);
        //内容区域
        View view = mInflater.inflate(R.layout.home_cardnew_26, null);
        addView(view);
        //baseLineView
        View baselineview = mInflater.inflate(R.layout.home_cardnew_baseline, null);
        addView(baselineview);
        //space
        View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
        addView(spce);
    }

    @Override
    public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
        super.setData(holder, bean);
        // The image spans the full card width; height is the width times cardScale, truncated, so
        // 1000 px at 0.5625 gives 562 px.
        index_pic_width = cardWidth;
        index_pic_height = (int) (cardWidth * cardScale);

        String imgUrl = "";
        // Ad beans take their image from the material field; other beans from indexpic, and imgUrl
        // stays empty when neither applies.
        if (bean.isAD()) {
            imgUrl = bean.getMaterial();
        } else if (bean.getIndexpic() != null) {
            imgUrl = bean.getIndexpic().getUrl();
        }

        CardItemUIUtil.setCardBaseView(cssid, listStyleSet, holder, isInnerTip, card_content_side_distance, isLast);

        CardItemUIUtil.setViewPadding(cssid, holder, isInnerTip, card_content_top_distance, card_content_side_distance);

        // Ad cards get an empty brief so only the title shows.
        CardItemUIUtil.setCardTitleBrief(cssid, listStyleSet, holder, true, bean.getTitle(), bean.isAD() ? "" : bean.getBrief(), false, bean.isAD());

        //设置图片
        CardItemUIUtil.setIndexImage(mContext, cssid, listStyleSet, holder.card_index_img_layout, holder.card_index_img, imgUrl, index_pic_width, index_pic_height, ImageLoaderUtil.loading_400, this);

        // Checks itemBean from the base class rather than the bean parameter for the ad id.
        if (!TextUtils.isEmpty(itemBean.getYoudao_ad_id())) {
            Util.setVisibility(holder.card_playBtn_img, View.GONE);
            Util.setVisibility(holder.modulelab_tv, View.GONE);
            YouDaoAdUtil.loadYoudaoAdData(mContext, itemBean.getYoudao_ad_id(), holder.card_index_img, new YouDaoAdUtil.YouDaoAdDataListener() {
                @Override
                public void success(final NativeResponse nativeResponse) {
                    YouDaoAdUtil.loadYoudaoAdImage(mContext, nativeResponse, new YouDaoAdUtil.YouDaoAdImageListener() {
                        @Override
                        public void success(Bitmap bitmap) {
                            // An empty ad title hides the title view instead of showing blank
                            // text.
                            if (TextUtils.isEmpty(nativeResponse.getTitle())) {
                                holder.card_title_tv.setVisibility(View.GONE);
                            } else {
                                holder.card_title_tv.setText(nativeResponse.getTitle());
                                holder.card_title_tv.setVisibility(View.VISIBLE);
                            }
                            holder.card_index_img.setImageBitmap(bitmap);
                            // Reports "1" only after the ad image is on screen; the click listener
                            // below reports "2" with the clicked view.
                            upLoadYoudaoAdData("1", itemBean, nativeResponse, holder.card_index_img);
                            holder.card_item_layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadYoudaoAdData("2", itemBean, nativeResponse, v);
                                }
                            });
                        }

                        @Override
                        public void failed() {
                            // Hiding both the card layout and its bottom line removes the whole
                            // row, so a failed ad leaves no empty slot.
                            Util.setVisibility(holder.card_item_layout, View.GONE);
                            Util.setVisibility(holder.mBottomLine, View.GONE);
                        }
                    });
                }

                @Override
                public void failed() {
                    // The same hiding applies when the ad data itself fails to load, before any
                    // image request.
                    Util.setVisibility(holder.card_item_layout, View.GONE);
                    Util.setVisibility(holder.mBottomLine, View.GONE);
                }
            });
        } else {
            // Non-ad path: play icon and marker info are set only here, and the click opens the
            // bean's detail page.
            CardItemUIUtil.setPlayIcon(cssid, listStyleSet, holder, bean.getModule_id());
            //点位和时间信息
            CardItemUIUtil.setAMakerData(holder.module_lab_tv, bean);

            holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goDetail(bean);
                }
            });
        }
    }
}
