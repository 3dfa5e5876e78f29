/*
 * Shows the server's help page in a WebView under the standard header, whose back button closes
 * the screen.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.tencent.smtt.sdk.WebView;

/**
 * The help page: the server's help web page under the app's header.
 */
public class HelpWebViewActivity extends BasicAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);
		initLayout(false, getString(R.string.help), true, false, "");
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.help_webview);
		// The address is the API base plus "help"; no WebViewClient or settings are set on this
		// view here.
		webView.loadUrl(Macro.getApiUrl() + "help");
	}
}
