/*
 * Turns JSON text from community forum responses into beans and lists for sections, posts, votes,
 * comments, replies, videos, users, reports and message counts. Each public method parses its
 * input with org.json and reads values by key through JsonUtil.parseJsonBykey or the local
 * parseJsonBykey. Nested image objects go through parseImages, and setImages supplies an empty
 * placeholder when an image is absent or unreadable. Composite parsers hand JSON text to other
 * methods here: getCommunityLifeList uses getGridList and getModuleListData, getModuleListData
 * uses getVoteInfo, and getCommentList uses getReplyList and getVideoList. Nearly every method
 * catches all exceptions, prints them and returns what it had built so far; getBBSTabBeanList
 * instead lets errors reach its caller.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityColumnBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityForbidDataBean;
import com.zenbefen.android.factory.bean.CommunityLifeBean;
import com.zenbefen.android.factory.bean.CommunityMSGBean;
import com.zenbefen.android.factory.bean.CommunityModuleNoticeBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.bean.CommunityReplyBean;
import com.zenbefen.android.factory.bean.CommunityReportItemBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoBean;
import com.zenbefen.android.factory.bean.CommunityVoteInfoOptionsBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and the class has no fields, so calls depend only on their arguments and
 * share no state through this class.
 */
public class CommunityJsonParse {



