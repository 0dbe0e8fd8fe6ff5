/*
 * An ImageView subclass that adds no behaviour: its three constructors only pass their arguments
 * on to the matching ImageView constructors.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 轮播图等处用的图片控件
 */
public class HogeImageView extends ImageView {

    public HogeImageView(Context context) {
        super(context);
    }

    public HogeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HogeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
