/*
 * Renders one poll entry in the community list: it shows the title with badges, a status label,
 * and up to three vote options with optional rank icons, vote counts and proportional fill bars.
 * The adapter calls setImageSize, then initView, then setData on the same instance, and that order
 * is required. initView sizes the option rows from linlayout_w, which setImageSize computes.
 * setData writes only to the holder fields that initView looked up. Every call to setData resets
 * the visibility of the rows it uses before it reveals the ones the data needs.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoOptionsBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * 投票
 */
public class CommunityItemView6 extends CommunityBaseItemView {


    /**
     * Corner radius passed to myCustomShape for the white option rows and for the coloured fill
     * bars, so a bar's ends match its row.
     */
    private int radius = 25;


    /**
     * Full width of an option row, in pixels. Each fill bar is a fraction of this width. It stays
     * 0 until setImageSize runs.
     */
    private int linlayout_w;

    private int btColor;
    /**
     * Colour of both the percentage text and the fill bars, set in initView.
     */
    private int selected_color;


    public CommunityItemView6(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated with no parent and then added to this view, so this instance is the
     * item view that the adapter returns.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_6, null);
        addView(view);
    }

    @Override
    public void setImageSize() {
        // Multiplying before dividing keeps integer precision. With WIDTH 750, linlayout_w is
        // 750*46/75 = 460, while 46/75 computed first would be 0. avatar_w is 75.
        avatar_w = (int) (Variable.WIDTH * 0.1);
        linlayout_w = (Variable.WIDTH) * 46 / 75;
    }

    @Override
    public void initView(CommunityItemViewHolder holder, View convertView, boolean showForum) {
        // The base binding runs first. The shared status view is then hidden when present, because
        // this card shows its state in view_item_7_state.
        super.initView(holder, convertView, showForum);
        btColor = CommunityConstants.getMainColor(module_data);
        selected_color = 0xFF00B0FF;
        if (holder.view_item_status != null) {
            Util.setVisibility(holder.view_item_status, View.GONE);
        }


        // convertView is this item view in the adapter, so the lookups search the inflated
        // community_view_item_6 layout.
        holder.view_item_7_state = (TextView) convertView.findViewById(R.id.view_item_7_state);


        holder.view_item_7_bottom_lefttv = (TextView) convertView.findViewById(R.id.view_item_7_bottom_lefttv);

        holder.view_item_7_content_ll = (LinearLayout) convertView.findViewById(R.id.view_item_7_content_ll);

        holder.view_item_7_rl1 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_rl1);
        holder.view_item_7_rl2 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_rl2);
        holder.view_item_7_rl3 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_rl3);

        holder.view_item_7_title1 = (TextView) convertView.findViewById(R.id.view_item_7_title1);
        holder.view_item_7_title2 = (TextView) convertView.findViewById(R.id.view_item_7_title2);
        holder.view_item_7_title3 = (TextView) convertView.findViewById(R.id.view_item_7_title3);


        holder.view_item_7_ll1 = (LinearLayout) convertView.findViewById(R.id.view_item_7_ll1);
        holder.view_item_7_ll2 = (LinearLayout) convertView.findViewById(R.id.view_item_7_ll2);
        holder.view_item_7_ll3 = (LinearLayout) convertView.findViewById(R.id.view_item_7_ll3);


        holder.view_item_7_ll1_tv = (TextView) convertView.findViewById(R.id.view_item_7_ll1_tv);
        holder.view_item_7_ll2_tv = (TextView) convertView.findViewById(R.id.view_item_7_ll2_tv);
        holder.view_item_7_ll3_tv = (TextView) convertView.findViewById(R.id.view_item_7_ll3_tv);

        holder.view_item_7_percent_tv1 = (TextView) convertView.findViewById(R.id.view_item_7_percent_tv1);
        holder.view_item_7_percent_tv2 = (TextView) convertView.findViewById(R.id.view_item_7_percent_tv2);
        holder.view_item_7_percent_tv3 = (TextView) convertView.findViewById(R.id.view_item_7_percent_tv3);

        holder.view_item_7_total_tv1 = (TextView) convertView.findViewById(R.id.view_item_7_total_tv1);
        holder.view_item_7_total_tv2 = (TextView) convertView.findViewById(R.id.view_item_7_total_tv2);
        holder.view_item_7_total_tv3 = (TextView) convertView.findViewById(R.id.view_item_7_total_tv3);


        holder.view_item_7_rl1_line = convertView.findViewById(R.id.view_item_7_rl1_line);
        holder.view_item_7_rl2_line = convertView.findViewById(R.id.view_item_7_rl2_line);
        holder.view_item_7_rl3_line = convertView.findViewById(R.id.view_item_7_rl3_line);

        holder.view_item_7_bottom_rl1 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_bottom_rl1);
        holder.view_item_7_bottom_rl2 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_bottom_rl2);
        holder.view_item_7_bottom_rl3 = (RelativeLayout) convertView.findViewById(R.id.view_item_7_bottom_rl3);

        holder.view_item_7_left_iv1 = (ImageView) convertView.findViewById(R.id.view_item_7_left_iv1);
        holder.view_item_7_left_iv2 = (ImageView) convertView.findViewById(R.id.view_item_7_left_iv2);
        holder.view_item_7_left_iv3 = (ImageView) convertView.findViewById(R.id.view_item_7_left_iv3);


        // Rounded light background for the block that holds all option rows.
        holder.view_item_7_content_ll.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, 0XFFF5F0F4, 0, 0XFFF5F0F4));

        // Each row gets exactly linlayout_w, the width the fill bars are measured against. A bar
        // for 100% of the votes then fills its row.
        holder.view_item_7_ll1.getLayoutParams().width = linlayout_w;
        holder.view_item_7_ll2.getLayoutParams().width = linlayout_w;
        holder.view_item_7_ll3.getLayoutParams().width = linlayout_w;

        holder.view_item_7_ll1.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, 0XFFFFFFFF, 0, 0XFFFFFFFF));
        holder.view_item_7_ll2.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, 0XFFFFFFFF, 0, 0XFFFFFFFF));
        holder.view_item_7_ll3.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, 0XFFFFFFFF, 0, 0XFFFFFFFF));

        // The percent labels share the bar colour. The bar shapes get the same colour in setData.
        holder.view_item_7_percent_tv1.setTextColor(selected_color);
        holder.view_item_7_percent_tv2.setTextColor(selected_color);
        holder.view_item_7_percent_tv3.setTextColor(selected_color);
    }


    @Override
    public void setData(CommunityItemViewHolder holder, CommunityDataBean item) {
        super.setData(holder, item);
        // Builds the title by putting act_title in front when it is non-empty. It then passes the
        // badge flags to SpannableStringUtil, which decorates the content text.
        if (holder.view_item_content != null) {
            String title = "";
            if (!TextUtils.isEmpty(item.getAct_title())) {
                title = item.getAct_title();
            }
            title += item.getTitle();
            // hasPic is never set to true here, so this view type never asks for a picture badge.
            boolean hasPic = false;
            boolean hasVideo = false;
            boolean hasEssence = false;
            boolean hasHot = false;
            boolean hasTop = false;
            if (null != item.getVideoImg()) {
                hasVideo = true;
            }
            // Each badge flag is set only when its field is exactly "1". Any other value, or an
            // empty value, leaves the badge off.
            if (!TextUtils.isEmpty(item.getIs_essence()) && TextUtils.equals("1", item.getIs_essence())) {//是否推荐为精华
                hasEssence = true;
            }
            if (!TextUtils.isEmpty(item.getIs_hot()) && TextUtils.equals("1", item.getIs_hot())) {//是否推荐为热门
                hasHot = true;
            }
            if (!TextUtils.isEmpty(item.getIs_top()) && TextUtils.equals("1", item.getIs_top())) {//是否推荐置顶
                hasTop = true;
            }
            SpannableStringUtil.setIdentification(mContext, holder.view_item_content, title, hasPic, hasVideo, hasEssence, hasHot, hasTop);
        }

        // totalCount is the vote total that every bar fraction divides by. It is passed through
        // ConvertUtils.toInt with 0 as the fallback, and stays 0 when vote_info is absent.
        CommunityVoteInfoBean vote_info = item.getVote_info();
        String total_num = "";
        int totalCount = 0;
        if (vote_info != null) {
            total_num = vote_info.getTotal_num();
            totalCount = ConvertUtils.toInt(total_num, 0);
        }


        // Three time_status values are handled, "1", "2" and "3". Rank mode is on for "3" always,
        // and for "2" only when show_progress is "1". Any other status leaves it off.
        String time_status = item.getTime_status();
        boolean isShowRank = false;//是否显示排名，true显示排名

        if (TextUtils.equals("2", time_status)) {
            if (item.getVote_info() != null && TextUtils.equals("1", vote_info.getShow_progress())) {//显示进度时显示排名
                isShowRank = true;
            }

        } else if (TextUtils.equals("3", time_status)) {
            isShowRank = true;
        }

        // Status "1" and status "2" both get the blue pill. Every other value, including null,
        // gets grey.
        holder.view_item_7_state.setText(TextUtils.isEmpty(item.getTime_status_text()) ? "" : item.getTime_status_text());
        if (TextUtils.equals("1", time_status)) {
            holder.view_item_7_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0XFF20B4F1, 0, 0XFF20B4F1));
        } else if (TextUtils.equals("2", time_status)) {
            holder.view_item_7_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0XFF20B4F1, 0, 0XFF20B4F1));
        } else {
            holder.view_item_7_state.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0XFFCCCCCC, 0, 0XFFCCCCCC));
        }

        if (item.getVote_info() != null) {


            // The vote count, the percentage and the fill bar for each option are shown only when
            // show_progress is "1" and the status is not "1".
            boolean isShowNum = TextUtils.equals("1", vote_info.getShow_progress());//是否显示票数

            ArrayList<CommunityVoteInfoOptionsBean> options = vote_info.getOptions();

            if (options != null && options.size() > 0) {

                CommunityVoteInfoOptionsBean bean = null;
                String option_num = "";//投票选项总个数
                int voter_num = 0;//参与人数
                // option_num stays a string so it can be put into the summary text directly. An
                // empty value shows as "0".
                if (TextUtils.isEmpty(vote_info.getOption_num())) {
                    option_num = "0";
                } else {
                    option_num = vote_info.getOption_num();
                }


                // Starting state for a poll with options: row 1 is visible, rows 2 and 3 and all
                // dividers are hidden, and all rank icons are off. Later blocks reveal only what
                // the option count allows.
                Util.setVisibility(holder.view_item_7_content_ll, View.VISIBLE);

                Util.setVisibility(holder.view_item_7_rl1, View.VISIBLE);
                Util.setVisibility(holder.view_item_7_rl1_line, View.GONE);


                Util.setVisibility(holder.view_item_7_rl2, View.GONE);
                Util.setVisibility(holder.view_item_7_rl2_line, View.GONE);

                Util.setVisibility(holder.view_item_7_rl3, View.GONE);
                Util.setVisibility(holder.view_item_7_rl3_line, View.GONE);


                Util.setVisibility(holder.view_item_7_left_iv1, View.GONE);
                Util.setVisibility(holder.view_item_7_left_iv2, View.GONE);
                Util.setVisibility(holder.view_item_7_left_iv3, View.GONE);


                // Option order in the list decides the row. Index 0 always fills row 1.
                bean = options.get(0);

                // In rank mode the "1、" prefix is dropped and the rank icon takes its place.
                if (isShowRank) {//是否需要显示排名
                    holder.view_item_7_title1.setText(bean.getTitle());
                    Util.setVisibility(holder.view_item_7_left_iv1, View.VISIBLE);
                } else {
                    holder.view_item_7_title1.setText("1、" + bean.getTitle());
                }

                // Status "1" shows only the option count. It hides the count row and turns the
                // rank icon off again, even if rank mode had turned it on.
                if (TextUtils.equals("1", time_status)) {
                    holder.view_item_7_bottom_lefttv.setText("共有" + option_num + "个投票选项");
                    Util.setVisibility(holder.view_item_7_bottom_rl1, View.GONE);
                    Util.setVisibility(holder.view_item_7_left_iv1, View.GONE);
                } else {
                    // For any other status, the summary also gives the participant count from
                    // voter_num, which falls back to 0.
                    voter_num = ConvertUtils.toInt(vote_info.getVoter_num(), 0);
                    holder.view_item_7_bottom_lefttv.setText("共有" + option_num + "个投票选项（已有" + voter_num + "人参与）");

                    if (isShowNum) {//是否显示票数
                        Util.setVisibility(holder.view_item_7_bottom_rl1, View.VISIBLE);

                        int num = ConvertUtils.toInt(bean.getNum(), 0);
                        float percent = 0;
                        // The bar fraction is this option's votes over totalCount. For example, 30
                        // of 120 gives 0.25, so on a 460 px row the bar is (int)(460*0.25) = 115
                        // px wide.
                        percent = num / (totalCount * 1.0f);
                        holder.view_item_7_total_tv1.setText(num + "票");
                        // The percent label shows the server's vote_rate string and does not use
                        // the computed fraction. An empty value shows "0%".
                        holder.view_item_7_percent_tv1.setText(TextUtils.isEmpty(bean.getVote_rate()) ? "0%" : bean.getVote_rate());

                        holder.view_item_7_ll1_tv.getLayoutParams().width = (int) (linlayout_w * percent);
                        holder.view_item_7_ll1_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, selected_color, 0, selected_color));

                    } else {
                        Util.setVisibility(holder.view_item_7_bottom_rl1, View.GONE);
                    }
                }


                // A second option reveals row 2 and the divider under row 1. It follows the same
                // title and count rules as row 1, written as one combined condition.
                if (options.size() > 1) {
                    bean = options.get(1);
                    Util.setVisibility(holder.view_item_7_rl2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_7_rl1_line, View.VISIBLE);
                    if (isShowRank) {//是否需要显示排名
                        holder.view_item_7_title2.setText(bean.getTitle());
                        Util.setVisibility(holder.view_item_7_left_iv2, View.VISIBLE);
                    } else {
                        holder.view_item_7_title2.setText("2、" + bean.getTitle());
                    }

                    if (!TextUtils.equals("1", time_status) && isShowNum) {

                        Util.setVisibility(holder.view_item_7_rl2, View.VISIBLE);
                        Util.setVisibility(holder.view_item_7_rl1_line, View.VISIBLE);
                        int num = ConvertUtils.toInt(bean.getNum(), 0);
                        float percent = 0;
                        percent = num / (totalCount * 1.0f);
                        holder.view_item_7_total_tv2.setText(num + "票");
                        holder.view_item_7_percent_tv2.setText(TextUtils.isEmpty(bean.getVote_rate()) ? "0%" : bean.getVote_rate());

                        // Same scaling as row 1: linlayout_w times this option's share of
                        // totalCount.
                        holder.view_item_7_ll2_tv.getLayoutParams().width = (int) (linlayout_w * percent);
                        holder.view_item_7_ll2_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, selected_color, 0, selected_color));
                        Util.setVisibility(holder.view_item_7_bottom_rl2, View.VISIBLE);
                    } else {
                        Util.setVisibility(holder.view_item_7_bottom_rl2, View.GONE);
                    }
                }

                // Row 3 is the last one filled. Options beyond the third are never rendered,
                // though option_num still reports the full count.
                if (options.size() > 2) {
                    bean = options.get(2);
                    Util.setVisibility(holder.view_item_7_rl3, View.VISIBLE);
                    Util.setVisibility(holder.view_item_7_rl2_line, View.VISIBLE);
                    if (isShowRank) {//是否需要显示排名
                        holder.view_item_7_title3.setText(bean.getTitle());
                        Util.setVisibility(holder.view_item_7_left_iv3, View.VISIBLE);
                    } else {
                        holder.view_item_7_title3.setText("3、" + bean.getTitle());
                    }


                    // Counts appear only when the status is not "1" and progress is enabled.
                    // Otherwise the count row stays hidden.
                    if (!TextUtils.equals("1", time_status) && isShowNum) {

                        int num = ConvertUtils.toInt(bean.getNum(), 0);
                        float percent = 0;
                        percent = num / (totalCount * 1.0f);
                        holder.view_item_7_total_tv3.setText(num + "票");
                        holder.view_item_7_percent_tv3.setText(TextUtils.isEmpty(bean.getVote_rate()) ? "0%" : bean.getVote_rate());

                        holder.view_item_7_ll3_tv.getLayoutParams().width = (int) (linlayout_w * percent);
                        holder.view_item_7_ll3_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(radius, selected_color, 0, selected_color));
                        Util.setVisibility(holder.view_item_7_bottom_rl3, View.VISIBLE);
                    } else {
                        Util.setVisibility(holder.view_item_7_bottom_rl3, View.GONE);
                    }
                }

            } else {
                // With no options, or no vote_info at all, the summary text is cleared and the
                // whole options block is hidden, so nothing from a previous bind remains.
                holder.view_item_7_bottom_lefttv.setText("");
                Util.setVisibility(holder.view_item_7_content_ll, View.GONE);
            }
        } else {
            holder.view_item_7_bottom_lefttv.setText("");
            Util.setVisibility(holder.view_item_7_content_ll, View.GONE);
        }

    }
}
