package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import java.util.ArrayList;

/**
 * 应用(生活服务)模块的数据解析
 */
public class AppsModuleJsonUtil {

    /**
     * 模块分组：[{"name": 组名, "modules": [{"id", "module_id", "title", "icon", "icon2", "outlink"}]}]
     */
    public static ArrayList<LifeModuleBean> getLifeModuleList(String json, Context context) {
        // The context takes no part in parsing; the whole array is handed to BaseJsonUtil.
        return BaseJsonUtil.getJsonList(json, LifeModuleBean.class);
    }

    /**
     * 顶部幻灯片：[{"id", "title", "module_id", "outlink", "indexpic": {"url"}}]
     */
    public static ArrayList<MXUDataBean> getIndexList(String json) {
        return BaseJsonUtil.getJsonList(json, MXUDataBean.class);
    }
}
