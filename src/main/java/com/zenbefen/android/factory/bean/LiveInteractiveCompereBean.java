/*
 * Holds one host of an interactive live broadcast as a plain mutable bean: an ImageData picture, a
 * user name and a brief. Each value is read and replaced through its own getter and setter, with
 * no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * 互动直播的主持人
 */
public class LiveInteractiveCompereBean {
    private ImageData indexpic;
    private String username;
    private String brief;

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
