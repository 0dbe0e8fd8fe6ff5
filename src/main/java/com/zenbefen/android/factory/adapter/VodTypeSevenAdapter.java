/*
 * Reuses the style-five list adapter as it is and only passes a different item layout to its
 * constructor.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;

import java.util.Map;

/**
 * 点播样式七的节目列表（大图）：同样式五，只是一项的布局不同
 */
public class VodTypeSevenAdapter extends VodTypeFiveAdapter {

    public VodTypeSevenAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data, R.layout.vod_type_list_item2);
    }
}
