/*
 * Stores favorites in a local FinalDb table of FavorBean rows, keyed by content id plus module id,
 * and reads them back newest first. handlerFavor adds or removes a favorite based on the isFavor
 * flag the caller passes in. It does not check the table for that flag. Every query builds its
 * where clause with sqlEscapeString, so ids are quoted as SQL string literals.
 */
package com.zenbefen.android.factory.util;

import android.database.DatabaseUtils;

import com.zenbefen.android.factory.bean.FavorBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 本地收藏：每条收藏存为一行 FavorBean
 */
public class FavoriteUtil {

    public interface IsFavor {
        void isFavorite();
    }

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /**
     * 查询收藏状态的入口，查询写在回调里
     */
    public static void isFavor(IsFavor listener) {
        if (listener != null) {
            listener.isFavorite();
        }
    }

    public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
        // True when at least one row matches both the content id and the module id.
        return fdb.findAllByWhere(FavorBean.class, where(id, moduleId)).size() > 0;
    }

    /**
     * 已收藏则取消，否则保存 map 中的内容(id、module_id、title、pic1 等)
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor listener) {
        // Both keys are read even when removing. A missing key gives null, which the where clause
        // turns into the text 'null'.
        String id = map.get("id");
        String moduleId = map.get("module_id");
        if (isFavor) {
            removeFavor(fdb, id, moduleId);
            if (listener != null) {
                listener.removeFavorite();
            }
        } else {
            // 先删后存，同一内容只留一行
            removeFavor(fdb, id, moduleId);
            FavorBean bean = new FavorBean();
            bean.setData_id(id);
            bean.setModule_id(moduleId);
            bean.setTitle(map.get("title"));
            bean.setPic1(map.get("pic1"));
            bean.setPic2(map.get("pic2"));
            bean.setPic3(map.get("pic3"));
            bean.setComment_count(map.get("comment_count"));
            bean.setCount(map.get("count"));
            bean.setOutlink(map.get("outlink"));
            // Save time is stored as milliseconds in decimal text. getFavorListByWhere parses it
            // back to order the list.
            bean.setSave_time(System.currentTimeMillis() + "");
            fdb.save(bean);
            if (listener != null) {
                listener.addFavorite();
            }
        }
    }

    public static void removeFavor(FinalDb fdb, String id, String moduleId) {
        fdb.deleteByWhere(FavorBean.class, where(id, moduleId));
    }

    public static List<FavorBean> getFavorListByModule(FinalDb fdb, String moduleId) {
        return getFavorListByWhere(fdb, "module_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(moduleId)));
    }

    /**
     * 按条件取收藏，最近收藏的在前
     */
    public static List<FavorBean> getFavorListByWhere(FinalDb fdb, String where) {
        // The result is copied into a new list, so sorting does not reorder the list that FinalDb
        // returned.
        List<FavorBean> list = new ArrayList<FavorBean>(fdb.findAllByWhere(FavorBean.class, where));
        Collections.sort(list, new Comparator<FavorBean>() {
            @Override
            public int compare(FavorBean lhs, FavorBean rhs) {
                long l = toLong(lhs.getSave_time());
                long r = toLong(rhs.getSave_time());
                // Sorts in reverse order of save time, so a row saved at 200 comes before a row
                // saved at 100.
                return l == r ? 0 : (l < r ? 1 : -1);
            }
        });
        return list;
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // A missing or non-numeric save time counts as 0, so that row sorts last.
            return 0;
        }
    }

    private static String where(String id, String moduleId) {
        // For id 5 and module news, this gives data_id='5' and module_id='news'.
        return "data_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))
                + " and module_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(moduleId));
    }
}
