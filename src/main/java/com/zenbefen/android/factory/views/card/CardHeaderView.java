/*
 * Card header row for the home card list: inflates a top line, header, base line and a hidden
 * spacer, then binds a CardItemBean's title, marker colour and optional "more" link into the
 * shared holder. Nothing is bound unless the bean's is_title value converts to true.
 */
package com.zenbefen.android.factory.views.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;

public class CardHeaderView extends BaseCardItemView {

    public static CardHeaderView getInstance(Context context) {
        return new CardHeaderView(context);
    }


    public CardHeaderView(Context context) {
        super(context);

        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        //topLineView
        View toplineview = mInflater.inflate(R.layout.home_cardnew_topline, null);
        // Children are added in this order: top line, header content, base line, spacer.
        addView(toplineview);
        View view = mInflater.inflate(R.layout.home_cardnew_header, null);
        addView(view);
        //baseLineView
        View baselineview = mInflater.inflate(R.layout.home_cardnew_baseline, null);
        addView(baselineview);
        //space
        View spce = mInflater.inflate(R.layout.home_cardnew_space, null);
        spce.setVisibility(View.GONE);
        addView(spce);
    }

    @Override
    public void setData(final CardItemViewHolder holder, final CardItemBean bean) {
        super.setData(holder, bean);
        String is_title = bean.getIs_title();
        // When is_title is false none of the holder views are touched, so they keep whatever an
        // earlier call on the same holder set.
        if (ConvertUtils.toBoolean(is_title)) {
            holder.header_text.setText(bean.getTitle());//标题
            holder.card_item_layout.setVisibility(View.VISIBLE);
            holder.mBottomLine.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_header_line_color", "#ef4850"));
            // A bean-supplied front colour is used only when is_front_title is true and the colour
            // string is non-empty; Color.parseColor throws IllegalArgumentException on a malformed
            // string.
            if (ConvertUtils.toBoolean(bean.getIs_front_title()) && !TextUtils.isEmpty(bean.getFront_color())) {
                GradientDrawable mark_bg = new GradientDrawable();
                mark_bg.setColor(Color.parseColor(bean.getFront_color()));
                int r = Util.toDip(2);
                // Eight values give the x and y radius for each of the four corners, so every
                // corner is rounded equally.
                mark_bg.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
                holder.home_card_header_mark.setBackgroundDrawable(mark_bg);
            } else {
                // Without a bean colour the mark falls back to the configured button colour,
                // defaulting to "#ef4850".
                holder.home_card_header_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
            }

            if (!TextUtils.isEmpty(bean.getMore_link())) {
                holder.header_more.setVisibility(View.VISIBLE);
                holder.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        goDetailByMore(bean.getMore_link());
                    }
                });
            } else {
                holder.header_more.setVisibility(View.GONE);
                // Clears any listener an earlier call set on this holder, so a title without a
                // link is not clickable.
                holder.card_item_layout.setOnClickListener(null);
            }
        }
    }
}
