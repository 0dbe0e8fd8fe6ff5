/*
 * Runs HTTP GETs, multipart POST uploads and file downloads with HttpURLConnection on a shared
 * pool of daemon threads, then posts every success, progress and error callback to the main
 * looper. Each public call queues one Runnable, and the worker connects and rejects non-2xx codes
 * in check. It then streams data through copy or writeForm and hands the outcome to postSuccess or
 * postError. Any listener may be null and is then skipped. One instance is kept per application
 * context.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garriza.android.xigotv.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：在后台线程里用 HttpURLConnection 请求，结果回到主线程
 */
public class DataRequestUtil {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    // 上传或下载的进度，0 到 100
    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }

    public interface FileResponseListener {
        void successResponse(File file);
    }

    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Separates the parts of each multipart body and has to match the boundary named in the
     * Content-Type header set in postWithProgress.
     */
    private static final String BOUNDARY = "----DataRequestUtilBoundary";
    private static DataRequestUtil mInstance;
    // 后台线程为守护线程，不拖住进程退出
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A cached pool starts threads as needed and reuses idle ones, so concurrent requests
            // do not queue behind each other.
            Thread thread = new Thread(r, "DataRequestUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DataRequestUtil(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held by the shared instance.
        mContext = context.getApplicationContext();
    }

    // 应用(Application)换了时重新创建
    public static synchronized DataRequestUtil getInstance(Context context) {
        // A different application context also replaces the instance; synchronized keeps two
        // threads from creating separate instances at once.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DataRequestUtil(context);
        }
        return mInstance;
    }

    public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
        request(url, DEFAULT_TIMEOUT, success, error);
    }

    // GET 请求，timeout 为毫秒
    public void request(final String url, final int timeout, final SuccessResponseListener success, final ErrorResponseListener error) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, timeout);
                    // read checks the status and decodes the body, so any IOException, including
                    // one thrown for a non-2xx code, ends in postError.
                    postSuccess(success, read(conn));
                } catch (IOException e) {
                    postError(error, e);
                }
            }
        });
    }

    // 点播列表的请求，timeout 为 0 时用默认超时
    public void requestForVod(String url, int timeout, SuccessResponseListener success, ErrorResponseListener error) {
        // Only a positive timeout is used as given; 0 or a negative value falls back to 15000 ms.
        request(url, timeout > 0 ? timeout : DEFAULT_TIMEOUT, success, error);
    }

    /**
     * 提交表单：值为 File 的项作为文件上传
     */
    public void post(String url, SuccessResponseListener success, ErrorResponseListener error, Map<String, Object> params) {
        // With a null progress listener, postProgress returns at once, so this upload reports no
        // progress.
        postWithProgress(url, DEFAULT_TIMEOUT, success, error, null, params);
    }

    public void postWithProgress(String url, SuccessResponseListener success, ErrorResponseListener error,
                                 ProgressResponseListener progress, Map<String, Object> params) {
        postWithProgress(url, DEFAULT_TIMEOUT, success, error, progress, params);
    }

    /**
     * 以 multipart/form-data 提交，边写边报告进度
     */
    public void postWithProgress(final String url, final int timeout, final SuccessResponseListener success,
                                 final ErrorResponseListener error, final ProgressResponseListener progress,
                                 final Map<String, Object> params) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // Chunked streaming sends the body in 8192-byte pieces as it is written
                    // instead of buffering it whole. Progress then follows the actual upload, and
                    // no Content-Length is needed.
                    conn.setChunkedStreamingMode(8192);
                    writeForm(conn.getOutputStream(), params, progress);
                    postSuccess(success, read(conn));
                } catch (IOException e) {
                    postError(error, e);
                }
            }
        });
    }

    /**
     * 下载文件到 dir/fileName
     */
    public void downLoad(final String url, final String dir, final String fileName, final FileResponseListener success,
                         final ErrorResponseListener error, final ProgressResponseListener progress) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, DEFAULT_TIMEOUT);
                    // The status is checked before the file is created, so a non-2xx answer leaves
                    // nothing on disk.
                    check(conn);
                    new File(dir).mkdirs();
                    final File file = new File(dir, fileName);
                    // getContentLength gives -1 when the server sends no length, and postProgress
                    // then reports nothing.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, total, progress);
                    } finally {
                        in.close();
                        out.close();
                    }
                    // Success is posted only after both streams are closed, so the file is
                    // complete when the listener sees it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) {
                                success.successResponse(file);
                            }
                        }
                    });
                } catch (IOException e) {
                    postError(error, e);
                }
            }
        });
    }

    private HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    // 地址里的中文等非 ASCII 字符按 UTF-8 转成 %XX（同 Android 的 HttpURLConnection），其余不动
    private static String ascii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            // Example: 中 is three UTF-8 bytes, all negative as Java bytes, so it becomes
            // %E4%B8%AD. ASCII bytes, including spaces and existing % signs, are copied unchanged.
            if (b < 0) {
                // b & 0xff turns the signed byte back into 0..255 before hex formatting.
                sb.append('%').append(String.format("%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    // 非 2xx 的回应算失败
    private void check(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
    }

    private String read(HttpURLConnection conn) throws IOException {
        check(conn);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out, -1, null);
        } finally {
            in.close();
            conn.disconnect();
        }
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }

    private void copy(InputStream in, OutputStream out, long total, ProgressResponseListener progress) throws IOException {
        byte[] buf = new byte[8192];
        // A one-element array lets postProgress keep the last reported percentage across calls for
        // this transfer.
        int[] last = {-1};
        long done = 0;
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            done += len;
            postProgress(progress, done, total, last);
        }
    }

    // 先算出总长度，再写各项；文件内容边读边写
    private void writeForm(OutputStream out, Map<String, Object> params, ProgressResponseListener progress) throws IOException {
        // heads and values are parallel lists: entry i of heads is the part header written just
        // before entry i of values.
        List<byte[]> heads = new ArrayList<byte[]>();
        List<Object> values = new ArrayList<Object>();
        long total = 0;
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // 列表的每一项作为同名的一项（文件照样上传）
                Collection<?> items = entry.getValue() instanceof Collection
                        ? (Collection<?>) entry.getValue() : Collections.singletonList(entry.getValue());
                for (Object value : items) {
                    String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
                    // A file part counts its length on disk. A text part is converted to UTF-8
                    // bytes here so its exact length is known, and null becomes an empty string
                    // through ConvertUtils.toString.
                    if (value instanceof File) {
                        head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
                        total += ((File) value).length();
                    } else {
                        value = (ConvertUtils.toString(value)).getBytes("UTF-8");
                        total += ((byte[]) value).length;
                    }
                    byte[] headBytes = (head + "\r\n\r\n").getBytes("UTF-8");
                    heads.add(headBytes);
                    values.add(value);
                    // Each part adds its header plus 2 bytes for the CRLF after its value; a text
                    // field with value "1" adds its header length plus 1 plus 2.
                    total += headBytes.length + 2;
                }
            }
        }
        byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        // total counts the same bytes the loop below writes, so done reaches total once the end
        // marker is out.
        total += end.length;
        int[] last = {-1};
        long done = 0;
        try {
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                done += heads.get(i).length;
                Object value = values.get(i);
                if (value instanceof File) {
                    InputStream in = new FileInputStream((File) value);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            postProgress(progress, done, total, last);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) value);
                    done += ((byte[]) value).length;
                }
                out.write("\r\n".getBytes("UTF-8"));
                done += 2;
                // A text part reports progress only after its CRLF, while a file part also reports
                // after every read from the file.
                postProgress(progress, done, total, last);
            }
            out.write(end);
            // Passing total as done gives a final 100, unless 100 was already reported.
            postProgress(progress, total, total, last);
        } finally {
            // The output stream is closed even when a file read fails, and the IOException still
            // propagates to postError.
            out.close();
        }
    }

    // 只在百分比变化时回调，last[0] 存上次报告的百分比
    private void postProgress(final ProgressResponseListener progress, long done, long total, int[] last) {
        // With no listener, or with an unknown or zero total, no progress is reported.
        if (progress == null || total <= 0) {
            return;
        }
        // Example: 512 of 2048 bytes gives 25, and later chunks that still give 25 are dropped.
        // The main thread gets one callback per percentage step rather than one per chunk.
        final int percent = (int) (done * 100 / total);
        if (percent == last[0]) {
            return;
        }
        last[0] = percent;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.progressResponse(percent);
            }
        });
    }

    private void postSuccess(final SuccessResponseListener success, final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success != null) {
                    success.successResponse(response);
                }
            }
        });
    }

    // 失败原因：没有网络时为无网络，否则为连接错误
    private void postError(final ErrorResponseListener error, IOException e) {
        LogUtil.e("request failed: " + e);
        // The message is picked before posting: R.string.error_connection when Util.isConnected()
        // is true, R.string.no_connection otherwise. The exception itself reaches only the log.
        final String msg = mContext.getString(Util.isConnected() ? R.string.error_connection : R.string.no_connection);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    error.errorResponse(msg);
                }
            }
        });
    }
}
