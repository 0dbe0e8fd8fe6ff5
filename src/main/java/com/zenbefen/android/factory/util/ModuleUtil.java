/*
 * Forwards to CardModuleUtil with the ImageView's own context, so callers need only the module
 * string and the view.
 */
package com.zenbefen.android.factory.util;

import android.widget.ImageView;

/**
 * 模块标签图标，同 CardModuleUtil，取图片控件自己的 Context
 */
public class ModuleUtil {

    public static void getModuleLabModuleResource(String m, ImageView imageview) {
        CardModuleUtil.getModuleLabModuleResource(imageview.getContext(), m, imageview);
    }
}
