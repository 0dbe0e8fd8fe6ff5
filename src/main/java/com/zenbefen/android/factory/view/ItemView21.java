/*
 * Row style 23's sibling 21: reuses the item_view_5 layout and the shared news mapping, with a 2:1
 * picture as wide as the screen less a margin.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图集样式一：标题在上，下面一张通栏大图（图集列表按行依次用 21、32、33）
 */
public class ItemView21 extends BaseItemView {

    public ItemView21(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "21";
        mapping = ItemView9.NEWS_MAPPING;
        placeIndexpic = R.drawable.default_logo_loading_400;
        addView(LayoutInflater.from(context).inflate(R.layout.item_view_5, null));
    }

    public static ItemView21 getInstance(Context context) {
        return new ItemView21(context);
    }

    @Override
    public void setImageSize() {
        defaultImgWidthRadio = 2f;
        // Example: with Variable.WIDTH 1080 and Util.toDip(20) returning 40, the picture is 1040
        // wide and 520 high; the int cast drops any fraction.
        index_pic_width = Variable.WIDTH - Util.toDip(20);
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }
}
