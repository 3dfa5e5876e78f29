/*
 * Shows web content in a QbSdk WebView below a header bar that has a back button, a title and an
 * optional share label. Three static starters put the request into intent extras: a URL to load, a
 * URL plus a POST body, or raw HTML text, together with a title and a share flag. initView reads
 * those extras and waits for the QbSdk core. onX5CoreLoaded then installs the client and settings
 * and loads the content. When the caller gives no title, the page's own title fills the header
 * once the page finishes loading.
 */
package com.norvonix.parent.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.util.EncodingUtils;

public class WebViewCommonActivity extends BasicAppCompatActivity{

    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;

    @InjectView(R.id.webview)
    WebView webview;

    /**
     * Intent extra keys shared by the starters and initView; a key changed in only one place would
     * leave the value unread.
     */
    private static String urlKey = "urlKey";
    private static String isShareKey = "isSharekey";
    private static String titleKey = "titleKey";
    private static String datekey = "dateKey";
    private static String textKey = "textKey";
    /**
     * date carries the request body sent by startWebViewActivityForPost, and text carries the HTML
     * sent by startWebViewActivityForText.
     */
    private String date, title, url,text;
    /**
     * Looked up again by id in initView; this is the same view as the injected webview field,
     * since both bind R.id.webview.
     */
    private WebView webView;
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_common);
        // Must run before initView, which uses the injected header views.
        ButterKnife.inject(this);
        initView();
        setLinten();
    }

    private void setLinten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A null title becomes "", so initView leaves the header title unset and onPageFinished later
     * fills it from the page.
     */
    public static void startWebViewActivity(Context context, @Nullable String title,String url,boolean isShare){
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(isShareKey, isShare);
        if(title == null){
         title = "";
        }
        intent.putExtra(titleKey, title);
        context.startActivity(intent);

    }

    /**
     * The body in date is posted as UTF-8 bytes and takes priority over every other content source
     * in onX5CoreLoaded.
     */
    public static void startWebViewActivityForPost(Context context, @Nullable String title,String url,String date,boolean isShare){
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(datekey, date);
        intent.putExtra(isShareKey, isShare);
        if(title == null){
            title = "";
        }
        intent.putExtra(titleKey, title);
        context.startActivity(intent);

    }
    /**
     * No URL extra is set here, so url stays null and only the HTML text is shown.
     */
    public static void startWebViewActivityForText(Context context, @Nullable String title,String text,boolean isShare){
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra(textKey, text);
        intent.putExtra(isShareKey, isShare);
        if(title == null){
            title = "";
        }
        intent.putExtra(titleKey, title);
        context.startActivity(intent);

    }

    protected void initView() {
        publicHeadIn.setText("分享");
        url = getIntent().getStringExtra(urlKey);
        isShare = getIntent().getBooleanExtra(isShareKey,false);
        title = getIntent().getStringExtra(titleKey);
        date = getIntent().getStringExtra(datekey);
        text = getIntent().getStringExtra(textKey);
        webView = ((WebView) findViewById(R.id.webview));
        if(!TextUtils.isEmpty(title)){
            publicHeadTitle.setText(title);
        }
        // Without the share flag, the share label is removed from the layout entirely.
        if (!isShare){
            publicHeadIn.setVisibility(View.GONE);
        }
        // onViewInitFinished starts loading whatever its boolean says, so content is requested
        // even when arg0 is false.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.e("app", " onViewInitFinished is " + arg0);
                onX5CoreLoaded();
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("app", " onCoreInitFinished");
            }
        };
        // If the core is already initialised, loading starts at once; otherwise it starts from the
        // preInit callback. In both cases onX5CoreLoaded is reached only after the core is ready.
        if(!QbSdk.isTbsCoreInited()){
            QbSdk.preInit(getApplicationContext(), callback);
        }else{
            onX5CoreLoaded();
        }

    }

    private void onX5CoreLoaded() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs on every finished page, so with no caller title the header follows the
                // title of each page the user navigates to.
                if (null != publicHeadTitle && TextUtils.isEmpty(title)){
                    publicHeadTitle.setText(webView.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The content source is chosen in a fixed order. A non-empty date posts to url, so a body
        // of "a=1" is sent even if text is also set; otherwise non-empty text is rendered as HTML;
        // otherwise url is loaded with a GET.
        if(!TextUtils.isEmpty(date)){
            webView.postUrl(url,EncodingUtils.getBytes(date, "UTF-8"));
        }else if (!TextUtils.isEmpty(text)){
            // A null base URL means relative links inside the HTML have no origin to resolve
            // against.
            webview.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }else {
            webView.loadUrl(url);
        }

    }

    /**
     * Tears down the web view after the activity's own teardown: it reloads, detaches child views
     * and destroys the view, in that order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.reload();
        webView.removeAllViews();
        webView.destroy();
        finish();
    }

}
