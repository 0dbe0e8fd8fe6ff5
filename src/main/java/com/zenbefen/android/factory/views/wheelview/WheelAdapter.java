package com.zenbefen.android.factory.views.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
    /**
     * 条数
     */
    int getItemsCount();

    /**
     * 第 index 条的文字
     */
    String getItem(int index);

    /**
     * 最长文字长度，-1 为不限
     */
    int getMaximumLength();
}
