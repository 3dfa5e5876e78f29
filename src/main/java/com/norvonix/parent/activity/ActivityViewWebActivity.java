/*
 * Shows a web page from the intent's url in a Tencent X5 WebView, with an optional share button
 * and a long-press menu for images. Setup waits for the X5 core: onCreate either runs initView at
 * once or defers it to the pre-init callback, so mWebView stays null until then. Long-pressing an
 * image starts a background download and a QR scan, then posts the outcome to the handler, which
 * opens a list dialog. onItemClick either saves the image or scans the kept bitmap again, and the
 * decoded text comes back through the same handler to open SimpleWebviewActivity.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.norvonix.parent.R;
import com.norvonix.parent.activitys.SimpleWebviewActivity;
import com.norvonix.parent.common.JavaScriptInterface;
import com.norvonix.parent.common.ZxingUtil;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.FileUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.School;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.CustomListDialog;
import com.norvonix.parent.view.CustomToast;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActivityViewWebActivity extends BasicAppCompatActivity implements LongClickCallBack,AdapterView.OnItemClickListener {

    /**
     * Message codes posted by the long-press worker; readerQrCodeImage posts with the default what
     * of 0, which matches none of them.
     */
    private static final int TYPE_IMAGE = 1000;
    private static final int GETBITMAPFAILURE = 1002;
    private static final int TYPE_QRCODE_IMAGE = 10001;

    private WebView mWebView;
    private String title = "";
    private String url = "";
    private ImageView mBtnBack;
    private TextView public_head_title;
    private RelativeLayout layoutProgress = null;
    private boolean isShare = false;
    private int shareType = -1;
    private JavaScriptInterface javaScriptInterface;
    private SocialShareService shareService;
    private CustomListDialog dialog;
    /**
     * Last image downloaded by the long-press worker, reused by the QR option so it is not fetched
     * twice; written on the worker thread and read on the main thread.
     */
    private Bitmap bitmap=null;
    /**
     * Extra of the latest long-press hit test, kept for the save option.
     */
    private String imageUrl=null;

    /**
     * Labels of the dialog last built; onItemClick maps a clicked position back to its action
     * through these labels.
     */
    private String[] dialogLists;
    private TextView share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_web);
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isShare = getIntent().getBooleanExtra("isShare", false);
        // Defaults to -1 when absent, which matches no case in initView's switch, so the plain url
        // and title are shared.
        shareType = getIntent().getIntExtra("shareType", -1);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        initPopWindow();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    webViewGoBack();
                } else {
                    finish();
                }
            }
        });

        public_head_title = (TextView) findViewById(R.id.public_head_title);
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Log.e("app", " onViewInitFinished is " + arg0);
                // Runs whether arg0 is true or false, so the page still loads when the X5 view
                // fails to start.
                initView();
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("app", " onCoreInitFinished");
            }
        };

        // x5内核初始化接口
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), callback);
        } else {
            initView();
        }


    }

    public void initPopWindow() {

    }

    public void initView() {
        mWebView = (WebView) findViewById(R.id.webView1);
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // 调整图片至适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 默认缩放模式
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        // Images begin loading only after onPageFinished clears this flag.
        webSettings.setBlockNetworkImage(true);
        javaScriptInterface = new BabyWorkJSInterface(this, mWebView);
        // Page scripts reach the interface under the global name adwebkit.
        mWebView.addJavascriptInterface(javaScriptInterface, "adwebkit");
        mWebView.loadUrl(url);

        //长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                WebView.HitTestResult htr = mWebView.getHitTestResult();
                imageUrl = htr.getExtra();   //获取长按的内容
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    boolean isImageUrl = (imageUrl != null);
                    if(isImageUrl){
                        onLongPressCallBack(htr.getExtra());
                    }
                }
                // Returning false lets the WebView go on with its default long-press handling.
                return false;
            }
        });

        if (isShare) {
            shareService = new SocialShareService(this).configDefaultPlatform();
            super.initLayout(false, title, true, true, "分享");
            final String thumbUrl = getIntent().getStringExtra("shareThumb");
            // The flag is appended with &, so for type 12 or 14 a url like page?id=3 becomes
            // page?id=3&share=true, and that changed url is what the share button later sends.
            switch (shareType) {
                case 12:
                    url += "&share=true";
                    break;
                case 14:
                    title += "的幼儿作品";
                    url += "&share=true";
                    break;
            }
            share= (TextView) findViewById(R.id.public_head_in);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 25 ignores the loaded url and builds the link from fetchSchoolViewUrl
                    // plus the school id; school id 7 gives fetchSchoolViewUrl + "7?share=true".
                    if (shareType == 25) {
                        School school = UserDataManager.getInstance().getSchool();
                        shareService.shareImgAndLink(thumbUrl, Macro.fetchSchoolViewUrl + school.getSchool_id() + "?share=true", "", title);
                    } else {
                        shareService.shareImgAndLink(thumbUrl, url, "", title);
                    }
                    shareService.openShare(ActivityViewWebActivity.this, new MySnsPostListener(ActivityViewWebActivity.this));
                }
            });
        } else {
            super.initLayout(false, title, true, false, "电子门卡");
        }
        // Replaces the plain client set at the start of initView; links load inside this same
        // view, and the header takes view.getTitle() at the moment the link is followed.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                public_head_title.setText(view.getTitle());

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The overlay is shown again on every update and hidden only once progress reaches
                // 100; setProgress gets the value times 100, so 57 becomes 5700 on the 0 to 10000
                // window scale.
                setTitle("页面加载中，请稍候..." + progress + "%");
                setProgress(progress * 100);
                showObtaining();
                if (progress == 100) {
                    layoutProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining(){
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLongPressCallBack(final String url) {
        // getBitmap blocks on the network, so it runs on a worker thread, and results return only
        // as handler messages so the dialogs are built on the main thread.
        new Thread(){
            @Override
            public void run() {
                bitmap=getBitmap(url);

                // The QR parser reads this timestamped file rather than the bitmap in memory.
                final String filePath= FileUtil.createFile(bitmap,"QRreader_image"+System.currentTimeMillis());

                // A failed download posts GETBITMAPFAILURE, which shows a toast and no dialog.
                if(bitmap==null){
                    handler.sendEmptyMessage(GETBITMAPFAILURE);
                }else {

                    Result result=ZxingUtil.parseQRcodeBitmap(filePath);
                    // A null result means no QR code was found and gives the two-item menu;
                    // otherwise the three-item menu includes the scan option.
                    if(result==null){
                        handler.sendEmptyMessage(TYPE_IMAGE);
                    }else {
                        handler.sendEmptyMessage(TYPE_QRCODE_IMAGE);
                    }
                }
            }
        }.start();
    }

    /**
     * 下载图片保存至本地相册
     *
     * @param imageUrl
     */
    public void downloadImage(String imageUrl) {
        GlideUtil.downloadImage(imageUrl,this);
    }

    /**
     * 下载网络图片,获取Bitmap
     *
     * @param sUrl
     * @return
     */
    public static Bitmap getBitmap(String sUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Only a 200 response is decoded; any other status, a thrown exception or a stream
            // that BitmapFactory cannot decode yields null.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                try {
                    return BitmapFactory
                            .decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path, including the return from inside the 200 branch.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 识别图片中的二维码
     */
    public void readerQrCodeImage(final Bitmap bitmap){
        // The message keeps what at 0, so handleMessage skips its switch and acts only on obj; a
        // null decode result leaves obj null, and nothing opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url=ZxingUtil.readerQrCode(bitmap);
                Message message=new Message();
                message.obj=url;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Matches on label text rather than position because positions differ between the menus:
        // cancel sits at 1 in the two-item menu and at 2 in the three-item one.
        switch (dialogLists[position]){
            case "保存图片":
                downloadImage(imageUrl);
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            case "识别二维码":
                // Scans the bitmap kept from the long-press download instead of fetching imageUrl
                // again.
                readerQrCodeImage(bitmap);
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            case "取消":
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
        }

    }

    /**
     * Set only when a WebView was actually paused, so onResume does nothing if the pause happened
     * before initView created the view.
     */
    private boolean pause=false;
    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.onPause();
            pause = true;
        }
        if (isFinishing()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null&& pause) {
            mWebView.resumeTimers();
            mWebView.onResume();
            pause=false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back steps through page history first; only when there is none does the default handling
        // run and close the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK
                && mWebView.canGoBack()) {
            webViewGoBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void webViewGoBack() {
        mWebView.goBack();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Child views are removed before destroy releases the WebView.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        finish();
    }

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper, and its dialogs, toasts and activity starts run there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case TYPE_IMAGE:
                    dialogLists=new String[]{"保存图片","取消"};
                    dialog=new CustomListDialog(ActivityViewWebActivity.this,ActivityViewWebActivity.this,dialogLists);
                    dialog.show();
                    break;
                case GETBITMAPFAILURE:
                    CustomToast.getInstance(ActivityViewWebActivity.this).setContent("识别失败,请检查网络连接!").show();
                    break;

                case TYPE_QRCODE_IMAGE:
                    dialogLists=new String[]{"保存图片","识别二维码","取消"};
                    dialog=new CustomListDialog(ActivityViewWebActivity.this,ActivityViewWebActivity.this,dialogLists);
                    dialog.show();
                    break;
            }
            // Checked after the switch for every message; only the QR scan sets obj, and its
            // decoded text is opened as a web page.
            if(msg.obj!=null){
                String urlStr=(String)msg.obj;
                Intent intent_open = new Intent();
                intent_open.putExtra("webview_url",urlStr);
                intent_open.setClass(ActivityViewWebActivity.this,SimpleWebviewActivity.class);
                startActivity(intent_open);
            }
        }
    };



}
