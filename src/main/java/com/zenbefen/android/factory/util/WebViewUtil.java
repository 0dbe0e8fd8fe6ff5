/*
 * Handles the page-side work of one WebFragment's bridge web view. It loads URLs with request
 * headers and supplies the chrome client for progress, title, location and the older file input.
 * It also handles downloads, form upload, in-page video, the share button, the image viewer and
 * payment replies. For forms, loadFormJs hooks the page so file clicks call
 * window.android.chooseFile (answered by handlerResultData into mFileMap) and submits call
 * uploadFormFile; getFormValue then serializes the form back through getSerializValue into
 * uploadFormData, which posts the fields plus mFileMap. User messages are posted to the fragment's
 * handler through sendToast.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.WebFragment;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.utils.WXPayUtil;
import com.youzan.sdk.web.bridge.IBridgeEnv;

import net.tsz.afinal.db.FinalDb;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页模块（WebFragment）的网页操作：加载链接、进度、定位许可、选文件和表单上传、下载、
 * 图片查看、分享按钮和支付调用
 */
public class WebViewUtil {
    // 网页通过 input 选文件(openFileChooser)时的请求码
    private static final int FILE_SYSTEM_RESULTCODE = 14;
    /**
     * Menu id under which showShareBtn adds the share button to the action bar.
     */
    private static final int MENU_SHARE = 10;

    private Context mContext;
    private Activity mActivity;
    private WebFragment mFragment;
    /**
     * Module sign passed on to Go2Util when opening the share page and the image viewer.
     */
    private String sign;
    private MyBridgeWebView web_view;
    /**
     * The fragment's handler: sendToast posts message 12 carrying the text, and a successful form
     * upload sends empty message 11.
     */
    private Handler handler;
    private ProgressBar progress;
    /**
     * May be null; hideTopView and showShareBtn check it before use.
     */
    private HogeActionBar actionBar;
    /**
     * When true, showShareBtn adds no button.
     */
    private boolean isMenuFramLeftWebFragment;

    // 网页 chooseFile 选文件时点的控件（标签名、控件 key）
    public String currentClickTag;
    /**
     * Key of the control last clicked through chooseFile; handlerResultData files the chosen file
     * under it and uses it to build the box_ element id.
     */
    public String currentClickImg;
    // 表单里选好的文件：控件 key -> 文件
    private Map<String, File> mFileMap = new HashMap<String, File>();
    // 表单提交地址
    private String mFormActionUrl;
    // 网页要求清空历史（返回时回首页而不是网页后退）
    private boolean clearHistory = false;
    /**
     * Pending callback from openFileChooser, answered once by handlResuleDataBySystem and then
     * cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set only by initWechatPay, so that call must come before goWxPay.
     */
    private WXPayUtil mWXPayUtil;

    /**
     * Only keeps references; the bridge event is registered separately by registerHandler.
     */
    public WebViewUtil(Context context, Activity activity, WebFragment fragment, String sign, MyBridgeWebView web_view, Handler handler,
                       ProgressBar progress, HogeActionBar actionBar, boolean isMenuFramLeftWebFragment, FinalDb fdb) {
        this.mContext = context;
        this.mActivity = activity;
        this.mFragment = fragment;
        this.sign = sign;
        this.web_view = web_view;
        this.handler = handler;
        this.progress = progress;
        this.actionBar = actionBar;
        this.isMenuFramLeftWebFragment = isMenuFramLeftWebFragment;
    }

