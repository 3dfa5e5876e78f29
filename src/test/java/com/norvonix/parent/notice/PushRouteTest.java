package com.norvonix.parent.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.activity.ActivitySwitchStudentActivity;
import com.norvonix.parent.activity.AttendanceWebViewActivity;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tapping a push notification opens the tab host, the child switch and the target; from a cold start Login first. */
public class PushRouteTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeworkOfTheOtherChildSwitchesChildThenOpensHomework() throws Exception {
		Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup();
		running();
		// what the tab host started (the permission request) is no part of the route
		started();
		XGPushManager.clickNotification(app, "com.norvonix.parent.NOTICE_CLICK",
				new SimpleNoticeInfo(1003, 12, "homework", "林小川"), 1);
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> stack = started();
		assertEquals(3, stack.size());
		assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
		Intent toSwitch = stack.get(1);
		assertEquals(ActivitySwitchStudentActivity.class.getName(), toSwitch.getComponent().getClassName());
		assertEquals(1003, toSwitch.getLongExtra("studentId", 0));
		Intent homework = stack.get(2);
		assertEquals(ListHomeWorkActivity.class.getName(), homework.getComponent().getClassName());
		assertEquals(1003, homework.getLongExtra("studentId", 0));
		assertEquals(12, homework.getLongExtra("classId", 0));

		// the switch screen picks the child by itself and the baby tab takes it on
		ActivitySwitchStudentActivity picker = Robolectric.buildActivity(ActivitySwitchStudentActivity.class, toSwitch).setup().get();
		waitFor(() -> picker.isFinishing());
		waitFor(() -> "中一班".equals(UserDataManager.getInstance().getClassiterm().class_name));
		assertEquals("林小川", UserDataManager.getInstance().getStudentiterm().student_name);
		com.norvonix.parent.student.BabyTabTest.settle();
	}

	@Test
	public void aColdStartSignsInFirstThenRoutesTheNotice() throws Exception {
		signIn("13900000001", "mama2024");
		// the process ends; the saved account stays
		UserDataManager.clear();
		started();
		XGPushManager.clickNotification(app, "com.norvonix.parent.NOTICE_CLICK",
				new SimpleNoticeInfo(1003, 12, "attendance", "林小川"), 1);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> cold = started();
		assertEquals(1, cold.size());
		assertEquals(Login.class.getName(), cold.get(0).getComponent().getClassName());

		// Login signs in with the saved account, opens the tab host and hands the notice on
		Robolectric.buildActivity(Login.class, cold.get(0)).setup();
		running();
		List<Intent> stack = new ArrayList<>();
		waitFor(() -> {
			stack.addAll(started());
			return stack.size() == 4;
		});
		assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), stack.get(1).getComponent().getClassName());
		assertEquals(ActivitySwitchStudentActivity.class.getName(), stack.get(2).getComponent().getClassName());
		Intent attendance = stack.get(3);
		assertEquals(AttendanceWebViewActivity.class.getName(), attendance.getComponent().getClassName());
		assertEquals(1003, attendance.getLongExtra("studentId", 0));
		assertTrue(Robolectric.buildActivity(AttendanceWebViewActivity.class, attendance).setup().get() != null);
		com.norvonix.parent.student.BabyTabTest.settle();
	}

	/** The app's task is running, as it is on a phone once a screen of it shows. */
	private void running() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, Login.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The activities started since the last call, first started first. */
	private List<Intent> started() {
		List<Intent> stack = new ArrayList<>();
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			stack.add(0, i);
		}
		return stack;
	}
}
