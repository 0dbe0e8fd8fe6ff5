/*
 * Large-image channel list, reusing LiveAdapter with the live_list_item3 layout set after the
 * parent constructor.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;

import java.util.Map;

/**
 * 大图列表：台标铺满整行，名称和正在播放压在图上
 */
public class LiveTypeThreeAdapter extends LiveAdapter {

    public LiveTypeThreeAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
        layoutId = R.layout.live_list_item3;
    }
}
