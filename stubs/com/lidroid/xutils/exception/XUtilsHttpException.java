// Stand-in for xUtils' XUtilsHttpException: the error a failed download hands to
// RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class XUtilsHttpException extends Exception {

    public XUtilsHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
