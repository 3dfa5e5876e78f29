/*
 * Robolectric tests that sign in as the head, start the enrollment list and drive it through taps,
 * bottom-sheet choices and hand-delivered activity results. Each test checks both the rows on
 * screen and the records the test server keeps under "APPLICATION". Every child screen (filter,
 * remarks, new application) is built from the intent the list recorded, and its result is passed
 * back with receiveResult, because Robolectric records started activities instead of running them.
 * The row helpers measure and lay out the ListView so its children exist. The adapter is unwrapped
 * from any WrapperListAdapter before its rows are read.
 */
package com.norvonix.parent.list_enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head's enrollment list, its filter, state changes and new applications. */
public class EnrollTest extends AppTestBase {

	@Test
	public void headSeesApplicationsCallsAndChangesAState() throws Exception {
		EnrollListActivity list = openList();
		// Rows come from the adapter top first; the later server checks show that row 1 holds
		// application 2 and row 2 holds application 1.
		assertEquals("[赵磊, 刘芳, 张晓]", names(list).toString());
		assertEquals("预约参观", rowText(list, 1, R.id.state));
		assertEquals("下学期再来", rowText(list, 0, R.id.remarks));

		allowCalls();
		// Tapping row 0's phone has to start an ACTION_CALL intent whose data is the tel: URI of
		// that row's number.
		row(list, 0).findViewById(R.id.phone).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000003", call.getDataString());

		row(list, 1).findViewById(R.id.state).performClick();
		tapSheet("已联系");
		// The new state reaches the row only after the update has gone out, so the test polls
		// rather than asserting at once.
		waitFor(() -> "已联系".equals(rowText(list, 1, R.id.state)));
		// Choosing 已联系 is stored on the server as state 1.
		assertEquals(1, application(2).getInt("state"));

		row(list, 2).findViewById(R.id.source_from).performClick();
		tapSheet("熟人介绍");
		waitFor(() -> "熟人介绍".equals(rowText(list, 2, R.id.source_from)));
		// 熟人介绍 is stored as sourceFrom 4, and the state check that follows shows that changing the
		// source leaves state at 0.
		assertEquals(4, application(1).getInt("sourceFrom"));
		assertEquals(0, application(1).getInt("state"));
	}

	@Test
	public void filterByStateAndBackToAll() throws Exception {
		EnrollListActivity list = openList();
		TextView header = (TextView) list.findViewById(R.id.public_head_in);
		filter(list, R.id.tv_make_an_appointment_to_visit);
		// Filtering on 预约参观 leaves only 刘芳, and the header takes the chosen state's label.
		waitFor(() -> names(list).toString().equals("[刘芳]"));
		assertEquals("预约参观", header.getText().toString());

		filter(list, R.id.tv_lost);
		// With tv_lost nothing matches, so the list shows its error layout instead of rows.
		waitFor(() -> list.findViewById(R.id.layout_info_error).getVisibility() == View.VISIBLE);
		assertEquals(0, names(list).size());

		filter(list, R.id.tv_all);
		waitFor(() -> names(list).size() == 3);
		assertEquals("全部", header.getText().toString());
	}

	@Test
	public void otherStateTakesRemarks() throws Exception {
		EnrollListActivity list = openList();
		// For 其它 the state is not updated straight away; the list opens EnrollListStateActivity
		// for a remark.
		row(list, 2).findViewById(R.id.state).performClick();
		tapSheet("其它");
		Intent toState = shadowOf(list).getNextStartedActivityForResult().intent;
		EnrollListStateActivity state = Robolectric.buildActivity(EnrollListStateActivity.class, toState).setup().get();
		// The leading and trailing spaces are there to show that the remark is trimmed before it
		// is stored.
		type(state, R.id.edittext, "  想先试读一周 ");
		state.findViewById(R.id.queren).performClick();
		waitFor(state::isFinishing);
		assertEquals("想先试读一周", application(1).getString("remarks"));
		// 其它 is stored as state 6.
		assertEquals(6, application(1).getInt("state"));

		// Only after the result is handed back does row 2 show the new state and remark.
		shadowOf(list).receiveResult(toState, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
		waitFor(() -> "其它".equals(rowText(list, 2, R.id.state)));
		assertEquals("想先试读一周", rowText(list, 2, R.id.remarks));
	}

	@Test
	public void stateScreenReportsAFailedUpdate() throws Exception {
		EnrollListActivity list = openList();
		row(list, 2).findViewById(R.id.state).performClick();
		tapSheet("其它");
		Intent toState = shadowOf(list).getNextStartedActivityForResult().intent;
		EnrollListStateActivity state = Robolectric.buildActivity(EnrollListStateActivity.class, toState).setup().get();
		// The server is stopped before confirming, so the update cannot succeed, yet the remarks
		// screen still finishes.
		server.stop();
		state.findViewById(R.id.queren).performClick();
		waitFor(state::isFinishing);
		shadowOf(list).receiveResult(toState, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
		// The network-error toast is awaited only once the result has reached the list, and row 2
		// keeps its old state 未联系.
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未联系", rowText(list, 2, R.id.state));
	}

	@Test
	public void newApplicationIsAddedAndTheListReloads() throws Exception {
		EnrollListActivity list = openList();
		// The floating button opens NewEnrollActivity for a result.
		list.findViewById(R.id.detail_cook_fab).performClick();
		Intent toNew = shadowOf(list).getNextStartedActivityForResult().intent;
		NewEnrollActivity form = Robolectric.buildActivity(NewEnrollActivity.class, toNew).setup().get();
		form.findViewById(R.id.rl_age).performClick();
		tapSheet("3~5岁");
		form.findViewById(R.id.rl_gender).performClick();
		tapSheet("女");
		form.findViewById(R.id.state_rl).performClick();
		tapSheet("其它");
		// Choosing 其它 as the state reveals the remarks row, which is why beizhu_et can be filled
		// below.
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_beizhu).getVisibility());
		form.findViewById(R.id.source_from_rl).performClick();
		tapSheet("电话报名");
		type(form, R.id.login_user_edit, "孙丽");
		type(form, R.id.login_user_edit_gender_phone, "13700000009");
		type(form, R.id.beizhu_et, "周末来电");
		form.findViewById(R.id.public_head_in).performClick();
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The new record gets id 4, after the three seeded applications.
		JSONObject added = application(4);
		assertEquals("孙丽", added.getString("name"));
		// The sheet choices map to stored numbers: 3~5岁 gives age 2, 女 gives gender 0, 其它 gives
		// state 6, and 电话报名 gives sourceFrom 2.
		assertEquals(2, added.getInt("age"));
		assertEquals(0, added.getInt("gender"));
		assertEquals(6, added.getInt("state"));
		assertEquals(2, added.getInt("sourceFrom"));
		assertEquals("周末来电", added.getString("remarks"));

		shadowOf(list).receiveResult(toNew, Activity.RESULT_OK, null);
		waitFor(() -> names(list).size() == 4);
		// After an OK result the list reloads, and the newest application is at the top.
		assertEquals("孙丽", names(list).get(0));
	}

