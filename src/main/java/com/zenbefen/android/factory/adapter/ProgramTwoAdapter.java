/*
 * Reuses ProgramAdapter's row binding and reservation handling and only swaps the row layout.
 * Setting the field after the super constructor works because getView reads it only when inflating
 * a row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 新样式直播详情的节目单：同 ProgramAdapter，行样式为左侧时间轴
 */
public class ProgramTwoAdapter extends ProgramAdapter {

    public ProgramTwoAdapter(Context context, ArrayList<LiveProgramBean> list, Map<String, String> module_data) {
        super(context, list, module_data);
        layoutId = R.layout.live_program_list_item2;
    }
}
