/*
 * Adds nothing to JavaScriptInterface; it only passes the activity and WebView to the parent
 * constructor.
 */
package com.norvonix.parent.activity;

import android.app.Activity;

import com.norvonix.parent.common.JavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

public class AttendanceJSInterface extends JavaScriptInterface {

    public AttendanceJSInterface(Activity context, WebView webView) {
        super(context,webView);
    }
}
