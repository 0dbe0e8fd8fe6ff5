// Stand-in for xUtils' ResponseInfo: what a finished request hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Carries only result; xUtils' ResponseInfo also has the status code and headers.
 */
public class ResponseInfo<T> {
    /** 下载时为存下的文件 */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
