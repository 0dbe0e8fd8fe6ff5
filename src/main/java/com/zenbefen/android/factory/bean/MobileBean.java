/*
 * Describes one convenience phone-directory entry as a mutable bean with one getter and setter per
 * field. Every field is a String except map, a String-to-String Map that is stored and returned as
 * the same object. Changes a caller makes to that map therefore show up here. Nothing links fields
 * such as sortId and sortName, or mobile and net, so keeping them consistent is up to the code
 * that fills the bean.
 */
package com.zenbefen.android.factory.bean;

import java.util.Map;

/**
 * 便民电话
 */
public class MobileBean {
    private String icon;
    private String indexPic;
    /**
     * map is null until setMap is called, so readers should guard against null before looking up
     * keys.
     */
    private Map<String, String> map;
    private String id;
    private String name;
    /**
     * is_last is text rather than a boolean, so readers compare its string value; this class
     * attaches no meaning to it.
     */
    private String is_last;
    private String sortId;
    private String title;
    private String sortName;
    private String brief;
    private String mobile;
    private String net;
    private String net_name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet_name() {
        return net_name;
    }

    public void setNet_name(String net_name) {
        this.net_name = net_name;
    }
}
