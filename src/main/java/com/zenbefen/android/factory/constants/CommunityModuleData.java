/*
 * Adds community key paths under api/ to those inherited from ModuleData, plus player keys and
 * settings for playing video in lists.
 */
package com.zenbefen.android.factory.constants;

public class CommunityModuleData extends ModuleData {

    public static final String columnSet ="api/columnSet";

    public static final String showPicButton ="api/showPicButton";
    public static final String showVideoButton ="api/showVideoButton";

    public static final String showAudioButton ="api/showAudioButton";

    //发帖
    public static final String showPostEntry ="api/showPostEntry";

    //热点
    public static final String hasHotShot = "api/hasHotShot";

    //活动
    public static final String hasEvent = "api/hasEvent";

    //投票
    public static final String hasVoting = "api/hasVoting";

    //播放器参数
    public static final int List_player_message_key = 99;

    /**
     * As a compile-time constant, this false is copied into the code that reads it, so changing it
     * takes effect only after that code is recompiled.
     */
    public static final boolean open_list_play = false;
    public static final String player_url = "player_url";
    public static final String player_width = "player_width";
    public static final String player_height = "player_height";
    public static final String player_view = "player_view";
    /**
     * The field name is spelled player_positon. Its value, "playerPosition", is camel case, unlike
     * the snake_case values of the other player keys.
     */
    public static final String player_positon = "playerPosition";
}
