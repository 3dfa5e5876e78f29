/*
 * Checks the points screens under Robolectric: IntegralHome's task list, where each task's go
 * button leads, the history and mall reached from its header, and the IntegralPopup. open builds a
 * screen from a plain intent, and signedIn waits until the school is loaded. row, task and go
 * scroll the RecyclerView, find a task by its explanation text and tap its check box. A task
 * either starts a screen, which assertOpens checks, or broadcasts a CURINDEX tab index and closes
 * the list, which assertPicksTab checks. The popup stores the daily login award in the server's
 * INTEGRAL items, and the home header reads the balance that results.
 */
package com.norvonix.parent.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.DetailSettingAccountinfoActivity;
import com.norvonix.parent.activity.DetailTeacherActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.MainSettingActivity;
import com.norvonix.parent.activity.MainStuZoneActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.activity.NewBabyWorksActivity;
import com.norvonix.parent.activity.NewManagerFeed;
import com.norvonix.parent.activity.NewTeacherEvaluate;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.ShoppingMall;
import com.norvonix.parent.activity.imactivity.ImConversationActivity;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.card.NewCardActivity;
import com.norvonix.parent.cook.DetailCookActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.student_list.StudentlistActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The task list and where each task leads, the points history, the mall, the entry popup. */
public class IntegralTest extends AppTestBase {

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private void signedIn(String account, String password) throws Exception {
		signIn(account, password);
		// These screens need the school in UserDataManager, so sign-in only counts as done once it
		// is there.
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
	}

	private IntegralHome openHome(String account, String password) throws Exception {
		signedIn(account, password);
		return openHome();
	}

	private static IntegralHome openHome() throws Exception {
		IntegralHome home = open(IntegralHome.class);
		// A null adapter means the task list has not arrived yet; the unreachable-server test
		// relies on it staying null.
		waitFor(() -> list(home).getAdapter() != null);
		return home;
	}

	private static RecyclerView list(Activity home) {
		return (RecyclerView) home.findViewById(R.id.recyclerView);
	}

	/** The row at a position of the task list, scrolled into view. */
	private static View row(Activity home, int position) {
		// RecyclerView binds only rows near the viewport, so scrolling first and idling the main
		// looper makes findViewHolderForAdapterPosition return a holder rather than null.
		list(home).scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list(home).findViewHolderForAdapterPosition(position).itemView;
	}

	/** The go button of the task row whose explanation is given, or null when there is no such row. */
	private static CheckBox task(Activity home, String explain) {
		// The search starts at 1 because position 0 is the header that shows the points total.
		for (int i = 1; i < list(home).getAdapter().getItemCount(); i++) {
			View row = row(home, i);
			TextView text = (TextView) row.findViewById(R.id.textView2);
			// Rows without a textView2 are skipped instead of failing.
			if (text != null && explain.equals(text.getText().toString())) {
				return (CheckBox) row.findViewById(R.id.checkbox);
			}
		}
		return null;
	}

