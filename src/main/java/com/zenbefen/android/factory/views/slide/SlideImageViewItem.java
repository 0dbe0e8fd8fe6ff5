/*
 * Builds one slide of an image slider: a full-size, center-cropped HogeImageView and, when the
 * module config's attrs/sliderStyle is "2", a translucent black overlay plus an inflated caption
 * block (date, line, title) pinned to the bottom. Both config-aware constructors read sliderStyle
 * and set height before calling initView, because initView and findSuspendView use those two
 * fields to decide what to build. Callers then fill the image and caption through the getters,
 * which return null for the caption views whenever the style is not "2".
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.imageview.HogeImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

public class SlideImageViewItem extends RelativeLayout {

    private String sliderStyle;
    /**
     * Image height in pixels; it stays 0 with the two-argument constructors, and 0 makes the image
     * match the parent.
     */
    private int height;
    private Map<String, String> module_data;
    private ImageView imageView;
    private Context mContext;
    private TextView suspend_date;
    private View suspend_line;
    private TextView suspend_title;
    private View slider_suspend_view;

    public SlideImageViewItem(Context context, Map<String, String> module_data) {
        super(context);
        this.mContext = context;
        this.module_data = module_data;
        if(module_data!= null){
            sliderStyle = ConfigureUtils.getMultiValue(module_data,"attrs/sliderStyle","");
        }

        initView();

    }

    public SlideImageViewItem(Context context,Map<String, String> module_data,int height) {
        super(context);
        this.mContext = context;
        this.module_data = module_data;
        this.height = height;
        if(module_data!= null){
            sliderStyle = ConfigureUtils.getMultiValue(module_data,"attrs/sliderStyle","");
        }

        initView();

    }


    /**
     * Inflation constructor: there is no module data, so sliderStyle stays null and only the image
     * is built.
     */
    public SlideImageViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        imageView = new HogeImageView(mContext,null);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        // These params replace the ones set on the line above: a height of 300 gives a 300px-tall
        // image, and 0 gives MATCH_PARENT.
        this.addView(imageView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height == 0 ?RelativeLayout.LayoutParams.MATCH_PARENT:height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (TextUtils.equals("2", sliderStyle)){
            findSuspendView();
        }


    }

    private void findSuspendView() {
        View alphaView = new View(mContext);
        alphaView.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha 76 out of 255 leaves the black layer partly see-through over the image.
        alphaView.getBackground().setAlpha(76);

        LayoutParams viewpar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Added after the image, so it draws above it.
        addView(alphaView,viewpar);

        // The view is inflated with no parent, so the params passed to addView below are what size
        // and place it.
        slider_suspend_view = LayoutInflater.from(mContext).inflate(R.layout.slider_suspend_view,null);

        suspend_date = (TextView) slider_suspend_view.findViewById(R.id.suspend_date);
        suspend_line = slider_suspend_view.findViewById(R.id.suspend_line);
        suspend_title = (TextView) slider_suspend_view.findViewById(R.id.suspend_title);

        suspend_date.getTextColors().withAlpha(178);
        suspend_line.getBackground().setAlpha(178);

        LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        par.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Bottom-aligned and horizontally centered; it is added last, so it draws above the
        // overlay.
        par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        par.setMargins(Util.dip2px(50),0,Util.dip2px(50),Util.dip2px(30));
        addView(slider_suspend_view,par);

    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getSlider_suspend_view() {
        return slider_suspend_view;
    }

    public TextView getSuspend_date() {
        return suspend_date;
    }

    public View getSuspend_line() {
        return suspend_line;
    }

    public TextView getSuspend_title() {
        return suspend_title;
    }
}
