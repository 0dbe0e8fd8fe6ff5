/*
 * Reports a share to the server and shows a centred toast with any credit the response grants.
 * Only signed-in users report, so an empty token skips the request. The toast helper is public and
 * also serves other score prompts.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;

/**
 * 分享成功后向服务器报告(share_callback 接口)，得到积分时在屏幕中间提示
 */
public class ShareCallBack {

    public static void shareCallBack(final Context context, String sign) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            return;
        }
        // A null sign is sent as an empty value.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "share_callback") + "&sign=" + (sign == null ? "" : sign);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Responses that fail ValidateHelper are dropped without a prompt.
                if (!ValidateHelper.isHogeValidData(context, response)) {
                    return;
                }
                try {
                    String credit = JsonUtil.parseJsonBykey(new JSONObject(response), "copywriting_credit");
                    // Empty, "false" and "0" all mean no credit, so nothing is shown; any other
                    // value, for example "5", shows "+5积分".
                    if (!Util.isEmpty(credit) && !TextUtils.equals("false", credit) && !TextUtils.equals("0", credit)) {
                        showScoreAnimofCenterText(context, credit, "", 0, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            // Request failures are ignored, and no prompt is shown.
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * 屏幕中间显示得分：score 为纯数字时显示为 "+score积分"(isAdd 为 false 时为 "-")，否则原样显示；
     * text 接在后面，yOffset 为离中间的纵向偏移
     */
    public static void showScoreAnimofCenterText(Context context, String score, String text, int yOffset, boolean isAdd) {
        String content = score == null ? "" : score;
        // Only all-digit scores get the sign and the suffix: "10" becomes "+10积分", while "-10" or
        // "2.5" stay as given.
        if (content.matches("\\d+")) {
            content = (isAdd ? "+" : "-") + content + "积分";
        }
        if (!TextUtils.isEmpty(text)) {
            content += " " + text;
        }
        TextView tv = new TextView(context);
        tv.setText(content);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setPadding(Util.toDip(20), Util.toDip(10), Util.toDip(20), Util.toDip(10));
        GradientDrawable bg = new GradientDrawable();
        // This is black at alpha 0xcc, about 80% opaque.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(Util.toDip(6));
        tv.setBackgroundDrawable(bg);
        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        // CENTER gravity places the view in the middle of the screen, and yOffset moves it
        // vertically from there.
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }
}
