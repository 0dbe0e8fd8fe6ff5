/*
 * Row style 33: same layout, mapping and full-width 16:9 picture as ItemView23, but it leaves the
 * title colour at the base class value.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图集样式三：通栏图片，标题盖在图片下部（图集列表按行依次用 21、32、33）
 */
public class ItemView33 extends BaseItemView {

    public ItemView33(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "33";
        mapping = ItemView9.NEWS_MAPPING;
        placeIndexpic = R.drawable.default_logo_loading_400;
        addView(LayoutInflater.from(context).inflate(R.layout.waterfall_view, null));
    }

    public static ItemView33 getInstance(Context context) {
        return new ItemView33(context);
    }

    @Override
    public void setImageSize() {
        defaultImgWidthRadio = 16 / 9f;
        index_pic_width = Variable.WIDTH - Util.toDip(20);
        // Example: Variable.WIDTH 720 and Util.toDip(20) returning 40 give 680 wide, and 680 /
        // 1.777… = 382.5, which is cast to 382 high.
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }
}
