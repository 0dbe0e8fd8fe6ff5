/*
 * Holds the settings of one vote as Strings together with a list of ModOptionPropertiesBean
 * options, set and read through plain accessors. No method checks one value against another, so
 * rules between fields, such as a minimum not exceeding a maximum, must be kept by whoever fills
 * or reads the bean. Serializing an instance also serializes the options list and each entry in
 * it.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModOptionBean implements Serializable {
    private String create_time;

    private String voter_num;//投票人数

    private String start_time;
    private String end_time;
    private String show_progress;
    private String type;//投票类型

    /**
     * max and min are independent Strings; max "2" with min "3" is stored as given, and comparing
     * them needs Integer.parseInt on each, which throws on null or non-digit text.
     */
    private String max; //最多选择项
    private String min; //最少选项

    private String daily_times; //单人单日投票限制
    private String times; //单人整个活动投票限制

    private String total_num;

    /**
     * option_num and total_num are not derived from options, so option_num "5" can sit beside a
     * list of three entries; use options.size() when the real count matters.
     */
    private String option_num; //总的选项
    private String is_bind_mobile; //是否绑定手机号

    private String is_multi_select; //是否多选

    /**
     * getOptions returns this same list and setOptions keeps the caller's list, so changes through
     * either reference show in both; null until set.
     */
    private ArrayList<ModOptionPropertiesBean> options;
    /**
     * vote_status is stored only as text; nothing here derives it from start_time or end_time.
     */
    private String vote_status;

    public String getVoter_num() {
        return voter_num;
    }

    public void setVoter_num(String voter_num) {
        this.voter_num = voter_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getShow_progress() {
        return show_progress;
    }

    public void setShow_progress(String show_progress) {
        this.show_progress = show_progress;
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

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getOption_num() {
        return option_num;
    }

    public void setOption_num(String option_num) {
        this.option_num = option_num;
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

    public ArrayList<ModOptionPropertiesBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ModOptionPropertiesBean> options) {
        this.options = options;
    }


}
