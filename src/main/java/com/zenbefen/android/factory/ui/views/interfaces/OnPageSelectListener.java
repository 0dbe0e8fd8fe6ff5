/*
 * Callback that receives the index of the page or tab that became selected.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * 页面（标签）选中回调
 */
public interface OnPageSelectListener {
    void onPageSelect(int position);
}
