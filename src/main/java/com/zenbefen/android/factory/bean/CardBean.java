/*
 * One card: title flags and text, a more_link, its list of CardItemBean entries and display
 * settings. All fields are mutable and unchecked.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 卡片首页的一张卡片
 */
public class CardBean {
    /**
     * Flags such as is_title and is_front_title are strings, not booleans, so callers compare
     * their text and must treat null as a separate case.
     */
    private String is_title;
    private String title;
    private String more_link;
    /**
     * The list is never initialised here, so it stays null until set; check for null before
     * iterating. The getter returns the same list, so changes made through it alter this card.
     */
    private List<CardItemBean> cardItems;
    private String dingbian_outer_show;
    private String dingbian_inner_show;
    private String is_front_title;
    /**
     * The colour is held as text, and parsing it is left to the caller.
     */
    private String front_color;

    public String getIs_title() {
        return is_title;
    }

    public void setIs_title(String is_title) {
        this.is_title = is_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public List<CardItemBean> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<CardItemBean> cardItems) {
        this.cardItems = cardItems;
    }

    public String getDingbian_outer_show() {
        return dingbian_outer_show;
    }

    public void setDingbian_outer_show(String dingbian_outer_show) {
        this.dingbian_outer_show = dingbian_outer_show;
    }

    public String getDingbian_inner_show() {
        return dingbian_inner_show;
    }

    public void setDingbian_inner_show(String dingbian_inner_show) {
        this.dingbian_inner_show = dingbian_inner_show;
    }

    public String getIs_front_title() {
        return is_front_title;
    }

    public void setIs_front_title(String is_front_title) {
        this.is_front_title = is_front_title;
    }

    public String getFront_color() {
        return front_color;
    }

    public void setFront_color(String front_color) {
        this.front_color = front_color;
    }
}
