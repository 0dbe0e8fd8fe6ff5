/*
 * Row style 23: waterfall_view layout with white title text and a 16:9 picture as wide as the
 * screen less a margin.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 专题的大图样式：通栏图片，标题盖在图片下部
 */
public class ItemView23 extends BaseItemView {

    public ItemView23(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "23";
        mapping = ItemView9.NEWS_MAPPING;
        // White so that the title stands out on the picture it sits over.
        default_title_color = "#ffffff";
        placeIndexpic = R.drawable.default_logo_loading_400;
        addView(LayoutInflater.from(context).inflate(R.layout.waterfall_view, null));
    }

    public static ItemView23 getInstance(Context context) {
        return new ItemView23(context);
    }

    @Override
    public void setImageSize() {
        // 通栏图片，宽高比 16:9
        defaultImgWidthRadio = 16 / 9f;
        index_pic_width = Variable.WIDTH - Util.toDip(20);
        // Example: a width of 1040 gives 1040 / 1.777… = 585.0, so the height is 585.
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }
}
