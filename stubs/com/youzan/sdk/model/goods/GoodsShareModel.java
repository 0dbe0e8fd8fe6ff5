// Stand-in for the Youzan shop SDK's GoodsShareModel: what a shop page offers to share (a plain value).
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
    private final String mTitle;
    private final String mDesc;
    private final String mLink;
    private final String mImgUrl;

    public GoodsShareModel(String title, String desc, String link, String imgUrl) {
        mTitle = title;
        mDesc = desc;
        mLink = link;
        mImgUrl = imgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getLink() {
        return mLink;
    }

    public String getImgUrl() {
        return mImgUrl;
    }
}
