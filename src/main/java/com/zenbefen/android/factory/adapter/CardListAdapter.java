/*
 * Flattens a list of CardBean cards into CardItemBean rows and hands them to
 * CardListTypeTwoAdapter, which draws every row. For each card, a header row built from the card's
 * title fields comes first when is_title is true, followed by the card's own items in order.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.ConvertUtils;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * 卡片模板(Card)的列表：数据是一张张卡片(CardBean)，每张卡片显示为卡片头和它的内容，行的样式同卡片模板二
 */
public class CardListAdapter extends CardListTypeTwoAdapter {

    public CardListAdapter(Context context, Map<String, String> module_data, FinalDb fdb) {
        super(context, module_data);
    }

    @Override
    public void appendData(ArrayList data) {
        ArrayList<CardItemBean> rows = new ArrayList<CardItemBean>();
        if (data != null) {
            for (Object card : data) {
                // Every element must be a CardBean; any other type throws ClassCastException.
                CardBean bean = (CardBean) card;
                if (ConvertUtils.toBoolean(bean.getIs_title())) {
                    // The header is a new CardItemBean that carries is_title, so the parent's
                    // getItemViewType treats it as a header row.
                    CardItemBean header = new CardItemBean();
                    header.setIs_title(bean.getIs_title());
                    header.setTitle(bean.getTitle());
                    header.setMore_link(bean.getMore_link());
                    header.setIs_front_title(bean.getIs_front_title());
                    header.setFront_color(bean.getFront_color());
                    rows.add(header);
                }
                // A card with no items still contributes its header, if it has one. Example: card
                // A with a title and 2 items plus card B with no title and 3 items give 1+2+3 = 6
                // rows.
                if (bean.getCardItems() != null) {
                    rows.addAll(bean.getCardItems());
                }
            }
        }
        // The flattened list goes to the parent, which adds one null slide slot per row, keeping
        // mSlideImageViews aligned with the rows.
        super.appendData(rows);
    }
}
