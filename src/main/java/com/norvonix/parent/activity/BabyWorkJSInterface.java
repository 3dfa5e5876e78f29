package com.norvonix.parent.activity;

import android.app.Activity;

import com.norvonix.parent.common.JavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

/**
 * The "adwebkit" bridge of the in-app web page (ActivityViewWebActivity): session info, image
 * preview, close and new leave, all as JavaScriptInterface handles them.
 */
public class BabyWorkJSInterface extends JavaScriptInterface {

    public BabyWorkJSInterface(Activity context, WebView webView) {
        super(context, webView);
    }
}
