package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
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

/** G14.5: which parents of the class use the app, and inviting one who does not. */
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

	private static Button invite(ListClassUsageActivity screen, int row) {
		ListView view = list(screen);
		return (Button) view.getAdapter().getView(row, null, view).findViewById(R.id.usage_invite);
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

		invite(screen, 0).performClick();
		waitFor(() -> "已向家长发短信邀请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((StudentUsageBean) list(screen).getAdapter().getItem(0)).getState());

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
