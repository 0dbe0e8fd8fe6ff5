package com.zenbefen.android.factory.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * MyBridgeWebView 用的 WebViewClient：网页发给客户端的桥接消息（yy:// 链接）先交给 MyBridgeWebView 处理，
 * 再把链接和处理结果交给 shouldOverrideUrlLoading(view, url, defaultResult)，子类在这里处理自己的链接；
 * 每个页面加载完后注入桥接脚本。子类重写 onPageFinished 时要调用 super。
 */
public class HogeBridgeWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = view instanceof MyBridgeWebView && ((MyBridgeWebView) view).handleBridgeUrl(url);
        return shouldOverrideUrlLoading(view, url, handled);
    }

    /**
     * @param defaultResult 桥接消息已被处理时为 true
     * @return true 表示链接已处理，WebView 不再加载
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url, boolean defaultResult) {
        return defaultResult;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script is injected after every page finishes, because a new page starts with a fresh
        // window object.
        super.onPageFinished(view, url);
        if (view instanceof MyBridgeWebView) {
            ((MyBridgeWebView) view).injectBridge();
        }
    }
}
