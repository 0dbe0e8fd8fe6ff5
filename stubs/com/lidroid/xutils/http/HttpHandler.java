// Stand-in for xUtils' HttpHandler: one download of a url to a file through java.net, run on a
// worker thread of HttpUtils, reporting its state and progress to a RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.XUtilsHttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    /** value() 是存库用的整数 */
    public enum State {
        /**
         * Unlike xUtils, whose HttpHandler.State also has a STARTED state between WAITING and
         * LOADING, this stub has none, so each stored integer above 0 stands for a different state
         * than in the library.
         */
        WAITING(0), LOADING(1), FAILURE(2), CANCELLED(3), SUCCESS(4);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            throw new IllegalArgumentException("unknown state " + value);
        }
    }

    private final String mUrl;
    private final String mTarget;
    private final boolean mAutoResume;
    private final boolean mAutoRename;
    private final RequestCallBack<T> mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile State mState = State.WAITING;
    private volatile boolean mCancelled;

    /**
     * autoResume: 目标文件已有内容时从断点续传；autoRename: 完成后按服务器给的文件名改名
     */
    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        mUrl = url;
        mTarget = target;
        mAutoResume = autoResume;
        mAutoRename = autoRename;
        mCallBack = callBack;
    }

    public State getState() {
        return mState;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return mCallBack;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** 已完成或已失败的不再取消 */
    public void cancel() {
        if (mCancelled || mState == State.SUCCESS || mState == State.FAILURE) {
            return;
        }
        mCancelled = true;
        mState = State.CANCELLED;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onCancelled();
            }
        });
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        mState = State.LOADING;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onStart();
            }
        });
        File file = new File(mTarget);
        HttpURLConnection conn = null;
        try {
            long start = mAutoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + mUrl);
            }
            // 服务器不支持断点时从头下载
            boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                start = 0;
            }
            int length = conn.getContentLength();
            long total = length < 0 ? -1 : start + length;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long current = start;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while (!mCancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= 200) {
                        last = now;
                        postLoading(total, current);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (mCancelled) {
                return;
            }
            postLoading(total < 0 ? current : total, current);
            if (mAutoRename) {
                file = rename(file, conn.getHeaderField("Content-Disposition"));
            }
            mState = State.SUCCESS;
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) file);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSuccess(info);
                }
            });
        } catch (final IOException e) {
            if (mCancelled) {
                return;
            }
            mState = State.FAILURE;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onFailure(new XUtilsHttpException(e.getMessage(), e), e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final long total, final long current) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    mCallBack.onLoading(total, current, false);
                }
            }
        });
    }

    /** 按 Content-Disposition 里的 filename 改名，没有时不改 */
    private static File rename(File file, String disposition) {
        if (disposition == null || !disposition.contains("filename=")) {
            return file;
        }
        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        File renamed = new File(file.getParentFile(), new File(name).getName());
        return !name.isEmpty() && file.renameTo(renamed) ? renamed : file;
    }
}
