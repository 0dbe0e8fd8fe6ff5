/*
 * Holds the detail header of an on-demand item: grade, name, brief and cover picture, as four
 * strings with plain accessors and no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * 点播详情
 */
public class VodDetailInfoBean {
    /**
     * Kept as text, so a numeric rating must be parsed by the caller and may be null.
     */
    private String grade;
    private String name;
    private String brief;
    private String indexpic;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
