package com.norvonix.parent.notice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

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

/** Sign-in, the notice list as the child tab's tile opens it, and what the lists show. */
abstract class NoticeTestBase extends AppTestBase {

	/** Signs in afresh and opens the notice list once its first page (never empty here) has come. */
	protected ListAnnounceActivity openList(String account, String password) throws Exception {
		// as after a log-out: the last account's password is no longer kept for the auto-login
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn(account, password);
		Intent intent = new Intent().setClass(BbcApplication.context, ListAnnounceActivity.class);
		final ListAnnounceActivity list = Robolectric.buildActivity(ListAnnounceActivity.class, intent).setup().get();
		waitFor(() -> !shown(list).isEmpty() && list.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return list;
	}

	/** The notices the list shows, top first. */
	protected static List<NoticeItem> shown(ListAnnounceActivity list) {
		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		List<NoticeItem> items = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (view.getAdapter().getItem(i) instanceof NoticeItem) {
				items.add((NoticeItem) view.getAdapter().getItem(i));
			}
		}
		return items;
	}

	protected static List<String> titles(ListAnnounceActivity list) {
		List<String> titles = new ArrayList<>();
		for (NoticeItem item : shown(list)) {
			titles.add(item.title);
		}
		return titles;
	}

	/** Taps row i of the list (0 = the top notice) and returns the screen it starts. */
	protected static Intent tapRow(ListAnnounceActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		view.performItemClick(null, i + 1, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	/** A notice published from another device of that staff account; returns its id. */
	protected long publish(long accountId, int type, String relationIds, String title) throws Exception {
		String form = "school_id=1&title=" + URLEncoder.encode(title, "UTF-8") + "&content=c&type=" + type
				+ "&picture_ids=&account_id=" + accountId + "&reference_id=1&relation_ids=" + relationIds + "&send_sms=0";
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/publishannounceURL").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return answer.getJSONObject("target").getLong("business_id");
	}

	/** The server's stored notice with that title, or null. */
	protected JSONObject stored(String title) throws Exception {
		JSONArray notices = server.items("NOTICE");
		for (int i = 0; i < notices.length(); i++) {
			if (title.equals(notices.getJSONObject(i).optString("title"))) {
				return notices.getJSONObject(i);
			}
		}
		return null;
	}

	/** Clicks the first view under root showing that text. */
	protected static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
