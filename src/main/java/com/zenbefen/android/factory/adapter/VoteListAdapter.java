/*
 * Shows a list of VoteBean items as rows with a title, a status badge and a preview image sized
 * from the screen width, and opens a vote detail page when a row is tapped. Items arrive through
 * appendData, which adds to the backing list and refreshes. getView reuses rows through a
 * ViewHolder kept as the view tag. A tap checks connectivity and packs the item id, the adapter
 * title and the status flag into a Bundle. If the item requires login and no user token is set, it
 * goes through LoginUtil first and navigates only after login succeeds.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 投票
 */
public class VoteListAdapter extends DataListAdapter {
    /**
     * Starts as an empty list, so it is never null in the shown code.
     */
    private ArrayList<VoteBean> list = new ArrayList<>();
    private String title;
    private Context mContext;
    /**
     * Used as the prefix that Go2Util.join turns into the VoteDetail route, and passed to goLogin.
     */
    private String sign;

    public VoteListAdapter(Context mContext, String title, String sign) {
        super();
        this.mContext = mContext;
        this.title = title;
        this.sign = sign;
    }

    @Override
    public void appendData(ArrayList data) {
        // Adds to the items already held rather than replacing them, then asks the list view to
        // redraw.
        this.list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // There is no notify call here, so the view is refreshed by the next appendData call.
        list.clear();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses the string id, so an id that is not numeric or is null throws
        // NumberFormatException.
        return Long.parseLong(list.get(position).getId());
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is nothing to recycle; a recycled row returns
        // its cached child views from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_list_item_1, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.marks = (TextView) convertView.findViewById(R.id.item_marks);
            holder.preview = (ImageView) convertView.findViewById(R.id.item_img);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.vote_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VoteBean model = list.get(position);
        holder.title.setText(model.getTitle());
        String status = model.getStatus_flag();
        // Only the flag "ing" gets the in-progress badge; a non-empty status_text replaces the
        // default label in both branches.
        if (!TextUtils.isEmpty(status) && "ing".equals(status)) {
            if (!Util.isEmpty(model.getStatus_text())) {
                holder.marks.setText(model.getStatus_text());
            } else {
                holder.marks.setText(mContext.getString(R.string.vote_in));
            }
            holder.marks.setBackgroundResource(R.drawable.vote_mark_in);
        } else {
            holder.marks.setBackgroundResource(R.drawable.vote_mark_over);
            if (!Util.isEmpty(model.getStatus_text())) {
                holder.marks.setText(model.getStatus_text());
            } else {
                // Without a status_text, "close" maps to vote_closed, "will" to vote_begin, and
                // any other value, null included, to vote_over.
                if (TextUtils.equals("close", status)) {
                    holder.marks.setText(mContext.getString(R.string.vote_closed));
                } else if (TextUtils.equals("will", status)) {
                    holder.marks.setText(mContext.getString(R.string.vote_begin));
                } else {
                    holder.marks.setText(mContext.getString(R.string.vote_over));
                }
            }
        }

        // The width is the screen width minus 15 density-scaled units, and the height keeps a
        // 244:565 ratio to the full screen width. For example, WIDTH 1080 with DESITY 3 gives 1035
        // by 1080*244/565 = 466 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 244 / 565);
        holder.preview.setLayoutParams(params);

        // The container uses a 327:587 ratio instead, so with WIDTH 1080 its height is 601 and it
        // is taller than the 466 image.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 327 / 587);
        holder.layout.setLayoutParams(params1);
        if (TextUtils.isEmpty(model.getPicUrl())) {
            ThemeUtil.setImageResource(mContext, holder.preview, R.drawable.default_logo_50);
        } else {
            // The image is requested at the same size the preview view was just given.
            ImageLoaderUtil.loadingImg(mContext, model.getPicUrl(), holder.preview, (int) (Variable.WIDTH - Variable.DESITY * 15), Variable.WIDTH * 244 / 565);

        }
        // The listener is set again on every bind so that a recycled row opens the item now at
        // this position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.no_connection, 0, 100);
                    return;
                }
                final Bundle bundle = new Bundle();
                bundle.putString("id", model.getId());
                bundle.putString("title", title);
                bundle.putString("isActive", model.getStatus_flag());
                /**
                 * 这里只要设为true
                 * 就要开启登录验证
                 */
                if (TextUtils.equals("1", model.getIsLogin()) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // Navigation waits for onLoginSuccess. There the callback's Context is cast to
                    // BaseActivity for the slide transition, so that context must be a
                    // BaseActivity or the cast throws.
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", null), "", "", bundle);
                            ((BaseActivity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    });
                } else {
                    // Used when the item does not require login or a token is already present; no
                    // transition override is applied.
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", null), "", "", bundle);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the four child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView title;
        TextView marks;
        ImageView preview;
        LinearLayout layout;
    }

}
