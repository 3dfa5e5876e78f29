// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient: the browser-chrome callbacks of
// a com.tencent.smtt.sdk.WebView. WebView.setWebChromeClient bridges the system
// android.webkit.WebChromeClient callbacks to these methods.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    /** Loading progress of the page, 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
