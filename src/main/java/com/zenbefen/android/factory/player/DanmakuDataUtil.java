/*
 * Loads bullet comments for the playing video one minute of playback at a time and adds them to
 * the danmaku view of a VideoViewLayout. start() resets the view and the response cache and then
 * runs a timer that calls getDanmuData every two seconds. getDanmuData builds a request URL for
 * the minute that holds the current position and fetches it at most once, because responses and
 * failures are stored in mData. Each successful response goes to parseXml, which turns every d
 * element into one danmaku entry.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.graphics.Color;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DanmakuDataUtil {
    private static DanmakuDataUtil mInstance;
    private String baseUrl;
    private VideoViewLayout mVideoViewLayout;
    private Timer timer;
    private TimerTask task;
    private int index = 0;
    private Context context;
    private ExecutorService service = Executors.newFixedThreadPool(1);
    private Map<String, String> mData = new HashMap<>();
    private List<String> mDanmu = new ArrayList<>();

    public DanmakuDataUtil(Context context, VideoViewLayout mVideoViewLayout, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.mVideoViewLayout = mVideoViewLayout;
    }


    /**
     * Does nothing when baseUrl is null. Cancelling first stops an earlier timer from polling
     * alongside the new one, and clearing mData makes every minute be fetched again.
     */
    public void start() {
        if (baseUrl != null) {
            cancel();
            mData.clear();
            mVideoViewLayout.getDanmakuUtil().clear();
            mVideoViewLayout.getDanmakuUtil().show();
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    getDanmuData();
                }
            };
            // The first poll comes after one second, then one every two seconds, on the Timer's
            // own thread.
            timer.schedule(task, 1000, 2000);
        }
    }

    /**
     * A cancelled Timer can't be scheduled again, so start() always creates a new one.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * This local index hides the index field.
     */
    public void getDanmuData() {
        long index = mVideoViewLayout.getCurrentPosition();
        if (index == -1) {
            index = 0;
        }
        // Integer division rounds the position down to a whole minute: 125000 ms gives 120000, so
        // the URL asks for start_time=120000&end_time=180000.
        index = index / 60000 * 60000;

        final String url = baseUrl + "&start_time=" + index + "&end_time=" + (index + 60000);

        // The URL is the cache key, so each minute is requested once until start() clears mData.
        if (!mData.containsKey(url)) {
            LogUtil.e(url);
            DataRequestUtil.getInstance(context).request(url, 2000,
                    new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            LogUtil.e(response);
                            mData.put(url, response);
                            parseXml(response);
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            // A failed minute is stored as "[]" so later polls don't request it
                            // again.
                            mData.put(url, "[]");
                        }
                    });
        }
    }

    public void parseXml(String xmlData) {
        org.jsoup.nodes.Document document = Jsoup.parse(xmlData);
        Elements elements = document.getElementsByTag("d");
        for (int i = 0; i < elements.size(); i++) {
            org.jsoup.nodes.Element element = elements.get(i);
            // 0:color 1:font size 2:mode 3:play time
            String[] ss = element.attr("p").split(",");
            // A p attribute with fewer than four fields ends the whole loop, not just this
            // element.
            if (ss.length < 4) break;
            long playtime = Long.parseLong(ss[3]);
            int model = Integer.parseInt(ss[2]);
            int fontsize = Integer.parseInt(ss[1]);
            String color = ss[0];
            String content = element.text();

            // Size code 1 gives 14; every other code gives 16.
            if (fontsize == 1) { //中
                fontsize = 14;
            } else if (fontsize == 2) {//大
                fontsize = 16;
            } else {
                fontsize = 16;
            }

            if (mVideoViewLayout != null && mVideoViewLayout.getDanmakuUtil() != null) {
                LogUtil.e(mVideoViewLayout.getCurrentPosition() + "  " + playtime + content);
                mVideoViewLayout.getDanmakuUtil()
                        .addDanmaku(content, model, false, false,
                                playtime, fontsize, Color.parseColor("#" + color));
            }
        }
    }
}
