/*
 * A Serializable pair of a type and a platform_id, both plain strings with no checks and no
 * defaults.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 用户绑定的第三方平台或手机号
 */
public class BindPlatBean implements Serializable {
    private String type;
    private String platform_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }
}
