/*
 * Shows the replies under a help request: the adapter keeps its own list, filled in the
 * constructor and extended by addAll for further pages, and each row binds the replier's avatar,
 * name, reply text and a relative time from HelpUtil. Rows reuse their child views through a
 * ViewHolder stored in the tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 求助详情的回复列表：头像、回复人、回复内容、时间
 */
public class HelpDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own list; the constructor copies the passed references into it, so later
     * changes to the caller's list do not alter it.
     */
    private List<HelpListBean> items = new ArrayList<HelpListBean>();

    public HelpDetailAdapter(Context mContext, Map<String, String> module_data, List<HelpListBean> items) {
        this.mContext = mContext;
        // 传入 null 时列表为空
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 加载更多时追加在已有回复之后
     */
    public void addAll(List<HelpListBean> more) {
        // more must not be null, as it is passed straight to addAll.
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_detail_list_item, null);
            holder.header = (ImageView) convertView.findViewById(R.id.item_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.content = (TextView) convertView.findViewById(R.id.item_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HelpListBean bean = items.get(position);
        // Loaded at 25 by 25 through Util.toDip, with help_info_user_avatar passed as the default
        // image.
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getMember_avatar(), holder.header,
                R.drawable.help_info_user_avatar, Util.toDip(25), Util.toDip(25));
        holder.name.setText(bean.getMember_name());
        // 解析时回复内容存放在 title 中
        holder.content.setText(bean.getTitle());
        // create_time goes through Long.parseLong after "000" is appended, so it must be all
        // digits, e.g. "120" becomes 120000; an empty value leaves the time text as it was.
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            // 时间以秒计，同求助列表一样换成毫秒后显示
            holder.time.setText(HelpUtil.getRefrshTime(Long.parseLong(bean.getCreate_time() + "000")));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView header;
        TextView name;
        TextView content;
        TextView time;
    }
}
