/*
 * Turns a Uri returned by a picker into a filesystem path by asking a content provider for its
 * _data column. getPath sorts the Uri by scheme and authority, builds the Uri and selection to
 * query, and passes them to getDataColumn. A static field keeps the media id from the last
 * media-documents lookup, so getSelectionId is only meaningful right after getPath, and all
 * callers share it.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

/**
 * 由选图/选视频返回的 Uri 得到文件路径(4.4 起文档 Uri 形如 .../document/video:123)
 */
public class ImagePathUtil {
    // 最近一次解析出的媒体库 id
    private static String selectionId;

    public static String getPath(Context context, Uri uri) {
        // Cleared first so an id from an earlier call never survives a call that takes another
        // branch or returns early.
        selectionId = null;
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if ("com.android.providers.media.documents".equals(uri.getAuthority()) && segments.size() >= 2) {
            // "类型:id"
            String[] split = segments.get(1).split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            selectionId = split[1];
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && segments.size() >= 2) {
            Uri contentUri;
            try {
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(segments.get(1)));
            } catch (NumberFormatException e) {
                // 非数字 id,按普通 content Uri 查询
                return getDataColumn(context, uri, null, null);
            }
            return getDataColumn(context, contentUri, null, null);
        }
        return getDataColumn(context, uri, null, null);
    }

    public static String getSelectionId() {
        return selectionId;
    }

    /**
     * Returns _data from the first row, or null when there is no cursor or no row.
     * getColumnIndexOrThrow throws if the column is absent. The cursor is closed in finally on
     * every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
