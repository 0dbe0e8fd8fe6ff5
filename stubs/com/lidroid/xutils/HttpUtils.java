// Stand-in for xUtils' HttpUtils: starts downloads (HttpHandler) on a shared pool of worker threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    // 所有 HttpUtils 共用一个线程池，空闲的线程 30 秒后退出
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    static {
        sExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Empty here; the xUtils constructor builds its HTTP client with connection timeouts and a
     * user agent, which this stub does not have.
     */
    public HttpUtils() {
    }

    /** 同时下载的个数 */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (sExecutor) {
            if (threadPoolSize > sExecutor.getMaximumPoolSize()) {
                sExecutor.setMaximumPoolSize(threadPoolSize);
                sExecutor.setCorePoolSize(threadPoolSize);
            } else {
                sExecutor.setCorePoolSize(threadPoolSize);
                sExecutor.setMaximumPoolSize(threadPoolSize);
            }
        }
        return this;
    }

    /** 把 url 下载到 target，排队后在工作线程上进行 */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
        sExecutor.execute(handler);
        return handler;
    }
}
