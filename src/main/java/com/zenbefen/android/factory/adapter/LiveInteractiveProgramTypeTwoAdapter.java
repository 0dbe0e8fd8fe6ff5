/*
 * Same schedule as LiveInteractiveProgramAdapter, differing only in the row layout.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 互动直播(样式二)的节目单：同 LiveInteractiveProgramAdapter，行样式为左侧时间轴
 */
public class LiveInteractiveProgramTypeTwoAdapter extends LiveInteractiveProgramAdapter {

    public LiveInteractiveProgramTypeTwoAdapter(Context context, Map<String, String> module_data, ArrayList<LiveProgramBean> list) {
        super(context, module_data, list);
        // Assigned after the parent constructor, replacing the layoutId inherited from
        // ProgramAdapter.
        layoutId = R.layout.live_program_list_item2;
    }
}
