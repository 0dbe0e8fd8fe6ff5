/*
 * Lists video download tasks from the shared DownloadManager and plays finished ones. refresh
 * rebuilds mList with in-progress tasks first and finished ones after. It runs on create and
 * whenever DataChanger notifies mWatcher, and the adapter draws each task's name and state line.
 * Tapping a finished item starts a local VideoServer on first use and points the embedded player
 * at the cached playlist over localhost. onDestroy removes the watcher and stops the server.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.VideoServer;
import com.zenbefen.android.factory.videocache.util.DataChanger;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.videocache.util.Watcher;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存：下载服务里的任务，下载中的(进度)在前，已完成的在后；点已完成的用本机服务播放它缓存的 m3u8 列表
 */
public class MyCacheActivity extends BaseSimpleActivity {
    private VideoViewLayout mycache_video_layout;
    private ListView mycache_list;

    private DownloadManager mDownloadManager;
    /**
     * Backs the adapter, which reads it by position; refresh replaces its whole contents, and the
     * item click indexes it by list position.
     */
    private List<DownloadInfo> mList = new ArrayList<DownloadInfo>();
    private CacheAdapter mAdapter;
    /**
     * Created on the first successful tap and reused after that; stopped in onDestroy if it
     * exists.
     */
    private VideoServer mServer;

    // 下载数据变化时在主线程刷新列表
    private Watcher mWatcher = new Watcher() {
        @Override
        public void ontifyDownloadDataChange() {
            // Notifications may arrive off the main thread, while the list and adapter may only be
            // changed on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mycache_layout, null);
        mycache_video_layout = (VideoViewLayout) mContentView.findViewById(R.id.mycache_video_layout);
        mycache_list = (ListView) mContentView.findViewById(R.id.mycache_list);
        setContentView(mContentView);
        actionBar.setTitle(getString(R.string.videocache_my_cache));

        mDownloadManager = DownloadService.getDownloadManager(mContext);
        mAdapter = new CacheAdapter();
        mycache_list.setAdapter(mAdapter);
        mycache_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(mList.get(position));
            }
        });
        // Registered here and removed in onDestroy, so the list is not refreshed after the screen
        // closes.
        DataChanger.getInstance().addObserver(mWatcher);
        refresh();
    }

    private void refresh() {
        // Reloads the finished list before reading it, so downloads that just completed move into
        // the finished part.
        mDownloadManager.refreshDownloadFinishList();
        mList.clear();
        mList.addAll(mDownloadManager.getDownloadingInfos());
        mList.addAll(mDownloadManager.getDownloadFinishList());
        // Rows follow mList order: the downloading ones first, then the finished ones.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 已完成的：起本机服务，播放缓存目录里的 m3u8File.m3u8
     */
    private void play(DownloadInfo info) {
        // Only SUCCESS items play; taps on waiting, loading or paused items do nothing.
        if (HttpHandler.State.valueOf(info.getState_int()) != HttpHandler.State.SUCCESS) {
            return;
        }
        try {
            // Creates the server once and reuses it on later taps; if starting it fails, the error
            // is logged and playback is still set up.
            if (mServer == null) {
                mServer = new VideoServer();
                mServer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sizes the player at a 16:9 ratio across the screen width from Variable.WIDTH.
        mycache_video_layout.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH);
        mycache_video_layout.setVisibility(View.VISIBLE);
        mycache_video_layout.setProgramName(info.getFileName());
        mycache_video_layout.setVideoUrl("http://localhost:" + VideoServer.PORT + info.getFileSavePath() + "m3u8File.m3u8");
    }

    @Override
    protected void onDestroy() {
        // Removes the observer before the activity is torn down, so no more refreshes are posted
        // to it.
        DataChanger.getInstance().deleteObserver(mWatcher);
        if (mServer != null) {
            mServer.stop();
        }
        super.onDestroy();
    }

    private class CacheAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one and inflates a new row only when none is
            // offered.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.mycache_list_item, null);
            }
            DownloadInfo info = mList.get(position);
            ((TextView) convertView.findViewById(R.id.mycache_item_name)).setText(info.getFileName());
            ((TextView) convertView.findViewById(R.id.mycache_item_state)).setText(getStateText(info));
            return convertView;
        }
    }

    private String getStateText(DownloadInfo info) {
        // Maps the stored state number through HttpHandler.State.valueOf; any state other than
        // SUCCESS, WAITING or LOADING is shown as paused.
        switch (HttpHandler.State.valueOf(info.getState_int())) {
            case SUCCESS:
                return getString(R.string.videocache_finished);
            case WAITING:
                return getString(R.string.videocache_waiting);
            case LOADING:
                // The download progress fills the placeholder in the loading text.
                return getString(R.string.videocache_loading, info.getProgress());
            default:
                return getString(R.string.videocache_paused);
        }
    }
}
