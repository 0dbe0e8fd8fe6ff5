/*
 * Holds keys for the event module's bbs interfaces, then tab names and button keys. Most bbs
 * values equal same-named constants in CommunityApi or ModEventVotingApi, yet each class declares
 * its own literal.
 */
package com.zenbefen.android.factory.constants;

public class EventApi {

    public static final String BBS_NOTICE_SHOW = "bbs_notice_show";
    public static final String BBS_CONFIGSET = "bbs_configSet";
    public static final String BBS_FORUM_FOR_POST = "bbs_forum_for_post"; //新建活动时获取类型列表
    public static final String BBS_POST_CREATE = "bbs_post_create";

    public static final String BBS_FORUM_MANAGEFORUMS = "bbs_forum_ManageForums";
    public static final String BBS_POST_INDEX = "bbs_post_index"; //活动列表
    /**
     * Same string as CommunityApi.BBS_POST_UPDATE_POST_TYPE; the value drops the second "post"
     * from the name.
     */
    public static final String BBS_POST_UPDATE_POST_TYPE = "bbs_post_update_type";
    public static final String BBS_POST_UPDATE = "bbs_post_update";

    public static final String BBS_POST_DETAIL = "bbs_post_detail"; //活动详情
    /**
     * BBS_SHOW_MY and SHOW_MY_ENROLL below are distinct keys with different values.
     */
    public static final String BBS_SHOW_MY = "bbs_show_my";
    public static final String BBS_TYPE_LIST = "bbs_type_list";
    public static final String BBS_POST_DELETE_COMMENT = "bbs_post_delete_comment";
    public static final String BBS_POST_PRAISE = "bbs_post_praise";
    public static final String BBS_GET_POST_COMMENT = "bbs_get_post_comment";   //评论

    public static final String BBS_ENROLL_CREATE = "bbs_enroll_create";   //报名
    public static final String BBS_ENROLL_DETAIL = "bbs_enroll_detail";   //报名详情

    public static final String BBS_GET_ENROLL_LIST = "bbs_get_enroll_list";   //报名列表
    public static final String BBS_GET_ENROLL_AUDIT_LIST = "bbs_get_enroll_audit_list";   //审核列表
    public static final String BBS_GET_ENROLL_RULES = "bbs_get_enroll_rules";   //报名时获取设置规则
    public static final String BBS_UPDATE_ENROLL_STATUS = "bbs_update_enroll_status";   //更改审核状态
    /**
     * These three editing keys share one comment but have three distinct values: detail, update
     * and the bare edit key.
     */
    public static final String BBS_ACTIVITY_EDIT_DETAIL = "bbs_activity_edit_detail";   //活动编辑
    public static final String BBS_ACTIVITY_EDIT_UPDATE = "bbs_activity_edit_update";   //活动编辑
    public static final String BBS_ACTIVITY_EDIT = "bbs_activity_edit";   //活动编辑

    public static final String LIFE = "life";
    public static final String EVENT = "event";
    public static final String MESSAGE = "message";
    public static final String MINE = "mine";
    public static final String HOTSHOT = "hotshot";
    public static final String SHOW_MY_ENROLL = "show_my_enroll";
    /**
     * These button keys have no "api/" prefix, unlike CommunityModuleData.showPicButton and its
     * siblings, so the two sets are not interchangeable.
     */
    public static final String showPicButton = "showPicButton";
    public static final String showAudioButton = "showAudioButton";
    public static final String showVideoButton = "showVideoButton";
}
