/*
 * Binds vote options to rows that show either a checkbox or a result bar, and showOption switches
 * all rows between the two at once. Checked positions live in states, which each checkbox listener
 * updates and the page reads through getStates. Positions whose image is enlarged live in
 * expanded, which hideAllMedia clears. Row clicks never act on the page directly: they go through
 * send to the page's Handler, and after destory the handler is null, so send drops every message.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 投票详情的选项：投票时每项可勾选（type "1" 单选，其它多选），看结果时每项显示得票比例（和票数）。
 * 选项的图片点一下展开成大图，再点看图集；有视频的点播放。发给页面的 handler：
 * 34 选择变了，37 播放视频(obj 为地址)，39 看图(obj 为图片列表)，40 收起页面头部的媒体
 */
public class VoteAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteOptionsBean> mList;
    private boolean isShowOption;
    private String type;
    private int total;
    private Handler handler;
    // 为 1 时结果里同时显示票数
    private int show_percent_count;
    // 选中状态：选项位置 -> 是否选中
    private HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
    // 图片已展开的选项
    private Set<Integer> expanded = new HashSet<Integer>();

    /**
     * A null list becomes an empty list, so getCount and getView never see null. total is the vote
     * count that every percentage is computed against.
     */
    public VoteAdapter(Context context, List<VoteOptionsBean> list, boolean isShowOption, String type, int total, Handler handler,
                       int show_percent_count) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<VoteOptionsBean>() : list;
        this.isShowOption = isShowOption;
        this.type = type;
        this.total = total;
        this.handler = handler;
        this.show_percent_count = show_percent_count;
    }

    /**
     * Returns the live map, not a copy, so the page sees later checks, and its own changes show on
     * the next bind.
     */
    public HashMap<Integer, Boolean> getStates() {
        return states;
    }

    public void showOption(boolean show) {
        isShowOption = show;
        notifyDataSetChanged();
    }

    /**
     * Doesn't refresh the rows itself. The new total shows only when rows are next bound, for
     * example after updateItem or showOption.
     */
    public void updateTotal(int total) {
        this.total = total;
    }

    /**
     * states and expanded are keyed by position and are kept, so they carry over to whatever items
     * sit at those positions in the new list.
     */
    public void updateItem(List<VoteOptionsBean> list) {
        mList = list == null ? new ArrayList<VoteOptionsBean>() : list;
        notifyDataSetChanged();
    }

    // 收起所有展开的图片
    public void hideAllMedia() {
        expanded.clear();
        notifyDataSetChanged();
    }

    // 页面关闭：不再给页面发消息
    public void destory() {
        // Drops any messages still queued for the page before the reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void send(int what, Object obj) {
        // After destory this is null and the message is skipped.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset for this position rather than assumed
        // fresh.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_option_item, parent, false);
        }
        final VoteOptionsBean bean = mList.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.vote_option_check);
        TextView title = (TextView) convertView.findViewById(R.id.vote_option_title);
        ImageView img = (ImageView) convertView.findViewById(R.id.vote_option_img);
        View play = convertView.findViewById(R.id.vote_option_play);
        View result = convertView.findViewById(R.id.vote_option_result_layout);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.vote_option_progress);
        TextView percent = (TextView) convertView.findViewById(R.id.vote_option_percent);

        title.setText(bean.getTitle());

        // 勾选（投票中）或结果（已投或已结束）
        check.setVisibility(isShowOption ? View.VISIBLE : View.GONE);
        result.setVisibility(isShowOption ? View.GONE : View.VISIBLE);
        // The old listener is removed first because setChecked on a recycled row would otherwise
        // fire it and change states for the row's previous position. A position with no entry
        // reads as unchecked.
        check.setOnCheckedChangeListener(null);
        check.setChecked(Boolean.TRUE.equals(states.get(position)));
        check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // Single choice clears every other check before this one is recorded. Unchecking
                // the only checked option in that mode leaves states empty.
                if ("1".equals(type)) {
                    states.clear();
                }
                if (isChecked) {
                    states.put(position, true);
                } else {
                    states.remove(position);
                }
                // The rebind also unchecks the other rows on screen after a single-choice clear.
                notifyDataSetChanged();
                send(34, null);
            }
        });
        // The integer percent is rounded down: 3 votes of 7 gives 300 / 7 = 42. A total of 0 gives
        // 0 instead of dividing by zero.
        int rate = total > 0 ? bean.getNum() * 100 / total : 0;
        progress.setProgress(rate);
        // With show_percent_count 1 and the numbers above, the text reads "42% (3)".
        percent.setText(show_percent_count == 1 ? rate + "% (" + bean.getNum() + ")" : rate + "%");

        // 图片：点一下展开，展开后再点看图；有视频时点播放
        if (TextUtils.isEmpty(bean.getPic())) {
            img.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            // Read at bind time and captured by the click listener. The rebind after expanding
            // installs a new listener that sees the new state.
            final boolean isExpanded = expanded.contains(position);
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            // The collapsed thumbnail is 80 by 60 dip; expanded, it spans the row width and is 180
            // dip high.
            lp.width = isExpanded ? ViewGroup.LayoutParams.MATCH_PARENT : Util.toDip(80);
            lp.height = isExpanded ? Util.toDip(180) : Util.toDip(60);
            img.setLayoutParams(lp);
            ImageLoaderUtil.loadingImg(mContext, bean.getPic(), img, ImageLoaderUtil.loading_50);
            play.setVisibility(TextUtils.isEmpty(bean.getVideo()) ? View.GONE : View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video takes priority: clicking plays it whether or not the image is
                    // expanded, so such images never expand.
                    if (!TextUtils.isEmpty(bean.getVideo())) {
                        send(37, bean.getVideo());
                    } else if (isExpanded) {
                        send(39, Arrays.asList(bean.getPic()));
                    } else {
                        expanded.add(position);
                        send(40, null);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }
}
