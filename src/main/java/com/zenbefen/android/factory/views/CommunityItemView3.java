/*
 * Renders a community event as a list row with a square cover image, forum tag, flagged title,
 * start time, address, enrollment count, price line and status badge. The constructor inflates the
 * row layout and setImageSize derives pixel sizes from the screen width in Variable.WIDTH.
 * initView binds the holder's view fields and sizes the badge, and setData fills those fields from
 * a CommunityDataBean. setData reads the holder fields set by initView and the indexpic sizes set
 * by setImageSize, so both must already have run on the same objects.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 社区活动item
 */
public class CommunityItemView3 extends CommunityBaseItemView {

    public CommunityItemView3(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated with a null parent and then attached with addView, so any layout
     * params on the XML root are not resolved at inflate time.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.community_view_item_3, null);
        addView(view);
    }

    /**
     * The cover is square, one third of the screen width after a 25 dp margin. For example, with
     * WIDTH 1080 and dip2px(25) returning 75, indexpic_h = (1080 - 75) / 3 = 335, and avatar_w is
     * 135.
     */
    @Override
    public void setImageSize() {
        avatar_w = (int) (Variable.WIDTH * 0.125);
        indexpic_h = (Variable.WIDTH - Util.dip2px(25.0F)) / 3;
        indexpic_w = indexpic_h;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView,
                         boolean showForum) {
        super.initView(holder, convertView, showForum);

        holder.view_item_content_rl_4 = (RelativeLayout) convertView
                .findViewById(R.id.view_item_content_rl_4);
        holder.view_item_4_iv = (ImageView) convertView
                .findViewById(R.id.view_item_4_iv);
        holder.view_item_4_members = (TextView) convertView
                .findViewById(R.id.view_item_4_members);


        holder.view_item_4_tv1 = (TextView) convertView.findViewById(R.id.view_item_4_tv1);

        holder.view_item_4_tv2 = (TextView) convertView.findViewById(R.id.view_item_4_tv2);

        holder.view_item_4_price = (TextView) convertView.findViewById(R.id.view_item_4_price);


        holder.view_item_4_state = (TextView) convertView
                .findViewById(R.id.view_item_4_state);
        // The status badge is about 18.5% of the screen width wide, with a 2.3:1 ratio; at WIDTH
        // 1080 that is roughly 199 by 86 pixels.
        holder.view_item_4_state.getLayoutParams().width = (int) (Variable.WIDTH * 0.185);
        holder.view_item_4_state.getLayoutParams().height = (int) (Variable.WIDTH * 0.185 / 2.3);
    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        super.setData(holder, bean);


        // The content container gets the cover's height, so the row is exactly as tall as the
        // square image.
        LinearLayout.LayoutParams rl_p = (LinearLayout.LayoutParams) holder.view_item_content_rl_4
                .getLayoutParams();
        rl_p.height = indexpic_h;


        RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) holder.view_item_4_iv
                .getLayoutParams();
        iv_params.height = indexpic_h;
        iv_params.width = indexpic_w;
        holder.view_item_4_iv.setLayoutParams(iv_params);
        // The enrollment label shares the badge width but uses a 3.7:1 ratio, about 199 by 54
        // pixels at WIDTH 1080.
        RelativeLayout.LayoutParams members_params = (RelativeLayout.LayoutParams) holder.view_item_4_members
                .getLayoutParams();
        members_params.width = (int) (Variable.WIDTH * 0.185);
        members_params.height = (int) (Variable.WIDTH * 0.185 / 3.7);
        holder.view_item_4_members.setLayoutParams(members_params);

        // With no cover URL, a bundled default logo is shown instead of loading an image.
        if (bean.getIndex_pic() == null) {
            ThemeUtil.setImageResource(mContext, holder.view_item_4_iv,
                    R.drawable.default_logo_50);
        } else {
            CommunityCommonUtil.loadImage(mContext, bean.getIndex_pic(),
                    holder.view_item_4_iv, indexpic_w, indexpic_h, 0);
        }

        // The forum tag is outlined and its text colored in the module's main color, with small
        // padding converted through Util.toDip.
        holder.view_item_status.setBackgroundDrawable(ViewBackGroundUtil
                .myCustomShape(4, Color.WHITE, 1,
                        CommunityConstants.getMainColor(module_data)));

        holder.view_item_status.setPadding(Util.toDip(2), Util.toDip(1), Util.toDip(2), Util.toDip(1));

        holder.view_item_status.setText(bean.getForum_title());
        holder.view_item_status.setTextColor(CommunityConstants
                .getMainColor(module_data));

        // Title prefix; it stays empty when the bean has none, so the concatenation below does not
        // begin with "null".
        String act_title = "";
        if (!TextUtils.isEmpty(bean.getAct_title())) {
            act_title = bean.getAct_title();
        }

        if (holder.view_item_content != null) {
            String realTitle = act_title + bean.getTitle();
            boolean isPicture = false;
            boolean isVideo = false;
            boolean isJing = false;
            boolean isRe = false;
            boolean isDing = false;
            // The video flag is set whenever a video image is present. Each of the other flags
            // turns on only for the exact string "1", and SpannableStringUtil.setIdentification
            // decorates the title from these flags.
            if (bean.getVideoImg() != null) {
                isVideo = true;
            }

            if (!TextUtils.isEmpty(bean.getIs_essence())) {
                if (TextUtils.equals("1", bean.getIs_essence())) {
                    isJing = true;
                }
            }

            if (!TextUtils.isEmpty(bean.getIs_hot())) {
                if (TextUtils.equals("1", bean.getIs_hot())) {
                    isRe = true;
                }
            }

            if (!TextUtils.isEmpty(bean.getIs_top())) {
                if (TextUtils.equals("1", bean.getIs_top())) {
                    isDing = true;
                }
            }
            SpannableStringUtil.setIdentification(mContext,
                    holder.view_item_content, realTitle,
                    isPicture, isVideo, isJing, isRe, isDing);
        }
        // Start time is read as Unix seconds, and appending "000" turns it into milliseconds, e.g.
        // "1500000000" becomes 1500000000000 before it is formatted as "yyyy年MM月dd日 HH:mm". A
        // non-numeric value, including null (which becomes "null000"), is logged, and the raw
        // string is shown instead.
        String timee = bean.getStart_time();
        String f_time = timee;

        try {
            long time = Long.parseLong(timee + "000");
            f_time = DataConvertUtil.timestampToString(time, "yyyy年MM月dd日 HH:mm");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.view_item_4_tv1.setText(f_time);
        // A missing enrollment count shows as "0人参与" ("0 participants").
        holder.view_item_4_members
                .setText((TextUtils.isEmpty(bean.getEnroll_num()) ? "0" : bean
                        .getEnroll_num())
                        + "人参与");
        holder.view_item_4_tv2
                .setText(TextUtils.isEmpty(bean.getAct_address()) ? "" : bean
                        .getAct_address());
        String charge_type = bean.getCharge_type();
        // Charge type "1" shows "免费" ("free"), with the fixed color value applied to the whole
        // word.
        if (TextUtils.equals("1", charge_type)) {
            String s = "免费";
            holder.view_item_4_price.setText(SpannableStringUtil.addColor(
                    mContext,
                    s,
                    0,
                    s.length(),
                    -288447));
        } else {
            // Otherwise, an empty per-capita value, or one that converts to zero or less, shows
            // "活动后AA" ("split after the event").
            int per_c = ConvertUtils.toInt(bean.getPer_capita(), 0);
            if (TextUtils.isEmpty(bean.getPer_capita()) || per_c <= 0) {
                String s = "活动后AA";
                holder.view_item_4_price.setText(SpannableStringUtil.addColor(
                        mContext,
                        s,
                        0,
                        s.length(),
                        -288447));
            } else {
                // For example, per_c 30 gives "人均: ¥ 30". The colored span starts at index 3, the
                // space after the colon, so only " ¥ 30" takes the color and the "人均:" label keeps
                // the default.
                String s = "人均: ¥ " + per_c;
                holder.view_item_4_price.setText(SpannableStringUtil.addColor(
                        mContext,
                        s,
                        3,
                        s.length(),
                        -288447));
            }
        }

        // The badge text comes from time_status_text, or is blank when that is empty.
        String time_status = bean.getTime_status();
        holder.view_item_4_state
                .setText(TextUtils.isEmpty(bean.getTime_status_text()) ? ""
                        : bean.getTime_status_text());
        // Status codes "1" and "2" share one badge color; any other value, including null, gets
        // the second color.
        if (TextUtils.equals("1", time_status)
                || TextUtils.equals("2", time_status)) {
            holder.view_item_4_state
                    .setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(
                            120,
                            0xff20b4f1, 1.0, 0,
                            0xff20b4f1));
        } else {
            holder.view_item_4_state
                    .setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(
                            120,
                            0xffcccccc, 1.0, 0,
                            0xffcccccc));
        }
    }
}
