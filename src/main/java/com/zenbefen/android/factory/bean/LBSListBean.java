/*
 * Mutable holder of an image string, an id, a name, an is_last value and a list of TagBean
 * entries, each exposed by a plain getter and setter.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 周边分类列表
 */
public class LBSListBean {
    private String image;
    private List<TagBean> subset;
    private String id;
    private String name;
    /**
     * is_last is a String, not a boolean. Callers must compare it as text and treat null as unset.
     */
    private String is_last;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<TagBean> getSubset() {
        return subset;
    }

    public void setSubset(List<TagBean> subset) {
        this.subset = subset;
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
}
