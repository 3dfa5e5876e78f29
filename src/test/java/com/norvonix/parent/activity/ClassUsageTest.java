package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.register.StudentUsageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Which parents of the class use the app, and inviting one who does not. */
public class ClassUsageTest extends AppTestBase {

	/** Opens the screen as the class hub's use_management tile does, once its figures have come. */
	private static ListClassUsageActivity open() throws Exception {
		Intent intent = new Intent().setClass(BbcApplication.context, ListClassUsageActivity.class);
		ListClassUsageActivity screen = Robolectric.buildActivity(ListClassUsageActivity.class, intent).setup().get();
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	private static ListView list(ListClassUsageActivity screen) {
		return (ListView) screen.findViewById(R.id.listview_tc_fragment);
	}

	/** The invite button of the row the list shows at this position. */
	private static Button invite(ListClassUsageActivity screen, int row) throws Exception {
		ListView view = list(screen);
		waitFor(() -> view.getChildCount() > row);
		return (Button) view.getChildAt(row).findViewById(R.id.usage_invite);
	}

	/** Mum has signed in once; then the class teacher signs in. */
	private void teacherAfterMum() throws Exception {
		signIn("13900000001", "mama2024");
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn("13800000002", "teach2024");
	}

	@Test
	public void teacherSeesTheFiguresAndInvitesAParent() throws Exception {
		teacherAfterMum();
		ListClassUsageActivity screen = open();
		assertEquals("使用率:50%", ((TextView) screen.findViewById(R.id.used_pct)).getText().toString());
		assertEquals("已使用:1", ((TextView) screen.findViewById(R.id.used_number)).getText().toString());
		assertEquals("未使用：1", ((TextView) screen.findViewById(R.id.nonused_number)).getText().toString());
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals("陈天乐", ((StudentUsageBean) list(screen).getAdapter().getItem(0)).getStudentname());

		Button button = invite(screen, 0);
		// a row the list hands back for reuse keeps its holder
		View row = list(screen).getChildAt(0);
		assertSame(row, list(screen).getAdapter().getView(0, row, list(screen)));

		button.performClick();
		waitFor(() -> "已向家长发短信邀请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((StudentUsageBean) list(screen).getAdapter().getItem(0)).getState());
		// the shown row turns at once
		waitFor(() -> "已邀请".equals(invite(screen, 0).getText().toString()));
		assertFalse(invite(screen, 0).isEnabled());

		Button again = invite(open(), 0);
		assertEquals("已邀请", again.getText().toString());
		assertFalse(again.isEnabled());
	}

	@Test
	public void failedInviteIsReportedAndNotMarked() throws Exception {
		teacherAfterMum();
		ListClassUsageActivity screen = open();
		server.stop();
		invite(screen, 0).performClick();
		waitFor(() -> "邀请失败了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((StudentUsageBean) list(screen).getAdapter().getItem(0)).getState());
	}
}
