/*
 * Holds a vote's settings and totals together with its list of options, as Serializable fields
 * with plain get/set pairs. Every number, limit and flag is a string, so no range or consistency
 * is enforced here. min may exceed max, option_num may differ from the size of options, and
 * nothing ties total_num to the options' own values. Serializing an instance also writes the
 * options list and each option's nested data.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区投票帖的投票设置
 */
public class CommunityVoteInfoBean implements Serializable {
    /**
     * The getter returns this same list, not a copy, and returns null if it was never set.
     */
    private ArrayList<CommunityVoteInfoOptionsBean> options;
    /**
     * total_num also exists on each option bean, and the two are separate fields, so setting one
     * never updates the other.
     */
    private String total_num;
    private String show_progress;
    private String option_num;
    private String voter_num;
    private String type;
    private String daily_times;
    private String times;
    private String is_multi_select;
    /**
     * max and min are strings, and comparing them as text orders "10" before "9". Parse both to
     * numbers before checking a selection count against them.
     */
    private String max;
    private String min;
    private String is_bind_mobile;
    private String create_time;
    private String vote_status;

    public ArrayList<CommunityVoteInfoOptionsBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<CommunityVoteInfoOptionsBean> options) {
        this.options = options;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getShow_progress() {
        return show_progress;
    }

    public void setShow_progress(String show_progress) {
        this.show_progress = show_progress;
    }

    public String getOption_num() {
        return option_num;
    }

    public void setOption_num(String option_num) {
        this.option_num = option_num;
    }

    public String getVoter_num() {
        return voter_num;
    }

    public void setVoter_num(String voter_num) {
        this.voter_num = voter_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDaily_times() {
        return daily_times;
    }

    public void setDaily_times(String daily_times) {
        this.daily_times = daily_times;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getIs_multi_select() {
        return is_multi_select;
    }

    public void setIs_multi_select(String is_multi_select) {
        this.is_multi_select = is_multi_select;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVote_status() {
        return vote_status;
    }

    public void setVote_status(String vote_status) {
        this.vote_status = vote_status;
    }
}
