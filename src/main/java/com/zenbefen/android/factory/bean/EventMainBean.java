/*
 * Carries the full detail of one event as a mutable value object. Text, counters, flags,
 * coordinates and nested objects are stored exactly as set and returned unchanged by paired
 * getters and setters, with no parsing, validation or derived values. Nested data hangs off it in
 * lists of ImageData, EventVideoBean and EventPeopleBean. The sign-up form lives in ruleBean as an
 * EventSignUpBean, whose own lists hold EventTextBean rows. Unlike EventLocalDataBean, this class
 * is not Serializable, and its avatar and pictures use ImageData rather than strings, so
 * converting between the two beans is manual, field by field.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class EventMainBean {
    /**
     * Every reference field starts as null. No constructor or initializer fills defaults, so a
     * freshly created instance has no list to add to until a setter supplies one.
     */
    private String id;
    /**
     * The is_* fields are Strings, not booleans. This class gives them no true or false meaning,
     * so each caller decides which text values count as set.
     */
    private String is_have_title;
    private String ouser_id;
    private String status;
    /**
     * Lists are kept by reference: the setter stores the given list and the getter returns that
     * same object. A caller that adds to the returned list therefore changes this bean directly. A
     * null result means the list was never set, not that it is empty.
     */
    private ArrayList<EventVideoBean> videoList;
    /**
     * indexpic is a single ImageData while picList holds several. The two are independent, and
     * nothing here copies the first picture into indexpic or the reverse.
     */
    private ImageData indexpic;
    private ArrayList<ImageData> picList;
    private String user_id;
    private String username;
    /**
     * ImageData here, whereas EventLocalDataBean keeps its avatar as a String, so the fields
     * cannot be assigned across directly.
     */
    private ImageData avatar;
    /**
     * focusPics, focusUserid and focusname are three separate lists with separate setters. This
     * class does not keep their lengths or order matched, so code that reads them by a shared
     * index depends on whoever set them keeping them aligned.
     */
    private ArrayList<ImageData> focusPics;
    private ArrayList<String> focusUserid;
    private ArrayList<String> focusname;
    /**
     * members and total_num are independent. total_num is a String set on its own and is not
     * computed from members.size(), so the two can disagree if only one is updated.
     */
    private ArrayList<EventPeopleBean> members;
    private String total_num;
    /**
     * Declared as List rather than ArrayList like the other collections, so setMobiles accepts any
     * List implementation, including ones whose add or remove throw. Code that mutates the result
     * of getMobiles must allow for that.
     */
    private List<String> mobiles;
    /**
     * Holds the sign-up form and its answers as an EventSignUpBean. It is null until setRuleBean
     * is called, so reaching into its lists needs a null check first.
     */
    private EventSignUpBean ruleBean;
    private String title;
    private String content;
    private String content_url;
    private String forum_id;
    private String forum_title;
    private String enroll_detail_status;
    /**
     * Counters such as comment_num, click_num, praise_num and enroll_num are kept as text.
     * Converting one with Integer.parseInt throws NumberFormatException for null, empty or
     * non-numeric values, so guard before doing arithmetic.
     */
    private String comment_num;
    private String act_title;
    private String is_top;
    private String is_hot;
    private String is_essence;
    private String click_num;
    private String create_time;
    private String start_time;
    private String end_time;
    private String enroll_deadline;
    private String act_address;
    private String charge_type;
    private String per_capita;
    private String person_limit;
    private String enroll_audit_num;
    /**
     * enroll_status_text, act_status_text and time_status_text are text fields set separately from
     * any status field. Nothing here derives them, so each must be updated alongside the field it
     * accompanies.
     */
    private String enroll_status_text;
    private String address;
    private String praise_num;
    /**
     * enroll_num, enroll_audit_num and enroll_not_audit_num are separate strings. No relation
     * between them, such as a sum, is enforced.
     */
    private String enroll_num;
    private String enroll_not_audit_num;
    private String act_status_text;
    /**
     * post_id and post_fid are separate from id and forum_id, and this class never links or copies
     * between them.
     */
    private String post_id;
    private String post_status;
    private String repluse_reason;
    private String type_name;
    /**
     * Two independent coordinate pairs are stored, act_baidu_* and baidu_*, each as latitude and
     * longitude strings. Nothing checks that a latitude is set together with its longitude, or
     * that the text is numeric.
     */
    private String act_baidu_latitude;
    private String act_baidu_longitude;
    private String baidu_latitude;
    private String baidu_longitude;
    private String is_audit;
    private String post_fid;
    private String brief;
    /**
     * share is a plain String. Any structure it carries is left to the caller to interpret.
     */
    private String share;
    /**
     * picsnum is stored on its own and is not tied to picList.size().
     */
    private String picsnum;
    /**
     * is_have_indexpic and is_have_video are set independently of indexpic and videoList. A flag
     * can therefore claim content that the matching field does not hold, or the reverse.
     */
    private String is_have_indexpic;
    private String is_have_video;
    private String is_activity;
    private String time_status;
    private String time_status_text;
    /**
     * type_id and type_name are stored separately, with no lookup between them.
     */
    private String type_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_have_title() {
        return is_have_title;
    }

    public void setIs_have_title(String is_have_title) {
        this.is_have_title = is_have_title;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<EventVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<EventVideoBean> videoList) {
        this.videoList = videoList;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public ArrayList<ImageData> getFocusPics() {
        return focusPics;
    }

    public void setFocusPics(ArrayList<ImageData> focusPics) {
        this.focusPics = focusPics;
    }

    public ArrayList<String> getFocusUserid() {
        return focusUserid;
    }

    public void setFocusUserid(ArrayList<String> focusUserid) {
        this.focusUserid = focusUserid;
    }

    public ArrayList<String> getFocusname() {
        return focusname;
    }

    public void setFocusname(ArrayList<String> focusname) {
        this.focusname = focusname;
    }

    public ArrayList<EventPeopleBean> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<EventPeopleBean> members) {
        this.members = members;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public EventSignUpBean getRuleBean() {
        return ruleBean;
    }

    public void setRuleBean(EventSignUpBean ruleBean) {
        this.ruleBean = ruleBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getEnroll_detail_status() {
        return enroll_detail_status;
    }

    public void setEnroll_detail_status(String enroll_detail_status) {
        this.enroll_detail_status = enroll_detail_status;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getEnroll_deadline() {
        return enroll_deadline;
    }

    public void setEnroll_deadline(String enroll_deadline) {
        this.enroll_deadline = enroll_deadline;
    }

    public String getAct_address() {
        return act_address;
    }

    public void setAct_address(String act_address) {
        this.act_address = act_address;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public String getPerson_limit() {
        return person_limit;
    }

    public void setPerson_limit(String person_limit) {
        this.person_limit = person_limit;
    }

    public String getEnroll_audit_num() {
        return enroll_audit_num;
    }

    public void setEnroll_audit_num(String enroll_audit_num) {
        this.enroll_audit_num = enroll_audit_num;
    }

    public String getEnroll_status_text() {
        return enroll_status_text;
    }

    public void setEnroll_status_text(String enroll_status_text) {
        this.enroll_status_text = enroll_status_text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getEnroll_num() {
        return enroll_num;
    }

    public void setEnroll_num(String enroll_num) {
        this.enroll_num = enroll_num;
    }

    public String getEnroll_not_audit_num() {
        return enroll_not_audit_num;
    }

    public void setEnroll_not_audit_num(String enroll_not_audit_num) {
        this.enroll_not_audit_num = enroll_not_audit_num;
    }

    public String getAct_status_text() {
        return act_status_text;
    }

    public void setAct_status_text(String act_status_text) {
        this.act_status_text = act_status_text;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getRepluse_reason() {
        return repluse_reason;
    }

    public void setRepluse_reason(String repluse_reason) {
        this.repluse_reason = repluse_reason;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAct_baidu_latitude() {
        return act_baidu_latitude;
    }

    public void setAct_baidu_latitude(String act_baidu_latitude) {
        this.act_baidu_latitude = act_baidu_latitude;
    }

    public String getAct_baidu_longitude() {
        return act_baidu_longitude;
    }

    public void setAct_baidu_longitude(String act_baidu_longitude) {
        this.act_baidu_longitude = act_baidu_longitude;
    }

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPicsnum() {
        return picsnum;
    }

    public void setPicsnum(String picsnum) {
        this.picsnum = picsnum;
    }

    public String getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(String is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getTime_status_text() {
        return time_status_text;
    }

    public void setTime_status_text(String time_status_text) {
        this.time_status_text = time_status_text;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
