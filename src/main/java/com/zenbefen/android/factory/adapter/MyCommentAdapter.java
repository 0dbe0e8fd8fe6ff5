/*
 * Shows the user's comments, one row per MyCommentBean taken from the inherited items. getView
 * reuses rows through a ViewHolder in the tag and fills the name, date and avatar. It also fills
 * the quoted earlier comment, the user's comment and the title of the commented content, hiding
 * each text block that is empty. Tapping a row builds a route from the bean's module id plus an id
 * argument and navigates with Go2Util. setPreCommentText renders the quoted comment with a bold
 * "name:" prefix.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class MyCommentAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;

    public MyCommentAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (LayoutInflater.from(mContext).inflate(
                    R.layout.mycomment_item, null));
            holder.mycomment_avatar = (CircleImageView) convertView.findViewById(R.id.mycomment_avatar);
            holder.mycomment_item_name = (TextView) convertView.findViewById(R.id.mycomment_item_name);
            holder.mycomment_item_time = (TextView) convertView.findViewById(R.id.mycomment_item_time);
            holder.mycomment_item_pre = (TextView) convertView.findViewById(R.id.mycomment_item_pre);
            holder.mycomment_item_mycomment = (TextView) convertView.findViewById(R.id.mycomment_item_mycomment);
            holder.mycomment_item_orcontant = (TextView) convertView.findViewById(R.id.mycomment_item_orcontant);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // Items are cast to MyCommentBean, so the list must hold only that type.
        final MyCommentBean bean = (MyCommentBean) items.get(position);
        if (bean != null) {
            holder.mycomment_item_name.setText(bean.getUsername());
            // pub_time goes through timestampToLong and is shown as a yyyy-MM-dd date.
            holder.mycomment_item_time.setText(DataConvertUtil.getRefrshTime(DataConvertUtil.timestampToLong(bean.getPub_time()), "yyyy-MM-dd"));
            // Avatar side is 10.67% of the screen width; on a 1080-pixel screen that is 115.236,
            // which the int cast cuts to 115 pixels.
            int avatar_w = (int) (Variable.WIDTH * 0.1067);
            // Avatar is loaded only when the member info and its avatar both exist, with the
            // default avatar drawable as placeholder.
            if (bean.getMember_info() != null && bean.getMember_info().getAvatar() != null) {
                ImageLoaderUtil.loadingImg(mContext, bean.getMember_info().getAvatar().getUrl(), holder.mycomment_avatar, R.drawable.user_icon_info_avatar_default, avatar_w, avatar_w);
            }
            // Each of the three text blocks is set to GONE when empty and back to VISIBLE
            // otherwise, so a recycled row's visibility follows the new bean.
            if (TextUtils.isEmpty(bean.getOri_content())) {
                holder.mycomment_item_pre.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_pre.setVisibility(View.VISIBLE);
                setPreCommentText(holder.mycomment_item_pre, bean.getOri_username(), bean.getOri_content());
            }
            if (TextUtils.isEmpty(bean.getContent())) {
                holder.mycomment_item_mycomment.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_mycomment.setVisibility(View.VISIBLE);
                holder.mycomment_item_mycomment.setText(bean.getContent());
            }

            if (TextUtils.isEmpty(bean.getContent_title())) {
                holder.mycomment_item_orcontant.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_orcontant.setVisibility(View.VISIBLE);
                holder.mycomment_item_orcontant.setText(bean.getContent_title());
            }

        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<String, String>();
                // news, tuji and vod items navigate by cmid; every other module uses contentid.
                if (TextUtils.equals(bean.getMod_uniqueid(), "news") || TextUtils.equals(bean.getMod_uniqueid(), "tuji") || TextUtils.equals(bean.getMod_uniqueid(), "vod")) {
                    args.put("id", bean.getCmid());
                } else {
                    args.put("id", bean.getContentid());
                }

                // The module id itself is the route name, with the id passed as a join argument.
                Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(), "", args), null, "", null);
            }
        });

        return convertView;

    }

    /**
     * With a name, the text is "name:content" and the bold span covers the name and colon: name
     * "Tom" with content "hi" gives "Tom:hi", bold over indices 0 to 4. With an empty name only
     * the content is shown, without styling.
     */
    private void setPreCommentText(TextView textview, String name, String contant) {
        if (Util.isEmpty(name)) {
            textview.setText((Util.isEmpty(name) ? "" : name + ":") + contant);
        } else {
            SpannableString mSpannableString = new SpannableString(name + ":" + contant);
            StyleSpan mStyleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            mSpannableString.setSpan(mStyleSpan, 0, Util.isEmpty(name) ? 0 : name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textview.setText(mSpannableString);
            textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Cached child views of one comment row.
     */
    class ViewHolder {
        CircleImageView mycomment_avatar;
        TextView mycomment_item_name;
        TextView mycomment_item_time;
        TextView mycomment_item_pre;
        TextView mycomment_item_mycomment;
        TextView mycomment_item_orcontant;

    }

}
