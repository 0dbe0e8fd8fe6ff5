/*
 * Holds one item inside a special: display strings such as title, brief and imgUrl, a child_datas
 * list, and several ids such as module_id, columnId and content_fromid. All thirteen fields are
 * plain values with unchecked getters and setters, null until set.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 专题里的一条内容
 */
public class SpecialContent {
    /**
     * specialContentColumn is a string apart from columnId and column_num; nothing here derives
     * one from another.
     */
    private String specialContentColumn;
    private String id;
    private String title;
    private String content_fromid;
    private String imgUrl;
    private String module_id;
    /**
     * child_datas is null until set, so callers that loop over it need a null check.
     */
    private List<String> child_datas;
    private String content_id;
    private String outlink;
    private String brief;
    /**
     * column_num is text, so using it as a count needs parsing and a guard for null.
     */
    private String column_num;
    /**
     * columnId is camelCase while most other fields use underscores, so code that maps fields by
     * name must use this exact spelling.
     */
    private String columnId;
    /**
     * cssid is a plain string and is not checked against any set of values here.
     */
    private String cssid;

    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public void setSpecialContentColumn(String specialContentColumn) {
        this.specialContentColumn = specialContentColumn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public List<String> getChild_datas() {
        return child_datas;
    }

    public void setChild_datas(List<String> child_datas) {
        this.child_datas = child_datas;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getColumn_num() {
        return column_num;
    }

    public void setColumn_num(String column_num) {
        this.column_num = column_num;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }
}
