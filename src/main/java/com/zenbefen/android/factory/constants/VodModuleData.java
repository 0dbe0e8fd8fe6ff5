/*
 * Holds vod detail-page display key paths under attrs/. Unlike the module-data classes, this class
 * does not extend ModuleData.
 */
package com.zenbefen.android.factory.constants;

public class VodModuleData {

    //是否两列
    public static final String VODDETAILLINENUM= "attrs/vodDetailLineNum";
    /**
     * A key separate from VODDETAILLINENUM, though it also names the two-column layout.
     */
    public static final String vodDetailTypeTwoColumnSet= "attrs/vodDetailTypeTwoColumnSet"; //是否隐藏标题

    //横屏详情样式
    public static final String VOD_DETAIL_TYPE= "attrs/vod_detail_type";

    //三分屏详情样式
    public static final String vod_thirdDetail_type= "attrs/vod_thirdDetail_type";

    //点赞，评论数，收藏
    public static final String showVodCommentNum= "attrs/showVodCommentNum";
    public static final String showVodPayNum= "attrs/showVodPayNum";

}
