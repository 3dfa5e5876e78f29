package com.norvonix.parent.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.commutils.StringUtils;
import com.norvonix.parent.mvp.basemvp.BaseMvpActivity;
import com.norvonix.parent.mvp.presenter.IPresenter;
import com.norvonix.parent.simpleannotion.annotion.EActivity;
import com.norvonix.parent.simpleannotion.annotion.ViewById;
import com.norvonix.parent.view.SimpleToolBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@EActivity(R.layout.activity_simple_webview)
public class SimpleWebviewActivity extends BaseMvpActivity {
    @ViewById
    WebView mWebview;
    /**
     * Stays null until init reads the extra.
     */
    String url = null;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void setToolBar(SimpleToolBar toolBar, String title, boolean needBackButton) {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        url = getIntent().getStringExtra("webview_url");
        // When StringUtils.isEmpty reports the extra empty, the activity finishes without touching
        // the WebView.
        if (!StringUtils.isEmpty(url)) {
            initWebSetting();
            initJs();
            loadWebUrl(url);
            setWebClient();
        } else {
            finish();
        }
    }


    /**
     * 初始化webview的基本属性
     */
    private void initWebSetting() {
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript and file access are on; wide viewport plus overview mode fit the page to the
        // screen width with no zoom controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }


    private void initJs() {
    }


    private void loadWebUrl(String url) {
        mWebview.loadUrl(url);
    }


    private void setWebClient() {
        mWebview.setWebViewClient(new MonitorWebClient());
        setChromClient();
    }


    private void setChromClient() {
        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The WebView reports 0 to 100, and Activity progress spans 0 to 10000, so 45
                // becomes 4500.
                setProgress(newProgress * 100);
                // The indicator can hide before the page finishes; onPageFinished hides it again,
                // so repeated hide calls occur.
                if (newProgress >= 80)
                    hideLoading();
            }
        });
    }

    private class MonitorWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        /* 自定义的Toast效果 */
            Toast toast = Toast.makeText(getBaseContext(),
                    "Oh no! " + description, Toast.LENGTH_LONG);
            // The toast is placed at the top center with no offset.
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            toast.show();
            // Any exception from stopping or clearing is ignored so the back navigation below
            // still runs.
            try {
                mWebview.stopLoading();
                mWebview.clearView();
            } catch (Exception e) {
            }
            // On the first page there is no history, so the failed page stays.
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling tells the WebView not to continue loading over this SSL error.
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page, including redirects and tapped links, each paired with a later
            // hide.
            showLoading("加载中");
            super.onPageStarted(view, url, favicon);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            view.loadUrl(url);
            // Returning true tells the WebView this code has handled the URL, and the loadUrl
            // above does the load.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();

    }
    }

    @Override
    public void close() {

    }
}
