/*
 * Serializable holder of an image's url, integer width and height, a module_id and a content
 * string.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 图片：地址与宽高
 */
public class ImageData implements Serializable {
    /**
     * width, height, url and content are public, so direct access and the getters use the same
     * storage. content has no accessor, and unset sizes read as 0.
     */
    public int width;
    public int height;
    public String url;
    private String module_id;
    public String content;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
