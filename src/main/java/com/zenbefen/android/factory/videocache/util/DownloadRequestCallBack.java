/*
 * Only logs: each override writes one line under the video_cache tag and changes no download
 * state.
 */
package com.zenbefen.android.factory.videocache.util;

import com.zenbefen.android.factory.util.LogUtil;
import com.lidroid.xutils.exception.XUtilsHttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 交给 DownloadManager.addNewDownload 的回调。DownloadManager.ManagerCallBack 先更新任务的
 * 状态、进度、列表、数据库和通知，再把事件转到这里；这里记下各次请求的结果。
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    private static final String TAG = "video_cache";

    @Override
    public void onStart() {
        LogUtil.log(TAG, "开始下载");
    }

    @Override
    public void onCancelled() {
        // A cancelled request is reported as a pause.
        LogUtil.log(TAG, "已暂停");
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // result is the downloaded File, so the log shows its path.
        LogUtil.log(TAG, "下载完成：" + responseInfo.result);
    }

    @Override
    public void onFailure(XUtilsHttpException error, String msg) {
        LogUtil.log(TAG, "下载失败：" + msg);
    }
}
