/*
 * Holds one item of a module's content list: a title, an ImageData picture, its own id, the
 * module_id it belongs to and an outlink string. Each value is set and read through a plain getter
 * and setter, with no validation.
 */
package com.zenbefen.android.factory.bean;

/**
 * 模块内容列表项
 */
public class MXUDataBean {
    private String title;
    private ImageData indexpic;
    private String id;
    private String module_id;
    private String outlink;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
