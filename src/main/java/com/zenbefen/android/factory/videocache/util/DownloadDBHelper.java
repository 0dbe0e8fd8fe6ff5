/*
 * Stores and updates download records (DownloadInfo) through a FinalDb table, matching rows by
 * md5_url or by _id, and deletes a record's saved files from disk. Every method works through the
 * static db handle that the constructor assigns, so getInstance or the constructor must run before
 * the static calls. getListOfDownloadFinish is the one method that fills in db itself when it is
 * still null. The watch-time update turns a local playback URL back into the md5_url key before
 * looking up the record.
 */
package com.zenbefen.android.factory.videocache.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class DownloadDBHelper {


    private static DownloadDBHelper mInstance;
    private Context mContext;

    private static FinalDb db;

    /**
     * Lazy singleton: only the first call builds the helper, and the context passed on later calls
     * is ignored.
     */
    public static DownloadDBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDBHelper(context);
        }
        return mInstance;
    }


    public DownloadDBHelper(Context context) {
        mContext = context;
        // Assigns the static handle that all the static methods below use.
        db = Util.getFinalDb();
    }

    // 转义单引号，避免拼接的查询条件被破坏
    private static String escapeSql(String value) {
        // Doubles each single quote so that a value such as a'b becomes a''b inside the quoted
        // where clause; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 功能: 保存一个下载的文件到数据库, 用于下载多个时
     *
     * @param downloadInfo 下载文件
     */
    public static void save(DownloadInfo downloadInfo) {
        //根据下载地址判断数据库中是否已经存在
        List<DownloadInfo> list = db.findAllByWhere(DownloadInfo.class, "md5_url='" + escapeSql(downloadInfo.getMd5_url()) + "'");

        if (list == null || list.size() == 0) {
            // New md5_url: inserted with saveBindId. An existing md5_url goes to the update branch
            // instead, so the same URL never gets a second row here.
            db.saveBindId(downloadInfo);// 把uid自动绑定到_id上了,
        } else {
            db.update(downloadInfo);
        }

    }

    /**
     * 功能:删除一条
     *
     * @param downloadInfo
     */
    public static void delete(DownloadInfo downloadInfo) {
        // The database row is removed first, and the file tree is deleted afterwards; the result
        // of the file deletion is only logged and never returned.
        db.delete(downloadInfo);
        //delete file here
        boolean isDelete = deleteDir(new File(downloadInfo.getFileSavePath()));
        LogUtil.log("video_cache", "删除：" + isDelete);
    }

    /**
     * Deletes depth first: every child is deleted before its parent directory, and a plain file
     * goes straight to delete. The first failure returns false and leaves the remaining entries in
     * place.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * 功能:实时更新下载信息
     *
     * @param downloadInfo 下载信息
     */
    public static void saveOrUpdate(DownloadInfo downloadInfo) {

        List<DownloadInfo> list = db.findAllByWhere(DownloadInfo.class, "md5_url='" + escapeSql(downloadInfo.getMd5_url()) + "'");

        if (list == null || list.size() == 0) {
            // Unlike save, this inserts with plain save and does not bind the id.
            db.save(downloadInfo);
        } else {
            db.update(downloadInfo);
        }
    }

    /**
     * Recovers the md5_url key from a playback URL by removing the playlist file name and then the
     * local server prefix plus the download path. A URL of that prefix and path followed by
     * /abc/m3u8File.m3u8 becomes the key "abc". An empty url, or a key with no matching row,
     * changes nothing.
     */
    public static void updateWatchTime(String url, long time) {
        if (!TextUtils.isEmpty(url)) {
            String md5_url = url.replace("/m3u8File.m3u8", "");
            md5_url = md5_url.replace("http://localhost:12345" + DownLoadUtil.getPath(), "");
            List<DownloadInfo> list = db.findAllByWhere(DownloadInfo.class, "md5_url='" + escapeSql(md5_url) + "'");
            if (list != null && list.size() > 0) {
                // If several rows share the key, only the first one gets the watched time.
                DownloadInfo downloadInfo = list.get(0);
                downloadInfo.setWatched_time(time);
                db.update(downloadInfo);
            }
        }
    }

    /**
     * 功能:保存或更新列表 保存列表, 如果列表中已经存在,就更新, 如果不存在,就存进去
     */
    public static void saveOrUpdateAll(List<DownloadInfo> downloadInfoList) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Rows are matched by _id here, not by md5_url, and each item in the list costs one
            // query.
            List<DownloadInfo> list = db.findAllByWhere(DownloadInfo.class, "_id=" + downloadInfo.get_id());
            if (list != null && list.size() != 0) {
                db.update(downloadInfo);
            } else {
                db.save(downloadInfo);
            }
        }
    }

    /**
     * 功能: 查询该表中的所有内容
     */
    public static List<DownloadInfo> getListOfDownloading() {
        // A null where clause returns every row, whatever its state.
        return db.findAllByWhere(DownloadInfo.class, null);
    }

    /**
     * 功能:获取下载和完成的文件
     */
    public static List<DownloadInfo> getListOfDownloadFinish() {

        if (db == null) {
            db = Util.getFinalDb();
        }
        // Rows are sorted by create_time, oldest first.
        List<DownloadInfo> list = db.findAllByWhere(DownloadInfo.class, null, "create_time", "asc");
        for (DownloadInfo downloadInfo : list) {
            HttpHandler.State state = downloadInfo.getState();
            // A null state is filled in from state_int on the returned items. An unknown
            // state_int can still throw.
            if (state == null) {
                downloadInfo.setState(HttpHandler.State.valueOf(downloadInfo.getState_int()));
            }
        }
        return list;
    }


}
