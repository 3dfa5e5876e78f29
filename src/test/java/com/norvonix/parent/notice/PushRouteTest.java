package com.norvonix.parent.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.activity.ActivitySwitchStudentActivity;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** G2.5: tapping a push notification opens Login, the tab host, the child switch and the target. */
public class PushRouteTest extends AppTestBase {

	@Test
	public void homeworkOfTheOtherChildSwitchesChildThenOpensHomework() throws Exception {
		Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup();
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.clickNotification(app, "com.norvonix.parent.NOTICE_CLICK",
				new SimpleNoticeInfo(1003, 12, "homework", "林小川"), 1);
		shadowOf(Looper.getMainLooper()).idle();

		// the last started comes first
		List<Intent> stack = new ArrayList<>();
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			stack.add(0, i);
		}
		assertEquals(4, stack.size());
		assertEquals(Login.class.getName(), stack.get(0).getComponent().getClassName());
		assertEquals("homework", ((SimpleNoticeInfo) stack.get(0).getParcelableExtra("notice")).getIdentify());
		assertEquals(MainActivity.class.getName(), stack.get(1).getComponent().getClassName());
		Intent toSwitch = stack.get(2);
		assertEquals(ActivitySwitchStudentActivity.class.getName(), toSwitch.getComponent().getClassName());
		assertEquals(1003, toSwitch.getLongExtra("studentId", 0));
		Intent homework = stack.get(3);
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
}
