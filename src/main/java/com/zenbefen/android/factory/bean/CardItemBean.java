/*
 * One entry inside a card: ids, titles, images, links and display settings, plus booleans for read
 * state, ad entries and first item, last item and first slider. Every field is mutable and
 * unchecked. Strings, the image and the list start as null, and the booleans start as false.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 卡片里的一条内容
 */
public class CardItemBean {
    /**
     * content_id and module_id are text ids, and nothing checks that they belong together.
     */
    private String content_id;
    /**
     * This defaults to false, so an item reads as unread until setRead(true) is called.
     */
    private boolean read;
    /**
     * The accessors are isAD and setAD. Under JavaBeans naming they describe a property spelled
     * AD, not ad, which matters to any code that binds by accessor name.
     */
    private boolean ad;
    private String source_from;
    private String module_id;
    private String card_mark_color;
    private String card_mark;
    private String cssid;
    private String title;
    /**
     * indexpic is one ImageData and childs_data is a list of CardPicBean, and both are null until
     * set.
     */
    private ImageData indexpic;
    /**
     * The getter returns the stored list itself, so edits made through it change this item;
     * callers must check for null as well as for an empty list.
     */
    private List<CardPicBean> childs_data;
    private String brief;
    private String outlink;
    /**
     * is_title, is_front_title, front_color and more_link repeat names found on CardBean. The two
     * classes keep separate copies, and nothing here keeps them in step.
     */
    private String is_title;
    private String is_front_title;
    private String front_color;
    private String more_link;
    private String material;
    /**
     * firstItem, lastItem and firstSlider are independent booleans, all false by default. Nothing
     * here keeps them consistent with the item's real place in a list; whoever builds the list
     * must set them.
     */
    private boolean firstItem;
    private boolean lastItem;
    private boolean firstSlider;
    private String dingbian_outer_show;
    /**
     * ad_id and youdao_ad_id are stored independently, so either, both or neither may be set.
     */
    private String ad_id;
    private String youdao_ad_id;
    private String dingbian_inner_show;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isAD() {
        return ad;
    }

    public void setAD(boolean ad) {
        this.ad = ad;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getCard_mark_color() {
        return card_mark_color;
    }

    public void setCard_mark_color(String card_mark_color) {
        this.card_mark_color = card_mark_color;
    }

    public String getCard_mark() {
        return card_mark;
    }

    public void setCard_mark(String card_mark) {
        this.card_mark = card_mark;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public List<CardPicBean> getChilds_data() {
        return childs_data;
    }

    public void setChilds_data(List<CardPicBean> childs_data) {
        this.childs_data = childs_data;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIs_title() {
        return is_title;
    }

    public void setIs_title(String is_title) {
        this.is_title = is_title;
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

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public boolean isFirstSlider() {
        return firstSlider;
    }

    public void setFirstSlider(boolean firstSlider) {
        this.firstSlider = firstSlider;
    }

    public String getDingbian_outer_show() {
        return dingbian_outer_show;
    }

    public void setDingbian_outer_show(String dingbian_outer_show) {
        this.dingbian_outer_show = dingbian_outer_show;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getYoudao_ad_id() {
        return youdao_ad_id;
    }

    public void setYoudao_ad_id(String youdao_ad_id) {
        this.youdao_ad_id = youdao_ad_id;
    }

    public String getDingbian_inner_show() {
        return dingbian_inner_show;
    }

    public void setDingbian_inner_show(String dingbian_inner_show) {
        this.dingbian_inner_show = dingbian_inner_show;
    }
}
