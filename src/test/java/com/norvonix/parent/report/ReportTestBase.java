package com.norvonix.parent.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.SelectCalendar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The head signed in, a report screen started as its caller starts it, and what it shows. */
public abstract class ReportTestBase extends AppTestBase {

	/** Signs the head in and starts the screen, once its first answer has come. */
	protected <T extends Activity> T open(Class<T> screen) throws Exception {
		signIn("13800000001", "head2024");
		Intent intent = new Intent().setClass(BbcApplication.context, screen).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		T page = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return page;
	}

	/** Taps the header's history button and picks the month in the month picker it opens. */
	protected static void pickMonth(Activity report, int year, int month) throws Exception {
		report.findViewById(R.id.public_head_in).performClick();
		ShadowActivity.IntentForResult request = shadowOf(report).getNextStartedActivityForResult();
		SelectCalendar calendar = Robolectric.buildActivity(SelectCalendar.class, request.intent).setup().get();
		TextView yearView = (TextView) calendar.findViewById(R.id.calendar_year);
		while (!yearView.getText().toString().equals(year + "年")) {
			calendar.findViewById(R.id.calendar_prev_year).performClick();
		}
		GridView months = (GridView) calendar.findViewById(R.id.calendar_months);
		months.performItemClick(null, month - 1, 0);
		shadowOf(report).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		waitFor(() -> report.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts a view draws, on a 1000 px square. */
	protected static List<String> drawn(View view) {
		List<String> texts = new ArrayList<>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1000, 1000);
		view.draw(canvas);
		return texts;
	}

	/** Card swipes as the card reader uploads them: {card_type (2 a child's card, 1 a teacher's), owner id, time}. */
	protected void swipes(Object[]... swipes) throws Exception {
		JSONArray records = new JSONArray();
		for (Object[] s : swipes) {
			records.put(new JSONObject().put("device_attendenceid", records.length() + 1).put("card_no", "card" + s[1])
					.put("card_type", s[0]).put("ownerid", s[1]).put("attendance_time", s[2]));
		}
		post("uploadLatestAttendence", "school_id", "1", "records", records.toString());
	}

	/** A request from another phone (a parent's or a teacher's), as the server receives it. */
	protected JSONObject post(String route, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + route).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
