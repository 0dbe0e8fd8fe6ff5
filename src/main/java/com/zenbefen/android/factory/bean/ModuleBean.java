/*
 * Holds one module entry as six independent strings. Each is read and written only through a plain
 * getter and setter with no checks, so every field stays null until its setter runs.
 */
package com.zenbefen.android.factory.bean;

/**
 * 模块入口
 */
public class ModuleBean {
    private String module_id;
    private String outlink;
    private String icon;
    private String title;
    private String id;
    /**
     * icon2 is kept apart from icon, and nothing in this class picks between the two or falls back
     * from one to the other.
     */
    private String icon2;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }
}
