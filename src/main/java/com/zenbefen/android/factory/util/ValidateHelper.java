/*
 * Reduces a server response to one reason string in getHogeValidData, which the boolean checks
 * build on: "success" means usable, an empty string means no data or unreadable error JSON, and
 * anything else is the server's error text. The isHogeValidData overloads turn that reason into a
 * boolean and decide whether to toast it, toast a default text, or call a listener. isValidData
 * first rejects empty list and object bodies. showFailureError handles failed requests separately
 * and picks its toast from the error text or the connection state.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口返回的检查：空数据，或服务器的 {"ErrorCode":..,"ErrorText":..} 错误
 */
public class ValidateHelper {

    /**
     * 数据不可用时的后续处理
     */
    public interface IValidateListener {
        void doNextAction();
    }

    /**
     * 可用时返回 "success"，否则返回原因：服务器的 ErrorText(没有时为 ErrorCode)，空数据为空串
     */
    public static String getHogeValidData(Context context, String json) {
        // Null, empty and a literal "null" body (after trimming) count as no data, so the reason
        // is "" and the toasting overloads show nothing for it.
        if (TextUtils.isEmpty(json) || "null".equals(json.trim())) {
            return "";
        }
        // This is a plain substring test, so any body that mentions either key anywhere, even
        // inside ordinary content, is read as an error object.
        if (json.contains("ErrorCode") || json.contains("ErrorText")) {
            try {
                String text = json.trim();
                // The error may come wrapped in an array, and then only the first element is read.
                // For example, [{"ErrorCode":"404","ErrorText":""}] has an empty ErrorText, so the
                // ErrorCode value is returned instead.
                JSONObject obj = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
                String error = JsonUtil.parseJsonBykey(obj, "ErrorText");
                return TextUtils.isEmpty(error) ? JsonUtil.parseJsonBykey(obj, "ErrorCode") : error;
            } catch (Exception e) {
                // Unparsable error JSON is treated like empty data, not as success.
                return "";
            }
        }
        return "success";
    }

    public static boolean isHogeValidData(Context context, String json) {
        return isHogeValidData(context, json, true);
    }

    // showError 为 true 时，服务器返回的错误文字会提示出来
    public static boolean isHogeValidData(Context context, String json, boolean showError) {
        String text = getHogeValidData(context, json);
        if (TextUtils.equals("success", text)) {
            return true;
        }
        // An empty reason is never toasted, and a null context skips the toast but still returns
        // false.
        if (showError && !TextUtils.isEmpty(text) && context != null) {
            CustomToast.showToast(context, text, 0);
        }
        return false;
    }

    // 数据不可用时提示服务器的错误文字，没有时提示 defError
    public static boolean isHogeValidData(Context context, String json, String defError) {
        String text = getHogeValidData(context, json);
        if (TextUtils.equals("success", text)) {
            return true;
        }
        // Only the empty-data case picks up defError; a server message always takes precedence.
        text = TextUtils.isEmpty(text) ? defError : text;
        if (!TextUtils.isEmpty(text) && context != null) {
            CustomToast.showToast(context, text, 0);
        }
        return false;
    }

    // 数据不可用时提示错误并调用 listener
    public static boolean isHogeValidData(Context context, String json, IValidateListener listener) {
        // The server error is toasted first, so the listener runs after any toast.
        if (isHogeValidData(context, json, true)) {
            return true;
        }
        if (listener != null) {
            listener.doNextAction();
        }
        return false;
    }

    public static boolean isValidData(Context context, String json) {
        return isValidData(context, json, true);
    }

    // 在 isHogeValidData 之外，空列表、空对象也算没有数据
    public static boolean isValidData(Context context, String json, boolean showError) {
        // This runs before the server-error check, so "[]" and "{}" are rejected without a toast
        // even when showError is true; surrounding whitespace is ignored.
        if (json != null && ("[]".equals(json.trim()) || "{}".equals(json.trim()))) {
            return false;
        }
        return isHogeValidData(context, json, showError);
    }

    /**
     * 请求失败的提示：有错误文字时提示它，否则按有无网络提示
     */
    public static void showFailureError(Activity activity, String error) {
        // No toast is shown once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(error)) {
            CustomToast.showToast(activity, error, 0);
        } else {
            // With no error text, the message depends on Util.isConnected(): error_connection when
            // connected, no_connection otherwise.
            CustomToast.showToast(activity, Util.isConnected() ? R.string.error_connection : R.string.no_connection, 0);
        }
    }
}
