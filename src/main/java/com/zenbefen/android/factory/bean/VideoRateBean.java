/*
 * Describes one stream variant of a video by a playlist address, a display name and a stream name,
 * all plain strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 视频的一路码率
 */
public class VideoRateBean {
    /**
     * Held as a string; nothing here checks that it is a valid address.
     */
    private String m3u8;
    private String name;
    private String stream_name;

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }
}
