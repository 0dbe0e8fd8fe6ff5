/*
 * Holds keys for the voting-event module. Its post keys repeat values from EventApi and
 * CommunityApi, and its vote_ keys are its own.
 */
package com.zenbefen.android.factory.constants;

public class ModEventVotingApi {

    public static final String BBS_CONFIGSET = "bbs_configSet";

    public static final String BBS_POST_CREATE = "bbs_post_create";
    public static final String BBS_FORUM_FOR_POST = "bbs_forum_for_post"; //新建活动时获取类型列表

    public static final String BBS_FORUM_MANAGEFORUMS = "bbs_forum_ManageForums";
    public static final String BBS_POST_INDEX = "bbs_post_index"; //活动列表
    /**
     * Same string as EventApi.BBS_POST_UPDATE_POST_TYPE, declared here under a shorter name.
     */
    public static final String BBS_POST_UPDATE_TYPE = "bbs_post_update_type"; //活动状态
    public static final String BBS_POST_UPDATE = "bbs_post_update"; //活动修改

    public static final String BBS_POST_DELETE = "bbs_post_delete"; //删除
    public static final String BBS_POST_DETAIL = "bbs_post_detail"; //投票活动详情

    public static final String BBS_POST_DELETE_REPLY = "bbs_post_delete_reply"; //删除评论
    public static final String BBS_POST_PRAISE = "bbs_post_praise"; //点赞

    /**
     * The vote keys mix camel case into values, as in bbs_vote_advancedOptionDetail, and are
     * case-sensitive strings.
     */
    public static final String BBS_VOTE_INDEX = "bbs_vote_index";
    public static final String BBS_VOTE_ADVANCEDOPTIONDETAIL = "bbs_vote_advancedOptionDetail"; //选项详情
    public static final String BBS_VOTE_CREATE = "bbs_vote_create"; //创建投票活动

    public static final String BBS_VOTE_ADDADVANCEDOPTIONS = "bbs_vote_addAdvancedOptions";//添加选项
    public static final String BBS_VOTE_DELETEADVANCEDOPTION = "bbs_vote_deleteAdvancedOption";//删除选项
    public static final String BBS_VOTE_UPDATEADVANCEDOPTION = "bbs_vote_updateAdvancedOption";//修改选项
}
