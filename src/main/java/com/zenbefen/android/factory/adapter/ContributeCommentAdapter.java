/*
 * Lists comments as rows showing the author name, a formatted time, the text and a round avatar,
 * and it grows as more pages are appended. Each bind sets every view property again, so a recycled
 * row never shows another comment's data.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;
import java.util.Map;

public class ContributeCommentAdapter extends BaseAdapter {

    private List<CommentBean> list;
    private Context mContext;
    private Map<String, String> module_data;

    public ContributeCommentAdapter(List<CommentBean> list, Context mContext, Map<String, String> module_data) {
        this.list = list;
        this.mContext = mContext;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Appends to the list passed to the constructor and redraws. That list must be non-null and
     * must allow adding.
     */
    public void addList(List<CommentBean> moreList) {
        list.addAll(moreList);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_comment_list_item, null);
            mHolder.mNameTv = (TextView) convertView.findViewById(R.id.submit_comment_name_tv);
            mHolder.mTimeTv = (TextView) convertView.findViewById(R.id.submit_comment_time_tv);
            mHolder.mContentTv = (TextView) convertView.findViewById(R.id.submit_comment_content_tv);
            mHolder.mAvatar = (CircleImageView) convertView.findViewById(R.id.submit_comment_avatar);
            mHolder.submit_comment_list_layout = (LinearLayout) convertView.findViewById(R.id.submit_comment_list_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        CommentBean bean = list.get(position);

        // The name falls back in order: the nickname first, then a label built from the app name
        // for the two fixed Android and iOS user names, then the raw user name.
        if (!TextUtils.isEmpty(bean.getNickName())) {
            mHolder.mNameTv.setText(bean.getNickName());
        } else if ("Android客户端".equals(bean.getUserName())) {
            mHolder.mNameTv.setText(Variable.APP_NAME_ZH + "Android用户");
        } else if ("ios客户端".equals(bean.getUserName())) {
            mHolder.mNameTv.setText(Variable.APP_NAME_ZH + "iOS用户");
        } else {
            mHolder.mNameTv.setText(bean.getUserName());
        }

        // The divider is hidden only on the last row and shown again on the others, because
        // recycled views keep their old visibility.
        if (position == getCount() - 1) {
            convertView.findViewById(R.id.submit_comment_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.submit_comment_line).setVisibility(View.VISIBLE);
        }
        // The publish time is read as seconds and becomes milliseconds by appending three zeros,
        // so "1500000000" becomes 1500000000000. An empty value shows no time, and a non-numeric
        // one makes Long.parseLong throw.
        String time = TextUtils.isEmpty(bean.getPubTime()) ? "" : DataConvertUtil
                .getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");

        mHolder.mTimeTv.setText(time);
        mHolder.mContentTv.setText(bean.getContent());
        // The avatar is cleared when absent, so a recycled row does not keep the previous row's
        // image.
        if (!Util.isEmpty(bean.getAvatar())) {
            // Both sides of the requested avatar are Util.toDip(35).
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), mHolder.mAvatar, Util.toDip(35), Util.toDip(35));
        } else {
            mHolder.mAvatar.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Holds the child views that are found once per inflated row and kept in the row tag.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mTimeTv;
        TextView mContentTv;
        CircleImageView mAvatar;
        LinearLayout submit_comment_list_layout;
    }

}
