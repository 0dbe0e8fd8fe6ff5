package com.zenbefen.android.factory.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。页面加载完后注入 window.WebViewJavascriptBridge，网页调用
 * WebViewJavascriptBridge.callHandler(名字, 数据) 时，客户端收到 yy://{handlerName, data} 消息，
 * 交给用 subscribe 登记的同名事件处理。
 * 分享事件（ShareDataEvent）对应 "getShareData"，数据为 {title, desc, link, img_url}。
 */
public class MyBridgeWebView extends WebView implements IBridgeEnv {

    /**
     * The injected script writes this prefix and handleBridgeUrl strips it, so the two must stay
     * in step.
     */
    public static final String SCHEME = "yy://";

    /**
     * 注入到页面的桥接脚本：消息放进隐藏 iframe 的 yy:// 地址里发给客户端
     */
    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data){"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + SCHEME + "'+encodeURIComponent(JSON.stringify({handlerName:name,data:data}));"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode.removeChild(f);},0);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    /**
     * Keyed by the name from BridgeEvent.subscribe(). A message whose name has no entry is
     * dropped.
     */
    private Map<String, BridgeEvent> mEvents = new HashMap<String, BridgeEvent>();

    public MyBridgeWebView(Context context) {
        super(context);
        init();
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so each instance starts with JavaScript enabled, which the
     * injected script needs, and with the bridge-aware client. Replacing that client with a plain
     * WebViewClient would stop both injection and message handling.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new HogeBridgeWebViewClient());
    }

    /**
     * 设置页面自己的 WebViewClient（桥接消息仍先由本控件处理）
     */
    public void setBridgeWebViewClient(HogeBridgeWebViewClient client) {
        // Only HogeBridgeWebViewClient is accepted, so a custom client keeps bridge handling.
        // Injection also survives, as long as its onPageFinished calls super.
        setWebViewClient(client);
    }

    /**
     * 登记网页可调用的事件，同名的后登记的生效
     */
    public MyBridgeWebView subscribe(BridgeEvent event) {
        // event.subscribe() is read once, at registration; changing what it returns later has no
        // effect.
        mEvents.put(event.subscribe(), event);
        return this;
    }

    /**
     * 登记分享事件：网页通过 "getShareData" 交出分享内容
     */
    public MyBridgeWebView subscribe(final ShareDataEvent event) {
        return subscribe(new BridgeEvent() {
            @Override
            public String subscribe() {
                return "getShareData";
            }

            @Override
            public void call(IBridgeEnv env, String data) {
                GoodsShareModel model = null;
                try {
                    // Missing fields become empty strings through optString, and img_url falls
                    // back to imgUrl. For example, {"title":"a","imgUrl":"p.jpg"} gives title a,
                    // an empty desc and link, and image p.jpg.
                    JSONObject obj = new JSONObject(data);
                    model = new GoodsShareModel(obj.optString("title"), obj.optString("desc"), obj.optString("link"),
                            obj.optString("img_url", obj.optString("imgUrl")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when data was null or not JSON, in which case model is null.
                event.call(env, model);
            }
        });
    }

    /**
     * 显示本网页的 Activity
     */
    @Override
    public Activity getActivity() {
        // Returns null when the view was built with a context that is not an Activity.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /**
     * 处理网页发来的桥接消息
     *
     * @return url 是桥接消息时为 true
     */
    boolean handleBridgeUrl(String url) {
        // Returning false lets the client leave ordinary URLs to the WebView.
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        try {
            // Strips the prefix, URL-decodes the rest as UTF-8 to undo the script's
            // encodeURIComponent, then parses the JSON object.
            JSONObject message = new JSONObject(URLDecoder.decode(url.substring(SCHEME.length()), "UTF-8"));
            // A missing handlerName reads as an empty string, so it finds no handler and the
            // message is ignored.
            BridgeEvent event = mEvents.get(message.optString("handlerName"));
            if (event != null) {
                Object data = message.opt("data");
                // Non-string data is passed as its JSON text, so {"a":1} arrives as that string.
                // Absent data and JSON null both become Java null.
                event.call(this, data == null || data == JSONObject.NULL ? null : data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 给当前页面注入桥接脚本
     */
    void injectBridge() {
        // The script returns early when WebViewJavascriptBridge already exists, so injecting again
        // on the same page does not redefine it.
        loadUrl(BRIDGE_JS);
    }

    /**
     * 网页可调用的事件
     */
    public interface BridgeEvent {
        /** 事件名，即网页 callHandler 的第一个参数 */
        String subscribe();

        /** data 为网页传来的数据（JSON 文本），没有时为 null */
        void call(IBridgeEnv env, String data);
    }
}
