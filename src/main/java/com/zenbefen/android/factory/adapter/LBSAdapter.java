/*
 * Lays out location entries two per row: getCount halves the item count, and getView reads items
 * 2p and 2p+1 for row p. Each half is a square tile with a round logo and a name. The bean is kept
 * in the tile's tag so its click handler can open LBSSortDetail through startDetail, using the
 * sign from module_data. appendData adds items and refreshes the list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LBSAdapter extends DataListAdapter {
    private LinearLayout.LayoutParams params;
    private Context mContext;
    private List<LBSListBean> items = new ArrayList<LBSListBean>();
    private String sign;

    public LBSAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        // Screen width minus 50dp in pixels, split between two tiles; with WIDTH 1080 and DESITY
        // 3.0, width is (1080 - 150) / 2 = 465.
        int width = (int) ((Variable.WIDTH - 50 * Variable.DESITY) / 2);
        params = new LinearLayout.LayoutParams(width, width);
    }

    /**
     * Passes the callback to DataListAdapter and sets none of this class's own fields.
     */
    public LBSAdapter(ItemViewCallBack itemViewCallBack) {
        super(itemViewCallBack);
    }

    public void appendData(ArrayList data) {
        items.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        items.clear();
    }

    // two items per row
    @Override
    public int getCount() {
        // Rounds up so an odd last item still gets a row: 5 items give (5+1)/2 = 3 rows, and row 2
        // holds only item 4.
        return (items.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values because a row holds two items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        LinearLayout mLayout01;
        LinearLayout mLayout02;
        CircleImageView mLogo01;
        CircleImageView mLogo02;
        TextView mName01;
        TextView mName02;
    }

    /**
     * Sends the item's id and name to the LBSSortDetail screen under this adapter's sign.
     */
    private void startDetail(final LBSListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("name", bean.getName());
        Go2Util.startDetailActivity(mContext, sign, "LBSSortDetail", null, bundle);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and ignores convertView, so the holder is never stored or
        // reused.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.lbs_list_item_2, null);
        holder.mLayout01 = (LinearLayout) view.findViewById(R.id.item_layout1);
        holder.mLayout02 = (LinearLayout) view.findViewById(R.id.item_layout2);
        holder.mLogo01 = (CircleImageView) view.findViewById(R.id.item_logo1);
        holder.mLogo02 = (CircleImageView) view.findViewById(R.id.item_logo2);
        holder.mName01 = (TextView) view.findViewById(R.id.item_name1);
        holder.mName02 = (TextView) view.findViewById(R.id.item_name2);

        holder.mLayout01.setLayoutParams(params);
        holder.mLayout02.setLayoutParams(params);

        LBSListBean bean01 = null;
        // For the last row of an odd count, index position*2+1 is past the end. The exception is
        // swallowed and the bean stays null, which hides that tile.
        try {
            bean01 = items.get(position * 2);
        } catch (Exception e) {
        }
        LBSListBean bean02 = null;
        try {
            bean02 = items.get(position * 2 + 1);
        } catch (Exception e) {
        }

        if (bean01 != null) {
            holder.mName01.setText(bean01.getName());
            // Logos load at 272 by 272 whatever the tile size.
            ImageLoaderUtil.loadingImg(mContext, bean01.getImage(), holder.mLogo01, 272, 272);
            holder.mLayout01.setTag(bean01);
        } else {
            holder.mLayout01.setVisibility(View.INVISIBLE);
        }
        if (bean02 != null) {
            holder.mName02.setText(bean02.getName());
            ImageLoaderUtil.loadingImg(mContext, bean02.getImage(), holder.mLogo02, 272, 272);
            holder.mLayout02.setTag(bean02);
        } else {
            holder.mLayout02.setVisibility(View.INVISIBLE);
        }
        // Handlers read the bean from the view's tag rather than capturing a local variable.
        holder.mLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LBSListBean bean01 = (LBSListBean) v.getTag();
                startDetail(bean01);
            }
        });
        holder.mLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LBSListBean bean02 = (LBSListBean) v.getTag();
                startDetail(bean02);
            }
        });
        return view;
    }
}
