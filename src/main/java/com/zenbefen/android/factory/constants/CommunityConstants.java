/*
 * Holds the community post-id key, three reassignable shared strings, and static helpers. The
 * helpers pass a module's configuration map plus fixed key paths to ConfigureUtils to get a button
 * colour or a feature-flag value.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class CommunityConstants {

    /**
     * This POST_ID is "id", while EventConstants.POST_ID is "post_id".
     */
    public static final String POST_ID = "id";

    /**
     * SHARE_NOTICE and the two CAN_DELETE fields below are static but not final, so any code may
     * reassign them and every reader sees the change.
     */
    public static String SHARE_NOTICE = "";

    public static String CAN_DELETE_MY_POST = "";

    public static String CAN_DELETE_MY_COMMENT = "";

    public static final String GET_POST_TYPE = "get_post_type";

    /**
     * Passes module_data, ConfigureUtils.template_map, the key paths attrs/button_backgroundcolor
     * and colorScheme/main, and the literal "#ffffff" to getMultiColor.
     */
    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff");
    }


    /**
     * First reads colorScheme/main from template_map with "" as the fallback, then passes that
     * string as the last argument of the three-argument getMultiColor on module_data.
     */
    public static final int getMainColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", ""));
    }


    /**
     * The key literals here and below match CommunityModuleData.hasHotShot, hasEvent and hasVoting
     * but are written out again rather than referenced.
     */
    public static final String getHotShot(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "api/hasHotShot", "");
    }

    public static final String getEventSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "api/hasEvent", "");
    }

    public static final String getEventVoteSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "api/hasVoting", "");
    }
}
