/*
 * Keeps video download tasks in four lists: finished and unfinished tasks for display, a run queue
 * capped at maxDownloadThread, and a wait list that feeds the run queue. The constructor reloads
 * stored tasks from DownloadDBHelper, splits them by saved state and restarts those that were
 * loading or waiting. addNewDownload and resumeDownload either put a task in the run queue and
 * call download, or park it in the wait list as WAITING. download fetches a playlist file first
 * and then each segment it names, one after another, chaining from its success handler. Only the
 * last segment completes the task and promotes the head of the wait list. ManagerCallBack copies
 * handler state, progress and rate into the DownloadInfo, saves it, refreshes a shared
 * notification and forwards each event to the caller's callback.
 */
package com.zenbefen.android.factory.videocache.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.XUtilsHttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Application context, used for system services, preferences, notification layouts and the
     * database helper.
     */
    private Context mContext;
    /**
     * Tasks whose state is SUCCESS. refreshDownloadFinishList rebuilds this list with the last
     * record read first, while ManagerCallBack.onSuccess appends at the end.
     */
    private List<DownloadInfo> downloadFinishList = new ArrayList<>();
    /**
     * Tasks shown as unfinished, whether running, waiting, paused or failed. Positions passed to
     * resumeDownload(int) and stopDownload(int) index this list.
     */
    private List<DownloadInfo> downloadingInfos = new ArrayList<>();

    /**
     * Tasks holding a run slot. Its size is compared with maxDownloadThread before any start. A
     * slot is freed in stopDownload, in onFailure, or after the last segment of a task.
     */
    private List<DownloadInfo> listInQueue = new ArrayList<>();
    /**
     * Tasks waiting for a slot. They are always promoted from index 0, so the oldest entry runs
     * first, and addList keeps duplicates out.
     */
    private List<DownloadInfo> listInWait = new ArrayList<>();

    private NotificationManager mNotificationManager;
    /**
     * Null until the first task starts or is added. While it is null, showCustomProgressNotify
     * posts nothing. One builder and one RemoteViews serve every task, and each notification is
     * told apart by the task's video id.
     */
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteViews;

    /**
     * Caps the run queue and also sets the request thread pool size of every HttpUtils made here.
     * The default of 1 runs tasks one at a time.
     */
    private int maxDownloadThread = 1;//最多同时运行的

    /**
     * Preference flag that becomes 1 once the user ticks the remember box in the mobile-data
     * dialog. From then on the dialog is skipped.
     */
    private static final String VIDEO_CACHE_NET_TIP = "video_cache_net_tip";

    /**
     * Remembered dialog answer: 1 means go on over mobile data, 0 means hold the task as WAITING.
     */
    private static final String VIDEO_CACHE_NET_STATE = "video_cache_net_state";

    DownloadManager(Context appContext) {
        mContext = appContext;
        // Called before the static DownloadDBHelper queries below; its return value is not kept.
        DownloadDBHelper.getInstance(mContext);

        // These reassign the lists already created by the field initializers.
        downloadFinishList = new ArrayList<DownloadInfo>();
        downloadingInfos = new ArrayList<DownloadInfo>();

        List<DownloadInfo> downloadInfoList = DownloadDBHelper.getListOfDownloadFinish();

        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                HttpHandler.State state = downloadInfo.getState();
                // A record read back may carry only the integer state, so valueOf(int) maps it
                // back to the enum. The same fallback appears wherever a stored state is read.
                if (state == null) {
                    state = HttpHandler.State.valueOf(downloadInfo.getState_int());
                }
                if (state == HttpHandler.State.SUCCESS) {
                    downloadFinishList.add(downloadInfo);
                } else {
                    downloadingInfos.add(downloadInfo);

                    // Tasks saved as LOADING or WAITING restart with autoDownload true. If a slot
                    // is free but wifi is off, the task stays only in downloadingInfos. If no slot
                    // is free, it goes to the wait list.
                    if (state == HttpHandler.State.LOADING || state == HttpHandler.State.WAITING) {
                        resumeDownload(downloadInfo, new DownloadRequestCallBack(), true);
                        if (mBuilder == null) {
                            mBuilder = createNotificationBuilder(downloadInfo);
                        }
                    } else if (state == HttpHandler.State.CANCELLED) {
                        // A paused task stays in downloadingInfos. stopDownload only removes it
                        // from the queue lists, which is a no-op here, and may start the head of
                        // the wait list.
                        stopDownload(downloadInfo);
                    }
                }
            }
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Rebuilds only the finished list from the database. The unfinished list and both queues are
     * left as they are. Because each hit is inserted at index 0, the stored order is reversed.
     */
    public void refreshDownloadFinishList() {


        downloadFinishList = new ArrayList<DownloadInfo>();

        List<DownloadInfo> downloadInfoList = DownloadDBHelper.getListOfDownloadFinish();

        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                HttpHandler.State state = downloadInfo.getState();
                if (state == null) {
                    state = HttpHandler.State.valueOf(downloadInfo.getState_int());
                }
                if (state == HttpHandler.State.SUCCESS) {
                    downloadFinishList.add(0, downloadInfo);
                }
            }
        }
    }

    public int getDownloadFinishInfosCount() {
        return downloadFinishList.size();
    }

    /**
     * Position indexes downloadFinishList. Out-of-range values throw IndexOutOfBoundsException.
     */
    public DownloadInfo getDownloadFinishInfos(int i) {
        return downloadFinishList.get(i);
    }

    public int getDownloadingInfosCount() {
        return downloadingInfos.size();
    }

    public DownloadInfo getDownloadingInfos(int i) {
        return downloadingInfos.get(i);
    }

    /**
     * The task always joins downloadingInfos and a toast is shown. Then it is parked if the queue
     * is full, or else checkNetState decides. When a dialog is shown, the decision and any start
     * happen later from a click handler, after this method has returned and outside its lock.
     */
    public synchronized void addNewDownload(Context context, final DownloadInfo downloadInfo, final RequestCallBack<File> callback) {
        final HttpUtils httpUtils = new HttpUtils();

        httpUtils.configRequestThreadPoolSize(maxDownloadThread);

        downloadingInfos.add(downloadInfo);

        CustomToast.showToast(mContext, "已添加到我的—下载文件", 0);

        // Example: with maxDownloadThread 1 and one task running, 1 >= 1, so the new task is saved
        // as WAITING and no network prompt appears.
        if (listInQueue.size() >= maxDownloadThread) {
            addList(listInWait, downloadInfo);
            downloadInfo.setState(HttpHandler.State.WAITING);
            DownloadDBHelper.save(downloadInfo);
        } else {
            checkNetState(context, new DownloadCallBack() {

                @Override
                public void dialogCallBack(boolean goOn) {
                    if (goOn) {
                        listInQueue.add(downloadInfo);
                        download(httpUtils, downloadInfo.getDownloadUrl(), callback, downloadInfo);
                    } else {
                        // A task declined over mobile data is parked as WAITING. Promotion from
                        // the wait list later starts it without checking the network again.
                        addList(listInWait, downloadInfo);
                        downloadInfo.setState(HttpHandler.State.WAITING);
                        DownloadDBHelper.save(downloadInfo);
                    }
                }

            });

        }

        // The first task to arrive builds the shared notification builder; later tasks reuse it.
        if (mBuilder == null) {
            mBuilder = createNotificationBuilder(downloadInfo);
        }
    }


    /**
     * On wifi the listener gets true at once. Otherwise the remembered answer is used if one was
     * stored, or a dialog is shown and reports which label was pressed. The listener may therefore
     * run synchronously or later on a click.
     */
    private void checkNetState(Context context, final DownloadCallBack listener) {

        if (Util.isWifiActive(context)) {
            listener.dialogCallBack(true);
        } else {
            final SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
            // Both keys default to 0, so until the user ticks the box the dialog is shown on every
            // start over mobile data.
            if (mSharedPreferenceService.get(VIDEO_CACHE_NET_TIP, 0) == 1) {
                listener.dialogCallBack(mSharedPreferenceService.get(VIDEO_CACHE_NET_STATE, 0) == 1);
            } else {
                View contentView = LayoutInflater.from(context).inflate(R.layout.cache_dialog_layout, null);
                final CustomDialog dialog = new CustomDialog(context, contentView);
                final RadioButton childView = (RadioButton) contentView.findViewById(R.id.radio_btn);
                final TextView cancle = (TextView) contentView.findViewById(R.id.cancle_label);
                final TextView ok = (TextView) contentView.findViewById(R.id.ok_label);

                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CustomDialog.dissmissDialog(dialog.getDialog());
                        // The radio button acts as the remember box. Only when it is checked are
                        // both keys written, and cancelling stores 0 as the answer.
                        if (childView.isChecked()) {
                            mSharedPreferenceService.put(VIDEO_CACHE_NET_TIP, 1);
                            mSharedPreferenceService.put(VIDEO_CACHE_NET_STATE, 0);
                        }
                        if (listener != null) {
                            listener.dialogCallBack(false);
                        }

                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CustomDialog.dissmissDialog(dialog.getDialog());
                        // Confirming with the box ticked stores 1, so later starts over mobile
                        // data go ahead without asking.
                        if (childView.isChecked()) {
                            mSharedPreferenceService.put(VIDEO_CACHE_NET_TIP, 1);
                            mSharedPreferenceService.put(VIDEO_CACHE_NET_STATE, 1);
                        }
                        if (listener != null) {
                            listener.dialogCallBack(true);
                        }
                    }
                });

                // The listener is called only from the two click handlers above.
                dialog.showOfView();

            }
        }

    }

    interface DownloadCallBack {

        /**
         * true starts the task now; false parks it as WAITING.
         */
        void dialogCallBack(boolean continueDownload);
    }

    /**
     * Linear scan. DownloadInfo.equals decides what counts as a duplicate, and the method returns
     * false on the first match.
     */
    private boolean isAddList(List<DownloadInfo> list, DownloadInfo info) {
        boolean isCanAdd = true;
        for (DownloadInfo downloadInfo : list) {
            if (downloadInfo.equals(info)) {
                isCanAdd = false;
                break;
            }
        }
        return isCanAdd;
    }

    /**
     * Appends info only when no equal element is present, and returns whether the list changed.
     */
    private boolean addList(List<DownloadInfo> list, DownloadInfo info) {
        if (isAddList(list, info)) {
            return list.add(info);
        } else {
            return false;
        }
    }

    /**
     * finishNum selects the phase. At 0 the playlist is saved under its fixed file name. At n > 0
     * the file is saved as n.ts and fetched from videoList entry n - 1, so the passed URL is
     * ignored whenever a list is available.
     */
    public void download(final HttpUtils httpUtils, String _url, final RequestCallBack<File> callback, final DownloadInfo downloadInfo) {

        String fileTarget;
        fileTarget = downloadInfo.getFileSavePath();

        // Example: finishNum 3 gives fileTarget savePath + "3.ts", and the URL comes from
        // videoList index 2.
        if (downloadInfo.getFinishNum() == 0) {
            fileTarget = fileTarget + "m3u8File.m3u8";
        } else {
            fileTarget = fileTarget + downloadInfo.getFinishNum() + ".ts";
        }

        if (downloadInfo.getFinishNum() > 0) {
            if (downloadInfo.getVideoList() != null && downloadInfo.getVideoList().size() > 0) {
                _url = downloadInfo.getVideoList().get(downloadInfo.getFinishNum() - 1);
            } else {
                // With no list in memory the saved playlist file is parsed again; if it is missing
                // or empty, finishNum goes back to 0, fileTarget is built again for the playlist
                // and _url still holds the task URL.
                File file = new File(downloadInfo.getFileSavePath() + "m3u8File.m3u8");
                if (file.exists() && file.length() > 0) {
                    downloadInfo.setVideoList(DownLoadUtil.parseStringFromFile(file));
                    _url = downloadInfo.getVideoList().get(downloadInfo.getFinishNum() - 1);
                } else {
                    downloadInfo.setFinishNum(0);
                    fileTarget = downloadInfo.getFileSavePath() + "m3u8File.m3u8";
                }
            }
        }

        // The task is marked LOADING before the request is made and is saved in that state at the
        // end of this method.
        downloadInfo.setState(HttpHandler.State.LOADING);
        downloadInfo.setHasExist(1);
        // The resume and rename flags from the task are passed straight to the xUtils download
        // call. Each call, including every segment, builds a new HttpHandler and a new callback.
        HttpHandler<File> handler = httpUtils.download(_url,
                fileTarget,
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new ManagerCallBack(downloadInfo, callback, downloadInfo.getVideoList()) {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File t = responseInfo.result;
                        int finishNum = downloadInfo.getFinishNum();
                        // Playlist phase: the downloaded file is parsed, finishNum becomes 1 and
                        // entry 0 is requested. If the file is empty or parses to an empty list,
                        // no further request starts from here.
                        if (finishNum == 0) {
                            if (t != null && t.length() > 0) {
                                finishNum++;
                                downloadInfo.setVideoList(DownLoadUtil.parseStringFromFile(t));
                                if (downloadInfo.getVideoList() != null && downloadInfo.getVideoList().size() > 0) {
                                    downloadInfo.setFinishNum(finishNum);
                                    download(httpUtils, downloadInfo.getVideoList().get(0), callback, downloadInfo);
                                }
                            }
                        } else {
                            // point the finished segment in the playlist at the local server
                            DownLoadUtil.modifyM3u8File(downloadInfo.getFileSavePath() + "m3u8File.m3u8",
                                    downloadInfo.getVideoList().get(finishNum - 1),
                                    "http://localhost:12345/" + finishNum + ".ts");

                            // Example: with 4 entries, finishing segment 2 sets finishNum 3 and
                            // requests index 2. Finishing segment 4 fails the check and falls
                            // through to the completion branch.
                            if (finishNum < downloadInfo.getVideoList().size()) {
                                finishNum++;
                                downloadInfo.setFinishNum(finishNum);
                                download(httpUtils, downloadInfo.getVideoList().get(finishNum - 1), callback, downloadInfo);
                            } else {
                                // Only the final segment runs ManagerCallBack.onSuccess, which
                                // sets progress to 100 and moves the task to the finished list.
                                // Its slot is then freed, and the head of the wait list starts
                                // with the same httpUtils and the caller's callback.
                                super.onSuccess(responseInfo);

                                listInQueue.remove(downloadInfo);
                                if (!listInWait.isEmpty()) {
                                    DownloadInfo newTask = listInWait.get(0);
                                    listInQueue.add(newTask);
                                    listInWait.remove(newTask);
                                    download(httpUtils, newTask.getDownloadUrl(), callback, newTask);
                                }
                            }
                        }
                    }
                });
        // The handler is stored so that stopDownload, removeDownload and the callbacks can cancel
        // the request or read its state.
        downloadInfo.setHandler(handler);
        DownloadDBHelper.save(downloadInfo);
    }

    private NotificationCompat.Builder createNotificationBuilder(DownloadInfo downloadInfo) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // Because the second setContentIntent call replaces the first, taps on the notification
        // use getPendingIntent.
        builder.setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(mContext, 1, new Intent(), 0))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setContentIntent(getPendingIntent())
                .setSmallIcon(R.drawable.app_logo);
        return builder;
    }

    private PendingIntent getPendingIntent() {
        Intent openAppIntent = new Intent();
        // The action is the package name plus ".videocache". Whichever activity declares that
        // action receives the tap.
        openAppIntent.setAction(mContext.getPackageName() + ".videocache");
        return PendingIntent.getActivity(mContext, 0, openAppIntent, 0);
    }

    public void resumeDownload(int position, RequestCallBack<File> callback, boolean autoDownload) {
        // Position indexes downloadingInfos.
        DownloadInfo downloadInfo = downloadingInfos.get(position);
        resumeDownload(downloadInfo, callback, autoDownload);
    }

    public synchronized void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback, boolean autoDownload) {

        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);

        // When a slot is free the task takes it only if it starts; if autoDownload blocks the
        // start because wifi is off, the task does not hold a queue slot.
        if (listInQueue.size() < maxDownloadThread) {
            // With autoDownload false the wifi check is skipped entirely, and no dialog is ever
            // shown from here.
            if (!autoDownload || Util.isWifiActive(mContext)) {
                listInQueue.add(downloadInfo);
                download(http, downloadInfo.getDownloadUrl(), callback, downloadInfo);
            }
        } else {

            // Full queue: the task is parked as WAITING whatever autoDownload is. saveOrUpdate is
            // used because the record may already exist.
            addList(listInWait, downloadInfo);
            downloadInfo.setState(HttpHandler.State.WAITING);
            DownloadDBHelper.saveOrUpdate(downloadInfo);
        }
    }

    /**
     * Every downloading task not already running gets a fresh create_time and is resumed without the wifi check; once
     * the slots fill, the rest go to the wait list.
     */
    public synchronized void resumeAllDownload() {

        for (DownloadInfo downloadInfo : downloadingInfos) {

            // Skipping running tasks keeps them from getting a second request and a second queue
            // entry.
            if (listInQueue.contains(downloadInfo)) {
                continue;
            }
            // The current time in milliseconds, stored as a decimal string.
            downloadInfo.setCreate_time(System.currentTimeMillis() + "");
            resumeDownload(downloadInfo, new DownloadRequestCallBack(), false);
        }

    }

    public void removeDownload(int position) {
        // Unlike the other position-based methods, this position indexes downloadFinishList.
        DownloadInfo downloadInfo = downloadFinishList.get(position);
        removeDownload(downloadInfo);
    }

    /**
     * Cancels any running request before the task leaves both lists and the database, and clears
     * its notification by video id. The task leaves the queue lists through stopDownload.
     */
    public synchronized void removeDownload(final DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // The handler is already cancelled by this point, so stopDownload skips the cancel. It
        // still clears the queue lists and may start a waiting task.
        stopDownload(downloadInfo);
        downloadFinishList.remove(downloadInfo);
        downloadingInfos.remove(downloadInfo);
        DownloadDBHelper.delete(downloadInfo);

        // The task's video id doubles as its notification id.
        mNotificationManager.cancel(downloadInfo.getVideo_id());

        // Listeners are told only after the lists and the database are updated.
        DataChanger.getInstance().notifyDownloadDataChange();

    }

    public synchronized void stopDownload(int position) {
        DownloadInfo downloadInfo = downloadingInfos.get(position);
        stopDownload(downloadInfo);
    }

    /**
     * Removes the task from both queue lists and cancels its request. The task stays in
     * downloadingInfos, and its state changes only when the handler's cancel callback copies it.
     * Example: with cap 1, A running and B waiting, stopping A empties the queue and B moves over
     * and starts.
     */
    public synchronized void stopDownload(DownloadInfo downloadInfo) {


        HttpHandler<File> handler = downloadInfo.getHandler();
        listInQueue.remove(downloadInfo);
        listInWait.remove(downloadInfo);
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Even stopping a task that held no slot starts the head of the wait list whenever a slot
        // is free. That task runs with a fresh HttpUtils and a DownloadRequestCallBack, not the
        // caller's callback.
        if (listInQueue.size() < maxDownloadThread && !listInWait.isEmpty()) {
            DownloadInfo newTask = listInWait.get(0);
            listInQueue.add(newTask);
            listInWait.remove(newTask);

            HttpUtils http = new HttpUtils();
            http.configRequestThreadPoolSize(maxDownloadThread);
            download(http, newTask.getDownloadUrl(), new DownloadRequestCallBack(), newTask);
        }
    }

    public synchronized void stopAllDownload() {
        LogUtil.d("停止所有");
        // stopDownload never changes downloadingInfos, so this iteration is not disturbed by the
        // queue changes it makes.
        for (DownloadInfo downloadInfo : downloadingInfos) {
            stopDownload(downloadInfo);
        }
    }

    /**
     * Copies each live handler's state into its task and then writes both lists to the database.
     * Tasks without a handler keep the state they already carry.
     */
    public synchronized void backupDownloadInfoList() {

        for (DownloadInfo downloadInfo : downloadingInfos) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }

        for (DownloadInfo downloadInfo : downloadFinishList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }

        DownloadDBHelper.saveOrUpdateAll(downloadingInfos);
        DownloadDBHelper.saveOrUpdateAll(downloadFinishList);
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    /**
     * Only later queue checks and newly made HttpUtils see the new cap. Tasks already queued are
     * not rebalanced.
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Wraps the caller's callback: each event first updates the DownloadInfo, the listeners, the
     * notification and the database, then is forwarded when a base callback exists.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private DownloadInfo downloadInfo;
        /**
         * Playlist entries used to split progress into equal shares. While it is null or empty,
         * onLoading does nothing.
         */
        private List<String> videosList;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack, List<String> videosList) {
            super();
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
            this.videosList = videosList;
        }

        /**
         * Leaves videosList null, so a callback built this way never reports progress.
         */
        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            super();
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        /**
         * The user tag lives on the wrapped callback, so it reads as null when there is none.
         */
        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null)
                baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {

            // Start handling runs only for the playlist request. Segment requests, including a
            // task resumed mid-list with finishNum > 0, produce no start event.
            if (downloadInfo.getFinishNum() == 0) {
                HttpHandler<File> handler = downloadInfo.getHandler();
                if (handler != null) {
                    downloadInfo.setState(handler.getState());
                }

                DataChanger.getInstance().notifyDownloadDataChange();
                showCustomProgressNotify(downloadInfo);

                DownloadDBHelper.saveOrUpdate(downloadInfo);
                if (baseCallBack != null)
                    baseCallBack.onStart();
            }

        }

        /**
         * The slot is not freed here; the code that cancelled the request, such as stopDownload,
         * has already done that. With the CANCELLED state copied in, the notification shows the
         * paused label.
         */
        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            DataChanger.getInstance().notifyDownloadDataChange();
            showCustomProgressNotify(downloadInfo);
            DownloadDBHelper.saveOrUpdate(downloadInfo);

            if (baseCallBack != null)
                baseCallBack.onCancelled();
        }

        /**
         * Runs for segment requests only. The playlist download never moves the progress bar.
         */
        @Override
        public synchronized void onLoading(long total, long current, boolean isUploading) {

            // Progress is counted in equal shares per playlist entry. With 4 entries each share is
            // 25; at finishNum 2 and half the current file loaded, progress is 1*25 + 0.5*25 = 37.
            if (downloadInfo.getFinishNum() != 0) {

                if (videosList != null && !videosList.isEmpty()) {

                    float percentLen = (float) (100.0 / videosList.size());

                    int progress = (int) ((downloadInfo.getFinishNum() - 1) * percentLen + current * 1.0 / total * percentLen);

                    // Throttle: at most once per second the rate is taken as bytes loaded since
                    // the last sample. If current dropped because a new file began, the rate adds
                    // the previous file's remainder instead. Example: last sample 800 of 1000, now
                    // 300 into the next file, so 1000 + 300 - 800 = 500.
                    if (System.currentTimeMillis() - downloadInfo.getLast_time() > 1000) {
                        downloadInfo.setLast_time(System.currentTimeMillis());
                        long itemCompleteSize = downloadInfo.getItemCompleteSize();

                        long curr_download_rate = current - itemCompleteSize;
                        if (curr_download_rate > 0) {
                            downloadInfo.setDownload_rate(curr_download_rate);
                        } else {
                            downloadInfo.setDownload_rate(downloadInfo.getItemTotalSize() + current - downloadInfo.getItemCompleteSize());
                        }
                        downloadInfo.setItemTotalSize(total);
                        downloadInfo.setItemCompleteSize(current);
                    }
                    // When a file completes, its size is added to the task's fileLength, so the
                    // length grows segment by segment.
                    if (total == current) {
                        long length = downloadInfo.getFileLength();
                        downloadInfo.setFileLength(length + total);
                    }
                    HttpHandler<File> handler = downloadInfo.getHandler();
                    if (handler != null) {
                        downloadInfo.setState(handler.getState());
                    }
                    // Progress, listeners and the notification update on every event; only the
                    // rate is throttled.
                    downloadInfo.setProgress(progress);

                    DataChanger.getInstance().notifyDownloadDataChange();
                    showCustomProgressNotify(downloadInfo);

                    if (baseCallBack != null)
                        baseCallBack.onLoading(total, current, isUploading);
                }
            }
        }


        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Reached only after the last segment. The cast below relies on the handler's callback
            // being a ManagerCallBack, which holds for every handler download creates.
            downloadInfo.setProgress(100);
            downloadInfo.setDownload_rate(0L);

            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                ManagerCallBack managerCallBack = (ManagerCallBack) handler.getRequestCallBack();
                if (managerCallBack != null && managerCallBack.getUserTag() == null) {
                    LogUtil.d("getUserTag 不为空");
                }
                downloadInfo.setProgress(100);
                downloadInfo.setState(handler.getState());
                // The task leaves the unfinished list and is appended to the end of the finished
                // list. This happens only when a handler is present.
                downloadingInfos.remove(downloadInfo);
                downloadFinishList.add(downloadInfo);
            }

            DataChanger.getInstance().notifyDownloadDataChange();
            // With progress at 100, the notification is cancelled instead of updated.
            showCustomProgressNotify(downloadInfo);

            DownloadDBHelper.saveOrUpdate(downloadInfo);

            if (baseCallBack != null)
                baseCallBack.onSuccess(responseInfo);

        }

        @Override
        public void onFailure(XUtilsHttpException error, String msg) {
            // Failure ends the chain: no further segments are requested. finishNum is kept, so a
            // later resume fetches the failed segment again.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            LogUtil.d(downloadInfo.getFileName() + "下载失败：" + msg);
            DataChanger.getInstance().notifyDownloadDataChange();
            showCustomProgressNotify(downloadInfo);
            DownloadDBHelper.saveOrUpdate(downloadInfo);
            if (baseCallBack != null)
                baseCallBack.onFailure(error, msg);

            // The slot is freed and the head of the wait list starts with a
            // DownloadRequestCallBack, not the caller's callback.
            listInQueue.remove(downloadInfo);
            if (!listInWait.isEmpty()) {
                DownloadInfo newTask = listInWait.get(0);
                listInQueue.add(newTask);
                listInWait.remove(newTask);

                HttpUtils http = new HttpUtils();
                http.configRequestThreadPoolSize(maxDownloadThread);

                download(http, newTask.getDownloadUrl(), new DownloadRequestCallBack(), newTask);
            }

        }
    }

    private void showCustomProgressNotify(DownloadInfo downloadInfo) {

        // One RemoteViews is refilled for whichever task reports, and the result is posted under
        // that task's video id.
        if (mBuilder != null) {
            if (mRemoteViews == null) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_item);
            }
            mRemoteViews.setImageViewResource(R.id.iv_image, R.drawable.app_logo);
            mRemoteViews.setTextViewText(R.id.tv_name, downloadInfo.getFileName());
            int progress = downloadInfo.getProgress();
            if (progress >= 100) {
                mRemoteViews.setProgressBar(R.id.pb_progress, 100, 100, false);
                mRemoteViews.setTextViewText(R.id.tv_state, "下载完成");
                mNotificationManager.cancel(downloadInfo.getVideo_id());
            } else {
                mRemoteViews.setTextViewText(R.id.tv_state, "进度：" + progress + "%");
                mRemoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
                mRemoteViews.setViewVisibility(R.id.pb_progress, View.VISIBLE);
                mBuilder.setContentIntent(getPendingIntent());
                HttpHandler.State state = downloadInfo.getState();
                if (state == null) {
                    state = HttpHandler.State.valueOf(downloadInfo.getState_int());
                }
                // A paused task keeps its bar position, but the percentage text is replaced by the
                // paused label.
                if (state == HttpHandler.State.CANCELLED) {
                    mRemoteViews.setTextViewText(R.id.tv_state, "已暂停");
                }

                Notification notification = mBuilder.build();
                notification.contentView = mRemoteViews;
                mNotificationManager.notify(downloadInfo.getVideo_id(), notification);
            }

        }
    }

    /**
     * The live list is returned, so a caller's changes alter the scheduler's state directly.
     */
    public List<DownloadInfo> getDownloadQueue() {
        return listInQueue;
    }

    public List<DownloadInfo> getWaitQueue() {
        return listInWait;
    }

    public List<DownloadInfo> getDownloadFinishList() {
        return downloadFinishList;
    }

    public List<DownloadInfo> getDownloadingInfos() {
        return downloadingInfos;
    }

    /**
     * Searches the database records rather than the in-memory lists and returns the first task
     * whose download URL matches, or null. uniqueUrl must not be null.
     */
    public DownloadInfo getDownloadInfoByVideoUrl(String uniqueUrl) {
        List<DownloadInfo> downloadFinishList  =  DownloadDBHelper.getListOfDownloadFinish();
        if (downloadFinishList != null) {
            for (DownloadInfo downloadInfo : downloadFinishList) {
                if (uniqueUrl.equals(downloadInfo.getDownloadUrl())) {
                    return downloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Static check of saved state: true if any stored task is LOADING or WAITING. Because it reads
     * the database, it reflects only what was last saved.
     */
    public static boolean isExistDownloading(){

        List<DownloadInfo> downloadInfoList = DownloadDBHelper.getListOfDownloadFinish();

        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                HttpHandler.State state = downloadInfo.getState();
                if (state == null) {
                    state = HttpHandler.State.valueOf(downloadInfo.getState_int());
                }
                if (state == HttpHandler.State.LOADING || state == HttpHandler.State.WAITING) {
                    return true;
                }
            }
        }

        return false;

    }



}
