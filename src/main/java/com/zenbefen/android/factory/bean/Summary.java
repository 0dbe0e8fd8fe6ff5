/*
 * Carries one column summary of a special topic as five independent strings with plain accessors;
 * nothing is derived or validated, so each getter returns null until its setter runs, and because
 * the class is not Serializable an instance cannot be written out whole with Java serialization.
 */
package com.zenbefen.android.factory.bean;

/**
 * 专题的栏目摘要
 */
public class Summary {
    private String title;
    private String content;
    private String id;
    private String moduleId;
    private String outLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
}
