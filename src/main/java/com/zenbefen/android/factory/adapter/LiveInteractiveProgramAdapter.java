/*
 * Program schedule for interactive live built on ProgramAdapter, exposing its list and selected
 * position to the player page.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.bean.LiveProgramBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 互动直播的节目单；播放页从它取当天的节目和选中项
 */
public class LiveInteractiveProgramAdapter extends ProgramAdapter {

    public LiveInteractiveProgramAdapter(Context context, Map<String, String> module_data, ArrayList<LiveProgramBean> list) {
        // Passes the arguments in ProgramAdapter's order, with list before module_data.
        super(context, list, module_data);
    }

    public ArrayList<LiveProgramBean> getListVideo() {
        return list;
    }

    public int getSeletedItem() {
        return selectedItem;
    }
}
