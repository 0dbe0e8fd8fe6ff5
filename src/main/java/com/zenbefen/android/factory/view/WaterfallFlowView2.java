/*
 * Works like WaterfallFlowView but leaves default_title_color unset and derives its image size
 * from the outer side spacing; config lookups return the given default and the time string is
 * empty.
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
public class WaterfallFlowView2 extends BaseItemView {

    public WaterfallFlowView2(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.waterfall_view, null, false);
        addView(view);
        default_sideDistance = 0;
        default_topDistance = 0;
        default_out_topDiatance = 4;
        default_out_sideDiatance = 2;
        cornerPicLocationInt = 3;
    }

    public static WaterfallFlowView2 getInstance(Context context) {
        return new WaterfallFlowView2(context);
    }

    @Override
    public void setImageSize() {
        // Six times the outer side spacing of 2 dip is removed before halving; if toDip(2) gave 6
        // on a 1080 wide screen, width is (1080 - 36) / 2 = 522 and height 522 * 0.68 = 354 after
        // truncation.
        index_pic_width = (Variable.WIDTH - Util.toDip(default_out_sideDiatance) * 6) / 2;
        index_pic_height = (int) (index_pic_width * 0.68);

    }

    @Override
    public String getConfigData(String config, String d_value) {
        return d_value;
    }


    @Override
    protected String getFormatTime(String create) {
        return "";
    }
}
