/*
 * Lets one list-item layout read its display values from any data class. An implementation casts
 * the Object argument to its own bean and returns each value.
 */
package com.zenbefen.android.factory.bean;

/**
 * 列表条目与数据之间的映射：从任意数据对象里取出条目要显示的各项
 */
public interface ViewDataMapping {
    String getId(Object data);

    String getTitle(Object data);

    String getBrief(Object data);

    String getTime(Object data);

    String getUname(Object data);

    String getCommentNum(Object data);

    String getClickNum(Object data);

    String getSource(Object data);

    /**
     * The only method that returns something other than a String.
     */
    ImageData getImg(Object data);

    String getModuleid(Object data);

    String getIs_have_content_tuji(Object data);

    String getIs_have_content_video(Object data);

    String getConent_fromid(Object data);

    String getOutlink(Object data);
}
