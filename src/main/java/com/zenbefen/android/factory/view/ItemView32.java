/*
 * Row style 32: item_view_9 layout with the shared news mapping, and a 4:3 picture 3/10 of the
 * screen width.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图集样式二：左边小图，右边标题（图集列表按行依次用 21、32、33）
 */
public class ItemView32 extends BaseItemView {

    public ItemView32(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "32";
        mapping = ItemView9.NEWS_MAPPING;
        // Sets the large loading placeholder, which ItemView9 does not assign.
        placeIndexpic = R.drawable.default_logo_loading_400;
        addView(LayoutInflater.from(context).inflate(R.layout.item_view_9, null));
    }

    public static ItemView32 getInstance(Context context) {
        return new ItemView32(context);
    }

    @Override
    public void setImageSize() {
        defaultImgWidthRadio = 4 / 3f;
        // Example: Variable.WIDTH 1080 gives 324 wide and 324 / 1.333… = 243 high; both casts
        // truncate.
        index_pic_width = (int) (Variable.WIDTH * 0.3);
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }
}
