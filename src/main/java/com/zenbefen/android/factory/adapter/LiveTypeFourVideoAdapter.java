/*
 * Video channel list for live style four, reusing LiveAdapter's binding and click handling with
 * the live_list_item layout.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;

import java.util.Map;

/**
 * 直播样式四的视频频道列表
 */
public class LiveTypeFourVideoAdapter extends LiveAdapter {

    public LiveTypeFourVideoAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
        layoutId = R.layout.live_list_item;
    }
}
