/*
 * Signs in as a parent and drives the teacher rating screen through its submit button, with the
 * test server as the store. A complete rating with a comment must save one TEACHER_COMMENT record
 * and close the page. Missing input must raise a toast, keep the page open and save nothing.
 * open() returns the page only once its list has laid out rows, which teacherRow() needs because
 * it reads the first child view.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A parent rates the child's teachers. */
public class TeacherEvaluateTest extends AppTestBase {

	@Test
	public void parentRatesTheClassTeacherWithAComment() throws Exception {
		NewTeacherEvaluate page = open();
		View row = teacherRow(page);
		// The rb_very_good choice is expected to be stored under the type text asserted below.
		row.findViewById(R.id.rb_very_good).performClick();
		type(row, "耐心细致，孩子很喜欢");
		// public_head_in is the header button that submits. The page finishing is the only sign
		// here that the save went through, so the test waits for it.
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> page.isFinishing());

		// The ids are the fixture teacher, the signed-in parent and that parent's child, all taken
		// from the test server's data.
		JSONObject stored = server.items("TEACHER_COMMENT").getJSONObject(0);
		assertEquals(201, stored.getLong("teacher_id"));
		assertEquals(301, stored.getLong("parent_id"));
		assertEquals(1001, stored.getLong("student_id"));
		assertEquals("很满意", stored.getString("type"));
		assertEquals("耐心细致，孩子很喜欢", stored.getString("content"));
	}

	@Test
	public void eachRatedTeacherNeedsBothARatingAndAComment() throws Exception {
		NewTeacherEvaluate page = open();
		// Submitting with no rating at all gives the first toast.
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择一个老师点评吧", ShadowToast.getTextOfLatestToast());
		View row = teacherRow(page);
		// This is a rating with no comment, which must give a second, different toast.
		row.findViewById(R.id.rb_improved).performClick();
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("还有老师没有写评价喔", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// Neither refused submit may reach the server.
		assertEquals(0, server.items("TEACHER_COMMENT").length());
	}

	/** The page as the parent's class hub tile opens it, once the child's teachers are shown. */
	private NewTeacherEvaluate open() throws Exception {
		signIn("13900000001", "mama2024");
		Intent intent = new Intent().setClass(BbcApplication.context, NewTeacherEvaluate.class);
		NewTeacherEvaluate page = Robolectric.buildActivity(NewTeacherEvaluate.class, intent).setup().get();
		// Rows appear only after the server answers, and the page is asynchronous, so both the
		// adapter and a laid-out child are awaited.
		waitFor(() -> page.listview.getAdapter() != null && page.listview.getChildCount() > 0);
		return page;
	}

	private static View teacherRow(NewTeacherEvaluate page) {
		ListView list = page.listview;
		// The fixture child has exactly one teacher, so row 0 is the class teacher.
		assertEquals(1, list.getAdapter().getCount());
		return list.getChildAt(0);
	}

	private static void type(View row, String text) {
		((android.widget.EditText) row.findViewById(R.id.tv_point)).setText(text);
	}
}
