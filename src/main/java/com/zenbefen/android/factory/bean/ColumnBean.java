/*
 * A subscribable column held as four strings: name, fid, id and firstChar.
 */
package com.zenbefen.android.factory.bean;

/**
 * 可订阅的栏目
 */
public class ColumnBean {
    private String name;
    private String fid;
    private String id;
    /**
     * firstChar is stored, not derived. Nothing here computes it from name, so the two can
     * disagree unless the code that fills the bean keeps them in step.
     */
    private String firstChar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
