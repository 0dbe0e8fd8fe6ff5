/*
 * Adds voting-module key paths under api/ to those inherited from ModuleData, plus list-player
 * keys that match CommunityModuleData's value for value.
 */
package com.zenbefen.android.factory.constants;

public class ModEventVotingModuleData extends ModuleData {

    public static final String communitySign ="api/communitySign";

    public static final String showPicButton ="api/showPicButton";
    public static final String showVideoButton ="api/showVideoButton";

    public static final String showAudioButton ="api/showAudioButton";


    //播放器参数
    public static final int List_player_message_key = 99;

    /**
     * This compile-time constant is copied into the code that reads it, so a change needs that
     * code recompiled.
     */
    public static final boolean open_list_play = false;
    public static final String player_url = "player_url";
    public static final String player_width = "player_width";
    public static final String player_height = "player_height";
    public static final String player_view = "player_view";
    public static final String player_positon = "playerPosition";
}
