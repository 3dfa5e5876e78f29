/*
 * Drives ActivityViewWebActivity through Robolectric with the extras a banner sends, then checks
 * what it shows and what it starts. The open helper builds the activity from an intent, and page
 * reaches the platform WebView inside the layout's wrapper so that its shadow can report loaded
 * URLs and return faked hit-test results. One test follows a share through to a chooser intent and
 * a points record on the server. Another long-presses an image that holds a QR code and follows
 * the link it encodes. The third checks the message shown when the picture cannot be fetched.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activitys.SimpleWebviewActivity;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.view.CustomListDialog;
import com.norvonix.parent.view.CustomToast;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page shows the caller's page and title, shares its link (points once a week), and reads a QR code on a long-pressed picture. */
public class ActivityViewWebActivityTest extends AppTestBase {

	/**
	 * An inline data: URL lets the page load without any network, and the shared text is later
	 * checked to contain this exact string.
	 */
	static final String PAGE = "data:text/html;charset=utf-8,<html><head><title>运动会</title></head><body>春季亲子运动会</body></html>";

	/** Opens the page as the banner does. */
	static ActivityViewWebActivity open(String title, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("isShare", true);
		intent.putExtra("shareThumb", "");
		// setup runs create, start and resume, so the returned activity has already read the
		// extras and loaded the URL.
		return Robolectric.buildActivity(ActivityViewWebActivity.class, intent).setup().get();
	}

	static WebView page(ActivityViewWebActivity screen) {
		// The view at webView1 is a wrapper whose first child is the platform WebView, and
		// Robolectric shadows only that child, so the cast has to go through it.
		return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webView1)).getChildAt(0);
	}

	@Test
	public void showsTheCallersPageAndSharesItsLink() throws Exception {
		signIn("13900000001", "mama2024");
		ActivityViewWebActivity screen = open("春季亲子运动会", PAGE);
		assertEquals("春季亲子运动会", ((TextView) screen.findViewById(R.id.public_head_title)).getText().toString());
		assertEquals(PAGE, shadowOf(page(screen)).getLastLoadedUrl());

		screen.findViewById(R.id.public_head_in).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));
		// The award is recorded after the share returns, so the test waits until exactly one
		// INTEGRAL item exists before reading it.
		waitFor(() -> server.items("INTEGRAL").length() == 1);
		JSONObject award = server.items("INTEGRAL").getJSONObject(0);
		assertEquals("pShare", award.getString("taskIdentify"));
		// The award must carry the signed-in account's id, which is 301 in the seeded data.
		assertEquals(301, award.getLong("account_id"));
	}

	/**
	 * Native graphics mode makes the generated PNG decode to real pixels, so the QR code can
	 * actually be read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressOnAQrPictureOpensItsLink() throws Exception {
		String link = Macro.getApiUrl() + "upload/b/1.png";
		String picture = ImagePagerActivityTest.upload(ImagePagerActivityTest.qrPng(link));
		ActivityViewWebActivity screen = open("二维码", PAGE);
		WebView web = page(screen);
		// The faked hit-test result tells the activity that the long-pressed spot is an image at
		// the uploaded picture's URL.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
		screen.findViewById(R.id.webView1).performLongClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomListDialog);

		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_item);
		// The list dialog offers three actions, and position 1 is the QR recognition entry that is
		// clicked next.
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("识别二维码", items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		// Recognition finishes after the click returns, so the started activity only shows up
		// after a wait.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SimpleWebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(link, next.getStringExtra("webview_url"));
	}

	@Test
	public void aPictureThatCannotBeFetchedIsReported() throws Exception {
		ActivityViewWebActivity screen = open("二维码", PAGE);
		// This calls the long-press callback directly with a picture path that the server has no
		// file for, so no hit test is needed.
		screen.onLongPressCallBack(Macro.getApiUrl() + "upload/b/404.png");
		waitFor(() -> ShadowToast.getLatestToast() instanceof CustomToast);
		// CustomToast puts its text in its own layout, so the text is read from mContent rather
		// than through getTextOfLatestToast.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mContent);
		assertEquals("识别失败,请检查网络连接!", text.getText().toString());
	}
}
