/*
 * Parses a JSON card array into CardBean objects and marks each nested item as read or unread by
 * looking up its content id in the local FinalDb store. Stock quotes are parsed straight into
 * StackBean objects with no extra step.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * 卡片数据解析：卡片数组，每张卡片的内容在 cardItems 里；字段名同 CardBean、CardItemBean
 */
public class CardJosnUtil {

    /**
     * 解析卡片列表，并按本地已读记录标出已读的内容
     */
    public static List<CardBean> parseCard(FinalDb fdb, String json) {
        List<CardBean> list = BaseJsonUtil.getJsonList(json, CardBean.class);
        for (CardBean card : list) {
            // A card with no item list is left as parsed, and the loop moves on instead of
            // failing.
            if (card.getCardItems() != null) {
                for (CardItemBean item : card.getCardItems()) {
                    item.setRead(ReadedUtil.isReaded(fdb, item.getContent_id()));
                }
            }
        }
        return list;
    }

    /**
     * 股票行情，按顺序三条
     */
    public static List<StackBean> parseStack(String json) {
        return BaseJsonUtil.getJsonList(json, StackBean.class);
    }
}
