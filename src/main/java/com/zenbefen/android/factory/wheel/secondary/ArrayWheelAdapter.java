/*
 * Keeps a reference to the given array, not a copy, so later writes to that array change what the
 * wheel shows; getItemsCount reads its length on each call.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;

import com.zenbefen.android.factory.views.wheelview.WheelAdapter;

/**
 * 以数组为数据的滚轮适配器，每条显示 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null, which WheelView3 skips when drawing; a null element
        // would throw on toString().
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return -1;
    }
}
