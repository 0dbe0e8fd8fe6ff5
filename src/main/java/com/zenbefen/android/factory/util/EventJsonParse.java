/*
 * Turns JSON text from the server into bean objects for posts and events: comment and reply lists,
 * post lists and post detail, board and column lists, enrollment forms and a user's filled-in
 * answers, private messages and the edit page. Each public method takes one raw JSON string,
 * builds a fresh result and catches its own exceptions. Callers therefore get an empty list, a
 * partly filled bean or null instead of an exception. Nested arrays are often read back as text
 * through parseJsonBykey and handed to a second parser of the class, such as getReplyList or
 * getVideoList, which parses that text again. Picture objects go through parseImages, and
 * setImages supplies an empty placeholder wherever a picture is absent or cannot be read. The
 * class keeps no state, so its static methods can be called in any order and from any number of
 * callers.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.EventBBSBean;
import com.zenbefen.android.factory.bean.EventColumnBean;
import com.zenbefen.android.factory.bean.EventCommentBean;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventPeopleBean;
import com.zenbefen.android.factory.bean.EventReplyBean;
import com.zenbefen.android.factory.bean.EventSignUpBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.bean.EventVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsing methods only; it declares no fields, so every result depends solely on
 * the string or JSON object passed in.
 */
public class EventJsonParse {

