/*
 * Holds the child views of one list item, so BaseItemView looks them up once in initView and then
 * reads or restyles them on each bind. A field is null when the layout lacks that view.
 */
package com.zenbefen.android.factory.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListViewHolder {
    public TextView title_tv;
    public TextView brief_tv;
    public ImageView mark_icon;
    public ImageView mark_video_icon;
    public ImageView mark_tuji_icon;
    public TextView time_tv;
    public TextView source_tv;
    public TextView author_tv;
    public TextView comment_num_tv;
    public TextView comment_tv;
    public TextView click_num_tv;
    public TextView click_tv;
    public ImageView index_img;
    public LinearLayout content_layout;
    /**
     * Filled by resetView from the item's second child, not by initView.
     */
    public View bottom_line;
    public ImageView play_img;
    public TextView img_type_tv;

    /**
     * Not filled by BaseItemView.initView.
     */
    public LinearLayout item_title_layout;

    public RelativeLayout index_layout;
    public ImageView pic_1;
    public ImageView pic_2;
    public ImageView pic_3;
}
