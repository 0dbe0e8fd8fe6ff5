/*
 * Finds the video cache directory and reads and rewrites m3u8 playlists line by line, so that once
 * a segment is downloaded its remote address in the playlist can be swapped for the local one.
 * parseStringFromFile and modifyM3u8File both go through readLines, which returns null on a read
 * error. The first turns that null into an empty list, and the second into no change to the file.
 * All reading and writing uses UTF-8.
 */
package com.zenbefen.android.factory.videocache.util;

import com.zenbefen.android.factory.variable.Variable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频缓存的目录与 m3u8 播放列表的读写
 */
public class DownLoadUtil {

    /**
     * 视频缓存目录，以 "/" 结尾；每个视频在其下占一个以地址 md5 命名的目录
     */
    public static String getPath() {
        return Variable.FILE_PATH + "videocache/";
    }

    /**
     * 读出播放列表中各段的地址(非空、非 # 开头的行)，原样返回，以便 modifyM3u8File 按行替换
     */
    public static List<String> parseStringFromFile(File file) {
        List<String> list = new ArrayList<String>();
        List<String> lines = readLines(file);
        if (lines == null) {
            return list;
        }
        for (String line : lines) {
            // Trimmed before the checks, so indented tags and blank lines holding spaces are
            // skipped too; the trimmed form is what goes into the result.
            String item = line.trim();
            if (item.length() > 0 && !item.startsWith("#")) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 把播放列表中内容为 oldStr 的行改成 newStr(段下完后改为本地地址)
     */
    public static void modifyM3u8File(String filePath, String oldStr, String newStr) {
        File file = new File(filePath);
        List<String> lines = readLines(file);
        // 读不出时不改，免得把列表写空
        if (lines == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // Matching uses the trimmed line and replaces every line equal to oldStr, while other
            // lines keep their spacing; all lines are rejoined with '\n', so a file with \r\n
            // endings comes back with plain \n.
            sb.append(line.trim().equals(oldStr) ? newStr : line).append('\n');
        }
        Writer writer = null;
        try {
            // The whole file is rewritten from the buffered text, and FileOutputStream truncates
            // it as it opens.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(writer);
        }
    }

    /**
     * 读不出时为 null
     */
    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            lines = null;
        } finally {
            close(reader);
        }
        return lines;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
