/*
 * Groups one user's id, name and avatar with a list of CommunityBBSBean entries. All are held as
 * fields that start null and are set and read through plain get/set pairs.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 社区被禁言的用户
 */
public class CommunityForbidDataBean {
    private String user_id;
    private String user_name;
    private ImageData avatar;
    private ArrayList<CommunityBBSBean> bbsList;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public ArrayList<CommunityBBSBean> getBbsList() {
        // Hands back the stored list without copying, so edits the caller makes show up here.
        return bbsList;
    }

    public void setBbsList(ArrayList<CommunityBBSBean> bbsList) {
        this.bbsList = bbsList;
    }
}
