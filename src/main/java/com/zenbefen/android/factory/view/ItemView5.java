/*
 * Row style 5: item_view_5 layout with the shared news mapping and a 2:1 picture as wide as the
 * screen less a margin; ItemView21 is configured the same way apart from its cssid.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图集的列表样式：标题在上，下面一张通栏大图
 */
public class ItemView5 extends BaseItemView {

    public ItemView5(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "5";
        mapping = ItemView9.NEWS_MAPPING;
        placeIndexpic = R.drawable.default_logo_loading_400;
        addView(LayoutInflater.from(context).inflate(R.layout.item_view_5, null));
    }

    public static ItemView5 getInstance(Context context) {
        return new ItemView5(context);
    }

    @Override
    public void setImageSize() {
        // 通栏图片，宽高比 2:1
        defaultImgWidthRadio = 2f;
        index_pic_width = Variable.WIDTH - Util.toDip(20);
        // Example: 1040 wide gives 520 high, and an odd width such as 1041 gives 520.5, truncated
        // to 520.
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }
}
