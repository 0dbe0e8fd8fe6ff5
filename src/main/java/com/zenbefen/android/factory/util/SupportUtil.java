/*
 * Reads the locally stored like records for one comment, matching module sign, comment id and user
 * or anonymous id, and returns one SupportBean carrying each record's id. Both public methods run
 * the same query; they differ only in which id the caller passes.
 */
package com.zenbefen.android.factory.util;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论点过的赞：读 LikeDbUtil.saveSupportDate 记下的本地记录（模块 sign、评论 id、用户 id），
 * 每条记录给一个 SupportBean（记录的 id）
 */
public class SupportUtil {

    // 登录用户点过的赞
    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String commentId, String userId) {
        return find(fdb, sign, commentId, userId);
    }

    // 未登录时按匿名 id 记的赞
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String commentId, String anonymityId) {
        return find(fdb, sign, commentId, anonymityId);
    }

    private static ArrayList<SupportBean> find(FinalDb fdb, String sign, String commentId, String userId) {
        ArrayList<SupportBean> list = new ArrayList<SupportBean>();
        // An empty comment id or user id returns an empty list without querying.
        if (fdb == null || TextUtils.isEmpty(commentId) || TextUtils.isEmpty(userId)) {
            return list;
        }
        // Every value is quoted and escaped; String.valueOf turns a null sign into the text
        // "null", which is then matched literally.
        List<LikeBean> likes = fdb.findAllByWhere(LikeBean.class, "sign=" + DatabaseUtils.sqlEscapeString(String.valueOf(sign))
                + " and contentId=" + DatabaseUtils.sqlEscapeString(commentId)
                + " and userId=" + DatabaseUtils.sqlEscapeString(userId));
        // A null result from the query is treated like no rows.
        if (likes != null) {
            for (LikeBean like : likes) {
                SupportBean bean = new SupportBean();
                bean.setId(like.getId());
                list.add(bean);
            }
        }
        return list;
    }
}