	/** Taps the task's go button and returns the screen it started. */
	private static Intent go(Activity home, String explain) {
		CheckBox box = task(home, explain);
		// A disabled box marks a finished task, and the task's text becomes the failure message.
		assertTrue(explain, box.isEnabled());
		box.performClick();
		// The result is null when the tap started no screen, as with the tasks that pick a tab.
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertOpens(Activity home, String explain, Class<?> screen) {
		assertEquals(explain, screen.getName(), go(home, explain).getComponent().getClassName());
	}

	/** Taps a task that picks a main tab: the "CURINDEX" broadcast goes out and the list closes. */
	private static void assertPicksTab(Activity home, String explain, int index) {
		assertNull(go(home, explain));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is checked, and a missing curIndex extra reads as -1 and
		// fails.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("CURINDEX", last.getAction());
		assertEquals(index, last.getIntExtra("curIndex", -1));
		assertTrue(home.isFinishing());
	}

	@Test
	public void teacherTasksLeadToTheirScreens() throws Exception {
		IntegralHome home = openHome("13800000002", "teach2024");
		// A freshly signed-in teacher starts with 0 points.
		assertEquals("我的积分：0", ((TextView) row(home, 0).findViewById(R.id.tv_ji_fen_num)).getText().toString());
		assertOpens(home, "完善个人资料", DetailTeacherActivity.class);
		assertOpens(home, "绑定考勤卡", NewCardActivity.class);
		Intent record = go(home, "发布班级空间");
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		// The class-space task opens the recorder with businesstype 7 instead of a screen of its
		// own.
		assertEquals(7, record.getIntExtra("businesstype", 0));
		assertOpens(home, "发布宝宝成长", StudentlistActivity.class);
		assertOpens(home, "发布学生作品", NewBabyWorksActivity.class);
		assertOpens(home, "点赞评论", ClassSpaceActivity.class);
		assertOpens(home, "使用消息功能", ImConversationActivity.class);
		assertOpens(home, "发布实物展示", DetailCookActivity.class);
		assertPicksTab(home, "分享", 0);
	}

	@Test
	public void parentTasksLeadToTheirScreensOrTabs() throws Exception {
		// signIn returns the intent for the main screen, which is built here so that a tab host
		// exists to receive the tab broadcasts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		// the tab host's CALL_PHONE request
		shadowOf(main).getNextStartedActivity();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tabhost);
		// Selecting the last tab first gives the later tab broadcast a selection to move away
		// from.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		IntegralHome home = openHome();
		assertOpens(home, "完善个人资料", DetailTeacherActivity.class);
		Intent child = go(home, "完善学生资料");
		assertEquals(ModifyStudentInfoActivity.class.getName(), child.getComponent().getClassName());
		assertTrue(child.hasExtra("item"));
		assertOpens(home, "绑定考勤卡", NewCardActivity.class);
		assertOpens(home, "邀请亲友", DetailSettingAccountinfoActivity.class);
		assertOpens(home, "点赞评论", ClassSpaceActivity.class);
		assertOpens(home, "使用消息功能", ImConversationActivity.class);
		assertOpens(home, "评价老师", NewTeacherEvaluate.class);
		assertOpens(home, "使用园长信箱", NewManagerFeed.class);
		// For a parent, these two tasks switch to tabs 2 and 3 instead of starting a screen.
		assertPicksTab(home, "发布宝宝成长", 2);
		assertPicksTab(home, "发布宝宝秀", 3);
		// the tab host picks the paradise tab
		shadowOf(Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof MainStuZoneActivity || tab instanceof MainSettingActivity) {
				// Only the settings fragment may be hidden, while the paradise fragment must be
				// showing.
				assertEquals(tab instanceof MainSettingActivity, tab.isHidden());
			}
		}
		assertPicksTab(home, "分享", 0);
	}

	@Test
	public void onlyTheFirstGuardianIsAskedToInvite() throws Exception {
		IntegralHome home = openHome("13900000003", "nainai2024");
		// This guardian account is offered the card task but not the invite task.
		assertTrue(task(home, "绑定考勤卡") != null);
		assertNull(task(home, "邀请亲友"));
	}

	@Test
	public void unreachableServerLeavesAnEmptyListWithANotice() throws Exception {
		signedIn("13800000002", "teach2024");
		// Stopping the server after sign-in makes the list's load fail: a toast appears, the
		// progress view is hidden and no adapter is set.
		server.stop();
		ShadowToast.reset();
		IntegralHome home = open(IntegralHome.class);
		waitFor(() -> "网络有误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, home.findViewById(R.id.layout_progress).getVisibility());
		assertNull(list(home).getAdapter());
	}

	@Test
	public void popupAwardsTheDailyLoginOnceRemindsOfTuitionAndLeadsToTheTasks() throws Exception {
		signedIn("13900000001", "mama2024");
		// Moving the second pay plan's deadline two days ahead is what makes the tuition reminder
		// show.
		server.items("PAY_PLAN").getJSONObject(1).put("deadline", java.time.LocalDate.now().plusDays(2).toString());
		IntegralPopup popup = shown(open(IntegralPopup.class));
		waitFor(() -> popup.findViewById(R.id.deadline_reminder).getVisibility() == View.VISIBLE);
		TextView login = (TextView) popup.findViewById(R.id.tv_meiridenglu);
		// A daily login is worth 2 points, and a first login counts as a one-day streak.
		assertEquals("+2", login.getText().toString());
		assertEquals("您已经连续登录1天", ((TextView) popup.findViewById(R.id.tv_lianxundenglu)).getText().toString());
		for (int id : new int[] {R.id.rl_task1, R.id.rl_task2, R.id.rl_task3}) {
			assertEquals(View.VISIBLE, popup.findViewById(id).getVisibility());
		}
		JSONArray awards = server.items("INTEGRAL");
		assertEquals(1, awards.length());
		// Exactly one award is stored, tagged with the login task's identifier.
		assertEquals("pLogin", awards.getJSONObject(0).getString("taskIdentify"));

		shown(open(IntegralPopup.class));
		// A second popup on the same day adds no further award.
		assertEquals(1, server.items("INTEGRAL").length());

		popup.findViewById(R.id.bt_zuorengwu).performClick();
		assertEquals(IntegralHome.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		// The go-to-tasks button opens IntegralHome and closes the popup.
		assertTrue(popup.isFinishing());
	}

	@Test
	public void headerLeadsToTheHistoryAndTheMall() throws Exception {
		signedIn("13800000002", "teach2024");
		// Showing the popup first earns the login award, so the header reads 2 and the login task
		// is already done.
		shown(open(IntegralPopup.class));
		IntegralHome home = openHome();
		View head = row(home, 0);
		assertEquals("我的积分：2", ((TextView) head.findViewById(R.id.tv_ji_fen_num)).getText().toString());
		CheckBox login = task(home, "签到（登录APP）");
		assertFalse(login.isEnabled());
		assertEquals("已完成", login.getText().toString());

		head.findViewById(R.id.tv_shangcheng).performClick();
		Intent mall = shadowOf(home).getNextStartedActivity();
		ShoppingMall shop = Robolectric.buildActivity(ShoppingMall.class, mall).setup().get();
		// The mall screen shows only its coming-soon message.
		assertEquals("敬请期待", ((TextView) shop.findViewById(R.id.text_msg_error)).getText().toString());

		// The head button on the list opens the points history.
		home.findViewById(R.id.public_head_in).performClick();
		Intent history = shadowOf(home).getNextStartedActivity();
		IntegralRules rules = Robolectric.buildActivity(IntegralRules.class, history).setup().get();
		waitFor(() -> rules.findViewById(R.id.tv_add_point) != null);
		assertEquals("+2", ((TextView) rules.findViewById(R.id.tv_add_point)).getText().toString());
		assertEquals("余额：2", ((TextView) rules.findViewById(R.id.tv_rest_point)).getText().toString());
		// The history row shows the award with today's date and a balance of 2.
		assertEquals(currentDate(), ((TextView) rules.findViewById(R.id.tv_item)).getText().toString());
	}

	/** The popup once its task list has come. */
	private static IntegralPopup shown(IntegralPopup popup) throws Exception {
		// The login award text is filled once the task list has arrived, so non-empty text marks
		// the popup as ready.
		waitFor(() -> ((TextView) popup.findViewById(R.id.tv_meiridenglu)).getText().length() > 0);
		return popup;
	}

	private static String currentDate() {
		// LocalDate.toString gives ISO year-month-day, the form the history row is expected to
		// show.
		return java.time.LocalDate.now().toString();
	}
}
