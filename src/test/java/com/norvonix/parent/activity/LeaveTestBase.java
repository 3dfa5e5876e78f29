package com.norvonix.parent.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.wx.wheelview.widget.WheelView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The leave form's pickers as a user works them, and the server's stored leave. */
abstract class LeaveTestBase extends AppTestBase {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The leave form as the page's "new leave" (and the teacher's list) opens it. */
	static NewLeaveActivity openForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLeaveActivity.class);
		return Robolectric.buildActivity(NewLeaveActivity.class, intent).setup().get();
	}

	/** The popup that the last tap opened. */
	static View popup() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the row, turns the wheel to that entry and confirms. */
	static void pickType(Activity form, int wheelEntry) {
		form.findViewById(R.id.newleave_rl_type).performClick();
		View pop = popup();
		((WheelView<?>) pop.findViewById(R.id.pop_wheel_leaveType)).setSelection(wheelEntry);
		idle();
		pop.findViewById(R.id.pop_btn_confirm).performClick();
	}

	/** Taps the date row or button, sets "yyyy-MM-dd" and the half day (afternoon or not), confirms. */
	static void pickDate(Activity form, int rowId, String date, boolean afternoon) {
		form.findViewById(rowId).performClick();
		View pop = popup();
		String[] ymd = date.split("-");
		((DatePicker) pop.findViewById(R.id.popup_datepicker)).updateDate(Integer.parseInt(ymd[0]),
				Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		((WheelView<?>) pop.findViewById(R.id.time_pickerpicker)).setSelection(afternoon ? 1 : 0);
		idle();
		pop.findViewById(R.id.pop_btn_confirm).performClick();
	}

	/** Fills the whole leave form: type wheel entry, begin morning, end afternoon, reason. */
	static void fill(NewLeaveActivity form, int type, String begin, String end, String reason) {
		pickType(form, type);
		pickDate(form, R.id.newleave_rl_begin, begin, false);
		pickDate(form, R.id.newleave_rl_end, end, true);
		type(form, R.id.newleave_editText, reason);
	}

	/** The stored leave (of "USER_ABSENCE" or "TEACHER_ABSENCE") with that reason, or null. */
	JSONObject stored(String key, String reason) throws Exception {
		JSONArray list = server.items(key);
		for (int i = 0; i < list.length(); i++) {
			if (reason.equals(list.getJSONObject(i).optString("reason"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** A request sent to the server from another device; returns its answer. */
	JSONObject post(String endpoint, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + endpoint)
				.openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