    /**
     * 按名字调用本类无参的方法(如 "initWechatPay")，arg 不为空时作为唯一参数
     */
    public Object invoke(String methodName, Object arg) {
        // getMethod finds only public methods whose parameter type is exactly the runtime class of
        // arg, so invoke("loadUrl", "x") reaches loadUrl(String) but a Boolean arg would not match
        // hideTopView(boolean).
        try {
            if (arg == null) {
                Method method = getClass().getMethod(methodName);
                return method.invoke(this);
            }
            Method method = getClass().getMethod(methodName, arg.getClass());
            return method.invoke(this, arg);
        } catch (Exception e) {
            // Lookup failures and exceptions thrown inside the target method both end here and
            // give null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 微信支付：网页的支付由 WXPayUtil 取订单后交给微信
     */
    public void initWechatPay() {
        mWXPayUtil = new WXPayUtil(mActivity);
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    /**
     * 加载链接；网页链接带上请求头，javascript: 直接执行
     */
    public void loadUrl(String url) {
        // Null or empty URLs are ignored, which also covers the injected scripts built below.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("javascript:")) {
            web_view.loadUrl(url);
        } else {
            web_view.loadUrl(url, Util.getRequestHeader(mContext));
        }
    }

    /**
     * 网页可调用的桥接事件：清空历史(之后返回键回首页)
     */
    public void registerHandler() {
        // Bridge event "clearHistory": the page asks to drop the web view's back stack and sets
        // the flag that isClearHistory reports.
        web_view.subscribe(new MyBridgeWebView.BridgeEvent() {
            @Override
            public String subscribe() {
                return "clearHistory";
            }

            @Override
            public void call(IBridgeEnv env, String data) {
                web_view.clearHistory();
                clearHistory = true;
            }
        });
    }

    // ---------------- 进度、标题、定位、选文件 ----------------

    public class GeoClient extends WebChromeClient {

        /**
         * The third argument false means the answer is not retained, so each origin is asked again
         * on its next request.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 只有本应用自己的网页能取位置，其它网站不给
            callback.invoke(origin, mFragment.isOwnUrl(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden once progress reaches 100, e.g. 45 shows it at 45 and 100 hides
            // it.
            if (progress != null) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title becomes the fragment's header text.
            mFragment.setHeaderText(title);
        }

        // 网页 <input type="file"> 选文件(5.0 以前的系统调用)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Kept so that handlResuleDataBySystem can answer it when the chooser result comes
            // back with request code 14.
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            // Started through the fragment so that the result returns to it.
            mFragment.startActivityForResultByChild(Intent.createChooser(intent, mContext.getString(R.string.web_choose_file)), FILE_SYSTEM_RESULTCODE);
        }

        /**
         * Different WebView versions call different signatures; the shorter ones pass empty type
         * and capture to the full one.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }
    }

    /**
     * 5.0 起的系统用的：系统不再调用 openFileChooser，网页的选文件走 js 的 chooseFile
     */
    public class GeoClient2 extends GeoClient {
    }

    /**
     * 网页里的下载：apk 下载后安装，其它交给浏览器
     */
    public class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A URL for which getApkName gives a non-empty name is downloaded to the StorageUtils
            // path and installed; any other URL is opened by an outside viewer.
            if (!TextUtils.isEmpty(HandlerWebAppUtil.getApkName(url))) {
                HandlerWebAppUtil.downloadAndInstall(mContext, url, StorageUtils.getPath(mContext));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed when starting an activity from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    // ---------------- 选文件的结果 ----------------

    /**
     * js chooseFile 选好的文件：记在点的控件下，提交表单时上传
     */
    public void handlerResultData(Intent data) {
        // Needs a result Intent with a data Uri and a control key set by chooseFile beforehand;
        // otherwise nothing is stored.
        if (data == null || data.getData() == null || TextUtils.isEmpty(currentClickImg)) {
            return;
        }
        // An empty path means the Uri could not be turned into a local file, so nothing is
        // recorded.
        String path = ImagePathUtil.getPath(mContext, data.getData());
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A second pick for the same key replaces the first, so each control holds one file.
        mFileMap.put(currentClickImg, new File(path));
        // Shows the page element box_<key> if it exists, e.g. key avatar reveals box_avatar.
        loadUrl("javascript:(function(){var box=document.getElementById('box_" + currentClickImg + "');if(box){box.style.display='block';}})()");
    }

    /**
     * input 选文件(openFileChooser)的结果交回网页，取消时交回空
     */
    public void handlResuleDataBySystem(int resultCode, Intent data) {
        // With nothing pending, the result did not come from an input chooser.
        if (mUploadMessage == null) {
            return;
        }
        // Cancel or a missing Intent gives null, which the web view takes as no file chosen.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        mUploadMessage.onReceiveValue(result);
        // Cleared so the same callback is never answered twice.
        mUploadMessage = null;
    }

    /**
     * 支付页面返回的结果("pay_result": success/fail/cancel)
     */
    public void handlerPayInvoke(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Compared without case; any other value, e.g. "error", is reported as failure.
        if ("success".equalsIgnoreCase(result)) {
            sendToast(mContext.getString(R.string.web_pay_success));
        } else if ("cancel".equalsIgnoreCase(result)) {
            sendToast(mContext.getString(R.string.web_pay_cancel));
        } else {
            sendToast(mContext.getString(R.string.web_pay_fail));
        }
    }

    // ---------------- 表单 ----------------

    /**
     * 给网页的文件控件和表单接上客户端：点文件控件时 chooseFile 选文件，提交表单时 uploadFormFile 由客户端上传
     */
    public void loadFormJs() {
        // The data-app attribute marks inputs and forms already hooked, so repeated calls after
        // page loads attach nothing twice; only forms that contain a file input are hooked, and
        // preventDefault stops the native chooser and submit.
        loadUrl("javascript:(function(){"
                + "var inputs=document.getElementsByTagName('input');"
                + "for(var i=0;i<inputs.length;i++){var f=inputs[i];if(f.type!='file'||f.getAttribute('data-app'))continue;"
                + "f.setAttribute('data-app','1');"
                + "f.onclick=function(e){e.preventDefault();window.android.chooseFile(this.tagName,this.name);return false;};}"
                + "var forms=document.getElementsByTagName('form');"
                + "for(var j=0;j<forms.length;j++){var form=forms[j];if(form.querySelector('input[type=file]')==null||form.getAttribute('data-app'))continue;"
                + "form.setAttribute('data-app','1');"
                + "form.onsubmit=function(e){e.preventDefault();window.appForm=this;window.android.uploadFormFile(this.action);return false;};}"
                + "})()");
    }

    /**
     * 提交表单：先取表单的值，由 js 交回 getSerializValue 后上传
     */
    public void getFormValue(String actionUrl) {
        // Kept for uploadFormData, which runs later when the page calls back getSerializValue.
        mFormActionUrl = actionUrl;
        // Uses window.appForm set by the submit hook, else the first form with an action, else the
        // first form; it skips file, unnamed and unchecked checkbox/radio fields, so name "a b"
        // and checked c=1 give name=a%20b&c=1.
        loadUrl("javascript:(function(){var form=window.appForm||document.querySelector('form[action]')||document.forms[0];"
                + "var s=[];for(var i=0;i<form.elements.length;i++){var el=form.elements[i];"
                + "if(!el.name||el.type=='file'||((el.type=='checkbox'||el.type=='radio')&&!el.checked))continue;"
                + "s.push(encodeURIComponent(el.name)+'='+encodeURIComponent(el.value));}"
                + "window.android.getSerializValue(s.join('&'));})()");
    }

    /**
     * 上传表单的值(a=1&b=2)和选好的文件，结果提示后重新载入网页
     */
    public void uploadFormData(String value) {
        // Without an action URL from getFormValue nothing is sent.
        if (TextUtils.isEmpty(mFormActionUrl)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(value)) {
            // Each pair splits on its first = only, e.g. "a=b=c" gives a="b=c" and "x" gives x="".
            for (String pair : value.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(Uri.decode(kv[0]), kv.length > 1 ? Uri.decode(kv[1]) : "");
            }
        }
        // Files go in after the text fields, so a file under the same key replaces the text value.
        params.putAll(mFileMap);
        DataRequestUtil.getInstance(mContext).post(mFormActionUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Files are cleared only on success, so they are still there after a failed post.
                mFileMap.clear();
                sendToast(mContext.getString(R.string.web_upload_success));
                // Empty message 11 to the fragment's handler after the success toast.
                handler.sendEmptyMessage(11);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                sendToast(error);
            }
        }, params);
    }

    /**
     * 页面里的视频就地播放：加上播放控件，不全屏跳出
     */
    public void loadVideoJs(String html) {
        // Runs only when the page HTML contains a video tag.
        if (TextUtils.isEmpty(html) || !html.contains("<video")) {
            return;
        }
        // Adds controls and inline playback and caps the width at 100% so each video plays inside
        // the page.
        loadUrl("javascript:(function(){var vs=document.getElementsByTagName('video');"
                + "for(var i=0;i<vs.length;i++){vs[i].setAttribute('controls','controls');vs[i].setAttribute('webkit-playsinline','true');"
                + "vs[i].style.maxWidth='100%';}})()");
    }

    // ---------------- 页面 ----------------

    // 网页要求隐藏(isShow 为 false)或显示导航栏
    public void hideTopView(boolean isShow) {
        if (actionBar != null) {
            // isShow true shows the bar, false removes it from layout.
            actionBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 网页给出分享内容：导航栏加分享按钮
     */
    public void showShareBtn(final String title, final String brief, final String content_url, final String imgUrl) {
        // No button when there is no action bar or isMenuFramLeftWebFragment is set.
        if (actionBar == null || isMenuFramLeftWebFragment) {
            return;
        }
        android.widget.ImageView share = new android.widget.ImageView(mContext);
        share.setImageResource(R.drawable.web_nav_share);
        actionBar.addMenu(MENU_SHARE, share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share page reads these keys: title, content, content_url and pic_url.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", brief);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", imgUrl);
                Go2Util.goShareActivity(mContext, sign, bundle, null);
            }
        });
    }

    // 点网页里的图片：看大图
    public void openImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        // A one-item list opened at position 0 through the ImageViewer link joined to sign.
        bundle.putSerializable("urls", new String[]{url});
        bundle.putInt("position", 0);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
    }

    // ---------------- 支付 ----------------

    public void goWxPay(String param) {
        // Fails if initWechatPay has not run, since mWXPayUtil starts null.
        mWXPayUtil.goWXPay(param);
    }

    // 没有支付宝的 SDK：答复网页未支付
    public void aliPayInvoke(String order_id) {
        // Goes through handlerPayInvoke with "fail", so the user sees the payment failure toast.
        handlerPayInvoke(new Intent().putExtra("pay_result", "fail"));
    }

    // 没有银联的 SDK：答复网页未支付
    public void unionPayInvoke(String param) {
        handlerPayInvoke(new Intent().putExtra("pay_result", "fail"));
    }

    /**
     * Only shows the unsupported toast; no payment is started.
     */
    public void bcAliPayInvoke(String params) {
        sendToast(mContext.getString(R.string.web_pay_unsupported));
    }

    public void pay() {
        sendToast(mContext.getString(R.string.web_pay_unsupported));
    }

    // 由页面的 handler 提示（可在 js 线程调用）
    private void sendToast(String msg) {
        // obtainMessage puts the text in the message's obj for the handler to show.
        Message message = handler.obtainMessage(12, msg);
        handler.sendMessage(message);
    }
}
