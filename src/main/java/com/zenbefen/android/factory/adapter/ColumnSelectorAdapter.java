/*
 * Lists columns (regions) grouped by initial letter, showing the letter header only on the first
 * row of each run of equal first characters. It relies on items holding ColumnBean objects already
 * sorted so that equal first characters sit next to each other.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ColumnBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * 按字母排好的栏目(地区)列表：每个字母的第一项上方显示该字母
 */
public class ColumnSelectorAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;

    public ColumnSelectorAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.column_selector_item, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.column_selector_letter);
        TextView name = (TextView) convertView.findViewById(R.id.column_selector_name);
        ColumnBean bean = (ColumnBean) items.get(position);
        name.setText(bean.getName());
        String firstChar = bean.getFirstChar();
        // Only the previous row is compared: first chars A, A, B give headers at positions 0 and
        // 2, and an empty first char never gets a header.
        boolean first = !TextUtils.isEmpty(firstChar)
                && (position == 0 || !firstChar.equals(((ColumnBean) items.get(position - 1)).getFirstChar()));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        // Text and color are set even while hidden, so the header is ready if a recycled row
        // becomes a group start.
        letter.setText(firstChar);
        letter.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149"));
        return convertView;
    }
}
