/*
 * Shows community boards in a grid with one trailing "more" cell, and sends taps to an outside
 * link, a board detail screen or back to the host through a Handler. getCount, getView and the
 * click listener each test for the "more" cell in the same way, so all three must change together.
 * Icon size comes from the screen width, which the constructor reads.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<CommunityBBSBean> gridlist = null;
    private Handler handler;
    private String sign;

    /**
     * Icon side is 11/80 of Variable.WIDTH, and the margin centres the icon in a quarter of that
     * width. With WIDTH 800, the width is 110 and the margin is (200 - 110) / 2 = 45.
     */
    public CommunityGridAdapter(Context mContext, List<CommunityBBSBean> gridlist, String sign, Handler handler) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.gridlist = gridlist;
        this.sign = sign;
        this.handler = handler;
        width = Variable.WIDTH * 11 / 80;
        margin = (Variable.WIDTH / 4 - width) / 2;
    }

    @Override
    public int getCount() {
        // With up to 6 items the count is size + 1, the extra cell being "more". With 7 or more it
        // is capped at 8, where cell 7 becomes "more". For example, 5 items give 6 cells and 10
        // items give 8. A null list gives no cells.
        return gridlist == null ? 0 : gridlist.size() <= 3 ? gridlist.size() + 1 : gridlist.size() >= 4 && gridlist.size() < 7 ? gridlist.size() + 1 : gridlist.size() < 7 && gridlist.size() != 8 ? 0 : 8;
    }

    @Override
    public Object getItem(int position) {
        return gridlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int width, margin;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder mHolder;
        if (convertView == null) {
            mHolder = new GridViewHolder();
            convertView = mInflater.inflate(R.layout.community_life_grid_item, null);
            mHolder.gridContent = (LinearLayout) convertView.findViewById(R.id.grid_layout);
            mHolder.gridIcon = (ImageView) convertView.findViewById(R.id.grid_icon);
            mHolder.gridName = (TextView) convertView.findViewById(R.id.grid_name);
            mHolder.gridBrife = (TextView) convertView.findViewById(R.id.grid_brife);
            // Sizing happens only on inflation because recycled views keep these layout params.
            // The bottom margin is two thirds of the others, so a margin of 45 gives 30.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHolder.gridIcon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            layoutParams.setMargins(margin, margin, margin, margin * 2 / 3);
            mHolder.gridIcon.setLayoutParams(layoutParams);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GridViewHolder) convertView.getTag();
        }

        CommunityBBSBean bean = null;

        // A position past the list can only be the "more" cell, which leaves bean null; the branch
        // below never reads it there.
        if (position < gridlist.size()) {
            bean = gridlist.get(position);
        }
        // This matches the cell that getCount added: position equal to the size for up to 6 items,
        // or position 7 for 7 or more. With 10 items, cell 7 is "more" and items 7 to 9 are not
        // shown.
        if ((gridlist.size() <= 3 && position == gridlist.size())||(gridlist.size() >= 4 && gridlist.size() < 7 && position == gridlist.size())||(gridlist.size() >= 7 && position == 7)) {
            ThemeUtil.setImageResource(mContext, mHolder.gridIcon, R.drawable.community_grid_fmore);
            mHolder.gridName.setText("更多");
            mHolder.gridBrife.setText("");
        } else {
            // The source URL and its original size are added only when both the picture and its
            // url exist. The target size is always the square icon, for example "110,110".
            Map<String, Object> map = new HashMap<String, Object>();
            if (bean.getPicUrl() != null) {
                if (bean.getPicUrl().url != null) {
                    map.put(ImageLoaderUtil.IMAGE_URL, bean.getPicUrl().url);
                    map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, bean.getPicUrl().width + "," + bean.getPicUrl().height);
                }
            }
            map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + width);
            ImageLoaderUtil.loadingImg(mContext, mHolder.gridIcon, map, null);
            mHolder.gridName.setText(bean.getTitle());
            // The post count gets a topic suffix, so 12 shows as "12个话题".
            mHolder.gridBrife.setText(bean.getAll_post_num() + "个话题");
        }

        // A new listener is set on every bind, so a recycled view acts on the position it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "more" cell hands control to the host by sending message 0 to the handler
                // given at construction.
                if ((gridlist.size() <= 3 && position == gridlist.size())||(gridlist.size() >= 4 && gridlist.size() < 7 && position == gridlist.size())||(gridlist.size() >= 7 && position == 7)) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                } else {
                    // An item whose flag is the string "1" opens its outside link, and does
                    // nothing if that link is empty. Any other flag, null included, opens the
                    // detail route built from sign, with the item id in the bundle.
                    if (TextUtils.equals("1", gridlist.get(position).getIs_open_outlink())) {

                        if (!TextUtils.isEmpty(gridlist.get(position).getOutLink())) {
                            Go2Util.goTo(mContext, "", gridlist.get(position).getOutLink(), "", null);
                        }

                    } else {
                        Bundle bund = new Bundle();
                        bund.putString("id", gridlist.get(position).getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), "", "", bund);
                    }
                }

            }
        });

        return convertView;
    }


    class GridViewHolder {
        LinearLayout gridContent;
        ImageView gridIcon;
        TextView gridName;
        TextView gridBrife;
    }
}
