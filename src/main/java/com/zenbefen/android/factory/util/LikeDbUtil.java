/*
 * Keeps like records as LikeBean rows in a FinalDb table, keyed by user id and content id. Saving
 * stamps the current time in milliseconds as a string. Deleting and lookups build a where clause
 * in which both ids are escaped as SQL string literals.
 */
package com.zenbefen.android.factory.util;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.LikeBean;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

/**
 * 本地记录用户点过赞的内容
 */
public class LikeDbUtil {

    public static void saveSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
        LikeBean bean = new LikeBean();
        bean.setSign(sign);
        bean.setContentId(contentId);
        bean.setUserId(userId);
        bean.setSavetime(System.currentTimeMillis() + "");
        fdb.save(bean);
    }

    public static void deleteLikeDate(FinalDb fdb, String userId, String contentId) {
        // String.valueOf turns a null id into the text "null", so the delete then matches that
        // literal text instead of failing.
        fdb.deleteByWhere(LikeBean.class, "userId=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId))
                + " and contentId=" + DatabaseUtils.sqlEscapeString(String.valueOf(contentId)));
    }

    /**
     * 该用户对该内容的点赞记录；未登录(用户 id 为空)时为空列表
     */
    public static ArrayList<LikeBean> getFooterLikeDate(FinalDb fdb, String userId, String contentId) {
        ArrayList<LikeBean> list = new ArrayList<LikeBean>();
        // The lookup checks the content id as well as the user id, and an empty one of either
        // returns the empty list without a query.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(contentId)) {
            return list;
        }
        list.addAll(fdb.findAllByWhere(LikeBean.class, "userId=" + DatabaseUtils.sqlEscapeString(userId)
                + " and contentId=" + DatabaseUtils.sqlEscapeString(contentId)));
        return list;
    }
}
