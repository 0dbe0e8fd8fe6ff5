/*
 * Holds one report entry as strings plus an ImageData avatar. Because it is Serializable, an
 * instance can go through Java serialization only if the avatar's type is serializable too. With
 * no serialVersionUID declared, the runtime computes one from the class shape, so changing fields
 * breaks reading earlier serialized instances.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 社区举报记录
 */
public class CommunityReportItemBean implements Serializable {
    private ImageData avatar;
    private String user_name;
    private String content;
    private String user_id;
    private String create_time;
    /**
     * create_time_show is stored apart from create_time, and nothing here derives one from the
     * other.
     */
    private String create_time_show;

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time_show() {
        return create_time_show;
    }

    public void setCreate_time_show(String create_time_show) {
        this.create_time_show = create_time_show;
    }
}
