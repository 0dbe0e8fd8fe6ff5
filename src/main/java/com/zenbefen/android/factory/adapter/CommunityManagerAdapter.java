/*
 * Fills the moderator grid on a board's introduction page: each cell shows a circular avatar and a
 * name, and tapping it opens that user's home page through CommunityCommonUtil with the board's
 * sign and the user_id. The avatar size is computed once from the screen width and reused for
 * every cell and every image load.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * 版块简介页的版主宫格：头像和名字，点击进入版主主页
 */
public class CommunityManagerAdapter extends BaseAdapter {
    private Context mContext;
    private String sign;
    private ArrayList<CommunityPeopleBean> managersList;
    /**
     * Avatar side in the units of Variable.WIDTH, e.g. a WIDTH of 1080 gives 129 (129.6 truncated
     * by the int cast).
     */
    private int width;

    public CommunityManagerAdapter(String sign, Context mContext, ArrayList<CommunityPeopleBean> managersList) {
        this.sign = sign;
        this.mContext = mContext;
        this.managersList = managersList;
        // 头像边长为屏幕宽度的 12%
        width = (int) (Variable.WIDTH * 0.12);
    }

    @Override
    public int getCount() {
        return managersList == null ? 0 : managersList.size();
    }

    @Override
    public Object getItem(int position) {
        return managersList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_manager_item_p1, null);
            holder.headIV = (CircleImageView) convertView.findViewById(R.id.manager_item_head_iv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.manager_item_name_tv);
            // Sizing happens only when the view is first built, which is enough because width
            // never changes after construction.
            holder.headIV.getLayoutParams().width = width;
            holder.headIV.getLayoutParams().height = width;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture it.
        final CommunityPeopleBean bean = managersList.get(position);
        holder.nameTV.setText(bean.getUser_name());
        CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), holder.headIV, width, width,
                R.drawable.community_default_user_2x);
        // The listener is replaced on every bind so a recycled cell opens the user it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", bean.getUser_id());
                CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        CircleImageView headIV;
        TextView nameTV;
    }
}
