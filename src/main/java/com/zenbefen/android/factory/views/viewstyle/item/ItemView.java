/*
 * Base for one list row: subclasses build the row view into holder, which getView returns, and
 * setData binds each item.
 */
package com.zenbefen.android.factory.views.viewstyle.item;

import android.content.Context;
import android.view.View;

/**
 * DataListAdapter 的一行：子类在构造时填好 holder（行的根视图），setData 绑定数据
 */
public abstract class ItemView {
    protected View holder;

    public ItemView(Context context) {
    }

    public View getView() {
        return holder;
    }

    public abstract void setData(int position, Object data);
}
