package com.norvonix.parent.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 请假: the leave web page. A parent sees the child's leave, staff see the class's leave and
 * confirm it in the page; the page's "new leave" calls the JS bridge ("adwebkit", newAbsence),
 * which opens the role's leave form. The page reloads when the user comes back to it.
 */
public class ActivityWebLeave extends BasicAppCompatActivity {

    private WebView mWebView;
    private RelativeLayout layoutProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_web);
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        mWebView = (WebView) findViewById(R.id.webView1);
        ((TextView) findViewById(R.id.public_head_title)).setText("请假");
        findViewById(R.id.public_head_in).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.public_head_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                initWebView();
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), callback);
        } else {
            initWebView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                layoutProgress.setVisibility(View.GONE);
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new AttendanceJSInterface(this, mWebView), "adwebkit");
        layoutProgress.setVisibility(View.VISIBLE);
        mWebView.loadUrl(getUrl());
    }

    /** The page of the signed-in account: the parent's current child, the staff's current class. */
    private String getUrl() {
        UserDataManager manager = UserDataManager.getInstance();
        long studentId = manager.getAppType() == 3 ? manager.getStudentiterm().student_id : 0;
        String[] keys = {"account_id", "class_id", "student_id"};
        Object[] values = {manager.getUser().account_id, manager.getCurrentClassid(), studentId};
        return Macro.absenceWebUrl + Util.buildGetParams(3, keys, values);
    }

    /** Back from a leave form: show the page again with the new leave. */
    @Override
    protected void onRestart() {
        super.onRestart();
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
