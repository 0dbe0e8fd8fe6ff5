/*
 * Stores nine Strings, eight named with an audio_ prefix plus is_audio, each set and read through
 * a matching getter and setter with no checking or conversion; every field is null until its
 * setter runs.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Plain string holder. It is Serializable, as the weather page bean that lists it is.
 */
public class WeatherAudioBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing a field or accessor changes it, and streams written before the change fail to read
     * back with InvalidClassException.
     */
    private String audio_id;
    /**
     * audio_cityId mixes camel case into the underscore names, so its accessors are
     * getAudio_cityId and setAudio_cityId.
     */
    private String audio_cityId;
    private String audio_name;
    private String audio_eng_name;
    private String audio_content;
    private String audio_url;
    private String audio_icon;
    /**
     * is_audio is also a String field in ModEventVotingDataBean and ModEventVotingVideoBean; no
     * code here connects those values.
     */
    private String is_audio;
    private String audio_announcer;
    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public String getAudio_cityId() {
        return audio_cityId;
    }

    public void setAudio_cityId(String audio_cityId) {
        this.audio_cityId = audio_cityId;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getAudio_eng_name() {
        return audio_eng_name;
    }

    public void setAudio_eng_name(String audio_eng_name) {
        this.audio_eng_name = audio_eng_name;
    }

    public String getAudio_content() {
        return audio_content;
    }

    public void setAudio_content(String audio_content) {
        this.audio_content = audio_content;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_icon() {
        return audio_icon;
    }

    public void setAudio_icon(String audio_icon) {
        this.audio_icon = audio_icon;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getAudio_announcer() {
        return audio_announcer;
    }

    public void setAudio_announcer(String audio_announcer) {
        this.audio_announcer = audio_announcer;
    }
}
