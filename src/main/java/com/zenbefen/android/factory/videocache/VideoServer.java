package com.zenbefen.android.factory.videocache;

import com.zenbefen.android.factory.videocache.util.DownLoadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 播放已缓存的视频：在本机 12345 端口上提供视频缓存目录(DownLoadUtil.getPath())下的文件，地址 http://localhost:12345 + 文件的绝对路径
 * （缓存的 m3u8 列表和其中的分段）；列表里的分段地址只有文件名(http://localhost:12345/1.ts)，取自最近一次提供的列表所在目录
 */
public class VideoServer {
    public static final int PORT = 12345;

    private ServerSocket mServerSocket;
    private Thread mThread;
    // 最近一次提供的 m3u8 列表所在目录
    private volatile File mPlaylistDir;

    public void start() throws IOException {
        mServerSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Once stop closes the socket, accept throws, the catch swallows it, and the
                // closed check ends the loop.
                while (!mServerSocket.isClosed()) {
                    try {
                        final Socket socket = mServerSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // 已停止
                    }
                }
            }
        }, "VideoServer");
        // A daemon thread does not keep the process alive on its own.
        mThread.setDaemon(true);
        mThread.start();
    }

    public void stop() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 一次请求：GET 路径对应的本地文件，没有或不在缓存目录下时 404
    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            OutputStream out = socket.getOutputStream();
            String[] parts = line == null ? new String[0] : line.split(" ");
            // Takes the target from a line such as "GET /x/a%20b.m3u8?t=1 HTTP/1.1", drops the
            // query and decodes it to /x/a b.m3u8; a missing or one-word line gives null and a
            // 404.
            File file = parts.length > 1 ? new File(URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8")) : null;
            // A bare segment name such as /1.ts that is not a file becomes 1.ts inside the last
            // playlist's directory.
            if (file != null && !file.isFile() && mPlaylistDir != null) {
                file = new File(mPlaylistDir, file.getName());
            }
            // The canonical path must lie strictly under the cache directory, so paths whose ..
            // resolves outside it, and the directory itself, get a 404.
            if (file != null && !file.getCanonicalPath().startsWith(new File(DownLoadUtil.getPath()).getCanonicalPath() + File.separator)) {
                file = null;
            }
            // Remembers this playlist's directory so its relative segment names resolve on the
            // following requests.
            if (file != null && file.isFile() && file.getName().endsWith(".m3u8")) {
                mPlaylistDir = file.getParentFile();
            }
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                // m3u8 is sent as an HLS playlist, ts as MPEG transport stream, anything else as
                // raw bytes.
                String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : file.getName().endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
                // The whole file is sent with its length and the connection is closed after it.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so every request, served or failed, releases its socket.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
