/*
 * Holds event keys for extras and list settings, three reassignable shared strings, and helpers.
 * The helpers read colours and the community sign from configuration maps through ConfigureUtils.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class EventConstants {

    public static final String IS_FROM_DETAIL = "is_from_detail";

    /**
     * POST_ID is "post_id" here and ID is "id"; the "id" string is also
     * CommunityConstants.POST_ID.
     */
    public static final String POST_ID = "post_id";
    public static final String ID = "id";

    /**
     * The settings_ keys are static but not final, so any code can reassign them for all readers.
     */
    public static String LIST_MULTISELECT = "settings_multiselect";  //多选
    public static String LIST_RADIO = "settings_radio";   //单选

    public static String LIST_ATTENCHMENT = "settings_attenchment";  //附件
    public static String LIST_MULTITEXT = "settings_multiText";  //填空
    public static String LIST_SINGLE = "settings_single_list";  //参数
    public static String LIST_SELECTED_IDS = "settings_selected_list";  //提交
    public static String LIST_SELECTED_TEXT = "settings_selected_text_list";  //提交

    public static String CHOICE_BEAN = "settings_choice_bean";  //保存选择的各种bean
    public static String UPDATE = "settings_update";  //list参数
    public static String TYPE = "settings_type";
    public static String BRIEF = "settings_brief";

    public static String SHARE_NOTICE = "";

    public static String CAN_DELETE_MY_POST = "";

    public static String CAN_DELETE_MY_COMMENT = "";

    /**
     * Makes the same call with the same keys and default as CommunityConstants.getButtonBg.
     */
    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff");
    }

    /**
     * Uses the title-colour key paths attrs/navBarTitleColor and colorScheme/nav, with the literal
     * "#ffffff".
     */
    public static final int getTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/navBarTitleColor", "colorScheme/nav", "#ffffff");
    }

    /**
     * A null map returns "" without calling ConfigureUtils. The key has no "api/" prefix, unlike
     * ModEventVotingModuleData.communitySign.
     */
    public static final String getCommunitySign(Map<String, String> api_data) {
        return api_data == null ? "" : ConfigureUtils.getMultiValue(api_data, "communitySign", "");
    }

}
