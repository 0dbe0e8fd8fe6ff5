/*
 * A view type for one community list row works through a shared CommunityItemViewHolder: initView
 * finds its child views, setData fills them from a CommunityDataBean, and setListener wires
 * clicks; needShowForum goes to both initView and setListener.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.bean.CommunityDataBean;

import java.util.Map;

/**
 * 社区列表一项的视图：找到子视图、设置数据、图片大小、模块数据和点击
 */
public interface CommunityBaseItemI {

    void initView(CommunityItemViewHolder holder, View convertView, boolean needShowForum);

    void setData(CommunityItemViewHolder holder, CommunityDataBean bean);

    void setImageSize();

    void setModuleData(Map<String, String> module_data);

    void setListener(CommunityItemViewHolder holder, CommunityDataBean bean, boolean needShowForum);
}
