package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * 带栏目标签的分页列表（各模块的 DataList）
 */
public interface BaseDataList {

    /**
     * The adapter type is passed on to the lists this control creates.
     */
    void setListAdapterType(int adapterType);

    void setMapping(ViewDataMapping mapping, FinalDb fdb);

    /**
     * This listener is asked for data whenever a list needs a refresh or its next page.
     */
    void setDataLoadListener(DataLoadListener dataLoadListener);

    // 整个列表控件，加到页面上
    View getView();

    // 显示栏目，isLocal 为 true 时先读缓存
    void show(boolean isLocal);

    void setTabs(List<TabData> tabs);

    void setShowHeader(boolean isShowHeader);

    void reinit();

    void destory();

    // 是否停在第一个栏目（可以左滑返回）
    boolean isNonLeftView();

    int getPosition();

    View getCurrentListViewLayout();
}
