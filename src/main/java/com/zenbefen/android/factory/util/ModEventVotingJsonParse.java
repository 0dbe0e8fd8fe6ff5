/*
 * Converts JSON strings from the event-voting API into beans for column lists, activity feeds,
 * vote settings with their options, activity detail, comments and nested replies. Each list or
 * bean parser creates its result first, fills it one field at a time, and catches exceptions
 * itself. On bad input it returns that result, empty or partly filled, instead of throwing. Image
 * objects anywhere in a payload go through parseImages, and setImages supplies a blank placeholder
 * when an image is missing or unreadable. Video objects go through getVideoList. getCommentList
 * passes each comment's comment_content text to getReplyList, which parses it a second time.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModEventVotingColumnBean;
import com.zenbefen.android.factory.bean.ModEventVotingCommentBean;
import com.zenbefen.android.factory.bean.ModEventVotingDataBean;
import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.bean.ModEventVotingReplyBean;
import com.zenbefen.android.factory.bean.ModEventVotingVideoBean;
import com.zenbefen.android.factory.bean.ModOptionBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static parse methods and no fields, so no state carries over from one call to the
 * next.
 */
public class ModEventVotingJsonParse {

    /**
     * 活动投票版块数据
     */
    public static ArrayList<ModEventVotingColumnBean> getColumnData(String data) {
        // Rows are appended in array order. If an element fails outside the picture block, the
        // loop stops and the rows parsed so far are returned.
        ArrayList<ModEventVotingColumnBean> mCommunityList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                ModEventVotingColumnBean bean = new ModEventVotingColumnBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                // The payload key fid feeds setF_id, so the key and the setter names differ.
                bean.setF_id(JsonUtil.parseJsonBykey(obj, "fid"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(obj, "all_post_num"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
                // org.json's getJSONObject throws when indexpic is absent or is not an object. The
                // catch then installs the blank placeholder, so every row added here carries a
                // picture.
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
                mCommunityList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCommunityList;
    }

    //编辑活动
    public static ModOptionPropertiesBean getEditData(String data) {
        // Only title, brief, the index picture, videos and pics are read. The three media blocks
        // sit in separate try blocks, so an unreadable one leaves the others intact.
        ModOptionPropertiesBean bean = new ModOptionPropertiesBean();
        try {
            JSONObject obj = new JSONObject(data);
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            try {
                // Unlike the list parsers, a missing or unreadable indexpic leaves the index
                // picture unset rather than blank.
                if (obj.has("indexpic")) {
                    JSONObject indexpic = obj.getJSONObject("indexpic");
                    bean.setIndex_pic(parseImages(indexpic));
                }
            } catch (Exception ee) {
            }
            try {
                // Here videos is read as a single object. The detail and comment parsers instead
                // read it as an array and use its first element. Either way, getVideoList wraps
                // the object in a one-entry list.
                if (obj.has("videos")) {
                    JSONObject jobj = obj.getJSONObject("videos");
                    if (jobj != null) {
                        bean.setVideoList(getVideoList(jobj));
                    }
                }
            } catch (Exception e) {
            }

            // Without a pics array the setter is never called, and an empty array gives an empty
            // list. A bad element stops the loop and drops the pictures gathered so far, because
            // setPics only runs after the loop.
            try {
                JSONArray pics = obj.getJSONArray("pics");
                ArrayList<ImageData> picList = new ArrayList<>();
                if (pics != null && pics.length() > 0) {
                    for (int i = 0; i < pics.length(); i++) {
                        picList.add(parseImages(pics.getJSONObject(i)));
                    }
                }
                bean.setPics(picList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 参选人信息
     */
    public static ModOptionBean getOptionsData(String data){
        // The vote rules are copied as raw strings with no range checks. Whoever reads the bean
        // must interpret min, max and the daily and total counts.
        ModOptionBean bean = new ModOptionBean();
        try {
            JSONObject obj =new JSONObject(data);
            bean.setType(JsonUtil.parseJsonBykey(obj,"type"));//类型
            bean.setDaily_times(JsonUtil.parseJsonBykey(obj,"daily_times"));//每人单日投票次数
            bean.setTimes(JsonUtil.parseJsonBykey(obj,"times"));//每人总投票次数
            bean.setIs_multi_select(JsonUtil.parseJsonBykey(obj,"is_multi_select"));//是否多选
            bean.setMax(JsonUtil.parseJsonBykey(obj,"max"));//最多选择项数
            bean.setMin(JsonUtil.parseJsonBykey(obj,"min"));//最少选择项数
            bean.setTotal_num(JsonUtil.parseJsonBykey(obj,"total_num"));//总票数
            bean.setOption_num(JsonUtil.parseJsonBykey(obj,"option_num"));
            bean.setIs_bind_mobile(JsonUtil.parseJsonBykey(obj,"is_bind_mobile"));//是否绑定手机号
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj,"create_time"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj,"start_time"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj,"end_time"));
            bean.setVote_status(JsonUtil.parseJsonBykey(obj,"vote_status"));//投票状态
            bean.setShow_progress(JsonUtil.parseJsonBykey(obj,"show_progress"));//是否显示进度条
            bean.setVoter_num(JsonUtil.parseJsonBykey(obj,"voter_num"));//总投票人次
            // setOptions runs only for a non-empty option array. A missing or empty array leaves
            // the options of the new bean untouched. A failure partway through the loop discards
            // every option parsed so far.
            try{
                JSONArray ops = obj.getJSONArray("option");
                ArrayList<ModOptionPropertiesBean> options = new ArrayList<>();
                if(ops!=null &&ops.length()>0){
                    for(int i = 0;i<ops.length();i++){
                        JSONObject opObj = ops.getJSONObject(i);
                        ModOptionPropertiesBean opBean = new ModOptionPropertiesBean();
                        opBean.setId(JsonUtil.parseJsonBykey(opObj,"id"));
                        opBean.setTitle(JsonUtil.parseJsonBykey(opObj,"title"));
                        opBean.setBrief(JsonUtil.parseJsonBykey(opObj,"brief"));
                        opBean.setNum(JsonUtil.parseJsonBykey(opObj,"num"));
                        opBean.setVote_rate(JsonUtil.parseJsonBykey(opObj,"vote_rate"));
                        opBean.setTotal_num(JsonUtil.parseJsonBykey(opObj,"total_num"));
                        // Each option's picture and videos are optional. An absent or unreadable
                        // entry simply leaves that field unset on the option.
                        try {
                            if(opObj.has("indexpic")){
                                JSONObject indexpic = opObj.getJSONObject("indexpic");
                                opBean.setIndex_pic(parseImages(indexpic));
                            }
                        }catch (Exception ee){

                        }

                        try{
                            if(opObj.has("videos")){
                                JSONObject videos = opObj.getJSONObject("videos");
                                opBean.setVideoList(getVideoList(videos));
                            }
                        }catch (Exception e){

                        }

                        options.add(opBean);
                    }
                    bean.setOptions(options);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 解析活动投票详情
     */
    public static ModEventVotingDetailBean getCommunityDetailList(String data) {
        // Scalar fields are copied first, then videos, praise users, index picture, pics and
        // user_info. Each media block is guarded on its own, so an error in one does not lose the
        // fields already set.
        ModEventVotingDetailBean bean = new ModEventVotingDetailBean();
        try {
            JSONObject obj = new JSONObject(data);
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setOrder_id(JsonUtil.parseJsonBykey(obj, "order_id"));
            bean.setNotice(JsonUtil.parseJsonBykey(obj, "notice"));
            bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
            bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
            bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setAct_title(JsonUtil.parseJsonBykey(obj, "act_title"));

            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
            bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
            bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setShare(JsonUtil.parseJsonBykey(obj, "share"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));

            // The payload key pics_num feeds setPicsnum.
            bean.setPicsnum(JsonUtil.parseJsonBykey(obj, "pics_num"));
            bean.setIs_have_title(JsonUtil.parseJsonBykey(obj, "is_have_title"));
            bean.setOuser_id(JsonUtil.parseJsonBykey(obj, "ouser_id"));
            bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));

            bean.setIs_have_indexpic(JsonUtil.parseJsonBykey(obj, "is_have_indexpic"));
            bean.setIs_have_video(JsonUtil.parseJsonBykey(obj, "is_have_video"));
            bean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
            bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
            bean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
            bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));

            bean.setIs_activity(JsonUtil.parseJsonBykey(obj, "is_activity"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));

            // The substring test runs on the raw payload text, so it matches the word anywhere in
            // the string. The key itself is then checked on the parsed object, and only element 0
            // of the videos array is used.
            if (data.contains("videos")) {
                if (Util.isEmpty(JsonUtil.parseJsonBykey(obj, "videos"))) {
                } else {
                    try {
                        JSONArray arr = obj.getJSONArray("videos");
                        if (arr != null) {
                            JSONObject videoObj = arr.getJSONObject(0);
                            bean.setVideoList(getVideoList(videoObj));
                        }
                    } catch (Exception e) {
                    }
                }
            }

            //点赞用户头像
            try {
                // The three lists are filled in step, one entry per praise user. A missing avatar
                // becomes a blank placeholder rather than being skipped, so index j in each list
                // refers to the same user. Example: with two users where the second lacks an
                // avatar, the pictures are [parsed, blank], next to both ids and both names.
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
            // On every path that reaches this block the index picture ends up set: parsed when the
            // object is present, blank otherwise.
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
            try {
                // Unlike parseImages, this loop writes the ImageData fields directly. It passes 0
                // as the fallback for sizes that cannot be converted and ignores content_id.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                    JSONArray picArr = obj.getJSONArray("pics");
                    ArrayList<ImageData> picList = new ArrayList<>();
                    for (int j = 0; j < picArr.length(); j++) {
                        JSONObject picObj = picArr.getJSONObject(j);
                        if (picObj != null) {
                            ImageData imageData = new ImageData();
                            // The URL parts are joined exactly as in parseImages, with no
                            // separators added.
                            StringBuilder url = new StringBuilder();
                            url.append(JsonUtil.parseJsonBykey(picObj, "host"));
                            url.append(JsonUtil.parseJsonBykey(picObj, "dir"));
                            url.append(JsonUtil.parseJsonBykey(picObj, "filepath"));
                            url.append(JsonUtil.parseJsonBykey(picObj, "filename"));
                            imageData.url = url.toString();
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

            //user_info
            if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "user_info"))) {
                JSONObject member_infoObj = obj.getJSONObject("user_info");
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(member_infoObj, "avatar"))) {
                        JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                        bean.setAvatar(parseImages(avatarObj));
                    } else {
                        bean.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());
                }
                bean.setUser_id(JsonUtil.parseJsonBykey(member_infoObj, "user_id"));
                bean.setUsername(JsonUtil.parseJsonBykey(member_infoObj, "user_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * 活动投票动态列表
     */
    public static ArrayList<ModEventVotingDataBean> getBBSBeanList(String data) {
        // Follows the same steps as getColumnData, adding the outlink flag and outlink and leaving
        // out name. Rows keep their array order.
        ArrayList<ModEventVotingDataBean> mBBSBeanList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();

            for (int i = 0; i < size; i++) {
                ModEventVotingDataBean bean = new ModEventVotingDataBean();
                JSONObject obj = array.getJSONObject(i);

                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setFid(JsonUtil.parseJsonBykey(obj, "fid"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(obj, "all_post_num"));
                bean.setCares_num(JsonUtil.parseJsonBykey(obj, "cares_num"));
                bean.setIs_open_outlink(JsonUtil.parseJsonBykey(obj, "is_open_outlink"));
                bean.setOutLink(JsonUtil.parseJsonBykey(obj, "outlink"));

                // A missing or non-object indexpic makes getJSONObject throw, and the catch gives
                // the row a blank picture.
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
                mBBSBeanList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBBSBeanList;

    }


    /**
     * 社区详情评论列表
     */
    public static ArrayList<ModEventVotingCommentBean> getCommentList(String data) {
        // Each comment gets its replies, its first video, its pictures and its author. The list
        // order follows the array.
        ArrayList<ModEventVotingCommentBean> commentList = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();

            for (int i = 0; i < size; i++) {
                ModEventVotingCommentBean commentBean = new ModEventVotingCommentBean();
                JSONObject commnentObj = array.getJSONObject(i);
                commentBean.setId(JsonUtil.parseJsonBykey(commnentObj, "id"));
                commentBean.setOuser_id(JsonUtil.parseJsonBykey(commnentObj, "ouser_id"));
                commentBean.setTitle(JsonUtil.parseJsonBykey(commnentObj, "title"));
                commentBean.setContent(JsonUtil.parseJsonBykey(commnentObj, "content"));
                commentBean.setCreate_time(JsonUtil.parseJsonBykey(commnentObj, "create_time"));
                commentBean.setPost_fid(JsonUtil.parseJsonBykey(commnentObj, "post_fid"));
                commentBean.setForum_id(JsonUtil.parseJsonBykey(commnentObj, "forum_id"));
                commentBean.setForum_title(JsonUtil.parseJsonBykey(commnentObj, "forum_title"));
                commentBean.setPraise_num(JsonUtil.parseJsonBykey(commnentObj, "praise_num"));
                commentBean.setComment_num(JsonUtil.parseJsonBykey(commnentObj, "comment_num"));
                commentBean.setStatus(JsonUtil.parseJsonBykey(commnentObj, "status"));
                // The comment_content value is handed over as text, and getReplyList parses it
                // again as an array. If it is not an array, that method returns an empty list.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "comment_content"))) {
                    commentBean.setReplyList(getReplyList(JsonUtil.parseJsonBykey(commnentObj, "comment_content")));
                }


                //评论页面的评论视频
                if (data.contains("videos")) {
                    if (Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "videos"))) {
                    } else {
                        try {
                            JSONArray arr = commnentObj.getJSONArray("videos");
                            if (arr != null) {
                                JSONObject videoObj = arr.getJSONObject(0);
                                commentBean.setVideoList(getVideoList(videoObj));
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                //评论页面的评论图片
                try {
                    // Pictures are built the same way as in getCommunityDetailList: a joined URL,
                    // sizes that fall back to 0, and no content_id.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "pics"))) {
                        JSONArray picArr = commnentObj.getJSONArray("pics");
                        ArrayList<ImageData> picList = new ArrayList<>();
                        for (int j = 0; j < picArr.length(); j++) {
                            JSONObject picObj = picArr.getJSONObject(j);
                            if (picObj != null) {
                                ImageData imageData = new ImageData();
                                StringBuilder url = new StringBuilder();
                                url.append(JsonUtil.parseJsonBykey(picObj, "host"));
                                url.append(JsonUtil.parseJsonBykey(picObj, "dir"));
                                url.append(JsonUtil.parseJsonBykey(picObj, "filepath"));
                                url.append(JsonUtil.parseJsonBykey(picObj, "filename"));
                                imageData.url = url.toString();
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


                //user_info
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(commnentObj, "user_info"))) {
                    JSONObject member_infoObj = commnentObj.getJSONObject("user_info");
                    try {
                        if (!Util.isEmpty(JsonUtil.parseJsonBykey(member_infoObj, "avatar"))) {
                            JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                            commentBean.setAvatar(parseImages(avatarObj));
                        } else {
                            commentBean.setAvatar(setImages());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        commentBean.setAvatar(setImages());
                    }
                    commentBean.setUserid(JsonUtil.parseJsonBykey(member_infoObj, "user_id"));
                    commentBean.setUsername(JsonUtil.parseJsonBykey(member_infoObj, "user_name"));
                }
                commentList.add(commentBean);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commentList;

    }


    /**
     * Parses a JSON array string of replies. Each reply carries its author, the id and name of the
     * user it answers, and an avatar that falls back to the blank placeholder.
     */
    public static ArrayList<ModEventVotingReplyBean> getReplyList(String data) {

        ArrayList<ModEventVotingReplyBean> replyList = new ArrayList<>();

        try {
            // A string that is not a JSON array throws here, and the empty list is returned.
            JSONArray array = new JSONArray(data);
            int size = array.length();

            for (int i = 0; i < size; i++) {
                ModEventVotingReplyBean ReplyBean = new ModEventVotingReplyBean();
                JSONObject replyObj = array.getJSONObject(i);

                ReplyBean.setId(JsonUtil.parseJsonBykey(replyObj, "id"));
                ReplyBean.setAddress(JsonUtil.parseJsonBykey(replyObj, "address"));
                ReplyBean.setContent(JsonUtil.parseJsonBykey(replyObj, "content"));

                // The author's id and name sit directly on the reply object, not inside a nested
                // user_info as they do for comments.
                ReplyBean.setUserid(JsonUtil.parseJsonBykey(replyObj, "user_id"));
                ReplyBean.setUsername(JsonUtil.parseJsonBykey(replyObj, "user_name"));
                ReplyBean.setReply_uid(JsonUtil.parseJsonBykey(replyObj, "reply_uid"));
                ReplyBean.setReply_uname(JsonUtil.parseJsonBykey(replyObj, "reply_uname"));

                try {

                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(replyObj, "avatar"))) {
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
     * Returns a list holding one bean for the given video object. The list is empty only if
     * building that bean fails before the add. The stream address is read from the m3u8 key and
     * stored as the source.
     */
    public static ArrayList<ModEventVotingVideoBean> getVideoList(JSONObject videoObj) {
        ArrayList<ModEventVotingVideoBean> videoList = new ArrayList<>();
        try {
            ModEventVotingVideoBean bean = new ModEventVotingVideoBean();
            bean.setMtype(JsonUtil.parseJsonBykey(videoObj, "mtype"));
            bean.setSource(JsonUtil.parseJsonBykey(videoObj, "m3u8"));
            bean.setIs_audio(JsonUtil.parseJsonBykey(videoObj, "is_audio"));
            bean.setTime(JsonUtil.parseJsonBykey(videoObj, "time"));
            try {
                // The cover image falls back to the blank placeholder when img is empty or cannot
                // be read as an object.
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
     * 解析所有图片的方法
     */
    public static ImageData parseImages(JSONObject picObj) {
        // The URL is the plain join of host, dir, filepath and filename. For example, "h/", "d/",
        // "p/" and "f.jpg" give "h/d/p/f.jpg".
        ImageData bean = new ImageData();
        StringBuilder url = new StringBuilder();
        url.append(JsonUtil.parseJsonBykey(picObj, "host"));
        url.append(JsonUtil.parseJsonBykey(picObj, "dir"));
        url.append(JsonUtil.parseJsonBykey(picObj, "filepath"));
        url.append(JsonUtil.parseJsonBykey(picObj, "filename"));
        bean.setUrl(url.toString());

        // Height and width are set only when their keys exist. A conversion failure sets 0. An
        // absent key leaves whatever value ImageData starts with.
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
        // When present, content_id is stored as the module id. No other image-building code in
        // this class copies it.
        try {
            if (picObj.has("content_id")) {
                bean.setModule_id(JsonUtil.parseJsonBykey(picObj, "content_id"));
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 把解析的图片设置默认为空白
     */
    public static ImageData setImages() {
        // Returns a new blank image with an empty URL and zero size on each call. Callers use it
        // wherever a picture, avatar or cover is missing, so they get a non-null ImageData whose
        // changes do not affect other placeholders.
        ImageData bean = new ImageData();
        bean.setUrl("");
        bean.setHeight(0);
        bean.setWidth(0);
        return bean;
    }


}
