/*
 * Opens the server's temperature page for the selected student in an in-app WebView, where back
 * walks the page history before leaving the screen.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The temperature page of the current child, as the server renders it. The title comes from the
 * "title" extra (the push opens it without one).
 */
public class TemperatureWebViewActivity extends BasicAppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_web);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the string resource.
        initLayout(false, TextUtils.isEmpty(title) ? getString(R.string.temperature) : title, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // The address is the base URL, a slash, and the current student's id.
        mWebView.loadUrl(Macro.temperatureWebUrl + "/" + UserDataManager.getInstance().getStudentiterm().student_id);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
