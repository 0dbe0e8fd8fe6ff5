// Stand-in for the Youdao ad SDK's NativeResponse: one native ad (a plain value).
package com.youdao.sdk.nativeads;

public class NativeResponse {
    private final String mTitle;
    private final String mMainImageUrl;

    public NativeResponse(String title, String mainImageUrl) {
        mTitle = title;
        mMainImageUrl = mainImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }
}
