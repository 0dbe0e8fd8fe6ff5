/*
 * Keeps a local table of content ids the user has opened; both the lookups and the saves are
 * FinalDb queries on dataId.
 */
package com.zenbefen.android.factory.util;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;

import net.tsz.afinal.db.FinalDb;

/**
 * 列表里已读(点开过)的内容，记在本地表 DBReadedBean；已读的标题显示为已读颜色
 */
public class ReadedUtil {

    public static boolean isReaded(FinalDb fdb, String id) {
        if (fdb == null || TextUtils.isEmpty(id)) {
            return false;
        }
        // The id is quoted and escaped before it goes into the where clause, and any matching row
        // counts as read.
        return !fdb.findAllByWhere(DBReadedBean.class, "dataId=" + DatabaseUtils.sqlEscapeString(id)).isEmpty();
    }

    // 已读按内容 id 记，不分模块
    public static boolean isReaded(FinalDb fdb, String sign, String id) {
        return isReaded(fdb, id);
    }

    public static void saveReaded(FinalDb fdb, String moduleId, String id) {
        // Ids that are already stored are skipped, so the table keeps at most one row per id.
        if (fdb == null || TextUtils.isEmpty(id) || isReaded(fdb, id)) {
            return;
        }
        DBReadedBean bean = new DBReadedBean();
        bean.setDataId(id);
        fdb.save(bean);
    }
}
