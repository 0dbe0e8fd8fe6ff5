/*
 * Holds one video download's settings and progress: the plain fields are the stored columns, while
 * state, handler and videoList live only in memory. Two setters keep derived columns in step, with
 * setDownloadUrl filling md5_url and setState filling state_int. A record loaded from the database
 * therefore has state_int but a null state until setState is called. finishNum and fileLength
 * together track how far the playlist and its segments have got.
 */
package com.zenbefen.android.factory.videocache.util;

import com.zenbefen.android.factory.util.Util;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.List;

/**
 * 一个视频下载任务，也是 FinalDb 中的一行(主键 _id)。
 * 视频存在 fileSavePath 目录下：m3u8File.m3u8 为播放列表，1.ts、2.ts... 为各段。
 */
public class DownloadInfo {

    /**
     * Primary key column; only a getter is shown, so nothing in this class assigns it.
     */
    private int _id;
    private String downloadUrl;
    // 下载地址的 md5，也是存放目录的名字，库中按它找记录
    private String md5_url;
    private String fileName;
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    private int video_id;
    private String indexpic;
    private String is_audio;
    private String create_time;
    private long duration;
    // 上次看到的位置
    private long watched_time;
    // HttpHandler.State 的整数值，库中只存它
    private int state_int;
    private int progress;
    // 已下完的各文件大小之和
    private long fileLength;
    // 0 表示还在下播放列表，n 表示正在下第 n 段
    private int finishNum;
    private int hasExist;
    private long last_time;
    private long download_rate;
    private long itemCompleteSize;
    private long itemTotalSize;

    // 以下不存库
    private HttpHandler.State state;
    private HttpHandler<File> handler;
    private List<String> videoList;

    public DownloadInfo() {
    }

    public int get_id() {
        return _id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * md5_url is recomputed from every URL passed in, so the two never drift apart; set the URL
     * before looking a record up by md5_url.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        this.md5_url = Util.md5(downloadUrl);
    }

    public String getMd5_url() {
        return md5_url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getWatched_time() {
        return watched_time;
    }

    public void setWatched_time(long watched_time) {
        this.watched_time = watched_time;
    }

    /**
     * 从库中读出的记录为 null，此时看 getState_int()
     */
    public HttpHandler.State getState() {
        return state;
    }

    /**
     * state must be non-null, because its value() is read to fill state_int.
     */
    public void setState(HttpHandler.State state) {
        this.state = state;
        this.state_int = state.value();
    }

    public int getState_int() {
        return state_int;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    /**
     * Replaces the total as given; the caller adds each finished file's size before calling.
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getFinishNum() {
        return finishNum;
    }

    /**
     * Under the numbering above, finishNum 3 means the playlist, 1.ts and 2.ts are on disk and
     * 3.ts is being fetched.
     */
    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public void setHasExist(int hasExist) {
        this.hasExist = hasExist;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setDownload_rate(long download_rate) {
        this.download_rate = download_rate;
    }

    public long getItemCompleteSize() {
        return itemCompleteSize;
    }

    public void setItemCompleteSize(long itemCompleteSize) {
        this.itemCompleteSize = itemCompleteSize;
    }

    public long getItemTotalSize() {
        return itemTotalSize;
    }

    public void setItemTotalSize(long itemTotalSize) {
        this.itemTotalSize = itemTotalSize;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<String> videoList) {
        this.videoList = videoList;
    }
}
