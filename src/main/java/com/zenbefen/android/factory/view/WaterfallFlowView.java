/*
 * Builds a waterfall-style row for the list adapter: it inflates waterfall_view and sets white
 * titles, zero inner spacing, outer spacing of 4 and 2 and corner-picture location 3 as
 * BaseItemView defaults. setImageSize sizes two columns from the screen width, while the overrides
 * drop the formatted time and ignore config lookups, returning the given default.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;

//瀑布流
public class WaterfallFlowView extends BaseItemView {

    public WaterfallFlowView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.waterfall_view, null, false);
        addView(view);
        default_title_color = "#fffFFF";
        default_sideDistance = 0;
        default_topDistance = 0;
        default_out_topDiatance = 4;
        default_out_sideDiatance = 2;
        cornerPicLocationInt = 3;
    }

    public static WaterfallFlowView getInstance(Context context) {
        return new WaterfallFlowView(context);
    }

    @Override
    public void setImageSize() {
        // Two columns share the width minus 12 dip; if toDip(12) gave 36 on a 1080 wide screen,
        // width is (1080 - 36) / 2 = 522 and height 522 / 1.5 = 348.
        index_pic_width = (Variable.WIDTH - Util.toDip(12)) / 2;
        index_pic_height = (int) (index_pic_width / 1.5);
    }

    @Override
    protected String getFormatTime(String create) {
        return "";
    }

    @Override
    public String getConfigData(String config, String d_value) {
        return d_value;
    }
}
