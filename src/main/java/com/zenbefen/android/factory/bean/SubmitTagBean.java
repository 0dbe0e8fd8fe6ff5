/*
 * Holds one submission category as five string fields that are all null until set, with plain
 * getters and setters and no checks. It implements Serializable, and Java serialization can write
 * an instance whole because every field is a String.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 报料的分类/部门
 */
public class SubmitTagBean implements Serializable {
    private String dataId;
    private String brief;
    /**
     * Kept as text rather than a number, so callers parse it themselves and must handle a null or
     * non-numeric value.
     */
    private String is_file;
    private String word_num;
    private String name;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIs_file() {
        return is_file;
    }

    public void setIs_file(String is_file) {
        this.is_file = is_file;
    }

    public String getWord_num() {
        return word_num;
    }

    public void setWord_num(String word_num) {
        this.word_num = word_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
