/*
 * Shows a forum web page in a Tencent X5 WebView inside a fragment, with a header that offers
 * in-page back navigation and sharing, and a button that opens a post editor. onCreateView binds
 * the views, then starts X5 setup, requests the forum's categories and wires the listeners, in
 * that order. Web view configuration and loading of the forum URL wait until the X5 core is ready,
 * either at once or from the pre-init callback. The category response fills a map of two parallel
 * lists that the editor button later passes on, and onDestroyView destroys the web view before the
 * bindings are cleared.
 */
package com.norvonix.parent.Forum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.xrichtext.EditPage;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainForumFragment extends Fragment {
    //教师社区
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;

    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    private SocialShareService shareService;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;


    @InjectView(R.id.webview)
    WebView webview;
    @InjectView(R.id.record_choose_fab)
    ImageView recordChooseFab;
    private View view;
    /**
     * Returns null once onDestroyView has reset the bindings.
     */
    public WebView getWebview() {
        return webview;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_forum,container,false);
        // Must run before the three calls below, because each of them reads the injected fields.
        ButterKnife.inject(this, view);
        setX5();
        getInfo();
        setListen();
        return view;
    }

    /**
     * Holds two parallel lists under "categoryIds" and "categoryName", where index i of one
     * belongs with index i of the other. getInfo creates them, and the network callback fills them
     * later.
     */
    private HashMap<String, ArrayList<String>> map=new HashMap<>();
    private void setListen() {
        publicHeadIn.setText("分享");
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share service is built on the first tap and reused after that.
                if(shareService==null) {
                    shareService = new SocialShareService(getActivity()).configDefaultPlatform();
                }
                shareService.shareImgAndLink(R.drawable.icon_share, Macro.forumUrl,"","教师社区");
                shareService.openShare(getActivity(), new MySnsPostListener(getActivity()));
            }
        });
        recordChooseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),EditPage.class);
                // These lists are still empty if the category request has not returned, failed, or
                // was never sent because the URL had no catId.
                ArrayList<String> categoryIds = map.get("categoryIds");
                ArrayList<String> categoryName=map.get("categoryName");
                intent.putExtra("categoryIds", categoryIds);
                intent.putExtra("categoryName",categoryName);
                startActivity(intent);
            }
        });
        publicHeadBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Steps back only through the web view's history and does nothing on the first
                // page. It never leaves the fragment.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
    }


    private void getInfo() {

        // Fresh lists replace any earlier ones, so a recreated view does not append categories
        // onto a previous result.
        map.put("categoryIds",new ArrayList<String>());
        map.put("categoryName",new ArrayList<String>());
        String catId = Util.getKY(Macro.forumUrl).get("catId");
        // With no catId, no request is sent and the button keeps the visibility set by the layout.
        if(catId!=null) {
            MyAsyncHttpClient.get(getActivity(), Macro.getCategory + "?catId=" + catId + "&type=" + UserDataManager.getInstance().getAppType(), new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    // The response can arrive after onDestroyView has nulled the bindings, and in
                    // that case it is dropped.
                    if (recordChooseFab == null) {
                        return;
                    }
                    JSONArray array = response.optJSONArray("target");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.optJSONObject(i);
                        map.get("categoryIds").add(j.optString("categoryId"));
                        map.get("categoryName").add(j.optString("categoryName"));
                        // The visibility is set once per parsed entry. An empty target array
                        // leaves the button as it was.
                        if(map.get("categoryIds").size()>0){
                            recordChooseFab.setVisibility(View.VISIBLE);
                        }else{
                            recordChooseFab.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    // The null guard covers a failure that arrives after the view is destroyed.
                    if (recordChooseFab != null) {
                        recordChooseFab.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setX5() {
        // onViewInitFinished configures the web view whatever the boolean reports.
        // onCoreInitFinished only logs.
        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("app"," onViewInitFinished is "+b);
                onX5CoreLoaded();
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("app"," onCoreInitFinished");
            }
        };
        // If the core is already initialised, the page is configured and loaded at once. Otherwise
        // that work waits for the pre-init callback.
        if(!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getActivity(), cb);
        }else{
            onX5CoreLoaded();
        }

    }

    @Override
    public void onDestroyView() {
        // Stops and destroys the web view while the field is still set, since ButterKnife.reset
        // below nulls it.
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void onX5CoreLoaded()
    {
        // The pre-init callback can fire after the view has been destroyed.
        if (webview == null) {
            return;
        }
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView,s,bitmap);

            }

            @Override
            public void onPageFinished(final WebView webView, String s) {

                // The title is read one second after the page finishes, and only if the header
                // still exists at that point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (publicHeadTitle != null) {
                            publicHeadTitle.setText(webView.getTitle());
                        }
                    }
                },1000);

                //判断url是否是首页，如果是，隐藏返回键。
                if(webView.getUrl()!=null && webView.getUrl().contains("catId=") && webView.getUrl().startsWith(Macro.getApiUrl())){
                    publicHeadBack.setVisibility(View.GONE);
                }else{
                    // Any other page, including one whose URL is null, shows the back arrow.
                    publicHeadBack.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(webView,s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        // Settings are applied after the client is set and before loadUrl, so the first page
        // already uses them.
        WebSettings webSetting = webview.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Script execution and DOM storage are turned on for the forum page.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no size limit on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The only place the forum URL is loaded, so nothing appears until the X5 core is ready.
        webview.loadUrl(Macro.forumUrl);
    }
}
