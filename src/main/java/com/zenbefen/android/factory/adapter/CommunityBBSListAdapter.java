/*
 * Fills a community forum list from CommunityBBSBean items. Items tagged "1" are section headers
 * showing only a title; the others are forum cards with name, follower count, post count, optional
 * brief and icon. Rows are recycled through a ViewHolder, so each branch of getView sets the
 * visibility of both the header title and the card body. Tapping a card opens its external link,
 * or the CommunityForDetails screen for that forum id, resolved with the sign given at
 * construction.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class CommunityBBSListAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    /**
     * Controls whether each card shows the forum brief beneath its counts.
     */
    private boolean showTip = true;

    public CommunityBBSListAdapter(Context mContext, String sign, Map<String, String> module_data, boolean showTip) {
        this.mContext = mContext;
        this.sign = sign;
        this.module_data = module_data;
        this.showTip = showTip;
    }


    @Override
    public int getCount() {
        // A null items list counts as empty here. appendData and clearData use items directly, so
        // they need it set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public void appendData(ArrayList data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommunityBBSBean bean = (CommunityBBSBean) items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_bbs_content_item, null);
            holder.mainRL = (RelativeLayout) convertView.findViewById(R.id.bbs_item_main);
            holder.topRIV = (ImageView) convertView.findViewById(R.id.bbs_item_top_img);
            holder.nameTV = (TextView) convertView.findViewById(R.id.bbs_item_name);
            holder.attentionTV = (TextView) convertView.findViewById(R.id.bbs_item_content_attentionNum);
            holder.commentTV = (TextView) convertView.findViewById(R.id.bbs_item_content_comment);
            holder.newTipTV = (TextView) convertView.findViewById(R.id.bbs_content_item_tip);
            holder.titleTV = (TextView) convertView.findViewById(R.id.bbs_title_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header rows use the configured list background colour, #eeeeee when module_data sets
        // none, so they stand apart from cards.
        if (TextUtils.equals("1", bean.getTag())) {
            holder.titleTV.setText(bean.getTitle());
            Util.setVisibility(holder.titleTV, View.VISIBLE);
            Util.setVisibility(holder.mainRL, View.GONE);

            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        } else {
            Util.setVisibility(holder.mainRL, View.VISIBLE);
            Util.setVisibility(holder.titleTV, View.GONE);
            holder.nameTV.setText(bean.getTitle());
            holder.attentionTV.setText(bean.getCares_num());
            holder.commentTV.setText(bean.getAll_post_num());
            if (!showTip) {
                Util.setVisibility(holder.newTipTV, View.GONE);
            } else {
                Util.setVisibility(holder.newTipTV, View.VISIBLE);
                holder.newTipTV.setText(bean.getBrief());
            }
            // The icon is square, 11 percent of screen width on each side. With WIDTH 1080 that is
            // (int)118.8 = 118 pixels, and the same size is passed to the image loader.
            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) holder.topRIV.getLayoutParams();
            img_params.width = (int) (Variable.WIDTH * 0.11);
            img_params.height = (int) (Variable.WIDTH * 0.11);
            holder.topRIV.setLayoutParams(img_params);
            CommunityCommonUtil.loadImage(mContext, bean.getPicUrl(), holder.topRIV, (int) (Variable.WIDTH * 0.11),
                    (int) (Variable.WIDTH * 0.11), R.drawable.community_module_list_default);
            // Cards use the configured card colour, white by default. Setting it on every bind
            // also replaces a recycled header row's background.
            convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            // The listener is set on each bind, so it captures this row's bean rather than one
            // from a recycled row.
            holder.mainRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An is_open_outlink of "1" routes to outLink and does nothing when that link
                    // is empty. Any other value opens the details screen with the forum id in the
                    // bundle.
                    if (TextUtils.equals("1", bean.getIs_open_outlink())) {
                        if (!TextUtils.isEmpty(bean.getOutLink())) {
                            Go2Util.goTo(mContext, "", bean.getOutLink(), "", null);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null)
                                , "", "", bundle);
                    }
                }
            });
        }

        return convertView;

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameTV;
        TextView attentionTV;
        TextView commentTV;
        TextView newTipTV;
        TextView titleTV;
        ImageView topRIV;
        RelativeLayout mainRL;

    }
}
