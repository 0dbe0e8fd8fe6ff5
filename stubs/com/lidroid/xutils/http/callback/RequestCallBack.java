// Stand-in for xUtils' RequestCallBack: the callbacks of one request, all called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.XUtilsHttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private Object userTag;

    public RequestCallBack() {
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /** 连接前 */
    public void onStart() {
    }

    /** 已取消，不会再有别的回调 */
    public void onCancelled() {
    }

    /** total 为 -1 时服务器没给长度 */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(XUtilsHttpException error, String msg);
}
