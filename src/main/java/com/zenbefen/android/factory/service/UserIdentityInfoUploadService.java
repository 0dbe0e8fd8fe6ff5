/*
 * Uploads identity-verification photos named in the start intent as a multipart post, and reports
 * progress and outcome through broadcasts. onStartCommand builds the file map and passes it, with
 * three listeners, to DataRequestUtil. Each listener calls sendState, and the success and error
 * listeners also stop the service.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传实名认证的证件照片：intent 传入 "uploadUrl" 和照片路径 "picUrlList"；
 * 结果以广播 "UserIdentityVerification_Updata" 通知，"upload_state" 为 update（带 "progress"）、success、fail
 */
public class UserIdentityInfoUploadService extends Service {
    private static final String ACTION = "UserIdentityVerification_Updata";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no upload, so the service stops at once and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String uploadUrl = intent.getStringExtra("uploadUrl");
        List<String> picUrlList = intent.getStringArrayListExtra("picUrlList");
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (picUrlList == null) {
            picUrlList = new ArrayList<String>();
        }
        // Keys keep each photo's list position, so empty paths leave gaps: ["a", "", "b"] yields
        // photos[0] and photos[2].
        for (int i = 0; i < picUrlList.size(); i++) {
            String path = picUrlList.get(i);
            if (!TextUtils.isEmpty(path)) {
                map.put("photos[" + i + "]", new File(path));
            }
        }
        DataRequestUtil.getInstance(this).postWithProgress(uploadUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that ValidateHelper.isHogeValidData rejects still counts as finished,
                // so it reports "fail" with progress 100.
                sendState(ValidateHelper.isHogeValidData(UserIdentityInfoUploadService.this, response) ? "success" : "fail", 100);
                stopSelf();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Transport errors report progress 0, which lets receivers tell them apart from a
                // rejected response.
                sendState("fail", 0);
                stopSelf();
            }
        }, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                sendState("update", progress);
            }
        }, map);
        // Not sticky: if the process is killed during an upload, the service is not recreated.
        return START_NOT_STICKY;
    }

    /**
     * Every state, including success and fail, carries a progress extra.
     */
    private void sendState(String state, int progress) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("upload_state", state);
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
