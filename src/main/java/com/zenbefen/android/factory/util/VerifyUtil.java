/*
 * Fetches a captcha image and a session id from a URL, keeps them in static fields, and shows a
 * dialog where the user types the code. getVerifyCode must run first: it stores the Base64 image
 * payload in imgUrl, the session in sessionId and the URL in verifyUrl. It then either opens the
 * dialog or, when a RefreshListener is given, lets that listener redraw the image.
 * showVerifyDialog reads those same statics, and its refresh button calls getVerifyCode again with
 * verifyUrl. The typed code and the current sessionId go back to the caller through
 * VerifyListener.
 */
package com.zenbefen.android.factory.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.security.Base64;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUtil {
    /**
     * These are shared by every caller and dialog: a later getVerifyCode overwrites all three, and
     * the dialog and the refresh path read whatever values are current.
     */
    private static String imgUrl,sessionId,verifyUrl;
    public static String getImgUrl() {
        return imgUrl;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String _sessionId) {
        sessionId = _sessionId;
    }

    public interface VerifyListener{
        void onVerifyListener(String verify,String sessionId);
        void onVerifyDlgCallBack();
        void onVerifyFail();
    }
    public interface RefreshListener{
        void onRefreshListener();
    }

    /**
     * Requests url and expects a JSON array whose first object has an "img" string containing
     * "base64," and a "session_id". A null refreshListener means a first fetch that opens the
     * dialog; a non-null one means a refresh of a dialog that is already open. If the response is
     * empty or "img" lacks the marker, no listener is called.
     */
    public static void getVerifyCode(final Context mContext, final String url, final String id, final VerifyListener listener, final RefreshListener refreshListener){
        verifyUrl = url;
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(!Util.isEmpty(response)){
                    try {
                        // Only element 0 is read; an empty array makes getJSONObject throw
                        // JSONException, which is reported through onVerifyFail.
                        JSONObject obj = new JSONArray(response).getJSONObject(0);
                        if(obj != null && ((JsonUtil.parseJsonBykey(obj,"img").contains("base64,")))){
                            // Keeps only the text after the marker, so "data:image/png;base64,XYZ"
                            // gives "XYZ", which Base64.decode later turns into image bytes.
                            imgUrl = JsonUtil.parseJsonBykey(obj,"img").split("base64,")[1];
                            setSessionId(JsonUtil.parseJsonBykey(obj, "session_id"));
                            if(refreshListener == null){
                                showVerifyDialog(mContext, id, listener);
                            }else{
                                refreshListener.onRefreshListener();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onVerifyFail();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.onVerifyFail();
            }
        });

    }

    /**
     * Builds the dialog from imgUrl, so it needs a prior successful getVerifyCode;
     * onVerifyDlgCallBack fires once the dialog is shown.
     */
    public static void showVerifyDialog(final Context mContext, final String id, final VerifyListener listener){
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.verify_layout, null);
        // The content width is 80% of Variable.WIDTH, truncated to an int: 1080 gives 864 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(Variable.WIDTH*0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView okBtn = (TextView) view.findViewById(R.id.verify_ok);
        int mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
        okBtn.setBackgroundColor(mainColor);
        TextView cancleBtn = (TextView) view.findViewById(R.id.verify_cancle);
        final ImageView updateImg = (ImageView) view.findViewById(R.id.verify_btn);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.verify_progress);
        final EditText et = (EditText) view.findViewById(R.id.verify_et);
        final ImageView img = (ImageView) view.findViewById(R.id.verify_img);
        byte[] bytes = Base64.decode(imgUrl);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        img.setImageBitmap(bitmap);
        SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // Prefills the input with the stored "mobile" value when one exists.
        if(!TextUtils.isEmpty(mSharedPreferenceService.get("mobile", ""))){
            et.setText(mSharedPreferenceService.get("mobile", ""));
        }
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ver = et.getText().toString();
                // Empty input shows a hint toast and leaves the dialog open; only non-empty input
                // reaches onVerifyListener, together with the current sessionId.
                if(TextUtils.isEmpty(ver)){
					CustomToast.showToast(mContext, mContext.getString(R.string.vote_code_hint), 0);
                    return;
                }
                listener.onVerifyListener(ver, sessionId);
                dialog.dismiss();
            }
        });

        updateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                img.setVisibility(View.INVISIBLE);
                // Passes a RefreshListener so that the fetch redraws this dialog's image instead
                // of opening a new dialog; the progress bar stays visible until a response with a
                // usable image arrives.
                getVerifyCode(mContext, verifyUrl, id, listener, new RefreshListener() {
                    @Override
                    public void onRefreshListener() {
                        progressBar.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                        byte[] bytes = Base64.decode(imgUrl);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        img.setImageBitmap(bitmap);
                    }
                });
            }
        });

        dialog.addContentView(view, params);
        dialog.show();
        listener.onVerifyDlgCallBack();

    }
}
