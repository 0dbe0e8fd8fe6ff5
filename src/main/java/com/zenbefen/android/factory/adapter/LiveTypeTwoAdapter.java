/*
 * Channel list reusing LiveAdapter with the live_list_item2 layout, which getView inflates for new
 * rows.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;

import java.util.Map;

/**
 * 台标在左的简洁列表，不显示下一个节目
 */
public class LiveTypeTwoAdapter extends LiveAdapter {

    public LiveTypeTwoAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
        layoutId = R.layout.live_list_item2;
    }
}
