package com.norvonix.parent.activity.imactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Sign-in as one account after another, screens started as their callers start them, and what lists show. */
public abstract class ImTestBase extends AppTestBase {

	/** IM keeps its conversations for the life of the JVM: each test starts with none. */
	@Before
	public void clearConversations() {
		for (String user : new String[] {"nv101", "nv201", "nv202", "nv301", "nv302", "nv303"}) {
			TIMManager.getInstance().login(user, "sig", null);
			for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
				TIMManager.getInstance().deleteConversationAndLocalMsgs(c.getType(), c.getPeer());
			}
		}
		TIMManager.getInstance().logout(null);
	}

	/** Signs in afresh, as after a log-out of whoever was signed in before. */
	protected void signInAs(String account, String password) throws Exception {
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn(account, password);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		if (intent.getComponent() == null) {
			intent.setClass(BbcApplication.context, screen);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows the list shows, each as the texts of its visible TextViews joined by "|". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
