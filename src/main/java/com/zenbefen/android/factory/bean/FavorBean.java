/*
 * Holds one saved favourite as mutable fields whose getters and setters do nothing beyond storing
 * and returning values.
 */
package com.zenbefen.android.factory.bean;

/**
 * 收藏(本地表)
 */
public class FavorBean {
    /**
     * The one int field. It reads 0 until setId is called, which cannot be told apart from a
     * stored id of 0. Every other field is a String that reads null until set.
     */
    private int id;
    private String title;
    /**
     * pic1, pic2 and pic3 are three fixed picture slots rather than a list, so at most three
     * pictures fit and each slot can be null on its own.
     */
    private String pic1;
    private String save_time;
    /**
     * data_id and module_id are kept apart from id, and nothing here links them.
     */
    private String data_id;
    private String module_id;
    private String count;
    private String comment_count;
    private String outlink;
    private String pic2;
    private String pic3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }
}
