/*
 * Turns JSON array text from the help feature's server into lists of beans. These are help posts
 * with avatar, picture, video and audio fields, expert or account entries with avatar URLs, and
 * expert replies. Each parser starts with an empty list, parses the whole string as a JSONArray
 * and adds one bean per element. Every optional nested part sits in its own try, so a missing or
 * malformed part only leaves that bean field unset. A failure in the outer parse, or in reading an
 * element, stops the loop and returns the beans built so far, so callers receive a list for any
 * input.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpUtil {


    /**
     * Malformed text, null or "[]" all yield an empty list; if element 3 of 5 is not an object,
     * the list holds only the first two beans. Count fields such as comment_num are kept as the
     * strings read.
     */
    public static ArrayList<HelpListBean> getHelpListData(String result) {
        ArrayList<HelpListBean> helpListBeans = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(result);
            int o = 0;
            int length = list.length();
            JSONObject jsonobject;
            while (o < length) {
                jsonobject = list.getJSONObject(o);
                HelpListBean bean = new HelpListBean();
                bean.setId(JsonUtil.parseJsonBykey(jsonobject, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(jsonobject, "title"));
                bean.setAccount_name(JsonUtil.parseJsonBykey(jsonobject, "account_name"));
                bean.setPass_time(JsonUtil.parseJsonBykey(jsonobject, "pass_time"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(jsonobject, "create_time"));
                bean.setComment_num(JsonUtil.parseJsonBykey(jsonobject, "comment_num"));
                bean.setAttention_num(JsonUtil.parseJsonBykey(jsonobject, "attention_num"));
                bean.setJoint_num(JsonUtil.parseJsonBykey(jsonobject, "joint_num"));
                bean.setMember_name(JsonUtil.parseJsonBykey(jsonobject, "member_name"));
                bean.setAccount_id(JsonUtil.parseJsonBykey(jsonobject, "account_id"));
                bean.setIs_reply(JsonUtil.parseJsonBykey(jsonobject, "is_reply"));
                bean.setIs_recommend(JsonUtil.parseJsonBykey(jsonobject, "is_recommend"));
                bean.setStatus_name(JsonUtil.parseJsonBykey(jsonobject, "status_name"));
                bean.setState(JsonUtil.parseJsonBykey(jsonobject, "state"));
                try {
                    JSONObject member_avatar = jsonobject.getJSONObject("member_avatar");
                    // Example: host "a/", dir "b/", filepath "c/" and filename "x.jpg" give
                    // "a/b/c/x.jpg"; no separators are inserted, so the parts must carry their own
                    // slashes.
                    String memberAvatarUrl = JsonUtil.parseJsonBykey(member_avatar, "host") +
                            JsonUtil.parseJsonBykey(member_avatar, "dir") +
                            JsonUtil.parseJsonBykey(member_avatar, "filepath") +
                            JsonUtil.parseJsonBykey(member_avatar, "filename");
                    bean.setMember_avatar(memberAvatarUrl);
                } catch (Exception e) {
                }
                try {
                    // A missing pic key leaves the bean's picture list unset rather than empty,
                    // and one bad entry drops the whole list because setPic is never reached.
                    JSONArray pic = jsonobject.getJSONArray("pic");
                    ArrayList<String> picList = new ArrayList<>();
                    int p = 0;
                    int lengthPic = pic.length();
                    for (; p < lengthPic; p++) {
                        JSONObject piccc = pic.getJSONObject(p);
                        String picUrl = JsonUtil.parseJsonBykey(piccc, "host") +
                                JsonUtil.parseJsonBykey(piccc, "dir") +
                                JsonUtil.parseJsonBykey(piccc, "filepath") +
                                JsonUtil.parseJsonBykey(piccc, "filename");
                        picList.add(picUrl);
                    }
                    bean.setPic(picList);
                } catch (Exception e) {
                }
                try {
                    JSONArray vodeo_video = jsonobject.getJSONArray("video");
                    // Only the first video entry is read; an empty array throws here and leaves
                    // every video field unset.
                    JSONObject piccc = vodeo_video.getJSONObject(0);
                    try {
                        // The thumbnail has its own try, so a missing img still lets m3u8 and
                        // is_audio below be read.
                        JSONObject img = piccc.getJSONObject("img");
                        String videoImg = JsonUtil.parseJsonBykey(img, "host") +
                                JsonUtil.parseJsonBykey(img, "dir") +
                                JsonUtil.parseJsonBykey(img, "filepath") +
                                JsonUtil.parseJsonBykey(img, "filename");
                        bean.setVideo_pic(videoImg);
                    } catch (Exception e) {
                    }

                    bean.setM3u8(JsonUtil.parseJsonBykey(piccc, "m3u8"));
                    bean.setIs_audio(JsonUtil.parseJsonBykey(piccc, "is_audio"));
                } catch (Exception e) {
                }


                try {
                    // Runs after the video block, so when both "video" and "vodeo_audio" are
                    // present, the audio entry's m3u8 and is_audio replace the video's values.
                    JSONArray vodeo_audio = jsonobject.getJSONArray("vodeo_audio");
                    JSONObject piccc = vodeo_audio.getJSONObject(0);
                    bean.setM3u8(JsonUtil.parseJsonBykey(piccc, "m3u8"));
                    bean.setIs_audio(JsonUtil.parseJsonBykey(piccc, "is_audio"));

                } catch (Exception e) {
                }

                // Every element that reads as an object adds a bean, whichever optional parts
                // failed above.
                helpListBeans.add(bean);
                o++;
            }

        } catch (Exception e) {
        }


        return helpListBeans;
    }


    /**
     * Reads expert accounts, building the avatar URL from the "avatar" object; a bean without that
     * object keeps an unset avatar.
     */
    public static ArrayList<HelpAccountBean> getExpertListData(String result) {
        ArrayList<HelpAccountBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = array.getJSONObject(i);
                HelpAccountBean bean = new HelpAccountBean();
                bean.setId(JsonUtil.parseJsonBykey(data, "id"));
                bean.setName(JsonUtil.parseJsonBykey(data, "name"));
                bean.setBrief(JsonUtil.parseJsonBykey(data, "brief"));
                bean.setAccount_id(JsonUtil.parseJsonBykey(data, "account_id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(data, "sort_id"));
                try {
                    JSONObject imgData = data.getJSONObject("avatar");
                    String avatarUrl = JsonUtil.parseJsonBykey(imgData, "host") + JsonUtil.parseJsonBykey(imgData, "dir") +
                            JsonUtil.parseJsonBykey(imgData, "filepath") + JsonUtil.parseJsonBykey(imgData, "filename");
                    bean.setAvatar(avatarUrl);
                } catch (Exception e) {
                }
                beans.add(bean);
            }
        } catch (Exception e) {
        }

        return beans;


    }

    /**
     * Same field mapping as getExpertListData, except that the avatar comes from the
     * "member_avatar" object.
     */
    public static List<HelpAccountBean> getJointCountListData(String result) {
        ArrayList<HelpAccountBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = array.getJSONObject(i);
                HelpAccountBean bean = new HelpAccountBean();
                bean.setId(JsonUtil.parseJsonBykey(data, "id"));
                bean.setName(JsonUtil.parseJsonBykey(data, "name"));
                bean.setBrief(JsonUtil.parseJsonBykey(data, "brief"));
                bean.setAccount_id(JsonUtil.parseJsonBykey(data, "account_id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(data, "sort_id"));
                try {
                    JSONObject imgData = data.getJSONObject("member_avatar");
                    String avatarUrl = JsonUtil.parseJsonBykey(imgData, "host") + JsonUtil.parseJsonBykey(imgData, "dir") +
                            JsonUtil.parseJsonBykey(imgData, "filepath") + JsonUtil.parseJsonBykey(imgData, "filename");
                    bean.setAvatar(avatarUrl);
                } catch (Exception e) {
                }
                beans.add(bean);
            }
        } catch (Exception e) {
        }

        return beans;


    }

    /**
     * Same field mapping and "avatar" key as getExpertListData, with the same partial-list
     * behaviour on a bad element.
     */
    public static List<HelpAccountBean> getSortsListData(String result) {
        ArrayList<HelpAccountBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = array.getJSONObject(i);
                HelpAccountBean bean = new HelpAccountBean();
                bean.setId(JsonUtil.parseJsonBykey(data, "id"));
                bean.setName(JsonUtil.parseJsonBykey(data, "name"));
                bean.setBrief(JsonUtil.parseJsonBykey(data, "brief"));
                bean.setAccount_id(JsonUtil.parseJsonBykey(data, "account_id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(data, "sort_id"));
                try {
                    JSONObject imgData = data.getJSONObject("avatar");
                    String avatarUrl = JsonUtil.parseJsonBykey(imgData, "host") + JsonUtil.parseJsonBykey(imgData, "dir") +
                            JsonUtil.parseJsonBykey(imgData, "filepath") + JsonUtil.parseJsonBykey(imgData, "filename");
                    bean.setAvatar(avatarUrl);
                } catch (Exception e) {
                }
                beans.add(bean);
            }
        } catch (Exception e) {
        }

        return beans;


    }

    /**
     * Delegates to DataConvertUtil and returns an empty string if that throws, so callers always
     * get text to display.
     */
    public static CharSequence getRefrshTime(long create_time) {
        String time = "";
        try {
            time = DataConvertUtil.getRefrshTime(create_time);
        } catch (Exception e) {
        }
        return time;
    }


    /**
     * Reads expert replies into HelpListBean: the "name" key fills account_name, "reply_content"
     * fills the create_time field, and the "avatar" object fills member_avatar.
     */
    public static ArrayList<HelpListBean> getExpertReplyList(String result) {
        ArrayList<HelpListBean> helpListBeans = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(result);
            int o = 0;
            int length = list.length();
            JSONObject jsonobject;
            while (o < length) {
                jsonobject = list.getJSONObject(o);
                HelpListBean bean = new HelpListBean();
                bean.setId(JsonUtil.parseJsonBykey(jsonobject, "id"));
                bean.setAccount_name(JsonUtil.parseJsonBykey(jsonobject, "name"));
                bean.setTitle(JsonUtil.parseJsonBykey(jsonobject, "title"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(jsonobject, "reply_content"));
                try {
                    JSONObject member_avatar = jsonobject.getJSONObject("avatar");
                    String memberAvatarUrl = JsonUtil.parseJsonBykey(member_avatar, "host") +
                            JsonUtil.parseJsonBykey(member_avatar, "dir") +
                            JsonUtil.parseJsonBykey(member_avatar, "filepath") +
                            JsonUtil.parseJsonBykey(member_avatar, "filename");
                    bean.setMember_avatar(memberAvatarUrl);
                } catch (Exception e) {
                }
                // Added even when the avatar is missing, so each array object yields exactly one
                // bean.
                helpListBeans.add(bean);
                o++;
            }

        } catch (Exception e) {
        }


        return helpListBeans;
    }
}