	@Test
	public void newApplicationNeedsEveryField() throws Exception {
		openList();
		NewEnrollActivity form = Robolectric.buildActivity(NewEnrollActivity.class,
				new Intent(BbcApplication.context, NewEnrollActivity.class)).setup().get();
		View submit = form.findViewById(R.id.public_head_in);
		submit.performClick();
		// Submit checks the fields in a fixed order: age, state, source, name, phone. Each empty
		// field stops the submit with its own toast.
		assertEquals("请选择宝宝年龄", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rl_age).performClick();
		tapSheet("0~3岁");
		form.findViewById(R.id.rl_gender).performClick();
		tapSheet("男");
		submit.performClick();
		assertEquals("请选择一个状态", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.state_rl).performClick();
		tapSheet("未联系");
		submit.performClick();
		assertEquals("请选择来源", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.source_from_rl).performClick();
		tapSheet("园所参观");
		// A name of spaces only counts as empty.
		type(form, R.id.login_user_edit, "  ");
		submit.performClick();
		assertEquals("请填写家长姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.login_user_edit, "周敏");
		submit.performClick();
		assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
		// The always-true wait comes first; then the server still holding three records, with no
		// result intent set, shows that none of the rejected submits posted anything.
		waitFor(() -> true);
		assertEquals(3, server.items("APPLICATION").length());
		assertNull(shadowOf(form).getResultIntent());
	}

	/** Signs the head in and starts the list directly (nothing in the app opens it). */
	private EnrollListActivity openList() throws Exception {
		signIn("13800000001", "head2024");
		EnrollListActivity list = Robolectric.buildActivity(EnrollListActivity.class,
				new Intent(BbcApplication.context, EnrollListActivity.class)).setup().get();
		// The list is returned only once its first page of rows has arrived.
		waitFor(() -> names(list).size() > 0);
		return list;
	}

	/** Opens the filter, taps one of its states and hands its answer back to the list. */
	private void filter(EnrollListActivity list, int id) {
		// The header view opens the state filter.
		list.findViewById(R.id.public_head_in).performClick();
		Intent toFilter = shadowOf(list).getNextStartedActivityForResult().intent;
		PopwindowEnrollListActivity pop = Robolectric.buildActivity(PopwindowEnrollListActivity.class, toFilter).setup().get();
		pop.findViewById(id).performClick();
		// The filter's result code and intent are passed back, so the list applies the chosen
		// state.
		shadowOf(list).receiveResult(toFilter, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
	}

	private static void tapSheet(String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains the given string, ignoring case, and
		// the first match is clicked. If there is no match, get(0) throws.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static ListView listView(EnrollListActivity list) {
		return (ListView) list.findViewById(R.id.listview);
	}

	/** The row view of application i (0 = top), laid out as the list shows it. */
	private static View row(EnrollListActivity list, int i) {
		ListView view = listView(list);
		// An exact 480×4000 measure followed by a layout makes the ListView create child views for
		// all rows, without waiting for a real frame.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		// The +1 skips the first child, which sits above application 0. For example, i = 2 with
		// nothing scrolled reads child 3.
		return view.getChildAt(i - view.getFirstVisiblePosition() + 1);
	}

	private static String rowText(EnrollListActivity list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private static List<String> names(EnrollListActivity list) {
		List<String> names = new ArrayList<>();
		ViewGroup view = listView(list);
		EnrollListAdapter adapter = adapter(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built afresh with a null convertView, so the names do not depend on
			// layout. If there is no adapter yet, the list is empty.
			names.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private static EnrollListAdapter adapter(EnrollListActivity list) {
		ListAdapter a = listView(list).getAdapter();
		// A ListView with header or footer views wraps its adapter, so the loop peels off
		// wrappers. A null adapter falls through and is returned as null.
		while (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		return (EnrollListAdapter) a;
	}

	private JSONObject application(long id) throws Exception {
		JSONArray all = server.items("APPLICATION");
		for (int i = 0; i < all.length(); i++) {
			// The lookup is a linear search on applicationid, and a missing id fails the test with
			// an AssertionError.
			if (all.getJSONObject(i).getLong("applicationid") == id) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no application " + id);
	}
}
