/*
 * Binds submission beans from items to an inflated row and opens the ContributeDetail page on tap.
 * The page gets the bean's id and a title that is one of the two names set by setName, chosen by
 * isMine. Each text field falls back to a second bean field when the first is empty.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 爆料列表：发布人、时间、内容、图片；"我的爆料"列表另显示是否已回复。点了打开爆料详情
 */
public class SubmitAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    // 是否"我的爆料"列表
    private boolean isMine;
    private String allName;
    private String mineName;

    public SubmitAdapter(Context context, String sign, boolean isMine, String cssid) {
        this.mContext = context;
        this.sign = sign;
        this.isMine = isMine;
    }

    // 全部爆料、我的爆料两个标签的名字（详情页标题用）
    public void setName(String allName, String mineName) {
        this.allName = allName;
        this.mineName = mineName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_list_item, parent, false);
        }
        final SubmitBean bean = (SubmitBean) items.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.submit_list_name);
        TextView time = (TextView) convertView.findViewById(R.id.submit_list_time);
        TextView content = (TextView) convertView.findViewById(R.id.submit_list_content);
        TextView state = (TextView) convertView.findViewById(R.id.submit_list_state);
        ImageView img = (ImageView) convertView.findViewById(R.id.submit_list_img);

        // Nickname first, then user name when the nickname is empty.
        name.setText(!TextUtils.isEmpty(bean.getNickName()) ? bean.getNickName() : bean.getUserName());
        // An empty create time shows blank instead of going through the converter.
        time.setText(TextUtils.isEmpty(bean.getCreate_time()) ? "" : SubmitJsonUtil.getConverTime(bean.getCreate_time()));
        // The title falls back to the brief when empty.
        content.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : bean.getBrief());
        state.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // Any non-empty opinion counts as replied. The label is set even on rows where it stays
        // hidden because the list is not the user's own.
        state.setText(TextUtils.isEmpty(bean.getOpinion()) ? R.string.submit_no_reply : R.string.submit_replied);
        if (TextUtils.isEmpty(bean.getIndexPic())) {
            img.setVisibility(View.GONE);
        } else {
            // Shown again before loading, since a recycled row may have hidden the image.
            img.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), img, ImageLoaderUtil.loading_50);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", bean.getId());
                // Until setName is called both names are null, so the detail page receives a null
                // title.
                params.put("title", isMine ? mineName : allName);
                Go2Util.startDetailActivity(mContext, sign, "ContributeDetail", params, null);
            }
        });
        return convertView;
    }
}
