/*
 * Contract for a configurable list row: one-off setup methods fix its style, mapping and sizes,
 * and setData binds one data object into the views held in a ListViewHolder.
 */
package com.zenbefen.android.factory.view;

import android.view.View;

import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * 列表项(BaseItemView)：适配器建好后依次 initView、setModuleData、setParams、setImageSize、resetView，
 * 每次显示时 setData
 */
public interface IBaseList {

    void setList(ArrayList itemList);

    void setCssid(String cssid);

    void setParams(int width);

    // 找到布局里的控件放进 holder，点击时 setListener
    void initView(ListViewHolder holder, View v, FinalDb fdb);

    void setData(ListViewHolder holder, Object data);

    void setMapping(ViewDataMapping mapping);

    void setModuleData(Map<String, String> module_data, Map<String, String> listData);

    // 按配置设置样式
    void resetView(ListViewHolder holder, BaseItemView baseItemView);

    void setImageSize();

    void setListener(ListViewHolder holder);

    // 在列表里的位置；不按位置显示的列表项不用处理
    default void setPosition(int position) {
    }
}
