/*
 * Mutable holder of one field entry: a list of image strings plus seven String values, among them
 * type, zh_name, field, selected, batch and remark. Accessors pass values through unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 周边详情的一个字段
 */
public class LBSFieldBean {
    /**
     * The setter keeps the caller's ArrayList itself, so later changes to that list show through
     * getImgs. It stays null until set.
     */
    private ArrayList<String> imgs;
    private String type;
    private String zh_name;
    private String field;
    /**
     * selected is text like every other value here, so checks on it are string comparisons.
     */
    private String selected;
    private String id;
    private String batch;
    private String remark;

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
