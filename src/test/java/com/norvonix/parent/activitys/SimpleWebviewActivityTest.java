/*
 * Opens the bare browser with and without a webview_url extra. With the extra, it checks the
 * WebViewClient the screen installs: the URL loaded at start, a progress dialog shown on page
 * start and hidden on finish, and links that stay inside the same view.
 */
package com.norvonix.parent.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bare browser loads the webview_url it is given and keeps links inside itself. */
public class SimpleWebviewActivityTest extends AppTestBase {

	/**
	 * The view at mWebview is the SDK's wrapper. The platform WebView, whose shadow records loads
	 * and the client, is its first child.
	 */
	static WebView page(SimpleWebviewActivity screen) {
		return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.mWebview)).getChildAt(0);
	}

	@Test
	public void loadsTheGivenUrlWithALoadingIndicator() {
		String url = Macro.getApiUrl() + "upload/b/1.jpg";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SimpleWebviewActivity.class).putExtra("webview_url", url);
		SimpleWebviewActivity screen = Robolectric.buildActivity(SimpleWebviewActivity.class, open).setup().get();
		WebView web = page(screen);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(web, url);
		assertFalse(loading.isShowing());

		assertTrue(client.shouldOverrideUrlLoading(web, "www.example.org/a"));
		assertEquals("http://www.example.org/a", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void closesWithoutAUrl() {
		SimpleWebviewActivity screen = Robolectric.buildActivity(SimpleWebviewActivity.class).setup().get();
		assertTrue(screen.isFinishing());
	}
}
