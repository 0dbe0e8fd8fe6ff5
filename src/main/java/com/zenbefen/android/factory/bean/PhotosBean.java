/*
 * Holds one photo set with its metadata: title, brief, source, author and keywords, several string
 * ids, a comment count, share values and the images. The images are a list of ImageData, with one
 * more relateImg kept apart from that list. All fields are plain values behind unchecked getters
 * and setters.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;
import java.util.Map;

/**
 * 图集
 */
public class PhotosBean {
    private String title;
    /**
     * shareMap is stored by reference, so changes the caller makes to the map after setting it
     * show through getShareMap.
     */
    private Map<String, String> shareMap;
    private String bundle_id;
    private String content_fromid;
    private String column_id;
    private String module_id;
    /**
     * comment_num and isComment are strings, so counting or testing them needs parsing outside
     * this class.
     */
    private String comment_num;
    /**
     * imgs is null until set, not an empty list, so iterating it needs a null check.
     */
    private List<ImageData> imgs;
    private String isComment;
    private String brief;
    private String source;
    private String author;
    private String content_id;
    private String keywords;
    private String content_url;
    /**
     * relateImg is a single ImageData separate from imgs; nothing here adds it to the list or
     * takes it from there.
     */
    private ImageData relateImg;
    /**
     * id, content_id and content_fromid are three independent strings that nothing here keeps in
     * step.
     */
    private String id;
    /**
     * outlink is an extra string kept next to content_url; this class does not choose which one is
     * used.
     */
    private String outlink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public List<ImageData> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageData> imgs) {
        this.imgs = imgs;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public ImageData getRelateImg() {
        return relateImg;
    }

    public void setRelateImg(ImageData relateImg) {
        this.relateImg = relateImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
