/*
 * Holds three reassignable shared strings; unlike their namesakes in CommunityConstants and
 * EventConstants, they start set to their own lower-cased names.
 */
package com.zenbefen.android.factory.constants;

public class ModEventVotingConstants {

    public static String CAN_DELETE_MY_POST = "can_delete_my_post";
    public static String CAN_DELETE_MY_COMMENT = "can_delete_my_comment";
    public static String SHARE_NOTICE = "share_notice";
}
