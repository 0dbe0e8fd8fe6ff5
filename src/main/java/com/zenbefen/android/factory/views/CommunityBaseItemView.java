/*
 * Binds a community post card. setModuleData stores the module configuration and derives the sign
 * and API map; initView looks up the child views into a CommunityItemViewHolder and applies the
 * configured top spacing; setData fills those views from a CommunityDataBean; setListener routes
 * taps to a post, forum or user page. setModuleData must come before initView and setListener,
 * which read module_data and sign. initView must come before setListener, which uses
 * holder.view_item_layout without a null check. Other child views may be missing from a layout, so
 * setData and setListener skip any that are null.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

public class CommunityBaseItemView extends LinearLayout implements CommunityBaseItemI {

    /**
     * Module configuration read for the card spacing and for the event, voting and hot-shot signs
     * that choose a post's detail page.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    /**
     * Module sign taken from module_data, defaulting to an empty string; it prefixes the note,
     * forum and home-page destinations.
     */
    private String sign;

    /**
     * Square avatar size used by setData for both the layout params and the image request; this
     * class does not assign it.
     */
    protected int avatar_w;
    protected int indexpic_w;
    protected int indexpic_h;
    protected Context mContext;


    public CommunityBaseItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean needShowForum) {

        holder.view_item_layout = (LinearLayout) convertView.findViewById(R.id.view_item_layout);
        // Uses the configured card spacing, or 5 when the key is absent; a positive value becomes
        // the card's top margin through Util.toDip, and zero or below leaves the margin as laid
        // out.
        int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 5);

        if (vertical_space > 0) {
            // The cast requires the card root's params to be LinearLayout params.
            LayoutParams params = (LayoutParams) holder.view_item_layout.getLayoutParams();
            params.setMargins(0, Util.toDip(vertical_space), 0, 0);
            holder.view_item_layout.setLayoutParams(params);
        }

        holder.view_item_username = (TextView) convertView.findViewById(R.id.view_item_username);
        holder.view_item_bottom_line = convertView.findViewById(R.id.view_item_bottom_line);
        holder.view_item_time = (TextView) convertView.findViewById(R.id.view_item_time);
        holder.view_item_status = (TextView) convertView.findViewById(R.id.view_item_status);
        // Without forum navigation the forum label is hidden, and setListener's handler for it
        // also checks the flag.
        if (!needShowForum && holder.view_item_status != null) {
            Util.setVisibility(holder.view_item_status, View.GONE);
        }
        holder.view_item_head_img = (CircleImageView) convertView.findViewById(R.id.view_item_head_img);
        holder.view_item_content = (TextView) convertView.findViewById(R.id.view_item_content);

        holder.view_item_praise_tv = (TextView) convertView.findViewById(R.id.view_item_praise_tv);
        holder.view_item_comment_tv = (TextView) convertView.findViewById(R.id.view_item_comment_tv);
        holder.view_item_iv_num = (TextView) convertView.findViewById(R.id.view_item_iv_num);

    }


    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean bean) {
        // A null bean leaves the recycled views unchanged.
        if (bean != null) {
            if (holder.view_item_username != null) {
                holder.view_item_username.setText(bean.getUsername());
            }
            if (holder.view_item_time != null) {
                holder.view_item_time.setText(getFormatTime(bean.getCreate_time()));
            }
            if (holder.view_item_status != null) {
                holder.view_item_status.setText(bean.getForum_title());
            }
            if (holder.view_item_content != null) {
                holder.view_item_content.setText(bean.getTitle());
            }
            if (holder.view_item_head_img != null) {
                // The avatar's params are cast to RelativeLayout params and resized to avatar_w on
                // both sides before the image loads at that size, with the default user drawable
                // as fallback.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder.view_item_head_img).getLayoutParams();
                params.height = avatar_w;
                params.width = avatar_w;
                holder.view_item_head_img.setLayoutParams(params);
                ImageData imageData = bean.getAvatar();
                CommunityCommonUtil.loadImage(mContext, imageData, holder.view_item_head_img, avatar_w, avatar_w, R.drawable.community_default_user_2x);
            }
            if (holder.view_item_praise_tv != null) {
                // The praise label shows the click count, with "0" in place of an empty count; the
                // comment count works the same way.
                holder.view_item_praise_tv.setText(TextUtils.isEmpty(bean.getClick_num()) ? "0" : bean.getClick_num());
            }
            if (holder.view_item_comment_tv != null) {
                holder.view_item_comment_tv.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());
            }
        }
    }

    @Override
    public void setImageSize() {

    }

    @Override
    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        this.sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        // Without module data, api_data is null while sign becomes the empty default.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
    }


    /**
     * @param needShowForum 点击论坛名称是否进入论坛详情
     */
    @Override
    public void setListener(CommunityItemViewHolder holder, final CommunityDataBean bean, final boolean needShowForum) {
        holder.view_item_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // Each special route is taken only when the bean's flag matches and the module
                // defines that sign, e.g. is_activity "2" with a voting sign opens the voting
                // detail. Any other combination falls back to the note detail under this module's
                // sign, always passing the post id.
                String eventSign = CommunityConstants.getEventSign(module_data);
                String votingSign = CommunityConstants.getEventVoteSign(module_data);
                String hotShotSign = CommunityConstants.getHotShot(module_data);
                if (TextUtils.equals("1", bean.getIs_activity()) && !TextUtils.isEmpty(eventSign)) {
                    Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null), "", "", bundle);
                } else if (TextUtils.equals("2", bean.getIs_activity()) && !TextUtils.isEmpty(votingSign)) {
                    Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null), "", "", bundle);
                } else if(TextUtils.equals("1", bean.getSource()) && !TextUtils.isEmpty(hotShotSign)){
                    Go2Util.goTo(mContext, Go2Util.join(hotShotSign, "ContributeDetail", null), "", "", bundle);
                }else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
                }
            }
        });
        if (holder.view_item_status != null) {
            holder.view_item_status.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Without forum navigation a tap on the forum label does nothing; otherwise it
                    // opens the forum detail with the forum id.
                    if (needShowForum){
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getForum_id());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), "", "", bundle);
                    }
                }
            });
        }
        if (holder.view_item_head_img != null) {
            holder.view_item_head_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    Bundle bundle = new Bundle();
                    // Opens the poster's home page, identified by the user id from the bean's user
                    // info.
                    bundle.putString("user_id", bean.getUser_info_user_id());
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            });
        }
    }

    /**
     * 格式化时间
     */
    protected String getFormatTime(String createTime) {
        // Appends three zeros to turn a seconds value into milliseconds, e.g. "1500000000" becomes
        // 1500000000000, then formats it as a date. Text that does not parse is returned
        // unchanged.
        try {
            long time = Long.parseLong(createTime + "000");
            createTime = DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd");
        } catch (NumberFormatException e) {

        }
        return createTime;
    }

}