    /**
     * 解析评论的列表
     *
     * @param data
     * @return
     */
    public static ArrayList<EventCommentBean> getCommentList(String data) {
        // The list is created before parsing, so it is never null; if data is not a JSON array it
        // comes back empty, and if an element throws outside the inner try blocks, the loop stops
        // and only the comments built before that element are returned.
        ArrayList<EventCommentBean> commentList = new ArrayList<EventCommentBean>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventCommentBean commentBean = new EventCommentBean();
                // getJSONObject throws when an element is not an object, and that exception
                // reaches the outer catch, ending the whole loop rather than skipping one element.
                JSONObject commnentObj = array.getJSONObject(i);

                // These scalar fields use this class's parseJsonBykey, which returns "" for an
                // absent key, so a missing field becomes an empty string rather than null.
                commentBean.setId(parseJsonBykey(commnentObj, "id"));
                commentBean.setOuser_id(parseJsonBykey(commnentObj, "ouser_id"));
                commentBean.setTitle(parseJsonBykey(commnentObj, "title"));
                commentBean.setContent(parseJsonBykey(commnentObj, "content"));
                commentBean.setCreate_time(parseJsonBykey(commnentObj, "create_time"));
                commentBean.setPost_fid(parseJsonBykey(commnentObj, "post_fid"));
                commentBean.setForum_id(parseJsonBykey(commnentObj, "forum_id"));
                commentBean.setForum_title(parseJsonBykey(commnentObj, "forum_title"));
                commentBean.setPraise_num(parseJsonBykey(commnentObj, "praise_num"));
                commentBean.setComment_num(parseJsonBykey(commnentObj, "comment_num"));
                commentBean.setStatus(parseJsonBykey(commnentObj, "status"));
                // "comment_content" holds a nested array; parseJsonBykey returns it as JSON text,
                // and getReplyList parses that text again into reply beans. When the value is
                // empty, the reply list on the bean is left unset.
                if (!Util.isEmpty(parseJsonBykey(commnentObj, "comment_content"))) {
                    commentBean.setReplyList(getReplyList(parseJsonBykey(commnentObj, "comment_content")));
                }
                // The contains test scans the whole input text, not this element, so it only saves
                // the lookup when no comment mentions "videos" at all; the isEmpty check below is
                // what decides for each comment.
                if (data.contains("videos")) {
                    if (!Util.isEmpty(parseJsonBykey(commnentObj, "videos"))) {
                        commentBean.setVideoList(getVideoList(parseJsonBykey(commnentObj, "videos")));
                    }
                }

                // Picture parsing has its own try, so a malformed "pics" array drops only this
                // comment's picture list while the comment itself is still added.
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "pics"))) {
                        JSONArray picArr = commnentObj.getJSONArray("pics");
                        ArrayList<ImageData> picList = new ArrayList<ImageData>();
                        for (int j = 0; j < picArr.length(); j++) {
                            JSONObject picObj = picArr.getJSONObject(j);
                            if (picObj != null) {
                                ImageData imageData = new ImageData();
                                // The URL is plain concatenation of host, dir, filepath and
                                // filename with no separators added, e.g. "h/" + "d/" + "p/" +
                                // "f.jpg" gives "h/d/p/f.jpg".
                                imageData.url = JsonUtil.parseJsonBykey(picObj, "host") + JsonUtil.parseJsonBykey(picObj, "dir") + JsonUtil.parseJsonBykey(picObj, "filepath") + JsonUtil.parseJsonBykey(picObj, "filename");
                                // Width and height go through ConvertUtils.toInt with 0 passed as
                                // the second argument.
                                imageData.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth"), 0);
                                imageData.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight"), 0);
                                picList.add(imageData);
                            }
                        }
                        commentBean.setPicList(picList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The getJSONObject call on "user_info" sits outside the inner try, so a non-empty
                // value that is not an object throws to the outer catch and ends the list at this
                // comment.
                if (!Util.isEmpty(parseJsonBykey(commnentObj, "user_info"))) {
                    JSONObject member_infoObj = commnentObj.getJSONObject("user_info");
                    try {
                        // Every failure path here, whether the avatar is empty, not an object or
                        // fails inside parseImages, stores the setImages() placeholder, so a
                        // comment with user info always gets a non-null avatar.
                        if (!Util.isEmpty(parseJsonBykey(member_infoObj, "avatar"))) {
                            JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                            commentBean.setAvatar(parseImages(avatarObj));
                        } else {
                            commentBean.setAvatar(setImages());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        commentBean.setAvatar(setImages());
                    }
                    // User id and name are read only when "user_info" is present; comments without
                    // it keep whatever values the bean starts with.
                    commentBean.setUserid(parseJsonBykey(member_infoObj, "user_id"));
                    commentBean.setUsername(parseJsonBykey(member_infoObj, "user_name"));
                }
                commentList.add(commentBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * Parses a JSON array of video objects, usually the text of a "videos" key passed in by
     * another parser of this class, into video beans; the source field is read from the "m3u8"
     * key. Unparsable input gives an empty list, and an element that throws outside the
     * cover-image try stops the loop, keeping the videos parsed before it.
     */
    public static ArrayList<EventVideoBean> getVideoList(String data) {
        ArrayList<EventVideoBean> videoList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventVideoBean bean = new EventVideoBean();
                JSONObject videoObj = array.getJSONObject(i);

                bean.setMtype(parseJsonBykey(videoObj, "mtype"));
                bean.setSource(parseJsonBykey(videoObj, "m3u8"));
                bean.setIs_audio(parseJsonBykey(videoObj, "is_audio"));
                bean.setTime(parseJsonBykey(videoObj, "time"));
                // A cover image that is empty, not an object or fails to parse is replaced by the
                // setImages() placeholder, so each video bean gets a non-null image.
                try {
                    if (!Util.isEmpty(parseJsonBykey(videoObj, "img"))) {
                        JSONObject avatarObj = videoObj.getJSONObject("img");
                        bean.setVideoImg(parseImages(avatarObj));
                    } else {
                        bean.setVideoImg(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setVideoImg(setImages());
                }
                videoList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * 帖子详情的内容（拥有会员信息）
     */
    public static EventMainBean getEventDetailBean(String data) {
        // The bean stays null only when data does not parse as a JSON object; once the object is
        // read, the bean is returned even if a later step throws, holding every field set up to
        // that point.
        EventMainBean bean = null;

        try {
            JSONObject obj = new JSONObject(data);
            bean = new EventMainBean();
            // id, is_have_title, ouser_id and status go through this class's parseJsonBykey, which
            // yields "" for an absent key; the other fields go through JsonUtil.parseJsonBykey.
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
            bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
            bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
            bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
            bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setShare(JsonUtil.parseJsonBykey(obj, "share"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
            bean.setPicsnum(JsonUtil.parseJsonBykey(obj, "pics_num"));
            bean.setIs_have_title(parseJsonBykey(obj, "is_have_title"));
            bean.setOuser_id(parseJsonBykey(obj, "ouser_id"));
            bean.setStatus(parseJsonBykey(obj, "status"));
            bean.setIs_have_indexpic(JsonUtil.parseJsonBykey(obj, "is_have_indexpic"));
            bean.setIs_have_video(JsonUtil.parseJsonBykey(obj, "is_have_video"));
            bean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
            bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
            bean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
            bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));
            bean.setAct_address(JsonUtil.parseJsonBykey(obj, "act_address"));
            bean.setPer_capita(JsonUtil.parseJsonBykey(obj, "per_capita"));
            bean.setCharge_type(JsonUtil.parseJsonBykey(obj, "charge_type"));
            bean.setPerson_limit(JsonUtil.parseJsonBykey(obj, "person_limit"));
            bean.setEnroll_audit_num(JsonUtil.parseJsonBykey(obj, "enroll_audit_num"));
            bean.setEnroll_num(JsonUtil.parseJsonBykey(obj, "enroll_audit_num"));
            bean.setEnroll_deadline(JsonUtil.parseJsonBykey(obj, "enroll_deadline"));
            bean.setEnroll_status_text(JsonUtil.parseJsonBykey(obj, "enroll_status_text"));
            bean.setEnroll_detail_status(JsonUtil.parseJsonBykey(obj, "enroll_detail_status"));
            bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));

            // Unlike the list parsers, this tests has() on the object itself, so only a real
            // "videos" key on the post leads to getVideoList.
            if (obj.has("videos")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "videos"))) {
                    bean.setVideoList(getVideoList(parseJsonBykey(obj, "videos")));
                }
            }

            try {
                // A missing or non-object "indexpic" makes getJSONObject throw, and the catch
                // stores the empty placeholder from setImages().
                JSONObject indexObj = obj.getJSONObject("indexpic");
                if (indexObj != null) {
                    bean.setIndexpic(parseImages(indexObj));
                } else {
                    bean.setIndexpic(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                bean.setIndexpic(setImages());
            }

            try {
                // Same picture-list rules as in getCommentList, in a try of its own, so a
                // malformed "pics" array leaves the picture list unset without stopping the rest
                // of the detail.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                    JSONArray picArr = obj.getJSONArray("pics");
                    ArrayList<ImageData> picList = new ArrayList<ImageData>();
                    for (int j = 0; j < picArr.length(); j++) {
                        JSONObject picObj = picArr.getJSONObject(j);
                        if (picObj != null) {
                            ImageData imageData = new ImageData();
                            imageData.url = JsonUtil.parseJsonBykey(picObj, "host") + JsonUtil.parseJsonBykey(picObj, "dir") + JsonUtil.parseJsonBykey(picObj, "filepath") + JsonUtil.parseJsonBykey(picObj, "filename");
                            imageData.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth"), 0);
                            imageData.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight"), 0);
                            picList.add(imageData);
                        }
                    }
                    bean.setPicList(picList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The contains test on the raw text is a quick pre-check; the isEmpty test on the
                // key then confirms the post object itself has user info.
                if (data.contains("user_info") && !Util.isEmpty(parseJsonBykey(obj, "user_info"))) {
                    JSONObject userObj = obj.getJSONObject("user_info");
                    String fousUserid = JsonUtil.parseJsonBykey(userObj, "user_id");
                    String fousname = JsonUtil.parseJsonBykey(userObj, "user_name");
                    bean.setUser_id(fousUserid);
                    bean.setUsername(fousname);
                    // A missing or unreadable avatar is silently ignored here, leaving the bean's
                    // avatar unset rather than filled with a placeholder.
                    try {
                        JSONObject avatarObj = userObj.getJSONObject("avatar");
                        bean.setAvatar(parseImages(avatarObj));
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Builds three parallel lists from "praise_user_info", avatars, user ids and user
                // names, where index j in each list refers to the same user.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "praise_user_info"))) {
                    JSONArray picArr = obj.getJSONArray("praise_user_info");
                    ArrayList<ImageData> picList = new ArrayList<ImageData>();
                    ArrayList<String> focusUseridList = new ArrayList<>();
                    ArrayList<String> focusUsernameList = new ArrayList<>();
                    for (int j = 0; j < picArr.length(); j++) {
                        JSONObject pObj = picArr.getJSONObject(j);
                        String fousUserid = JsonUtil.parseJsonBykey(pObj, "user_id");
                        String fousname = JsonUtil.parseJsonBykey(pObj, "user_name");
                        // A user without a readable avatar still gets a placeholder entry, which
                        // keeps the avatar list the same length as the id and name lists so that
                        // their indexes line up.
                        try {
                            JSONObject avatarObj = pObj.getJSONObject("avatar");
                            picList.add(parseImages(avatarObj));
                        } catch (Exception e) {
                            ImageData imageData = setImages();
                            picList.add(imageData);
                        }
                        focusUseridList.add(fousUserid);
                        focusUsernameList.add(fousname);
                    }
                    bean.setFocusPics(picList);
                    bean.setFocusUserid(focusUseridList);
                    bean.setFocusname(focusUsernameList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This block has no try of its own: an entry lacking an "avatar" object makes
            // getJSONObject throw to the outer catch, so no member list is set, while every field
            // parsed earlier stays on the returned bean.
            if (!Util.isEmpty(parseJsonBykey(obj, "enroll_user_info"))) {
                JSONArray userInfoArr = obj.getJSONArray("enroll_user_info");
                ArrayList<EventPeopleBean> usersList = new ArrayList<>();
                for (int j = 0; j < userInfoArr.length(); j++) {
                    EventPeopleBean peopleBean = new EventPeopleBean();
                    JSONObject picObj = userInfoArr.getJSONObject(j);
                    if (picObj != null) {
                        JSONObject avatar = picObj.getJSONObject("avatar");
                        peopleBean.setAvatar(parseImages(avatar));
                        peopleBean.setUser_id(JsonUtil.parseJsonBykey(picObj, "user_id"));
                        peopleBean.setUser_name(JsonUtil.parseJsonBykey(picObj, "user_name"));
                        usersList.add(peopleBean);
                    }

                }
                bean.setMembers(usersList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 帖子的内容
     */
    public static ArrayList<EventMainBean> getEventPostBeanList(String data) {
        // Returns an empty list when data is not a JSON array; otherwise the result holds one bean
        // per array element, since each bean is added after its own try block.
        ArrayList<EventMainBean> postList = new ArrayList<EventMainBean>();

        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventMainBean bean = new EventMainBean();

                // a broken entry is still added with whatever was parsed before the error
                try {
                    // Fields follow getEventDetailBean, plus list-only ones such as post_id,
                    // enroll_not_audit_num, repluse_reason, time_status, time_status_text,
                    // act_status_text, act_title and post_status.
                    JSONObject obj = array.getJSONObject(i);
                    bean.setId(parseJsonBykey(obj, "id"));
                    bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
                    bean.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                    bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
                    bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
                    bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
                    bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                    bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                    bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
                    bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
                    bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
                    bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                    bean.setShare(JsonUtil.parseJsonBykey(obj, "share"));
                    bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
                    bean.setPicsnum(JsonUtil.parseJsonBykey(obj, "pics_num"));
                    bean.setIs_have_title(parseJsonBykey(obj, "is_have_title"));
                    bean.setOuser_id(parseJsonBykey(obj, "ouser_id"));
                    bean.setStatus(parseJsonBykey(obj, "status"));
                    bean.setIs_have_indexpic(JsonUtil.parseJsonBykey(obj, "is_have_indexpic"));
                    bean.setIs_have_video(JsonUtil.parseJsonBykey(obj, "is_have_video"));
                    bean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
                    bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
                    bean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
                    bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
                    bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
                    bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));
                    bean.setAct_address(JsonUtil.parseJsonBykey(obj, "act_address"));
                    bean.setPer_capita(JsonUtil.parseJsonBykey(obj, "per_capita"));
                    bean.setPerson_limit(JsonUtil.parseJsonBykey(obj, "person_limit"));
                    bean.setEnroll_audit_num(JsonUtil.parseJsonBykey(obj, "enroll_audit_num"));
                    bean.setEnroll_not_audit_num(JsonUtil.parseJsonBykey(obj, "enroll_not_audit_num"));
                    bean.setRepluse_reason(JsonUtil.parseJsonBykey(obj, "repluse_reason"));
                    bean.setEnroll_num(JsonUtil.parseJsonBykey(obj, "enroll_audit_num"));
                    bean.setEnroll_deadline(JsonUtil.parseJsonBykey(obj, "enroll_deadline"));
                    bean.setEnroll_status_text(JsonUtil.parseJsonBykey(obj, "enroll_status_text"));
                    bean.setTime_status(JsonUtil.parseJsonBykey(obj, "time_status"));
                    bean.setTime_status_text(JsonUtil.parseJsonBykey(obj, "time_status_text"));
                    bean.setAct_status_text(JsonUtil.parseJsonBykey(obj, "act_status_text"));
                    bean.setAct_title(JsonUtil.parseJsonBykey(obj, "act_title"));
                    bean.setPost_status(JsonUtil.parseJsonBykey(obj, "post_status"));

                    // The contains test looks at the whole array text, so the per-post isEmpty
                    // check is what decides whether this post gets a video list.
                    if (data.contains("videos")) {
                        if (!Util.isEmpty(parseJsonBykey(obj, "videos"))) {
                            bean.setVideoList(getVideoList(parseJsonBykey(obj, "videos")));
                        }
                    }
                    try {
                        // Same user-info handling as in getEventDetailBean: id and name are set,
                        // and an unreadable avatar is skipped without a placeholder.
                        if (data.contains("user_info") && !Util.isEmpty(parseJsonBykey(obj, "user_info"))) {
                            JSONObject userObj = obj.getJSONObject("user_info");
                            String fousUserid = JsonUtil.parseJsonBykey(userObj, "user_id");
                            String fousname = JsonUtil.parseJsonBykey(userObj, "user_name");
                            bean.setUser_id(fousUserid);
                            bean.setUsername(fousname);
                            try {
                                JSONObject avatarObj = userObj.getJSONObject("avatar");
                                bean.setAvatar(parseImages(avatarObj));
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing or non-object "indexpic" throws inside this try and is replaced by
                    // the setImages() placeholder.
                    try {
                        JSONObject indexObj = obj.getJSONObject("indexpic");
                        if (indexObj != null) {
                            bean.setIndexpic(parseImages(indexObj));
                        } else {
                            bean.setIndexpic(setImages());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bean.setIndexpic(setImages());
                    }

                    // The picture list has its own try, so a bad "pics" array loses only the
                    // pictures of this post.
                    try {
                        if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                            JSONArray picArr = obj.getJSONArray("pics");
                            ArrayList<ImageData> picList = new ArrayList<ImageData>();
                            for (int j = 0; j < picArr.length(); j++) {
                                JSONObject picObj = picArr.getJSONObject(j);
                                if (picObj != null) {
                                    ImageData imageData = new ImageData();
                                    imageData.url = JsonUtil.parseJsonBykey(picObj, "host") + JsonUtil.parseJsonBykey(picObj, "dir") + JsonUtil.parseJsonBykey(picObj, "filepath") + JsonUtil.parseJsonBykey(picObj, "filename");
                                    imageData.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth"), 0);
                                    imageData.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight"), 0);
                                    picList.add(imageData);
                                }
                            }
                            bean.setPicList(picList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postList;
    }

    /**
     * 解析帖子分类的列表
     */
    public static ArrayList<EventBBSBean> getBBSBeanList(String data) {
        // Parses board entries; the list is empty for unparsable input, and an element that is not
        // an object ends the loop, keeping the boards before it.
        ArrayList<EventBBSBean> list = new ArrayList<EventBBSBean>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventBBSBean bean = new EventBBSBean();
                JSONObject obj = array.getJSONObject(i);

                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setFid(JsonUtil.parseJsonBykey(obj, "fid"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(obj, "all_post_num"));
                bean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
                // A missing or non-object "indexpic" makes getJSONObject throw, and the catch
                // gives the board the setImages() placeholder.
                try {
                    JSONObject app_pic = obj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        bean.setPicUrl(parseImages(app_pic));
                    } else {
                        bean.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setPicUrl(setImages());
                }
                list.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 活动编辑页，帖子的人员报名列表
     */
    public static EventMainBean getEventSignUpNameList(String data) {
        // The bean is created before parsing, so the method never returns null; if data is not a
        // JSON object, an empty bean comes back.
        EventMainBean bean = new EventMainBean();

        try {
            JSONObject obj = new JSONObject(data);
            // total_num is read with getInt and stored as its decimal text, e.g. 12 becomes "12";
            // a value that cannot be read as an int leaves it unset without affecting the other
            // sections.
            if (data.contains("total_num")) {
                try {
                    int total_num = obj.getInt("total_num");
                    bean.setTotal_num("" + total_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // "mobile" is read as an array whose entries are copied as strings in order; any
            // failure drops the whole phone list but not the members.
            if (data.contains("mobile")) {
                try {
                    JSONArray mobile = obj.getJSONArray("mobile");
                    List<String> mobile_nums = new ArrayList<>();
                    for (int i = 0; i < mobile.length(); i++) {
                        mobile_nums.add(mobile.getString(i));
                    }
                    bean.setMobiles(mobile_nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // This block is not wrapped separately: a result entry without an "avatar" object
            // throws to the outer catch, so no member list is set, though total_num and the phone
            // list stay on the bean.
            if (data.contains("result")) {
                JSONArray result = obj.getJSONArray("result");
                ArrayList<EventPeopleBean> usersList = new ArrayList<EventPeopleBean>();
                for (int j = 0; j < result.length(); j++) {
                    EventPeopleBean peopleBean = new EventPeopleBean();
                    JSONObject picObj = result.getJSONObject(j);
                    if (picObj != null) {
                        JSONObject avatar = picObj.getJSONObject("avatar");
                        peopleBean.setAvatar(parseImages(avatar));
                        // Each member carries its record id alongside user_id, plus status,
                        // create_time and is_audit.
                        peopleBean.setId(JsonUtil.parseJsonBykey(picObj, "id"));
                        peopleBean.setUser_id(JsonUtil.parseJsonBykey(picObj, "user_id"));
                        peopleBean.setUser_name(JsonUtil.parseJsonBykey(picObj, "user_name"));
                        peopleBean.setStatus(JsonUtil.parseJsonBykey(picObj, "status"));
                        peopleBean.setCreate_time(JsonUtil.parseJsonBykey(picObj, "create_time"));
                        peopleBean.setIs_audit(JsonUtil.parseJsonBykey(picObj, "is_audit"));
                        usersList.add(peopleBean);
                    }

                }
                bean.setMembers(usersList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 解析用户自定义报名选项
     *
     * @param data
     * @return
     */
    public static EventSignUpBean getEvent_SignUpChoiceList(String data) {
        // Stays null only when data is not a JSON object; each section below has its own try, so a
        // malformed section leaves just that list unset on the bean.
        EventSignUpBean bean = null;
        try {
            JSONObject obj = new JSONObject(data);
            bean = new EventSignUpBean();
            bean.setId(parseJsonBykey(obj, "id"));
            try {
                // single_text entries become beans whose title is the whole string, through
                // getSingle_text; no splitting on the separator happens here, unlike in
                // getEventSignUpDetailChoiceList.
                if (data.contains("single_text")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "single_text"))) {
                        JSONArray single_text = obj.getJSONArray("single_text");
                        bean.setSingle_lines(getSingle_text(single_text));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // custom entries are also kept whole as titles, through getCustom_single_lines.
                if (data.contains("custom")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "custom"))) {
                        JSONArray custom_single_text = obj.getJSONArray("custom");
                        bean.setCustom_single_lines(getCustom_single_lines(custom_single_text));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // multiple_text entries are kept whole as titles, through getMultipe_text.
                if (data.contains("multiple_text")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "multiple_text"))) {
                        JSONArray multiple_text = obj.getJSONArray("multiple_text");
                        bean.setMuilt_lines(getMultipe_text(multiple_text));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // getRadio splits each radio entry on the separator into a title and its option
                // texts.
                if (data.contains("radio")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "radio"))) {
                        JSONArray radio = obj.getJSONArray("radio");
                        bean.setOptions_single(getRadio(radio));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // checkbox entries are split the same way by getMuiltOption, filling the
                // multiple-choice options instead.
                if (data.contains("checkbox")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "checkbox"))) {
                        JSONArray radio = obj.getJSONArray("checkbox");
                        bean.setOptions_muilt(getMuiltOption(radio));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // create_time is set before the attachment lookup in the same try, so an
                // attachment error does not lose it.
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                if (data.contains("attachment")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "attachment"))) {
                        JSONArray attachment = obj.getJSONArray("attachment");
                        // Only the first attachment string is kept, as the attachment title; later
                        // entries are ignored.
                        if (attachment != null && attachment.length() > 0) {
                            String str = attachment.getString(0);
                            bean.setAttachment_title(str);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 解析帖子报名详情
     *
     * @param data
     * @return
     */
    public static EventSignUpBean getEventSignUpDetailChoiceList(String data) {
        EventSignUpBean bean = null;
        // These lists are filled section by section and then stored on the bean; the two option
        // lists are also patched in place by the radio_select and checkbox_select sections that
        // follow them.
        ArrayList<EventOptionBean> options_muilt = new ArrayList<EventOptionBean>();  //多选框的本身
        ArrayList<EventTextBean> single_lines = new ArrayList<EventTextBean>();       //无小标题的行本身
        ArrayList<EventTextBean> custom_single_lines = new ArrayList<EventTextBean>();       //自定义多行文本
        ArrayList<EventTextBean> muilt_lines = new ArrayList<EventTextBean>();        //多行行本身
        ArrayList<EventOptionBean> options_single = new ArrayList<EventOptionBean>(); //单选框的本身

        try {
            // Unparsable data leaves the bean null; any later throw outside the inner try blocks
            // returns the bean with only the fields set before it.
            JSONObject obj = new JSONObject(data);
            bean = new EventSignUpBean();
            bean.setId(parseJsonBykey(obj, "id"));
            // The form's phone number comes from the "mobile" key into mobile_num.
            bean.setMobile_num(parseJsonBykey(obj, "mobile"));
            bean.setPost_id(parseJsonBykey(obj, "post_id"));
            bean.setUser_id(parseJsonBykey(obj, "user_id"));
            bean.setUser_name(parseJsonBykey(obj, "user_name"));
            bean.setStatus(parseJsonBykey(obj, "status"));
            bean.setStatus_text(parseJsonBykey(obj, "status_text"));


            // The getJSONObject call here is outside any inner try, so a non-empty "avatar" that
            // is not an object throws to the outer catch and every later section is skipped.
            if (data.contains("avatar")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "avatar"))) {
                    JSONObject avatar = obj.getJSONObject("avatar");
                    bean.setSignerAvatar(parseImages(avatar));
                }
            }

            //--------------------------------------------------单行内容解析-----------------------
            String sep = "\\{\\/\\#\\?\\#\\/\\}";   //切割的符合
            // The regex in sep matches the literal text {/#?#/} with each character escaped, so an
            // entry such as "Name{/#?#/}Alice" splits into "Name" and "Alice".
            if (data.contains("single_text")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "single_text"))) {
                    try {
                        JSONArray single_text = obj.getJSONArray("single_text");
                        if (single_text != null && single_text.length() > 0) {
                            for (int i = 0; i < single_text.length(); i++) {
                                EventTextBean single_lines_bean = new EventTextBean();
                                String str = single_text.getString(i);
                                // Part 0 becomes the title and each later part overwrites the
                                // content, so "T{/#?#/}a{/#?#/}b" ends with title "T" and content
                                // "b"; an entry without the separator gives a title only.
                                String[] ss = str.split(sep);
                                for (int j = 0; j < ss.length; j++) {
                                    if (j == 0) {
                                        single_lines_bean.setTitle(ss[j]);
                                    } else {
                                        single_lines_bean.setContent(ss[j]);
                                    }
                                }
                                single_lines.add(single_lines_bean);
                            }
                        }
                        bean.setSingle_lines(single_lines);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            //--------------------------------------------------自定义单行多行内容解析-----------------------
            if (data.contains("custom")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "custom"))) {
                    try {
                        JSONArray custom_single_text = obj.getJSONArray("custom");
                        if (custom_single_text != null && custom_single_text.length() > 0) {
                            for (int i = 0; i < custom_single_text.length(); i++) {
                                EventTextBean custom_single_lines_bean = new EventTextBean();
                                String str = custom_single_text.getString(i);
                                // Same title and content rule as the single-line section: part 0
                                // is the title and the last part wins as content.
                                String[] ss = str.split(sep);
                                for (int j = 0; j < ss.length; j++) {
                                    if (j == 0) {
                                        custom_single_lines_bean.setTitle(ss[j]);
                                    } else {
                                        custom_single_lines_bean.setContent(ss[j]);
                                    }
                                }
                                custom_single_lines.add(custom_single_lines_bean);
                            }
                        }
                        bean.setCustom_single_lines(custom_single_lines);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //--------------------------------------------------多行内容解析-----------------------
            if (data.contains("multiple_text")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "multiple_text"))) {
                    try {
                        JSONArray multiple_text = obj.getJSONArray("multiple_text");
                        if (multiple_text != null && multiple_text.length() > 0) {
                            for (int i = 0; i < multiple_text.length(); i++) {
                                EventTextBean mulit_lines_bean = new EventTextBean();
                                String str = multiple_text.getString(i);
                                // Same splitting rule for multi-line answers; the whole section is
                                // abandoned on the first entry that fails, and the list is then
                                // not stored.
                                String[] ss = str.split(sep);
                                for (int j = 0; j < ss.length; j++) {
                                    if (j == 0) {
                                        mulit_lines_bean.setTitle(ss[j]);
                                    } else {
                                        mulit_lines_bean.setContent(ss[j]);
                                    }
                                }
                                muilt_lines.add(mulit_lines_bean);
                            }
                        }
                        bean.setMuilt_lines(muilt_lines);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //--------------------------------------------------单选框内容-----------------------
            try {
                // Each radio entry gives one option bean: part 0 is the question title and the
                // remaining parts are the choice texts, e.g. "Size{/#?#/}S{/#?#/}M" gives title
                // "Size" with choices S and M.
                if (data.contains("radio")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "radio"))) {
                        JSONArray radio = obj.getJSONArray("radio");
                        if (radio != null && radio.length() > 0) {
                            for (int i = 0; i < radio.length(); i++) {
                                EventOptionBean radio_bean = new EventOptionBean();
                                String str = radio.getString(i);
                                String[] ss = str.split(sep);
                                List<String> single_options = new ArrayList<String>();
                                for (int j = 0; j < ss.length; j++) {
                                    if (j == 0) {
                                        radio_bean.setTitle(ss[j]);
                                    } else {
                                        single_options.add(ss[j]);
                                    }
                                }
                                radio_bean.setSingle_options(single_options);
                                options_single.add(radio_bean);
                            }
                        }
                    }
                }

                // radio_select entries are matched to radio questions by position: the i-th
                // selection string is split into the chosen texts and attached to
                // options_single.get(i), e.g. radio_select ["M"] marks M as the answer to the
                // question above.
                if (data.contains("radio_select")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "radio_select"))) {
                        JSONArray radio_selete = obj.getJSONArray("radio_select");
                        if (radio_selete != null && radio_selete.length() > 0) {
                            if (radio_selete != null && radio_selete.length() > 0) {
                                for (int i = 0; i < radio_selete.length(); i++) {
                                    // Each selection has its own try, so when there are more
                                    // selection entries than radio questions, get(i) throws and
                                    // only that entry is skipped.
                                    try {
                                        String str = radio_selete.getString(i);
                                        String[] ss = str.split(sep);
                                        List<String> options_result = new ArrayList<String>();
                                        for (int j = 0; j < ss.length; j++) {
                                            options_result.add(ss[j]);
                                        }
                                        EventOptionBean result_bean = options_single.get(i);
                                        result_bean.setOptions_result(options_result);
                                        // Removing and reinserting at index i puts the same bean
                                        // back in the same place, so the order and size of
                                        // options_single do not change.
                                        options_single.remove(i);
                                        options_single.add(i, result_bean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
                // The option list is stored even when no radio section was found, in which case it
                // is empty.
                bean.setOptions_single(options_single);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //--------------------------------------------------多选框内容-----------------------
            try {
                // Checkbox entries split like radio ones: part 0 is the question title and the
                // later parts fill the multiple-choice options.
                if (data.contains("checkbox")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "checkbox"))) {
                        JSONArray checkbox = obj.getJSONArray("checkbox");
                        if (checkbox != null && checkbox.length() > 0) {
                            for (int i = 0; i < checkbox.length(); i++) {
                                EventOptionBean muilt_bean = new EventOptionBean();
                                String str = checkbox.getString(i);
                                String[] ss = str.split(sep);
                                List<String> muilt_options = new ArrayList<String>();
                                for (int j = 0; j < ss.length; j++) {
                                    if (j == 0) {
                                        muilt_bean.setTitle(ss[j]);
                                    } else {
                                        muilt_options.add(ss[j]);
                                    }
                                }
                                muilt_bean.setMuilt_options(muilt_options);
                                options_muilt.add(muilt_bean);
                            }
                        }
                    }
                }

                // checkbox_select pairs with options_muilt by index, e.g. checkbox
                // ["Food{/#?#/}Rice{/#?#/}Noodles"] with checkbox_select ["Rice{/#?#/}Noodles"]
                // attaches both texts as the answer to question 0.
                if (data.contains("checkbox_select")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "checkbox_select"))) {
                        JSONArray checkbox_selete = obj.getJSONArray("checkbox_select");
                        if (checkbox_selete != null && checkbox_selete.length() > 0) {
                            for (int i = 0; i < checkbox_selete.length(); i++) {
                                // A selection entry without a matching checkbox question throws on
                                // get(i) and is skipped alone.
                                try {
                                    String str = checkbox_selete.getString(i);
                                    String[] ss = str.split(sep);
                                    List<String> muilt_options_result = new ArrayList<String>();
                                    for (int j = 0; j < ss.length; j++) {
                                        muilt_options_result.add(ss[j]);
                                    }
                                    EventOptionBean result_bean = options_muilt.get(i);
                                    result_bean.setOptions_result(muilt_options_result);
                                    options_muilt.remove(i);
                                    options_muilt.add(i, result_bean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
                bean.setOptions_muilt(options_muilt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The first attachment string becomes the attachment title; the attachment
                // pictures come from a separate "pics" array, which is only read when "attachment"
                // is non-empty.
                if (data.contains("attachment")) {
                    if (!Util.isEmpty(parseJsonBykey(obj, "attachment"))) {
                        JSONArray images = obj.getJSONArray("attachment");
                        try {
                            String attachment_title = images.getString(0);
                            bean.setAttachment_title(attachment_title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Pictures here go straight through parseImages without a placeholder:
                            // a missing "pics" array leaves attachments unset, and one bad entry
                            // drops the whole attachment list.
                            JSONArray pics = obj.getJSONArray("pics");
                            ArrayList<ImageData> picList = new ArrayList<>();
                            if (pics != null && pics.length() > 0) {
                                for (int i = 0; i < pics.length(); i++) {
                                    JSONObject picObj = pics.getJSONObject(i);
                                    picList.add(parseImages(picObj));
                                }
                            }
                            bean.setAttachments(picList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }


    /**
     * 解析私信内容的列表
     *
     * @param data
     * @return
     */
    public static ArrayList<EventDataBean> getMSGDetailData(String data) {
        // Parses private messages; unparsable input gives an empty list, and a non-object element
        // ends the loop with the messages parsed before it.
        ArrayList<EventDataBean> list = new ArrayList<EventDataBean>();

        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventDataBean bean = new EventDataBean();
                JSONObject obj = array.getJSONObject(i);

                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                // The bean's forum id is taken from the "post_fid" key, and the sender id below is
                // stored as user_info_user_id.
                bean.setForum_id(JsonUtil.parseJsonBykey(obj, "post_fid"));
                bean.setUsername(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setUser_info_user_id(JsonUtil.parseJsonBykey(obj, "user_id"));

                list.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析回复的列表
     *
     * @param data
     * @return
     */
    public static ArrayList<EventReplyBean> getReplyList(String data) {
        // Parses replies, typically the text of a comment's "comment_content"; an element that is
        // not an object ends the loop, keeping the replies parsed before it.
        ArrayList<EventReplyBean> replyList = new ArrayList<EventReplyBean>();

        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventReplyBean ReplyBean = new EventReplyBean();
                JSONObject replyObj = array.getJSONObject(i);

                // These fields use this class's parseJsonBykey, so absent keys become "".
                ReplyBean.setId(parseJsonBykey(replyObj, "id"));
                ReplyBean.setAddress(parseJsonBykey(replyObj, "address"));
                ReplyBean.setContent(parseJsonBykey(replyObj, "content"));
                ReplyBean.setUserid(parseJsonBykey(replyObj, "user_id"));
                ReplyBean.setUsername(parseJsonBykey(replyObj, "user_name"));
                ReplyBean.setReply_uid(parseJsonBykey(replyObj, "reply_uid"));
                ReplyBean.setReply_uname(parseJsonBykey(replyObj, "reply_uname"));
                try {
                    // Any reply whose avatar is empty, not an object or fails in parseImages gets
                    // the setImages() placeholder, so each reply has a non-null avatar.
                    if (!Util.isEmpty(parseJsonBykey(replyObj, "avatar"))) {
                        JSONObject avatarObj = replyObj.getJSONObject("avatar");
                        ReplyBean.setAvatar(parseImages(avatarObj));
                    } else {
                        ReplyBean.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReplyBean.setAvatar(setImages());
                }
                replyList.add(ReplyBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyList;
    }


    /**
     * 解析栏目列表
     *
     * @param data
     * @return
     */
    public static ArrayList<EventColumnBean> getColumnData(String data) {
        // Parses column entries; the list is empty for unparsable input, and a non-object element
        // ends the loop with the columns before it.
        ArrayList<EventColumnBean> list = new ArrayList<EventColumnBean>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventColumnBean bean = new EventColumnBean();
                JSONObject obj = array.getJSONObject(i);

                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                // The "fid" key is stored through setF_id.
                bean.setF_id(JsonUtil.parseJsonBykey(obj, "fid"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(obj, "all_post_num"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));

                // A missing or non-object "indexpic" throws and is replaced by the setImages()
                // placeholder.
                try {
                    JSONObject app_pic = obj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        bean.setPicUrl(parseImages(app_pic));
                    } else {
                        bean.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setPicUrl(setImages());
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析单行未选中的顶部类型
     */
    public static List<EventTextBean> getSingleTextType(String data) {
        // Parses type choices for single-line fields: "name" becomes the title and "is_default"
        // the state; unparsable input yields an empty list.
        ArrayList<EventTextBean> list = new ArrayList<EventTextBean>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                EventTextBean bean = new EventTextBean();
                JSONObject obj = array.getJSONObject(i);

                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setState(JsonUtil.parseJsonBykey(obj, "is_default"));

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析Json中的键值******
     *
     * @return
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        // Returns "" when obj is null or lacks the key; otherwise it returns getString's result,
        // which on Android's org.json turns numbers, booleans and nested objects or arrays into
        // text. That text form is what lets callers pass nested arrays on to other parsers here.
        if (obj != null && obj.has(key)) {
            String json = "";
            try {
                // A JSONException from getString leaves json at "", so callers see the same value
                // as for an absent key.
                json = obj.getString(key);
            } catch (JSONException e) {
            }
            return json;
        } else {
            return "";
        }
    }


    /**
     * 根据JSonobject获取图片对象
     *
     * @param picObj
     * @return
     */
    public static ImageData parseImages(JSONObject picObj) {

        // Builds an ImageData from one picture object; each size is set only when its key is
        // present, a conversion that throws sets that size to 0, and an absent key leaves the size
        // at whatever ImageData starts with.
        ImageData bean = new ImageData();

        // Concatenates host, dir, filepath and filename in that order with no separator added,
        // e.g. "h/", "d/", "p/" and "f.png" give "h/d/p/f.png".
        String url = JsonUtil.parseJsonBykey(picObj, "host") + JsonUtil.parseJsonBykey(picObj, "dir") + JsonUtil.parseJsonBykey(picObj, "filepath") + JsonUtil.parseJsonBykey(picObj, "filename");
        bean.setUrl(url);
        try {
            if (picObj.has("imgheight")) {
                bean.setHeight(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight")));
            }
        } catch (Exception e) {
            bean.setHeight(0);
        }

        try {
            if (picObj.has("imgwidth")) {
                bean.setWidth(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth")));
            }
        } catch (Exception e) {
            bean.setWidth(0);
        }
        try {
            // The "content_id" key is stored as the module id; any failure reading it is ignored
            // and leaves that field unset.
            if (picObj.has("content_id")) {
                bean.setModule_id(JsonUtil.parseJsonBykey(picObj, "content_id"));
            }
        } catch (Exception e) {

        }

        return bean;
    }

    /**
     * Returns a new placeholder ImageData with an empty URL and zero width and height; callers use
     * it wherever a picture is absent or unreadable, and since each call creates a new object,
     * changing one placeholder does not affect another.
     */
    public static ImageData setImages() {
        ImageData bean = new ImageData();

        bean.setUrl("");
        bean.setHeight(0);
        bean.setWidth(0);
        return bean;
    }

    /**
     * 解析编辑页内容
     */
    public static EventMainBean getEditContent(String data) {
        // The bean is created first, so the method never returns null; without a "post_detail"
        // object in data, the empty bean is returned.
        EventMainBean bean = new EventMainBean();

        try {
            JSONObject content_obj = new JSONObject(data);
            // Post fields live under "post_detail", while the enrollment form lives under
            // "enroll_rule" in the same top-level object.
            JSONObject obj = content_obj.getJSONObject("post_detail");
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
            bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
            bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));
            bean.setType_id(JsonUtil.parseJsonBykey(obj, "type_id"));
            bean.setType_name(JsonUtil.parseJsonBykey(obj, "type_name"));
            bean.setCharge_type(JsonUtil.parseJsonBykey(obj, "charge_type"));
            bean.setPer_capita(JsonUtil.parseJsonBykey(obj, "per_capita"));
            bean.setPerson_limit(JsonUtil.parseJsonBykey(obj, "person_limit"));
            bean.setIs_audit(JsonUtil.parseJsonBykey(obj, "is_audit"));
            bean.setEnroll_deadline(JsonUtil.parseJsonBykey(obj, "enroll_deadline"));
            // The post's and the activity's coordinates are read as separate latitude and
            // longitude pairs, each kept as a string.
            bean.setBaidu_latitude(JsonUtil.parseJsonBykey(obj, "baidu_latitude"));
            bean.setBaidu_longitude(JsonUtil.parseJsonBykey(obj, "baidu_longitude"));
            bean.setAct_baidu_latitude(JsonUtil.parseJsonBykey(obj, "act_baidu_latitude"));
            bean.setAct_baidu_longitude(JsonUtil.parseJsonBykey(obj, "act_baidu_longitude"));
            bean.setAct_address(JsonUtil.parseJsonBykey(obj, "act_address"));

            // optJSONArray returns null on a missing "pics", which leaves an empty picture list
            // and still parses the videos and the rule.
            JSONArray pics = obj.optJSONArray("pics");
            try {
                ArrayList<ImageData> picList = new ArrayList<>();
                if (pics != null && pics.length() > 0) {
                    for (int i = 0; i < pics.length(); i++) {
                        JSONObject picObj = pics.getJSONObject(i);
                        picList.add(parseImages(picObj));
                    }
                }
                bean.setPicList(picList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The contains test scans the whole input, including "enroll_rule"; the isEmpty check
            // on the post object decides whether getVideoList runs.
            if (data.contains("videos")) {
                if (!Util.isEmpty(parseJsonBykey(obj, "videos"))) {
                    bean.setVideoList(getVideoList(parseJsonBykey(obj, "videos")));
                }
            }

            // enroll_rule is fetched outside the inner try: when it is missing or not an object,
            // the outer catch ends parsing, and the bean keeps the post fields, pictures and
            // videos but gets no rule.
            JSONObject rule_obj = content_obj.getJSONObject("enroll_rule");
            try {
                EventSignUpBean rule_bean = new EventSignUpBean();
                rule_bean.setId(parseJsonBykey(rule_obj, "id"));
                // The rule sections share one try, so an error in any of them skips the later
                // sections and setRuleBean, leaving the bean without a rule.
                if (rule_obj.has("single_text")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "single_text"))) {
                        JSONArray single_text = rule_obj.getJSONArray("single_text");
                        rule_bean.setSingle_lines(getSingle_text(single_text));
                    }
                }

                if (rule_obj.has("custom")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "custom"))) {
                        JSONArray custom_single_text = rule_obj.getJSONArray("custom");
                        rule_bean.setCustom_single_lines(getCustom_single_lines(custom_single_text));
                    }
                }

                if (rule_obj.has("multiple_text")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "multiple_text"))) {
                        JSONArray multiple_text = rule_obj.getJSONArray("multiple_text");
                        rule_bean.setMuilt_lines(getMultipe_text(multiple_text));
                    }
                }

                if (rule_obj.has("radio")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "radio"))) {
                        JSONArray radio = rule_obj.getJSONArray("radio");
                        rule_bean.setOptions_single(getRadio(radio));
                    }
                }

                if (rule_obj.has("checkbox")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "checkbox"))) {
                        JSONArray radio = rule_obj.getJSONArray("checkbox");
                        rule_bean.setOptions_muilt(getMuiltOption(radio));
                    }
                }

                bean.setCreate_time(JsonUtil.parseJsonBykey(rule_obj, "create_time"));
                if (rule_obj.has("attachment")) {
                    if (!Util.isEmpty(parseJsonBykey(rule_obj, "attachment"))) {
                        JSONArray attachment = rule_obj.getJSONArray("attachment");
                        if (attachment != null && attachment.length() > 0) {
                            String str = attachment.getString(0);
                            rule_bean.setAttachment_title(str);
                        }
                    }
                }

                // The rule bean is attached only after every section above has completed.
                bean.setRuleBean(rule_bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Wraps each string of the array in an EventTextBean as its title, with no splitting; a null
     * or empty array gives an empty list, and a failure partway keeps the entries copied before
     * it.
     */
    private static ArrayList<EventTextBean> getSingle_text(JSONArray single_text) {
        ArrayList<EventTextBean> single_lines = new ArrayList<>();
        if (single_text != null) {
            try {
                if (single_text.length() > 0) {
                    for (int i = 0; i < single_text.length(); i++) {
                        String str = single_text.getString(i);
                        EventTextBean single_lines_bean = new EventTextBean();
                        single_lines_bean.setTitle(str);
                        single_lines.add(single_lines_bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return single_lines;
    }

    /**
     * Same as getSingle_text for custom lines: each string becomes one title-only bean, and the
     * result is empty for a null or empty array.
     */
    private static ArrayList<EventTextBean> getCustom_single_lines(JSONArray array) {
        ArrayList<EventTextBean> custom_single_lines = new ArrayList<>();
        if (array != null && array.length() > 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.getString(i);
                    EventTextBean custom_lines_bean = new EventTextBean();
                    custom_lines_bean.setTitle(str);
                    custom_single_lines.add(custom_lines_bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return custom_single_lines;
    }

    /**
     * Same title-only copying for multi-line texts; only JSONException is caught, and it keeps the
     * entries copied before the failure.
     */
    private static ArrayList<EventTextBean> getMultipe_text(JSONArray array) {
        ArrayList<EventTextBean> muilt_lines = new ArrayList<>();
        if (array != null && array.length() > 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.getString(i);
                    EventTextBean muilt_lines_bean = new EventTextBean();
                    muilt_lines_bean.setTitle(str);
                    muilt_lines.add(muilt_lines_bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return muilt_lines;
    }

    /**
     * Turns each string into a single-choice question: split on the literal separator {/#?#/},
     * part 0 is the title and the rest are the choices, e.g. "Q{/#?#/}A{/#?#/}B" gives title "Q"
     * with choices A and B. String.split drops trailing empty parts, and an empty entry yields one
     * empty part, giving title "".
     */
    private static ArrayList<EventOptionBean> getRadio(JSONArray array) {
        String sep = "\\{\\/\\#\\?\\#\\/\\}";
        ArrayList<EventOptionBean> options_single = new ArrayList<>();
        if (array != null && array.length() > 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.getString(i);
                    String[] strings = str.split(sep);
                    EventOptionBean radio_bean = new EventOptionBean();
                    ArrayList<String> single_options = new ArrayList<>();
                    for (int j = 0; j < strings.length; j++) {
                        // Index 0 is skipped here because it is the title, set below from
                        // strings[0].
                        if (j != 0) {
                            single_options.add(strings[j]);
                        }
                    }
                    radio_bean.setSingle_options(single_options);
                    radio_bean.setTitle(strings[0]);

                    options_single.add(radio_bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return options_single;
    }

    /**
     * Works like getRadio, splitting each string into a title at part 0 and the remaining parts,
     * but stores the parts as the multiple-choice options through setMuilt_options.
     */
    private static ArrayList<EventOptionBean> getMuiltOption(JSONArray array) {
        String sep = "\\{\\/\\#\\?\\#\\/\\}";
        ArrayList<EventOptionBean> options_muilt = new ArrayList<>();
        if (array != null && array.length() > 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.getString(i);
                    String[] strings = str.split(sep);
                    EventOptionBean radio_bean = new EventOptionBean();
                    ArrayList<String> muilt_options = new ArrayList<>();
                    for (int j = 0; j < strings.length; j++) {
                        if (j != 0) {
                            muilt_options.add(strings[j]);
                        }
                    }
                    radio_bean.setMuilt_options(muilt_options);
                    radio_bean.setTitle(strings[0]);

                    options_muilt.add(radio_bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return options_muilt;
    }

}
