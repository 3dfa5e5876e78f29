/*
 * Starts two screens directly, after sign-in, and checks what they fetch from the server. The
 * school description screen must show text from the server even when the cached school has none.
 * The class report grid must show four school-wide totals and open a class detail screen for the
 * tapped class. text() reads a TextView's current text by id.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.report.classroomreport.ReportClassItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens no route opens, started directly: the school description and the class report grid. */
public class UnreachedScreensTest extends AppTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void schoolDescriptionIsRefreshedFromTheServer() throws Exception {
		signIn("13900000001", "mama2024");
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
		// Blanking the cached description means any text that appears can only come from a fresh
		// server request.
		UserDataManager.getInstance().getSchool().school_desc = "";
		DetailSchoolActivity screen = Robolectric.buildActivity(DetailSchoolActivity.class,
				new Intent(BbcApplication.context, DetailSchoolActivity.class)).setup().get();
		// The description arrives asynchronously, so the test polls until its start matches.
		waitFor(() -> text(screen, R.id.school_desc_content).startsWith("向阳花幼儿园位于"));
	}

	@Test
	public void headSeesSchoolTotalsAndOpensAClass() throws Exception {
		signIn("13800000001", "head2024");
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
		ListClassroomActivity screen = Robolectric.buildActivity(ListClassroomActivity.class,
				new Intent(BbcApplication.context, ListClassroomActivity.class)).setup().get();
		// Only the first total is awaited, and the other three are checked right after it.
		waitFor(() -> text(screen, R.id.classroom_number1).equals("4"));
		assertEquals("1", text(screen, R.id.classroom_number2));
		assertEquals("2", text(screen, R.id.classroom_number3));
		assertEquals("1", text(screen, R.id.classroom_number4));
		GridView grid = (GridView) screen.findViewById(R.id.grid_view_classes);
		// Two classes are expected in the grid.
		assertEquals(2, grid.getAdapter().getCount());
		// This clicks position 0 with no view. The started intent must name the detail screen and
		// carry the tapped class item, whose id is 11.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailClassroomActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11L, (long) ((ReportClassItem) next.getSerializableExtra("item")).class_id);
	}
}
