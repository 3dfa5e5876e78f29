/*
 * Drives the growth-record screens under Robolectric against the test server. open starts the list
 * screen, with or without a child extra, and waits for its first rows. rows and curve read back
 * what the list and the chart show, and add and fill step through the new-record form. Each test
 * signs in first, because the screens read the signed-in user's data from UserDataManager. The
 * tests then check both the screen and the records the server keeps under BABY_HEALTH.
 */
package com.norvonix.parent.grow_student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A child's growth records as a list or charts, deleting one, and recording a new one. */
public class GrowthTest extends AppTestBase {

	/** Opens the growth screen as the baby tab's feed item does (current child) or the roster row does (item). */
	private ListGrowthActivity open(StudentItem item) throws Exception {
		Intent intent = new Intent().setClass(BbcApplication.context, ListGrowthActivity.class);
		if (item != null) {
			intent.putExtra("item", item);
		}
		ListGrowthActivity screen = Robolectric.buildActivity(ListGrowthActivity.class, intent).setup().get();
		// Waiting for a non-empty adapter, not just any adapter, lets callers read rows at once; a
		// child with no records would never satisfy this wait.
		waitFor(() -> list(screen) != null && list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listview_tc_fragment);
	}

	private static List<String> rows(Activity screen) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
			// The cast assumes every adapter position holds a GrowthItem; an entry of any other
			// type here would throw ClassCastException.
			GrowthItem g = (GrowthItem) list(screen).getAdapter().getItem(i);
			// Each row reads as time, then height/weight, then operator; a record of 103.0 and
			// 16.4 yields "<time> 103.0/16.4 <operator>", which is the form the assertions compare
			// against.
			rows.add(g.growth_time + " " + g.stature + "/" + g.weight + " " + g.operator_name);
		}
		return rows;
	}

	/** The child of the teacher's class list, once sign-in has loaded it. */
	private static StudentItem classChild(long id) throws Exception {
		// The roster may still be empty when signIn returns, so the lookup is repeated until the
		// id appears; returning earlier would hand callers null.
		waitFor(() -> UserDataManager.getInstance().getStudentListData().getItemById(id) != null);
		return UserDataManager.getInstance().getStudentListData().getItemById(id);
	}

	/** The reference curve of the chart shown (series 0 = the 50 % curve), as "x,y" pairs. */
	private static String curve(Activity screen, int series) throws Exception {
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.chart_container);
		// The chart is expected as the container's first child; callers wait for exactly one child
		// before calling this.
		GraphicalView chart = (GraphicalView) container.getChildAt(0);
		// AChartEngine keeps the chart in GraphicalView's private mChart and the dataset in
		// XYChart's private mDataset, so both are read by reflection; renaming either field in the
		// library breaks this helper.
		Field f = GraphicalView.class.getDeclaredField("mChart");
		f.setAccessible(true);
		Object xy = f.get(chart);
		Field d = org.achartengine.chart.XYChart.class.getDeclaredField("mDataset");
		d.setAccessible(true);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) d.get(xy);
		// Only the first point of the chosen series is compared, which is enough to tell which set
		// of reference curves was loaded.
		return dataset.getSeriesAt(series).getX(0) + "," + dataset.getSeriesAt(series).getY(0);
	}

	@Test
	public void parentSeesTheChildsRecordsAndCharts() throws Exception {
		signIn("13900000001", "mama2024");
		// A null item means no extra at all, so the screen shows the signed-in parent's own child.
		ListGrowthActivity screen = open(null);
		// Rows come newest first: the later record, entered by the parent, sits above the earlier
		// one entered by the teacher.
		assertEquals("[2024-09-01 103.0/16.4 林小雨妈妈, 2024-03-01 98.5/15.2 李静]", rows(screen).toString());

		// Ticking this box swaps the list for a chart; the list's visibility is then GONE.
		screen.findViewById(R.id.checkBox2_teacher_community).performClick();
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.chart_container)).getChildCount() == 1);
		assertEquals(View.GONE, list(screen).getVisibility());
		// 林小雨 is a girl: the girls' 50 % height curve
		assertEquals("730.0,87.2", curve(screen, 0));
	}

	@Test
	public void boyIsChartedAgainstTheBoysCurves() throws Exception {
		signIn("13800000002", "teach2024");
		// The teacher reaches a child through the roster, so the child comes as the item extra.
		ListGrowthActivity screen = open(classChild(1002));
		screen.findViewById(R.id.checkBox3_teacher_community).performClick();
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.chart_container)).getChildCount() == 1);
		// The expected first point differs from the girls' one, so loading the wrong gender's
		// curves fails here.
		assertEquals("730.0,12.5", curve(screen, 0));
	}

	@Test
	public void longPressDeletesARecord() throws Exception {
		signIn("13800000002", "teach2024");
		ListGrowthActivity screen = open(classChild(1001));
		ListView view = list(screen);
		// The listener is called directly with a null view and position 0, so the handler has to
		// work from the position alone.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server starts with three growth records, two of them this child's; after the top one
		// is deleted, the store holds two and the list shows one.
		waitFor(() -> server.items("BABY_HEALTH").length() == 2 && list(screen).getAdapter().getCount() == 1);
		assertEquals("[2024-03-01 98.5/15.2 李静]", rows(screen).toString());
		assertEquals(screen.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
	}

	/** Taps "+" on the growth screen and opens the form it starts. */
	private NewHealthActivity add(ListGrowthActivity screen) {
		screen.findViewById(R.id.public_head_in).performClick();
		// The head button uses startActivity, and the recorded intent is rebuilt into a real
		// activity so the form gets the extras the list put.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewHealthActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewHealthActivity.class, intent).setup().get();
	}

	private static void fill(NewHealthActivity form, String height, String weight) {
		type(form, R.id.height, height);
		type(form, R.id.weight, weight);
		// Submit is tapped on every call, so each call is one attempt whose outcome shows as a
		// toast or as a finished form.
		form.findViewById(R.id.submit).performClick();
	}

	@Test
	public void teacherRecordsHeightAndWeight() throws Exception {
		signIn("13800000002", "teach2024");
		NewHealthActivity form = add(open(classChild(1001)));
		fill(form, "105.5", "17");
		waitFor(form::isFinishing);
		// Finishing with RESULT_OK is how the form reports success back to the list.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONArray stored = server.items("BABY_HEALTH");
		// New records are appended, so the last stored item is the one just sent.
		JSONObject record = stored.getJSONObject(stored.length() - 1);
		assertEquals(1001, record.getLong("student_id"));
		assertEquals(105.5, record.getDouble("stature"), 0);
		assertEquals(17, record.getDouble("weight"), 0);
		assertEquals(201, record.getLong("operator_id"));
		// The date field starts out filled with today's date, so an untouched field sends the
		// current date.
		assertEquals(com.norvonix.parent.common.util.Util.getCurrentDate(), record.getString("growth_time"));
		assertEquals(1, classChild(1001).health_number);
	}

	@Test
	public void valuesOutOfRangeOrNoDateAreNotSent() throws Exception {
		signIn("13800000002", "teach2024");
		NewHealthActivity form = add(open(classChild(1001)));
		fill(form, "", "17");
		assertEquals("请填写身高或体重", ShadowToast.getTextOfLatestToast());
		// Each value sits just past one bound named in its toast: 151 is over the height limit of
		// 150, and 9.9 is under the weight limit of 10.
		fill(form, "151", "17");
		assertEquals("身高数据不正确,请重新输入,50CM-150CM。", ShadowToast.getTextOfLatestToast());
		fill(form, "100", "9.9");
		assertEquals("体重数据不正确,请重新输入,10KG-50KG。", ShadowToast.getTextOfLatestToast());
		((android.widget.TextView) form.findViewById(R.id.date_content_value)).setText("");
		// With both values valid, the cleared date is the only fault left to report.
		fill(form, "100", "17");
		assertEquals("请选择填写日期", ShadowToast.getTextOfLatestToast());
		// The pause and the idle give any stray request time to land; three stored items means
		// none of the four attempts reached the server.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, server.items("BABY_HEALTH").length());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void childWithoutBirthdayIsSentToTheProfileFirst() throws Exception {
		signIn("13800000002", "teach2024");
		StudentItem child = classChild(1002);
		// The birthday is blanked on the roster object itself, and the form is then started
		// directly with that child.
		child.birthday = "";
		Intent intent = new Intent().setClass(BbcApplication.context, NewHealthActivity.class).putExtra("item", child);
		NewHealthActivity form = Robolectric.buildActivity(NewHealthActivity.class, intent).setup().get();
		// The dialog must already be up right after setup, before the user touches anything.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// Confirming leads to the profile editor, and the same child, student_id 1002, goes along
		// as its item extra.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(ModifyStudentInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1002, ((StudentItem) next.getSerializableExtra("item")).student_id);
	}

	@Test
	public void onlyAVipParentMayAddARecord() throws Exception {
		signIn("13900000001", "mama2024");
		ListGrowthActivity screen = open(null);
		// While the parent is VIP, the plus button opens the form.
		assertNotNull(add(screen));

		// Changing is_vip on the cached app rights takes effect without a new sign-in, which shows
		// the button checks it at tap time.
		UserDataManager.getInstance().getAppRight().is_vip = false;
		screen.findViewById(R.id.public_head_in).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityPubConfirmActivity.class.getName(), intent.getComponent().getClassName());
		// The null next intent proves the non-VIP tap started only the confirm screen and not the
		// form as well.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
