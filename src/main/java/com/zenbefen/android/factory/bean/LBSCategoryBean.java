/*
 * Mutable holder of a name, an id, a selected value stored as text and a list of TagBean entries.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 周边分类
 */
public class LBSCategoryBean {
    private List<TagBean> subset;
    private String name;
    private String id;
    /**
     * selected is a String, not a boolean, so callers must compare it to the exact text they
     * expect.
     */
    private String selected;

    public List<TagBean> getSubset() {
        return subset;
    }

    public void setSubset(List<TagBean> subset) {
        this.subset = subset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
