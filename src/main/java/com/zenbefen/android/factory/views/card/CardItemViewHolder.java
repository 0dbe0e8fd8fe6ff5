/*
 * Holds the views that any card style may bind, as public fields. A style's layout may lack many
 * of them, and those fields stay null. This is why BaseCardItemView.setData checks the topline,
 * baseline and space views for null before using them.
 */
package com.zenbefen.android.factory.views.card;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 卡片各样式共用的 ViewHolder，每个样式只用到其中一部分
 */
public class CardItemViewHolder {
    //通用
    public View mTopView;
    public View mBottomLine;
    public RelativeLayout card_item_layout;
    /**
     * In BaseCardItemView.setData this line shows only on a card's first row, while the baseline
     * and card_space show only on its last row.
     */
    public View card_item_topline;
    public View card_item_baseline;
    public View card_space;

    //头部
    public View home_card_header_mark;
    public TextView header_text;
    public ImageView header_more;

    //标题、简介、图片
    public TextView card_title_tv;
    public TextView card_brief_tv;
    public RelativeLayout card_index_img_layout;
    public ImageView card_index_img;
    public ImageView card_playBtn_img;
    public TextView module_lab_tv;
    public TextView modulelab_tv;
    public ImageView pic_1;
    public ImageView pic_2;
    public ImageView pic_3;

    //来源、时间、评论数、点击数
    public TextView source_tv;
    public TextView time_tv;
    public TextView comment_num_tv;
    public TextView click_num_tv;
    public ImageView mark_icon;

    //宫格、模块翻页
    public GridView card_gridview;
    /**
     * Paired with indicator_layout for paging through modules inside one card.
     */
    public ViewPager card_pagerview;
    public LinearLayout indicator_layout;

    //天气
    public TextView card_weather_city;
    public TextView card_weather_week;
    public TextView card_weather_temperature;
    public TextView card_weather_details;
    public ImageView card_weather_icon;

    //股票
    public TextView card_stock1_name;
    /**
     * Three fixed stock slots, each with its own name, number and range text.
     */
    public TextView card_stock1_num;
    public TextView card_stock1_range;
    public TextView card_stock2_name;
    public TextView card_stock2_num;
    public TextView card_stock2_range;
    public TextView card_stock3_name;
    public TextView card_stock3_num;
    public TextView card_stock3_range;
}
