/*
 * Covers a child's temperature readings from two screens. On the paged list, a teacher first sees
 * the newest five of seven readings, and a pull-up gesture loads the older ones. The same list
 * with a count of zero shows an empty-state message instead. The web page opened for a parent
 * loads the temperature URL for their child. rows() turns each adapter item into "month-day
 * temperature", and pullUp() fakes the drag that asks for the next page.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.model.TemperatureInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A child's temperature readings, as a list and as the web page. */
public class TemperatureTest extends AppTestBase {

	/** Opens the list as the roster row does. */
	private static ListTemperatureActivity open(long studentId, int count) {
		// The studentid extra picks the child and temperaturenum gives the expected total, both as
		// the roster row passes them.
		Intent intent = new Intent().setClass(BbcApplication.context, ListTemperatureActivity.class)
				.putExtra("studentid", studentId).putExtra("temperaturenum", count);
		return Robolectric.buildActivity(ListTemperatureActivity.class, intent).setup().get();
	}

	private static List<String> rows(ListTemperatureActivity screen) {
		ListView view = (ListView) screen.findViewById(R.id.temp_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			TemperatureInfo t = (TemperatureInfo) view.getAdapter().getItem(i);
			// Characters 5 to 9 of a time written year first give the month-day part, as in "09-10
			// 36.6".
			rows.add(t.temperatureTime.substring(5, 10) + " " + t.temperature);
		}
		return rows;
	}

	/** Drags the list up at its end and lets go. */
	private static void pullUp(View layout) {
		// All events share one down time, and each move is stamped later than the previous one so
		// the gesture reads as continuous.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=500 and then moves up in 50-pixel steps to 100. That makes
		// eight moves, at 50 ms to 400 ms, followed by the release at 450 ms.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		for (int y = 450; y >= 100; y -= 50) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void teacherSeesTheNewestReadingsAndLoadsOlder() throws Exception {
		signIn("13800000002", "teach2024");
		ListTemperatureActivity screen = open(1001, 7);
		// The first page holds five rows, newest first, even though seven readings exist.
		waitFor(() -> rows(screen).size() == 5);
		assertEquals("[09-10 36.6, 09-09 36.5, 09-06 36.7, 09-05 37.2, 09-04 36.8]", rows(screen).toString());
		// The error layout must stay hidden while there is data.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_info_error).getVisibility());

		pullUp(screen.findViewById(R.id.refreshLayout));
		// The pull-up must append the remaining two, so the list grows to seven and the last row
		// is the oldest reading.
		waitFor(() -> rows(screen).size() == 7);
		assertEquals("09-02 36.5", rows(screen).get(6));
	}

	@Test
	public void childWithoutReadingsSaysSo() throws Exception {
		signIn("13800000002", "teach2024");
		ListTemperatureActivity screen = open(1003, 0);
		// With a count of zero the message is already visible right after setup, with no wait.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_info_error).getVisibility());
		assertEquals("暂时没有体温数据", ((TextView) screen.findViewById(R.id.text_msg_error)).getText().toString());
	}

	@Test
	public void parentOpensTheTemperaturePageOfTheChild() throws Exception {
		signIn("13900000001", "mama2024");
		Intent intent = new Intent().setClass(BbcApplication.context, TemperatureWebViewActivity.class)
				.putExtra("title", "体温");
		// The title extra becomes the header text.
		TemperatureWebViewActivity screen = Robolectric.buildActivity(TemperatureWebViewActivity.class, intent).setup().get();
		assertEquals("体温", ((TextView) screen.findViewById(R.id.public_head_title)).getText().toString());
		// The Tencent SDK WebView is a container, and its first child is cast to the platform
		// WebView so the Robolectric shadow can report the loaded URL.
		WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getChildAt(0);
		// The URL is the configured temperature base plus "/" plus the signed-in parent's child
		// id, 1001.
		assertEquals(Macro.temperatureWebUrl + "/1001", shadowOf(page).getLastLoadedUrl());
	}
}