    /**
     * Builds one TagBean per array element, keeping the array's order. This is the one parser here
     * that declares Exception and catches nothing. Invalid JSON, or an element that is not an
     * object, therefore reaches the caller instead of producing an empty or partial list.
     */
    public static List<TagBean> getBBSTabBeanList(String content) throws Exception {
        List<TagBean> beans = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(content);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            TagBean item = new TagBean();
            item.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            item.setId(JsonUtil.parseJsonBykey(obj, "id"));
            // The server key "outlink" is stored as the tag's link URL. No other key supplies it.
            item.setLinkUrl(JsonUtil.parseJsonBykey(obj, "outlink"));
            beans.add(item);

        }
        return beans;
    }

    /**
     * 弹出广场的管理与页面获取版块
     */
    public static ArrayList<CommunityBBSBean> getManageColumnList(String result) {
        // Builds the section list for the management and selection page. When parsing works, a
        // fixed "all sections" entry with an empty id is always the first element, ahead of the
        // sections from the array. If an element is not an object, the outer catch ends the loop,
        // and the list keeps the heading plus the sections parsed before that element.
        ArrayList<CommunityBBSBean> list = new ArrayList<>();
        try {
            // The array is parsed before the heading entry is added. Text that is not a JSON array
            // therefore gives an empty list, not a list holding only the heading.
            JSONArray array = new JSONArray(result);
            // The heading gets only an id and a title. The count and picture fields the loop fills
            // for real sections stay unset on it.
            CommunityBBSBean fullbean = new CommunityBBSBean();
            fullbean.setId("");
            fullbean.setTitle("全部版块");
            list.add(fullbean);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityBBSBean item = new CommunityBBSBean();
                JSONObject indexObj = array.getJSONObject(i);
                item.setId(JsonUtil.parseJsonBykey(indexObj, "id"));
                item.setTitle(JsonUtil.parseJsonBykey(indexObj, "title"));
                item.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
                item.setFid(JsonUtil.parseJsonBykey(indexObj, "fid"));
                item.setAll_post_num(JsonUtil.parseJsonBykey(indexObj, "all_post_num"));
                item.setCares_num(JsonUtil.parseJsonBykey(indexObj, "cares_num"));
                try {
                    // getJSONObject throws when "indexpic" is missing or is not an object. The
                    // catch then gives the section the empty placeholder image, so every section
                    // in the list carries a picture bean.
                    JSONObject app_pic = indexObj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        item.setPicUrl(parseImages(app_pic));
                    } else {
                        item.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setPicUrl(setImages());
                }
                list.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the same section fields as getManageColumnList, plus the outlink flag and target, and
     * adds no heading entry. An element that is not an object stops the loop through the outer
     * catch, and the sections parsed before it are returned.
     */
    public static ArrayList<CommunityBBSBean> getBBSBeanList(String content){
        ArrayList<CommunityBBSBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(content);

            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityBBSBean item = new CommunityBBSBean();
                JSONObject indexObj = array.getJSONObject(i);
                item.setId(JsonUtil.parseJsonBykey(indexObj, "id"));
                item.setTitle(JsonUtil.parseJsonBykey(indexObj, "title"));
                item.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
                item.setFid(JsonUtil.parseJsonBykey(indexObj, "fid"));
                item.setAll_post_num(JsonUtil.parseJsonBykey(indexObj, "all_post_num"));
                item.setCares_num(JsonUtil.parseJsonBykey(indexObj, "cares_num"));
                // "is_open_outlink" and "outlink" are read as plain strings and are not checked
                // against each other, so a section can carry a target while its flag says
                // otherwise.
                item.setIs_open_outlink(JsonUtil.parseJsonBykey(indexObj , "is_open_outlink"));
                item.setOutLink(JsonUtil.parseJsonBykey(indexObj , "outlink"));
                try {
                    JSONObject app_pic = indexObj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        item.setPicUrl(parseImages(app_pic));
                    } else {
                        item.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setPicUrl(setImages());
                }
                list.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取版块Header信息
     */
    public static ArrayList<CommunityBBSBean> getModuleHeaderList(String result) {
        // Parses one section header object and returns it as the only element of a list. The list
        // is empty only when the text is not a JSON object. The background, the index picture and
        // the manager list each sit in their own try block, so a fault in one leaves the others
        // and the scalar fields already filled.
        ArrayList<CommunityBBSBean> list = new ArrayList<>();
        JSONObject indexObj;
        try {
            indexObj = new JSONObject(result);
            CommunityBBSBean item = new CommunityBBSBean();
            // The header's care state comes from the camelCase key "isMyCare", while the other
            // header fields use snake_case keys.
            item.setIs_my_care(JsonUtil.parseJsonBykey(indexObj, "isMyCare"));
            item.setId(JsonUtil.parseJsonBykey(indexObj, "id"));
            item.setTitle(JsonUtil.parseJsonBykey(indexObj, "title"));
            item.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
            item.setFid(JsonUtil.parseJsonBykey(indexObj, "fid"));
            item.setAll_post_num(JsonUtil.parseJsonBykey(indexObj, "all_post_num"));
            item.setCares_num(JsonUtil.parseJsonBykey(indexObj, "cares_num"));
            item.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
            item.setCss_id(JsonUtil.parseJsonBykey(indexObj, "css_id"));
            item.setPost_type(JsonUtil.parseJsonBykey(indexObj, "post_type"));

            try {
                // The background image is stored apart from the index picture, under the module
                // background URL. When "background" is missing or is not an object, the catch
                // gives it the placeholder.
                JSONObject app_pic = indexObj.getJSONObject("background");
                if (app_pic != null) {
                    item.setModule_bg_url(parseImages(app_pic));
                } else {
                    item.setModule_bg_url(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                item.setModule_bg_url(setImages());
            }

            try {
                JSONObject app_pic = indexObj.getJSONObject("indexpic");
                if (app_pic != null) {
                    item.setPicUrl(parseImages(app_pic));
                } else {
                    item.setPicUrl(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                item.setPicUrl(setImages());
            }


            try {
                // Each manager becomes a CommunityPeopleBean, in array order. The manager list is
                // attached only after every entry has parsed. An element that is not an object
                // therefore drops the whole list, and the header is returned without managers.
                JSONArray managerinfoArray = indexObj.getJSONArray("managerinfo");
                if (managerinfoArray != null) {
                    ArrayList<CommunityPeopleBean> managerList = new ArrayList<>();
                    for (int i = 0, IMAX = managerinfoArray.length(); i < IMAX; i++) {
                        CommunityPeopleBean managersBean = new CommunityPeopleBean();
                        JSONObject managerObj = managerinfoArray.getJSONObject(i);
                        if (managerObj != null) {
                            managersBean.setUser_id(JsonUtil.parseJsonBykey(managerObj, "user_id"));
                            managersBean.setUser_name(JsonUtil.parseJsonBykey(managerObj, "user_name"));
                        }
                        try {
                            // The avatar is built from the manager object itself, so host, dir,
                            // filepath and filename are read from the same object as user_id. No
                            // nested "avatar" object is used. A failure here leaves the avatar
                            // unset, and the manager is still added.
                            managersBean.setAvatar(parseImages(managerObj));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        managerList.add(managersBean);
                    }
                    item.setManagerinfo(managerList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies the vote settings and totals into a CommunityVoteInfoBean as strings, then the option
     * list. Errors are caught, so the caller always gets a bean, possibly with only some fields
     * set. It expects a non-null object: getModuleListData passes the result of getJSONObject,
     * which throws, not returns null, when "vote_info" is absent.
     */
    private static CommunityVoteInfoBean getVoteInfo(JSONObject indexObj) {
        CommunityVoteInfoBean item = new CommunityVoteInfoBean();
        try {
            JSONObject obj = indexObj;
            item.setType(JsonUtil.parseJsonBykey(obj, "type"));
            item.setDaily_times(JsonUtil.parseJsonBykey(obj, "daily_times"));
            item.setTimes(JsonUtil.parseJsonBykey(obj, "times"));
            item.setIs_multi_select(JsonUtil.parseJsonBykey(obj, "is_multi_select"));
            item.setMax(JsonUtil.parseJsonBykey(obj, "max"));
            item.setMin(JsonUtil.parseJsonBykey(obj, "min"));
            item.setTotal_num(JsonUtil.parseJsonBykey(obj, "total_num"));
            item.setOption_num(JsonUtil.parseJsonBykey(obj, "option_num"));
            item.setIs_bind_mobile(JsonUtil.parseJsonBykey(obj, "is_bind_mobile"));
            item.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            item.setVote_status(JsonUtil.parseJsonBykey(obj, "vote_status"));
            item.setShow_progress(JsonUtil.parseJsonBykey(obj, "show_progress"));
            item.setVoter_num(JsonUtil.parseJsonBykey(obj, "voter_num"));
            try {
                // A missing or non-array "option" throws here. The catch leaves the options unset
                // but keeps the vote fields already read.
                JSONArray ops = obj.getJSONArray("option");
                ArrayList<CommunityVoteInfoOptionsBean> options = new ArrayList<CommunityVoteInfoOptionsBean>();
                // Options are attached only when the array has at least one element. An empty
                // array leaves the options unset, not set to an empty list.
                if (ops != null && ops.length() > 0) {
                    for (int i = 0; i < ops.length(); i++) {
                        JSONObject opObj = ops.getJSONObject(i);
                        CommunityVoteInfoOptionsBean opBean = new CommunityVoteInfoOptionsBean();
                        opBean.setId(JsonUtil.parseJsonBykey(opObj, "id"));
                        opBean.setTitle(JsonUtil.parseJsonBykey(opObj, "title"));
                        opBean.setBrief(JsonUtil.parseJsonBykey(opObj, "brief"));
                        opBean.setNum(JsonUtil.parseJsonBykey(opObj, "num"));
                        opBean.setVote_rate(JsonUtil.parseJsonBykey(opObj, "vote_rate"));
                        opBean.setTotal_num(JsonUtil.parseJsonBykey(opObj, "total_num"));
                        try {
                            // The has checks skip absent keys. The empty catches silently drop a
                            // malformed option picture or video, and the option is still added
                            // without it.
                            if (opObj.has("indexpic")) {
                                JSONObject indexpic = opObj.getJSONObject("indexpic");
                                opBean.setIndex_pic(parseImages(indexpic));
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (opObj.has("videos")) {
                                // Here "videos" is a single object, not an array.
                                // getVideoListByObject turns it into a one-element list, which
                                // differs from the array form that getVideoList reads for posts
                                // and comments.
                                JSONObject videos = opObj.getJSONObject("videos");
                                opBean.setVideoList(getVideoListByObject(videos));
                            }
                        } catch (Exception e) {
                        }
                        options.add(opBean);
                    }
                    item.setOptions(options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Maps each array element to a CommunityColumnBean, with the placeholder image when "indexpic"
     * is missing or unreadable. If an element is not an object, the loop ends through the outer
     * catch and the earlier columns are kept.
     */
    public static ArrayList<CommunityColumnBean> getColumnData(String result) {
        ArrayList<CommunityColumnBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityColumnBean item = new CommunityColumnBean();
                JSONObject indexObj = array.getJSONObject(i);
                item.setId(JsonUtil.parseJsonBykey(indexObj, "id"));
                item.setTitle(JsonUtil.parseJsonBykey(indexObj, "title"));
                item.setName(JsonUtil.parseJsonBykey(indexObj, "name"));
                // The server key "fid" goes into the F_id field. The bean also takes "name" along
                // with "title".
                item.setF_id(JsonUtil.parseJsonBykey(indexObj, "fid"));
                item.setAll_post_num(JsonUtil.parseJsonBykey(indexObj, "all_post_num"));
                item.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
                item.setCares_num(JsonUtil.parseJsonBykey(indexObj, "cares_num"));
                try {
                    JSONObject app_pic = indexObj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        item.setPicUrl(parseImages(app_pic));
                    } else {
                        item.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setPicUrl(setImages());
                }
                list.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取版块列表 ，，由热门帖子与精选贴
     */
    public static ArrayList<CommunityDataBean> getModuleListData(String result) {
        // Parses a list of post summaries, used for section feeds and for the hot and featured
        // lists of getCommunityLifeList. Each post's picture, vote, avatar, image list and video
        // image sit in separate try blocks. A bad part therefore leaves only that part unset or
        // placeholder, and the post is still added. Only an element that is not an object ends the
        // loop.
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        JSONArray array;
        JSONObject obj;
        try {
            array = new JSONArray(result);

            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityDataBean item = new CommunityDataBean();
                obj = array.getJSONObject(i);
                item.setId(JsonUtil.parseJsonBykey(obj, "id"));
                item.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
                item.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                item.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
                item.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
                item.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                item.setPics_num(JsonUtil.parseJsonBykey(obj, "pics_num"));
                item.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                item.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                item.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
                item.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
                item.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                item.setCreate_time_format(JsonUtil.parseJsonBykey(obj, "create_time_format"));
                item.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
                item.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
                item.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
                item.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
                item.setCss_id(JsonUtil.parseJsonBykey(obj, "css_id"));
                // The bean's enroll count is read from "enroll_audit_num", not from a key named
                // "enroll_num".
                item.setEnroll_num(JsonUtil.parseJsonBykey(obj, "enroll_audit_num"));
                item.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
                item.setAct_address(JsonUtil.parseJsonBykey(obj, "act_address"));
                item.setCharge_type(JsonUtil.parseJsonBykey(obj, "charge_type"));
                item.setPer_capita(JsonUtil.parseJsonBykey(obj, "per_capita"));
                item.setTime_status(JsonUtil.parseJsonBykey(obj, "time_status"));
                item.setTime_status_text(JsonUtil.parseJsonBykey(obj, "time_status_text"));
                item.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
                item.setAct_title(JsonUtil.parseJsonBykey(obj, "act_title"));
                try {
                    // Unlike the section parsers, a missing or unreadable index picture gives a
                    // null index picture here, not the placeholder. Code that reads it must allow
                    // for null.
                    JSONObject index_pic = obj.getJSONObject("indexpic");
                    if (index_pic != null) {
                        item.setIndex_pic(parseImages(index_pic));
                    }else {
                        item.setIndex_pic(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setIndex_pic(null);
                }

                try {
                    // A post without a "vote_info" object throws at getJSONObject. The empty catch
                    // then leaves the vote info unset, so only posts with a vote object get a
                    // CommunityVoteInfoBean.
                    JSONObject vote_info = obj.getJSONObject("vote_info");
                    CommunityVoteInfoBean v_b = getVoteInfo(vote_info);
                    item.setVote_info(v_b);
                } catch (Exception e) {
                }
                // A post without a "user_info" object gets a null user_info here. It keeps the
                // placeholder avatar and empty user fields, and the loop goes on.
                JSONObject user_info = obj.optJSONObject("user_info");
                try {
                    JSONObject user_pic = user_info.getJSONObject("avatar");
                    if (user_pic != null) {
                        item.setAvatar(parseImages(user_pic));
                    } else {
                        item.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setAvatar(setImages());
                }
                if (user_info != null) {
                    item.setUsername(JsonUtil.parseJsonBykey(user_info, "user_name"));
                    item.setUser_info_id(JsonUtil.parseJsonBykey(user_info, "id"));
                    item.setUser_info_user_id(JsonUtil.parseJsonBykey(user_info, "user_id"));
                }
                try {
                    // The pictures are read only when "pics" gives non-empty text through
                    // JsonUtil.parseJsonBykey, as judged by Util.isEmpty. The list is attached
                    // only after the loop ends. One picture that is not an object therefore
                    // discards the whole image list for this post, not just that picture.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                        JSONArray picArr = obj.getJSONArray("pics");
                        ArrayList<ImageData> images = new ArrayList<>();
                        for (int j = 0; j < picArr.length(); j++) {
                            JSONObject picObj = picArr.getJSONObject(j);
                            images.add(parseImages(picObj));
                        }
                        item.setImages(images);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only the video's cover image is kept from this summary; the video's other
                    // fields are not read. This call uses the local parseJsonBykey on the video
                    // object, which returns an empty string when "img" is absent.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "video"))) {
                        JSONObject videoObj = obj.getJSONObject("video");
                        if (!Util.isEmpty(parseJsonBykey(videoObj, "img"))) {
                            JSONObject imgObj = videoObj.getJSONObject("img");
                            item.setVideoImg(parseImages(imgObj));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses one reported post together with its list of complaints. The complaint list is
     * attached only after every entry has parsed. If "compalin_arr" is not an array, or an entry
     * is not an object, the outer catch skips the list, and the bean is returned with the post
     * fields already set.
     */
    public static CommunityDataBean getManagerReportData(String content) {

        CommunityDataBean bean = new CommunityDataBean();
        try {
            JSONObject obj = new JSONObject(content);
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
            bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
            bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setReply_content(JsonUtil.parseJsonBykey(obj, "reply_content"));
            bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
            // The key is spelled "compalin_arr" as the server sends it, and the same spelling
            // names the bean setter.
            if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "compalin_arr"))) {
                JSONArray compalins = obj.getJSONArray("compalin_arr");
                ArrayList<CommunityReportItemBean> compalin_arr = new ArrayList<>();
                for (int j = 0; j < compalins.length(); j++) {
                    JSONObject itemObj = compalins.getJSONObject(j);
                    CommunityReportItemBean itemBean = new CommunityReportItemBean();
                    try {
                        // A complaint without a readable "avatar" object keeps an unset avatar,
                        // not the placeholder. Its user and text fields are still filled and the
                        // complaint is still added.
                        JSONObject image = itemObj.getJSONObject("avatar");
                        if (image != null) {
                            itemBean.setAvatar(parseImages(image));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    itemBean.setUser_id(JsonUtil.parseJsonBykey(itemObj, "user_id"));
                    itemBean.setContent(JsonUtil.parseJsonBykey(itemObj, "content"));
                    itemBean.setUser_name(JsonUtil.parseJsonBykey(itemObj, "user_name"));
                    itemBean.setCreate_time(JsonUtil.parseJsonBykey(itemObj, "create_time"));
                    itemBean.setCreate_time_show(JsonUtil.parseJsonBykey(itemObj, "create_time_show"));
                    compalin_arr.add(itemBean);
                }
                bean.setCompalin_arr(compalin_arr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }



    /**
     * Parses a single user's profile object and returns it as a one-element list. The list is
     * empty only when the text is not a JSON object. Missing scalar keys do not stop it, and a
     * missing avatar gives the placeholder.
     */
    public static ArrayList<CommunityDataBean> getHomePageDataList(String result) {
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        JSONObject array;
        try {
            array = new JSONObject(result);
            CommunityDataBean item = new CommunityDataBean();
            item.setUsername(JsonUtil.parseJsonBykey(array, "user_name"));
            item.setIs_manager(JsonUtil.parseJsonBykey(array, "is_manager"));
            // The profile's "sign" value is stored in the brief field of CommunityDataBean.
            item.setBrief(JsonUtil.parseJsonBykey(array, "sign"));
            item.setCares_num(JsonUtil.parseJsonBykey(array, "cares_num"));
            item.setFans_num(JsonUtil.parseJsonBykey(array, "fans_num"));
            item.setPost_num(JsonUtil.parseJsonBykey(array, "post_num"));
            item.setIs_care(JsonUtil.parseJsonBykey(array , "is_care"));

            item.setReply_post_num(JsonUtil.parseJsonBykey(array, "reply_post_num"));
            try {
                JSONObject app_pic = array.getJSONObject("avatar");
                if (app_pic != null) {
                    item.setAvatar(parseImages(app_pic));
                } else {
                    item.setAvatar(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                item.setAvatar(setImages());
            }
            list.add(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each record to a CommunityDataBean with ids, titles, source and report status, and
     * keeps the array order. Records have no images, so only an element that is not an object ends
     * parsing early.
     */
    public static ArrayList<CommunityDataBean> getRecordListData(String content) {
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(content);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityDataBean bean = new CommunityDataBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
                bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
                bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
                // The record's "status" and "status_show" go into the report status fields, kept
                // as the raw strings the server sends.
                bean.setReport_status(JsonUtil.parseJsonBykey(obj, "status"));
                bean.setReport_status_show(JsonUtil.parseJsonBykey(obj, "status_show"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each message entry to a CommunityDataBean, with the sender's name and id and the post
     * it concerns.
     */
    public static ArrayList<CommunityDataBean> getMSGDetailData(String content) {
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(content);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityDataBean bean = new CommunityDataBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                // "post_fid" is stored in the forum id field here, while getRecordListData stores
                // the same key in post_fid.
                bean.setForum_id(JsonUtil.parseJsonBykey(obj, "post_fid"));
                bean.setUsername(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setUser_info_user_id(JsonUtil.parseJsonBykey(obj, "user_id"));
                bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
                bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the current user's own profile. Errors are caught, so a bean is always returned,
     * empty if the text is not an object. Its avatar is either parsed or the placeholder.
     */
    public static CommunityPeopleBean getMineBean(String content) {
        CommunityPeopleBean bean = new CommunityPeopleBean();
        try {
            JSONObject obj = new JSONObject(content);
            bean.setUser_name(JsonUtil.parseJsonBykey(obj, "user_name"));
            bean.setIs_manager(JsonUtil.parseJsonBykey(obj, "is_manager"));
            bean.setIs_manager_show(JsonUtil.parseJsonBykey(obj, "is_manager_show"));

            bean.setReply_post_num(JsonUtil.parseJsonBykey(obj, "reply_post_num"));
            bean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
            bean.setFans_num(JsonUtil.parseJsonBykey(obj, "fans_num"));
            bean.setPost_num(JsonUtil.parseJsonBykey(obj, "post_num"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "sign"));
            try {
                // The avatar object is read only when the "avatar" key gives non-empty text.
                // Otherwise, or when it is not an object, the placeholder is used.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "avatar"))) {
                    JSONObject avatarObj = obj.getJSONObject("avatar");
                    bean.setAvatar(parseImages(avatarObj));
                } else {
                    bean.setAvatar(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                bean.setAvatar(setImages());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Maps each follower or followed user to a CommunityPeopleBean. The care state comes from
     * "isMyCare", and a missing or bad avatar gives the placeholder. An element that is not an
     * object ends the loop through the outer catch, keeping earlier users.
     */
    public static ArrayList<CommunityPeopleBean> getFansList(String content) {
        ArrayList<CommunityPeopleBean> list = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(content);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityPeopleBean item = new CommunityPeopleBean();
                JSONObject indexObj = array.getJSONObject(i);
                item.setUser_name(JsonUtil.parseJsonBykey(indexObj, "user_name"));
                item.setUser_id(JsonUtil.parseJsonBykey(indexObj, "user_id"));
                item.setSign(JsonUtil.parseJsonBykey(indexObj, "sign"));
                item.setIsMyCare(JsonUtil.parseJsonBykey(indexObj, "isMyCare"));
                try {
                    JSONObject app_pic = indexObj.getJSONObject("avatar");
                    if (app_pic != null) {
                        item.setAvatar(parseImages(app_pic));
                    } else {
                        item.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setAvatar(setImages());
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each section notice to a CommunityModuleNoticeBean with its id, text, time and author
     * name. It reads no images or nested objects.
     */
    public static ArrayList<CommunityModuleNoticeBean> getModuleNoticeData(String content) {
        ArrayList<CommunityModuleNoticeBean> list = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(content);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityModuleNoticeBean bean = new CommunityModuleNoticeBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setUser_name(JsonUtil.parseJsonBykey(obj, "user_name"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a fixed-length list of notice counts from an object keyed by the numbers "1" upward.
     * The list holds exactly 12 entries when isEvent is true and 11 otherwise, one for each key in
     * order, whether or not the server sent that key. Only text that is not a JSON object gives an
     * empty list.
     */
    public static ArrayList<CommunityMSGBean> getMSGStateData(String content , boolean isEvent) {
        ArrayList<CommunityMSGBean> list = new ArrayList<>();
        JSONObject array;
        try {
            array = new JSONObject(content);
            int size;
            if (isEvent){
                size = 12;
            }else {
                size = 11;
            }
            for (int i = 0 ; i<size; i ++){
                CommunityMSGBean bean = new CommunityMSGBean();
                // The key is the one-based loop index as a string. With isEvent false, the loop
                // looks up keys "1" through "11", so a "12" entry in the response is ignored.
                JSONObject obj = array.optJSONObject((i+1)+"");
                if (obj!=null) {
                    bean.setNoticetype(JsonUtil.parseJsonBykey(obj, "noticetype"));
                    bean.setTotal(JsonUtil.parseJsonBykey(obj, "total"));
                }else {
                    // An absent key gives a bean with the key itself as its notice type and a
                    // total of "0". If key "5" is missing, the fifth entry is type "5" with total
                    // "0", so positions and types stay aligned.
                    bean.setNoticetype((i+1)+"");
                    bean.setTotal("0");
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a value as a string. It returns an empty string when the object is null, the key is
     * absent, or getString throws. Callers can therefore compare the result with Util.isEmpty
     * without checking for null first.
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        String result = "";
        if (obj == null || !obj.has(key)) {
            return "";
        }
        try {
            // Android's org.json getString coerces non-string values. A nested array or object
            // comes back as its JSON text, and getCommunityLifeList, getCommunityDetailList and
            // getCommentList parse that text again.
            result = obj.getString(key);
        } catch (JSONException e) {
            return "";
        }
        return result;
    }

    /**
     * Assembles the community home page from three optional parts of one object: the section grid,
     * the hot posts and the featured posts. Each part is parsed from its own JSON text by
     * getGridList or getModuleListData. A missing or empty part leaves that list unset, not set to
     * an empty list.
     */
    public static CommunityLifeBean getCommunityLifeList(String result) {
        CommunityLifeBean bean = new CommunityLifeBean();
        try {
            JSONObject obj = new JSONObject(result);
            // The contains test searches the whole raw response, so the key text appearing inside
            // any value also passes it. The parseJsonBykey and Util.isEmpty checks that follow
            // decide whether the part is actually parsed.
            if (result.contains("bbs_index_forum")) {
                String index_forum = parseJsonBykey(obj, "bbs_index_forum");
                if (!Util.isEmpty(index_forum)) {
                    bean.setGridList(getGridList(index_forum));
                }
            }
            if (result.contains("bbs_index_hot_post")) {
                String bbs_index_hot_post = parseJsonBykey(obj, "bbs_index_hot_post");
                if (!Util.isEmpty(bbs_index_hot_post)) {
                    bean.setHotPostList(getModuleListData(bbs_index_hot_post));
                }
            }
            if (result.contains("bbs_index_good_post")) {
                String bbs_index_good_post = parseJsonBykey(obj, "bbs_index_good_post");
                if (!Util.isEmpty(bbs_index_good_post)) {
                    bean.setGoodPostList(getModuleListData(bbs_index_good_post));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Maps each index entry to a CommunityBBSBean with its module id and outlink, using the
     * placeholder when "indexpic" is missing or unreadable. It reads keys through the local
     * parseJsonBykey, not through JsonUtil.
     */
    public static ArrayList<CommunityBBSBean> getIndexList(String result) {
        ArrayList<CommunityBBSBean> indexList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityBBSBean item = new CommunityBBSBean();
                JSONObject indexObj = array.getJSONObject(i);
                item.setId(parseJsonBykey(indexObj , "id"));
                item.setModuleId(parseJsonBykey(indexObj, "module_id"));
                item.setTitle(parseJsonBykey(indexObj, "title"));
                item.setOutLink(parseJsonBykey(indexObj, "outlink"));
                try {
                    JSONObject picObj = indexObj.getJSONObject("indexpic");
                    if (picObj != null) {
                        item.setPicUrl(parseImages(picObj));
                    } else {
                        item.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setPicUrl(setImages());
                }
                indexList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexList;
    }

    /**
     * Parses the home page section grid for getCommunityLifeList. It reads the same section and
     * outlink fields as getBBSBeanList, but through the local parseJsonBykey.
     */
    public static ArrayList<CommunityBBSBean> getGridList(String result) {
        ArrayList<CommunityBBSBean> gridList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityBBSBean item = new CommunityBBSBean();
                JSONObject gridObj = array.getJSONObject(i);
                item.setId(parseJsonBykey(gridObj, "id"));
                item.setFid(parseJsonBykey(gridObj, "fid"));
                item.setTitle(parseJsonBykey(gridObj, "title"));
                item.setAll_post_num(parseJsonBykey(gridObj, "all_post_num"));
                item.setCares_num(parseJsonBykey(gridObj, "cares_num"));
                item.setBrief(parseJsonBykey(gridObj, "brief"));
                item.setIs_open_outlink(parseJsonBykey(gridObj , "is_open_outlink"));
                item.setOutLink(parseJsonBykey(gridObj , "outlink"));
                try {
                    JSONObject picObj = gridObj.getJSONObject("indexpic");
                    if (picObj != null) {
                        item.setPicUrl(parseImages(picObj));
                    } else {
                        item.setPicUrl(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setPicUrl(setImages());
                }
                gridList.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gridList;
    }

    /**
     * Parses one post's full detail. Errors are caught, so a bean is always returned. Videos,
     * praising users, the index picture, the content pictures and the author are read in that
     * order, each guarded on its own, with one exception: a failure while reading the author's
     * object reaches the outer catch. That catch ends parsing, and the fields set before it are
     * kept.
     */
    public static CommunityNoteDetailBean getCommunityDetailList(String result) {
        CommunityNoteDetailBean bean = new CommunityNoteDetailBean();
        try {
            JSONObject obj = new JSONObject(result);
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
            bean.setShare(JsonUtil.parseJsonBykey(obj , "share"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj , "content_url"));
            bean.setPicsnum(JsonUtil.parseJsonBykey(obj, "pics_num"));
            bean.setIs_have_title(parseJsonBykey(obj,"is_have_title"));
            bean.setOuser_id(parseJsonBykey(obj,"ouser_id"));
            bean.setStatus(parseJsonBykey(obj,"status"));
            bean.setIs_have_indexpic(JsonUtil.parseJsonBykey(obj, "is_have_indexpic"));
            bean.setIs_have_video(JsonUtil.parseJsonBykey(obj, "is_have_video"));
            bean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
            bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
            bean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
            bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
            bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
            // The "videos" value is an array, passed as JSON text to getVideoList. That gives one
            // CommunityVideoBean per element, unlike the single-object form of
            // getVideoListByObject.
            if (result.contains("videos")) {
                String videos = parseJsonBykey(obj, "videos");
                if (!Util.isEmpty(videos)) {
                    bean.setVideoList(getVideoList(videos));
                }
            }
            try {
                // Three parallel lists are built for the users who praised the post: avatars, user
                // ids and user names, all at the same index for the same user. They are attached
                // only after the loop ends, so an entry that is not an object drops all three.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "praise_user_info"))) {
                    JSONArray picArr = obj.getJSONArray("praise_user_info");
                    ArrayList<ImageData> picList = new ArrayList<>();
                    ArrayList<String> focusUseridList = new ArrayList<>();
                    ArrayList<String> focusUsernameList = new ArrayList<>();
                    for (int j = 0; j < picArr.length(); j++) {
                        JSONObject pObj = picArr.getJSONObject(j);
                        String fousUserid = JsonUtil.parseJsonBykey(pObj, "user_id");
                        String fousname = JsonUtil.parseJsonBykey(pObj, "user_name");
                        try {
                            JSONObject avatarObj = pObj.getJSONObject("avatar");
                            picList.add(parseImages(avatarObj));
                        } catch (Exception e) {
                            // A missing avatar still adds the placeholder, so the avatar list
                            // keeps the same length and order as the id and name lists.
                            picList.add(setImages());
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
            try {
                // The post's index picture falls back to the placeholder when "indexpic" is
                // missing or unreadable, unlike getModuleListData, which leaves it null.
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
                // The content pictures are built inline, not through parseImages. Each field is
                // set directly, and missing or non-numeric sizes default to 0 through
                // ConvertUtils.toInt. Picture objects that are null are skipped.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                    JSONArray picArr = obj.getJSONArray("pics");
                    ArrayList<ImageData> picList = new ArrayList<>();
                    for (int j = 0; j < picArr.length(); j++) {
                        JSONObject picObj = picArr.getJSONObject(j);
                        if (picObj != null) {
                            ImageData imageData = new ImageData();
                            // The URL is the four parts joined as they are, with no separator
                            // added. Parts "h", "d/", "p/" and "f.jpg" give "hd/p/f.jpg", so each
                            // part must carry its own slashes.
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
            // The author block is read only when "user_info" gives non-empty text. If that value
            // is not an object, getJSONObject throws outside the inner try, and the bean is
            // returned without the author's id and name.
            if (!Util.isEmpty(parseJsonBykey(obj, "user_info"))) {
                JSONObject member_infoObj = obj.getJSONObject("user_info");
                try {
                    if (!Util.isEmpty(parseJsonBykey(member_infoObj, "avatar"))) {
                        JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                        bean.setAvatar(parseImages(avatarObj));
                    } else {
                        bean.setAvatar(setImages());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());
                }
                bean.setUser_id(parseJsonBykey(member_infoObj, "user_id"));
                bean.setUsername(parseJsonBykey(member_infoObj, "user_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Wraps a single video object in a list, used for vote options. When no exception is thrown
     * the list has exactly one bean. The cover image falls back to the placeholder when "img" is
     * empty or not an object.
     */
    public static ArrayList<CommunityVideoBean> getVideoListByObject(JSONObject videoObj) {
        ArrayList<CommunityVideoBean> videoList = new ArrayList<>();
        try {
            CommunityVideoBean bean = new CommunityVideoBean();
            bean.setMtype(JsonUtil.parseJsonBykey(videoObj, "mtype"));
            // The stream address is read from the "m3u8" key and stored as the bean's source.
            // getVideoList follows the same mapping.
            bean.setSource(JsonUtil.parseJsonBykey(videoObj, "m3u8"));
            bean.setIs_audio(JsonUtil.parseJsonBykey(videoObj, "is_audio"));
            bean.setTime(JsonUtil.parseJsonBykey(videoObj, "time"));
            try {
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(videoObj, "img"))) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * Maps each element of a video array to a CommunityVideoBean, with the same fields and cover
     * fallback as getVideoListByObject. It reads keys through the local parseJsonBykey.
     */
    public static ArrayList<CommunityVideoBean> getVideoList(String result) {
        ArrayList<CommunityVideoBean> videoList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityVideoBean bean = new CommunityVideoBean();
                JSONObject videoObj = array.getJSONObject(i);
                bean.setMtype(parseJsonBykey(videoObj, "mtype"));
                bean.setSource(parseJsonBykey(videoObj, "m3u8"));
                bean.setIs_audio(parseJsonBykey(videoObj, "is_audio"));
                bean.setTime(parseJsonBykey(videoObj, "time"));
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
     * Parses a post's comments. Each comment can carry nested replies, videos, content pictures
     * and an author block. If a comment's "user_info" value is not an object, the exception ends
     * the whole loop, and only the comments parsed before it are returned.
     */
    public static ArrayList<CommunityCommentBean> getCommentList(String result) {
        ArrayList<CommunityCommentBean> commentList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityCommentBean commentBean = new CommunityCommentBean();
                JSONObject commnentObj = array.getJSONObject(i);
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
                commentBean.setStatus(parseJsonBykey(commnentObj , "status"));

                // The nested "comment_content" array is read back as JSON text and parsed by
                // getReplyList. A comment without it keeps its reply list unset.
                if (!Util.isEmpty(parseJsonBykey(commnentObj, "comment_content"))) {
                    commentBean.setReplyList(getReplyList(parseJsonBykey(commnentObj, "comment_content")));
                }
                // This contains test looks at the whole response, not at this comment. The
                // per-comment parseJsonBykey and Util.isEmpty check decide whether this comment's
                // videos are parsed.
                if (result.contains("videos")) {
                    String videos = parseJsonBykey(commnentObj, "videos");
                    if (!Util.isEmpty(videos)) {
                        commentBean.setVideoList(getVideoList(videos));
                    }
                }
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "pics"))) {
                        JSONArray picArr = commnentObj.getJSONArray("pics");
                        ArrayList<ImageData> picList = new ArrayList<>();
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
                        commentBean.setPicList(picList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Util.isEmpty(parseJsonBykey(commnentObj, "user_info"))) {
                    // The author's object is read outside a try of its own. A non-object value
                    // here ends parsing of the remaining comments.
                    JSONObject member_infoObj = commnentObj.getJSONObject("user_info");
                    try {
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
     * Maps each reply to a CommunityReplyBean, with the replying user and the user being replied
     * to. When "avatar" is empty or not an object, the placeholder is used.
     */
    public static ArrayList<CommunityReplyBean> getReplyList(String result) {
        ArrayList<CommunityReplyBean> replyList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityReplyBean ReplyBean = new CommunityReplyBean();
                JSONObject replyObj = array.getJSONObject(i);
                ReplyBean.setId(parseJsonBykey(replyObj, "id"));
                ReplyBean.setAddress(parseJsonBykey(replyObj, "address"));
                ReplyBean.setContent(parseJsonBykey(replyObj, "content"));
                ReplyBean.setUserid(parseJsonBykey(replyObj, "user_id"));
                ReplyBean.setUsername(parseJsonBykey(replyObj, "user_name"));
                ReplyBean.setReply_uid(parseJsonBykey(replyObj, "reply_uid"));
                ReplyBean.setReply_uname(parseJsonBykey(replyObj, "reply_uname"));
                try {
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
     * Maps each comment on a post to a CommunityCommentBean, with the post id, the reply target
     * and an avatar that falls back to the placeholder. This shape has no pictures, videos or
     * nested replies.
     */
    public static ArrayList<CommunityCommentBean> getPostComment(String result) {
        ArrayList<CommunityCommentBean> pcList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityCommentBean bean = new CommunityCommentBean();
                JSONObject pcObj = array.getJSONObject(i);
                bean.setId(parseJsonBykey(pcObj, "id"));
                bean.setPost_id(parseJsonBykey(pcObj, "post_id"));
                bean.setContent(parseJsonBykey(pcObj, "content"));
                bean.setUserid(parseJsonBykey(pcObj, "user_id"));
                bean.setUsername(parseJsonBykey(pcObj, "user_name"));
                bean.setCreate_time(parseJsonBykey(pcObj, "create_time"));
                bean.setReply_uid(parseJsonBykey(pcObj, "reply_uid"));
                bean.setReply_uname(parseJsonBykey(pcObj, "reply_uname"));
                try {
                    if (!Util.isEmpty(parseJsonBykey(pcObj, "avatar"))) {
                        JSONObject avatarObj = pcObj.getJSONObject("avatar");
                        bean.setAvatar(parseImages(avatarObj));
                    } else {
                        bean.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());
                }
                pcList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pcList;
    }

    /**
     * 获取禁言用户 以及帖子con禁言
     */
    public static ArrayList<CommunityForbidDataBean> getForbidUserData(String result) {
        // Parses the list of muted users. Each user's list of affected sections holds the
        // remaining day, hour and minute values as the server's strings. The avatar is set only
        // when it parses; otherwise it stays unset, not the placeholder.
        ArrayList<CommunityForbidDataBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                CommunityForbidDataBean bean = new CommunityForbidDataBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setUser_id(parseJsonBykey(obj, "user_id"));

                bean.setUser_name(parseJsonBykey(obj, "user_name"));
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "avatar"))) {
                        JSONObject picObj = obj.getJSONObject("avatar");
                        if (picObj != null) {
                            bean.setAvatar(parseImages(picObj));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If "forum_arr" is not an array, or an entry is not an object, the exception
                // reaches the outer catch. That drops this user and every user after it, not just
                // this section list.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "forum_arr"))) {
                    ArrayList<CommunityBBSBean> bbsList = new ArrayList<>();
                    JSONArray bbsArr = obj.getJSONArray("forum_arr");
                    for (int j = 0, l = bbsArr.length(); j < l; j++) {
                        JSONObject bbsObj = bbsArr.getJSONObject(j);
                        CommunityBBSBean bbsBean = new CommunityBBSBean();
                        bbsBean.setFid(parseJsonBykey(bbsObj, "forum_id"));
                        // The day, hours and minute values are copied as strings with no
                        // conversion. The section id comes from "forum_id" and is stored in the
                        // fid field.
                        bbsBean.setDay(parseJsonBykey(bbsObj , "day"));
                        bbsBean.setHours(parseJsonBykey(bbsObj , "hours"));
                        bbsBean.setMinute(parseJsonBykey(bbsObj,"minute"));
                        bbsBean.setTitle(parseJsonBykey(bbsObj , "forum_title"));
                        bbsList.add(bbsBean);
                    }
                    bean.setBbsList(bbsList);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each reporting user to a CommunityDataBean with the report text and time. A missing or
     * bad avatar leaves the avatar unset, and the user is still added.
     */
    public static ArrayList<CommunityDataBean> getReportUserData(String result){
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0, IMAX = array.length(); i < IMAX; i++) {
                JSONObject obj = array.getJSONObject(i);
                CommunityDataBean userBean = new CommunityDataBean();
                userBean.setUser_info_user_id(parseJsonBykey(obj, "user_id"));
                userBean.setUsername(parseJsonBykey(obj, "user_name"));
                userBean.setContent(parseJsonBykey(obj , "content"));
                userBean.setCreate_time(parseJsonBykey(obj, "create_time"));
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "avatar"))) {
                        JSONObject picObj = obj.getJSONObject("avatar");
                        if (picObj != null) {
                            userBean.setAvatar(parseImages(picObj));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(userBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds an ImageData from an image object: the URL joins the host, dir, filepath and filename
     * values, and the height and width come from "imgheight" and "imgwidth". A size key that is
     * absent leaves that size as ImageData's default. A size whose conversion throws is set to 0.
     */
    public static ImageData parseImages(JSONObject app_pic) {

        ImageData bean = new ImageData();

        // The four parts are concatenated with no separator, so "h", "d/", "p/" and "f.jpg" give
        // "hd/p/f.jpg". A null object here makes the has calls below throw a NullPointerException,
        // which the guarded callers catch.
        String url = JsonUtil.parseJsonBykey(app_pic, "host")
                + JsonUtil.parseJsonBykey(app_pic, "dir")
                + JsonUtil.parseJsonBykey(app_pic, "filepath")
                + JsonUtil.parseJsonBykey(app_pic, "filename");
        bean.setUrl(url);
        try {
            if (app_pic.has("imgheight")) {
                bean.setHeight(ConvertUtils.toInt(JsonUtil.parseJsonBykey(app_pic, "imgheight")));
            }
        } catch (Exception e) {
            bean.setHeight(0);
        }

        try {
            if (app_pic.has("imgwidth")) {
                bean.setWidth(ConvertUtils.toInt(JsonUtil.parseJsonBykey(app_pic, "imgwidth")));
            }
        } catch (Exception e) {
            bean.setWidth(0);
        }
        return bean;

    }

    /**
     * Returns a new placeholder image with an empty URL and zero width and height. It is a fresh
     * object on each call, so callers can change it without affecting other beans.
     */
    public static ImageData setImages() {
        ImageData bean = new ImageData();
        bean.setUrl("");
        bean.setHeight(0);
        bean.setWidth(0);
        return bean;
    }

}
