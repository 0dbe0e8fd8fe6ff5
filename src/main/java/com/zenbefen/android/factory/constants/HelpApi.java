/*
 * Holds keys for help-module interfaces covering merchant categories, service posts, comments,
 * discussions and attention, then keys for the help page fragments. All are plain string
 * constants.
 */
package com.zenbefen.android.factory.constants;

public class HelpApi {

    public static final String ACCOUNT_SORT = "account_sort";//获取社区商家分类

    public static final String HELP = "help";//获取商家信息代入的参数名

    public static final String SEEKHELP = "seekhelp";//获取服务贴列表

    public static final String SEEKHELP_CREATE = "seekhelp_create";//服务帖发布

    public static final String SEEKHELP_DETAIL = "seekhelp_detail";//服务帖详情

    public static final String SEEKHELP_SELFCOMMENT = "seekhelp_selfcomment";//用户是否可以对自己的贴评论

    public static final String SEEKHELP_COMMENT = "seekhelp_comment";//服务帖评论

    public static final String SEEKHELP_COMMENT_CREATE = "seekhelp_comment_create";//服务帖评论

    public static final String SEEKHELP_JOINT = "seekhelp_joint";//服务贴讨论

    public static final String SEEKHELP_JOINT_CREATE = "seekhelp_joint_create";//服务贴发布讨论

    /**
     * SEEKHELP_JOINT_DELETE pairs with SEEKHELP_JOINT_CREATE above for the discussion entries.
     */
    public static final String SEEKHELP_JOINT_DELETE = "seekhelp_joint_delete";

    public static final String SEEKHELP_ACCOUNT = "seekhelp_account";//商家分类

    public static final String SEEKHELP_ACCOUNT_DETAIL = "seekhelp_account_detail";//商家分类详情

    public static final String SEEKHELP_ACCOUNT_SHOW_REPLY = "seekhelp_account_show_reply";//商家回复

    /**
     * The attention create and delete keys form a pair, like the joint keys.
     */
    public static final String SEEKHELP_ATTENTION_CREATE = "seekhelp_attention_create";

    public static final String SEEKHELP_ATTENTION_DELETE = "seekhelp_attention_delete";

    /**
     * 帮忙页面的fragment
     */
    public static final String MYHELP = "myhelp";
    /**
     * MYATTENTION through MYANSWER continue the fragment keys begun by MYHELP; MYSELFT keeps the
     * value "myselft" as written.
     */
    public static final String MYATTENTION = "myattention";
    public static final String HOT = "hot";
    public static final String MYSELFT = "myselft";
    public static final String DYNAMIC = "dynamic";
    public static final String EXPER = "exper";
    public static final String MYANSWER = "myanswer";
}
