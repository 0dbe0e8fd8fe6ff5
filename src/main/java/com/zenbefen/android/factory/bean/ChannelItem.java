/*
 * Holds a single module_id string, which is null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 专题卡片的栏目
 */
public class ChannelItem {
    private String module_id;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
