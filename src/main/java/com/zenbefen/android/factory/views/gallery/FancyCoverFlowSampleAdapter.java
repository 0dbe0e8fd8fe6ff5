/*
 * Adapter that shows each int from the array given to setImages as an image resource, in a
 * fixed-size ImageView for a Gallery. It starts empty, and setImages replaces the array and
 * refreshes the views.
 */
package com.zenbefen.android.factory.views.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.Util;

/**
 * 星座封面流的适配器：每项一张星座图
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlowSampleAdapter extends BaseAdapter {

    /**
     * The empty array keeps getCount at 0 before setImages. setImages expects a non-null array,
     * because getCount reads its length.
     */
    private int[] images = new int[0];

    public void setImages(int[] images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Integer getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only an ImageView is reused. Anything else is replaced by a new view with the scale type
        // and Gallery layout params that reused views already carry.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new Gallery.LayoutParams(Util.toDip(100), Util.toDip(100)));
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
