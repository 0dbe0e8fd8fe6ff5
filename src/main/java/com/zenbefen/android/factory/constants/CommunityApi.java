/*
 * Holds string keys for community bbs interfaces, and after the javadoc, keys naming the community
 * home page fragments. All are public static final String literals with no behavior. Several
 * values equal same-named constants in EventApi, but each class keeps its own copy, so editing one
 * leaves the other unchanged.
 */
package com.zenbefen.android.factory.constants;

public class CommunityApi {

    public static final String BBS_NOTICE_ALLCOUNT = "bbs_notice_allcount";
    public static final String BBS_INDEX = "bbs_index";
    public static final String BBS_INDEX_SLIDE = "bbs_index_slide";
    public static final String BBS_INDEX_FORUM = "bbs_index_forum";
    public static final String BBS_FORUM_FOR_POST = "bbs_forum_for_post";
    public static final String BBS_ANNOUNCEMENT_SHOW = "bbs_announcement_show";
    public static final String BBS_GET_USER = "bbs_get_user";
    public static final String BBS_POST_UPDATE = "bbs_post_update";
    /**
     * The value drops the second "post" from the constant's name, so it is the same string as
     * EventApi.BBS_POST_UPDATE_POST_TYPE and ModEventVotingApi.BBS_POST_UPDATE_TYPE.
     */
    public static final String BBS_POST_UPDATE_POST_TYPE = "bbs_post_update_type";
    public static final String BBS_MANAGER_REPLYCOMPLAIN = "bbs_manager_replycomplain";
    public static final String BBS_MANAGER_COMPLAIN_USER = "bbs_manager_complain_user";
    /**
     * Values keep mixed case as written, for example "compainInfo" here and "ManageForums" below.
     * A lower-cased spelling is therefore a different string.
     */
    public static final String BBS_MANAGER_COMPAININFO = "bbs_manager_compainInfo";
    public static final String BBS_CARE_SHOWFANS = "bbs_care_showFans";
    public static final String BBS_SILENCED_GETSILENCED = "bbs_silenced_getsilenced";
    public static final String BBS_SILENCED_DELSILENCED = "bbs_silenced_delsilenced";
    public static final String BBS_POST_PRAISE = "bbs_post_praise";
    public static final String BBS_FORUM_MANAGEFORUMS = "bbs_forum_ManageForums";
    public static final String BBS_FORUM_INDEX = "bbs_forum_index";
    public static final String BBS_TYPE_LIST = "bbs_type_list";
    public static final String BBS_POST_CREATE = "bbs_post_create";
    public static final String BBS_POST_INDEX = "bbs_post_index";//帖子列表
    public static final String BBS_POST_INDEX_MANAGE = "bbs_post_index_manage";
    public static final String BBS_POST_POSTFILTER = "bbs_post_postFilter";//帖子过滤
    public static final String BBS_POST_DETAIL = "bbs_post_detail";//帖子详情
    public static final String BBS_COMPLAIN_GETCOMPLAIN = "bbs_complain_getComplain";//投诉列表
    public static final String BBS_COMPLAIN_MANAGER = "bbs_complain_manager";//处理过的投诉
    public static final String BBS_COMPLAIN_GETCOMPLAININFO = "bbs_complain_getComplainInfo";
    public static final String BBS_CARE_CARES = "bbs_care_cares";
    public static final String BBS_CARE_CAREFORUM = "bbs_care_careForum";
    public static final String BBS_CARE_CARE = "bbs_care_care";
    public static final String BBS_RECORD_RECORDLIST = "bbs_record_recordlist";
    /**
     * BBS_NOTICE_SHOW, BBS_CONFIGSET, BBS_POST_CREATE, BBS_POST_DETAIL and BBS_POST_PRAISE repeat
     * values also declared in EventApi.
     */
    public static final String BBS_NOTICE_SHOW = "bbs_notice_show";
    public static final String BBS_CARE_DELETECARE = "bbs_care_deleteCare";
    public static final String BBS_OTHERHOME_INDEX = "bbs_otherhome_index";
    public static final String BBS_CONFIGSET = "bbs_configSet";

    /**
     * 社区首页的fragment
     */
    public static final String HOTSHOT = "hotshot";
    /**
     * COMMUNITY through MINE continue the fragment keys begun by HOTSHOT. LIFE, MESSAGE, MINE and
     * HOTSHOT have the same values as the constants of those names in EventApi.
     */
    public static final String COMMUNITY = "community";
    public static final String LIFE = "life";
    public static final String MESSAGE = "message";
    public static final String MINE = "mine";
}
