/*
 * Mutable holder of ten String values for one list entry: a logo, a name, an id, a module_id, an
 * outlink, an audio_only value and the current and next program names with their times. Accessors
 * do no checks, and no value is derived from another.
 */
package com.zenbefen.android.factory.bean;

/**
 * 直播频道列表项
 */
public class LiveBean {
    private String logo;
    /**
     * audio_only is a String, not a boolean. Callers must compare it as text and decide how null
     * counts.
     */
    private String audio_only;
    private String id;
    private String name;
    private String outlink;
    private String module_id;
    /**
     * program/time and nextprogram/nexttime are two pairs set independently. Nothing here keeps
     * each name beside its own time, or moves next into current when it ends.
     */
    private String program;
    private String time;
    private String nextprogram;
    private String nexttime;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNextprogram() {
        return nextprogram;
    }

    public void setNextprogram(String nextprogram) {
        this.nextprogram = nextprogram;
    }

    public String getNexttime() {
        return nexttime;
    }

    public void setNexttime(String nexttime) {
        this.nexttime = nexttime;
    }
}
