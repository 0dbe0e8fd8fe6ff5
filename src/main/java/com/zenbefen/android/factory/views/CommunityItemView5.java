/*
 * Renders one community vote post as a list item: a title with badges, a status tag, and up to
 * three option cards, each with a cover image and an optional vote-share bar. setImageSize fixes
 * the card size, and initView reads that size when it sizes the picture row, so setImageSize has
 * to run first. initView looks up the child views and stores them in the holder. setData is called
 * for each bound item and fills those views. Because the holder's views are reused, every
 * visibility that setData can change is set again on each call.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoOptionsBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class CommunityItemView5 extends CommunityBaseItemView {
    /**
     * Fill colour for the vote-share bars in setProgressBarBg. It is assigned in initView, so bars
     * drawn before initView runs would get the int default 0, which is fully transparent.
     */
    private int selected_color;

    public CommunityItemView5(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates with a null parent, so the layout root's XML layout params are dropped. addView
     * then gives the child this view's default params instead.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_5, null);
        addView(view);
    }

    /**
     * Derives the card size from the screen width. Example: if WIDTH is 1080 and dip2px(32)
     * returns 96, each card is (1080 - 96) / 3 = 328 px wide and 328 * 2 / 3 = 218 px tall.
     * Integer division truncates both values.
     */
    @Override
    public void setImageSize() {
        // Avatar width is a tenth of the screen width, truncated to an int.
        avatar_w = (int) (Variable.WIDTH * 0.1);
        indexpic_w = (Variable.WIDTH - Util.dip2px(32)) / 3;
        indexpic_h = indexpic_w * 2 / 3;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        super.initView(holder, convertView, showForum);
        selected_color = 0xff00b0ff;
        //投票类没有状态
        if(holder.view_item_status != null){
            Util.setVisibility(holder.view_item_status, View.GONE);
        }
        holder.view_item_6_state = (TextView) convertView.findViewById(R.id.view_item_6_state);
        holder.view_item_6_pics_ll = (LinearLayout) convertView.findViewById(R.id.view_item_6_pics_ll);
        // Fixes the picture row to one card height. This is why indexpic_h must already be set by
        // setImageSize.
        holder.view_item_6_pics_ll.getLayoutParams().height = indexpic_h;
        holder.view_item_6_rl1 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_rl1);
        holder.view_item_6_rl2 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_rl2);
        holder.view_item_6_rl3 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_rl3);
        holder.view_item_6_iv1 = (ImageView) convertView.findViewById(R.id.view_item_6_iv1);
        holder.view_item_6_iv2 = (ImageView) convertView.findViewById(R.id.view_item_6_iv2);
        holder.view_item_6_iv3 = (ImageView) convertView.findViewById(R.id.view_item_6_iv3);
        holder.view_item_6_option1_progressBar = (TextView) convertView.findViewById(R.id.view_item_6_option1_progressBar);
        holder.view_item_6_option2_progressBar = (TextView) convertView.findViewById(R.id.view_item_6_option2_progressBar);
        holder.view_item_6_option3_progressBar = (TextView) convertView.findViewById(R.id.view_item_6_option3_progressBar);
        holder.view_item_6_option1_lefttv = (TextView) convertView.findViewById(R.id.view_item_6_option1_lefttv);
        holder.view_item_6_option2_lefttv = (TextView) convertView.findViewById(R.id.view_item_6_option2_lefttv);
        holder.view_item_6_option3_lefttv = (TextView) convertView.findViewById(R.id.view_item_6_option3_lefttv);
        holder.view_item_6_option1_righttv = (TextView) convertView.findViewById(R.id.view_item_6_option1_righttv);
        holder.view_item_6_option2_righttv = (TextView) convertView.findViewById(R.id.view_item_6_option2_righttv);
        holder.view_item_6_option3_righttv = (TextView) convertView.findViewById(R.id.view_item_6_option3_righttv);
        holder.view_item_6_bottom_lefttv = (TextView) convertView.findViewById(R.id.view_item_6_bottom_lefttv);

        holder.view_item_6_video_icon1 = (ImageView) convertView.findViewById(R.id.view_item_6_video_icon1);
        holder.view_item_6_video_icon2 = (ImageView) convertView.findViewById(R.id.view_item_6_video_icon2);
        holder.view_item_6_video_icon3 = (ImageView) convertView.findViewById(R.id.view_item_6_video_icon3);

        holder.view_item_6_bottom_rl1 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_bottom_rl1);
        holder.view_item_6_bottom_rl2 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_bottom_rl2);
        holder.view_item_6_bottom_rl3 = (RelativeLayout) convertView.findViewById(R.id.view_item_6_bottom_rl3);

        holder.view_item_6_ranking1 = (ImageView) convertView.findViewById(R.id.view_item_6_ranking1);
        holder.view_item_6_ranking2 = (ImageView) convertView.findViewById(R.id.view_item_6_ranking2);
        holder.view_item_6_ranking3 = (ImageView) convertView.findViewById(R.id.view_item_6_ranking3);
    }

    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean baseBean) {
        super.setData(holder, baseBean);

        if (holder.view_item_content != null) {
            // The activity title, if present, is put in front of the post title, and both are
            // passed to the span helper together with the badge flags.
            String realTitle = TextUtils.isEmpty(baseBean.getAct_title()) ? "" : baseBean.getAct_title();
            realTitle += baseBean.getTitle();

            // isPicture is never set to true here, so the picture badge is always off for this
            // item type.
            boolean isPicture = false;
            boolean isVideo = false;
            boolean isJing = false;
            boolean isRe = false;
            boolean isDing = false;
            if(baseBean.getVideoImg() != null){
                isVideo = true;
            }

            // Each badge flag is true only when the field is exactly the string "1". Null, empty
            // or any other value leaves the badge off.
            if(!TextUtils.isEmpty(baseBean.getIs_essence()) && TextUtils.equals("1",baseBean.getIs_essence())) {
                isJing = true;
            }
            if(!TextUtils.isEmpty(baseBean.getIs_hot()) && TextUtils.equals("1",baseBean.getIs_hot())) {
                isRe = true;
            }
            if(!TextUtils.isEmpty(baseBean.getIs_top()) && TextUtils.equals("1",baseBean.getIs_top())) {
                isDing = true;
            }
            SpannableStringUtil.setIdentification(mContext,holder.view_item_content,realTitle,isPicture,isVideo,isJing,isRe,isDing);
        }

        CommunityVoteInfoBean voteBean = baseBean.getVote_info();
        int total_num = 0;// 总票数
        if(voteBean != null){
            // A missing or non-numeric total becomes 0.
            total_num = ConvertUtils.toInt(voteBean.getTotal_num(), 0);
        }

        String time_status = "";//时间状态（1：未开始、2：进行中、3：已结束）
        // The three ranking icons are hidden first, so a recycled item never keeps icons left over
        // from an earlier bind. The status checks below then turn them back on where needed.
        Util.setVisibility(holder.view_item_6_ranking1, View.GONE);
        Util.setVisibility(holder.view_item_6_ranking2, View.GONE);
        Util.setVisibility(holder.view_item_6_ranking3, View.GONE);

        time_status = baseBean.getTime_status();
        holder.view_item_6_state.setText(TextUtils.isEmpty(baseBean.getTime_status_text())?"":baseBean.getTime_status_text());
        // Status "1" and "2" get the blue tag, and any other value gets the grey one. Ranking
        // icons appear only for status "3", or for status "2" when show_progress is "1".
        if (TextUtils.equals("1", time_status)) {
            holder.view_item_6_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0xff20b4f1, 0, 0xff20b4f1));
        } else if (TextUtils.equals("2", time_status)) {
            // voteBean was read from the same getter, so this null check also protects the
            // voteBean.getShow_progress() call.
            if (baseBean.getVote_info() != null && TextUtils.equals("1", voteBean.getShow_progress())) {
                Util.setVisibility(holder.view_item_6_ranking1, View.VISIBLE);
                Util.setVisibility(holder.view_item_6_ranking2, View.VISIBLE);
                Util.setVisibility(holder.view_item_6_ranking3, View.VISIBLE);
            }
            holder.view_item_6_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0xff20b4f1, 0, 0xff20b4f1));
        } else {
            if (TextUtils.equals("3", time_status)) {
                Util.setVisibility(holder.view_item_6_ranking1, View.VISIBLE);
                Util.setVisibility(holder.view_item_6_ranking2, View.VISIBLE);
                Util.setVisibility(holder.view_item_6_ranking3, View.VISIBLE);
            }
            holder.view_item_6_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0xffcccccc, 0, 0xffcccccc));
        }

        if (baseBean.getVote_info() != null) {
            boolean show_progress = TextUtils.equals("1", voteBean.getShow_progress());
            ArrayList<CommunityVoteInfoOptionsBean> options = voteBean.getOptions();
            // Vote type "4" means the options are videos. Covers then come from each option's
            // first video image instead of its index_pic, and the play icons are shown.
            boolean showVideoIcon = TextUtils.equals("4", voteBean.getType());
            if(options != null && options.size()> 0) {
                CommunityVoteInfoOptionsBean optionsBean = options.get(0);
                // This starting value is never read: each card replaces it with that option's own
                // count before it is used.
                int selectCount = total_num;// 选中人数
                int total_select = ConvertUtils.toInt(voteBean.getTotal_num(), 0);
                String option_num = "";//投票选项个数
                option_num = TextUtils.isEmpty(voteBean.getOption_num()) ? "0" : voteBean.getOption_num();
                // Before voting starts only the option count is shown. Afterwards the number of
                // voters is added, with 0 used when it is missing or not a number.
                if (TextUtils.equals("1", time_status)) {
                    holder.view_item_6_bottom_lefttv.setText("共有" + option_num + "个投票选项");
                } else {
                    int voter_num = 0;
                    voter_num = ConvertUtils.toInt(voteBean.getVoter_num(), 0);
                    holder.view_item_6_bottom_lefttv.setText("共有" + option_num + "个投票选项（已有" + voter_num + "人参与）");
                }
                if (showVideoIcon) {
                    //视频
                    Util.setVisibility(holder.view_item_6_video_icon1, View.VISIBLE);
                    Util.setVisibility(holder.view_item_6_video_icon2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_6_video_icon3, View.VISIBLE);
                } else {
                    //图片
                    Util.setVisibility(holder.view_item_6_video_icon1, View.GONE);
                    Util.setVisibility(holder.view_item_6_video_icon2, View.GONE);
                    Util.setVisibility(holder.view_item_6_video_icon3, View.GONE);
                }
                Util.setVisibility(holder.view_item_6_pics_ll, View.VISIBLE);

                ImageData imagesData = null;
                if (showVideoIcon) {
                    if (optionsBean.getVideoList() != null && optionsBean.getVideoList().size() > 0 && optionsBean.getVideoList().get(0) != null) {
                        imagesData = optionsBean.getVideoList().get(0).getVideoImg();
                    }
                } else {
                    imagesData = optionsBean.getIndex_pic();
                }
                // Slots 2 and 3 are made INVISIBLE rather than GONE, so they still take their
                // space and the first card stays one third of the row wide. Each later block makes
                // its slot visible only if that option exists.
                Util.setVisibility(holder.view_item_6_rl1, View.VISIBLE);
                Util.setVisibility(holder.view_item_6_rl2, View.INVISIBLE);
                Util.setVisibility(holder.view_item_6_rl3, View.INVISIBLE);

                CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_6_iv1, indexpic_w, indexpic_h, 0);
                // With show_progress off, the bar, vote count and percentage row is hidden, and
                // only the cover is shown.
                if (show_progress) {
                    Util.setVisibility(holder.view_item_6_bottom_rl1, View.VISIBLE);
                    selectCount = ConvertUtils.toInt(optionsBean.getNum(), 0);
                    setProgressBarBg(total_select, selectCount, holder.view_item_6_option1_progressBar);
                    holder.view_item_6_option1_lefttv.setText(selectCount + "票");
                    // The percentage text comes from the server as is. It falls back to "0%" when
                    // it is empty.
                    String voteRate = TextUtils.isEmpty(optionsBean.getVote_rate()) ? "0%" : optionsBean.getVote_rate();
                    holder.view_item_6_option1_righttv.setText(voteRate);
                } else {
                    Util.setVisibility(holder.view_item_6_bottom_rl1, View.GONE);
                }
                // Only the first three options are shown; any further entries in the list are
                // ignored.
                if(options.size() > 1){
                    optionsBean = options.get(1);
                    Util.setVisibility(holder.view_item_6_rl2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_6_rl3, View.INVISIBLE);
                    if (showVideoIcon) {
                        if (optionsBean.getVideoList() != null && optionsBean.getVideoList().size() > 0 && optionsBean.getVideoList().get(0) != null) {
                            imagesData = optionsBean.getVideoList().get(0).getVideoImg();
                        }
                    } else {
                        imagesData = optionsBean.getIndex_pic();
                    }
                    CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_6_iv2, indexpic_w, indexpic_h, 0);
                    if (show_progress) {
                        Util.setVisibility(holder.view_item_6_bottom_rl2, View.VISIBLE);
                        selectCount = ConvertUtils.toInt(optionsBean.getNum(), 0);
                        setProgressBarBg(total_select, selectCount, holder.view_item_6_option2_progressBar);
                        holder.view_item_6_option2_lefttv.setText(selectCount + "票");
                        String voteRate = TextUtils.isEmpty(optionsBean.getVote_rate()) ? "0%" : optionsBean.getVote_rate();
                        holder.view_item_6_option2_righttv.setText(voteRate);
                    } else {
                        Util.setVisibility(holder.view_item_6_bottom_rl2, View.GONE);
                    }
                }
                if(options.size() > 2){
                    optionsBean = options.get(2);
                    Util.setVisibility(holder.view_item_6_rl3, View.VISIBLE);
                    if (showVideoIcon) {
                        if (optionsBean.getVideoList() != null && optionsBean.getVideoList().size() > 0 && optionsBean.getVideoList().get(0) != null) {
                            imagesData = optionsBean.getVideoList().get(0).getVideoImg();
                        }
                    } else {
                        imagesData = optionsBean.getIndex_pic();
                    }
                    CommunityCommonUtil.loadImage(mContext, imagesData, holder.view_item_6_iv3, indexpic_w, indexpic_h, 0);
                    if (show_progress) {
                        Util.setVisibility(holder.view_item_6_bottom_rl3, View.VISIBLE);
                        selectCount = ConvertUtils.toInt(optionsBean.getNum(), 0);
                        setProgressBarBg(total_select, selectCount, holder.view_item_6_option3_progressBar);
                        holder.view_item_6_option3_lefttv.setText(selectCount + "票");
                        String voteRate = TextUtils.isEmpty(optionsBean.getVote_rate()) ? "0%" : optionsBean.getVote_rate();
                        holder.view_item_6_option3_righttv.setText(voteRate);
                    } else {
                        Util.setVisibility(holder.view_item_6_bottom_rl3, View.GONE);
                    }
                }
            } else {
                // With no options, or no vote info at all, the picture row is removed and the
                // summary text is cleared. This stops a recycled item from showing the previous
                // post's text.
                Util.setVisibility(holder.view_item_6_pics_ll, View.GONE);
                holder.view_item_6_bottom_lefttv.setText("");
            }
        } else {
            Util.setVisibility(holder.view_item_6_pics_ll, View.GONE);
            holder.view_item_6_bottom_lefttv.setText("");
        }
    }

    /**
     * Sets the bar width to the option's share of the total, scaled to the card width. max is
     * multiplied by 1.0f so the division is done in floating point; integer division would give 0
     * for any share below the whole. Example: max 200 and progress 50 give rat 0.25, so with a 328
     * px card the bar is 82 px wide.
     */
    private void setProgressBarBg(int max, int progress, TextView progressTv) {
        float rat = progress / (max * 1.0f);
        float allwidth = indexpic_w;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(selected_color);
        // The eight values are radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The left end stays square and the right end is rounded by 25 px.
        shape.setCornerRadii(new float[]{0, 0, 25, 25, 25, 25, 0, 0});
        // The new width is written straight into the existing layout params. It takes effect on
        // the next layout pass, which happens when the item is shown.
        progressTv.getLayoutParams().width = (int) (allwidth * rat);
        progressTv.setBackgroundDrawable(shape);
    }
}
