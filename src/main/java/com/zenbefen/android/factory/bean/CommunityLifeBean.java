/*
 * Carries three independent lists for one screen's data, one of CommunityBBSBean and two of
 * CommunityDataBean. Each starts null and is replaced whole by its setter.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 社区首页：版块宫格、热帖、精华帖
 */
public class CommunityLifeBean {
    private ArrayList<CommunityBBSBean> gridList;
    /**
     * hotPostList and goodPostList share an element type, and nothing here keeps a post out of
     * both lists.
     */
    private ArrayList<CommunityDataBean> hotPostList;
    private ArrayList<CommunityDataBean> goodPostList;

    public ArrayList<CommunityBBSBean> getGridList() {
        return gridList;
    }

    public void setGridList(ArrayList<CommunityBBSBean> gridList) {
        this.gridList = gridList;
    }

    public ArrayList<CommunityDataBean> getHotPostList() {
        return hotPostList;
    }

    public void setHotPostList(ArrayList<CommunityDataBean> hotPostList) {
        this.hotPostList = hotPostList;
    }

    public ArrayList<CommunityDataBean> getGoodPostList() {
        return goodPostList;
    }

    public void setGoodPostList(ArrayList<CommunityDataBean> goodPostList) {
        this.goodPostList = goodPostList;
    }
}
