/*
 * Checks the last tab of MainActivity for a teacher, a parent and the head. meTab taps that tab
 * and returns the MainSettingActivity fragment's view, and each test then reads the profile texts
 * or taps tiles. tap only checks which screen a tile asks for, while open also builds that screen
 * from the intent so its startup runs. The avatar test feeds results to the picker and then the
 * clip screen, and checks the stored user, the server's integral items and the IM profile.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.mobilecard.CardBlueToothActivity;
import com.norvonix.parent.download.TasksManagerActivity;
import com.norvonix.parent.integral.IntegralHome;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.report.analysereport.ListAnalyseReportActivity;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The me tab, last for every role: the profile header, the avatar change and each tile. */
public class MeTabTest extends AppTestBase {

	/** Signs in, shows the tab host and taps its last tab; returns the me tab's view. */
	private View meTab(MainActivity main, String title) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tabhost);
		// The me tab is the last child of the tab bar, however many tabs the role has.
		TextView tab = (TextView) bar.getChildAt(bar.getChildCount() - 1);
		assertEquals(title, tab.getText().toString());
		tab.performClick();
		assertTrue(tab.isSelected());
		// me returns null when no MainSettingActivity fragment exists, and getView would then
		// throw.
		return me(main).getView();
	}

	private static MainSettingActivity me(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainSettingActivity) {
				return (MainSettingActivity) fragment;
			}
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a tile and returns what it started. */
	private static Intent tap(MainActivity main, View me, int tile, Class<? extends Activity> screen) {
		me.findViewById(tile).performClick();
		// The system starts nothing here; the intent is only recorded. If a tile starts nothing,
		// this is null and the next line throws.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps a tile and starts the screen it asked for, as the system would. */
	private static Intent open(MainActivity main, View me, int tile, Class<? extends Activity> screen) {
		Intent intent = tap(main, me, tile, screen);
		// Building the screen from that exact intent checks that its extras are enough for the
		// screen to start.
		Robolectric.buildActivity(screen, intent).setup();
		return intent;
	}

	@Test
	public void teacherSeesTheProfileAndEachTileOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000002", "teach2024")).setup().get();
		View me = meTab(main, "我的");
		assertEquals("李静", text(me, R.id.tv_user_name));
		assertEquals("班主任", text(me, R.id.tv_user_idenfy));
		assertEquals("13800000002", text(me, R.id.tv_user_account));
		assertEquals("向阳花幼儿园", text(me, R.id.tv_user_school));
		assertEquals("小一班", text(me, R.id.tv_user_classname));
		// Teachers get no VIP tile.
		assertEquals(View.GONE, me.findViewById(R.id.myvip_layout).getVisibility());

		open(main, me, R.id.integral, IntegralHome.class);
		open(main, me, R.id.teacher_card_layout, CardBlueToothActivity.class);
		Intent report = open(main, me, R.id.teacher_hudong_layout, ListAnalyseReportActivity.class);
		// getFlags is compared as a whole, so any flag besides FLAG_ACTIVITY_SINGLE_TOP fails the
		// test.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, report.getFlags());
		// the download manager binds FileDownloader's service (see DownloadTest)
		tap(main, me, R.id.mydowm_layout, TasksManagerActivity.class);
		open(main, me, R.id.help_layout, HelpWebViewActivity.class);
		open(main, me, R.id.set_on, SetOnActivity.class);
	}

	@Test
	public void parentSeesTheVipTileAndNoStaffTiles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		View me = meTab(main, "我的");
		assertEquals("妈妈", text(me, R.id.tv_user_idenfy));
		assertEquals(View.GONE, me.findViewById(R.id.teacher_card_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.teacher_hudong_layout).getVisibility());
		// Of the three roles tested, only the parent's VIP tile is opened, and the parent gets
		// neither staff tile.
		open(main, me, R.id.myvip_layout, ListSettingVipActivity.class);
	}

	@Test
	public void headSeesTheAnalysisTile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000001", "head2024")).setup().get();
		View me = meTab(main, "我的");
		// The head sees the analysis label and a visible card tile.
		assertEquals("互动分析", text(me, R.id.text_hudong));
		assertEquals(View.VISIBLE, me.findViewById(R.id.teacher_card_layout).getVisibility());
	}

	@Test
	public void newAvatarIsUploadedSavedAndMadeTheImFace() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000002", "teach2024")).setup().get();
		View me = meTab(main, "我的");
		me.findViewById(R.id.set_userAvater).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		File photo = File.createTempFile("head", ".jpg");
		// The file only needs to look like a JPEG: it starts with the JPEG start-of-image marker,
		// followed by three filler bytes.
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		// The picker's result carries the chosen paths in SELECTED_PHOTOS, and the app answers by
		// starting the clip screen.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
		Intent clip = shadowOf(main).getNextStartedActivity();
		// The clip screen receives the picked path unchanged.
		assertEquals(photo.getPath(), clip.getStringExtra("path"));
		shadowOf(main).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", "file://" + photo.getPath()));

		// The stored user's picture URL ends in .jpg once the upload has been answered.
		waitFor(() -> UserDataManager.getInstance().getUser().picture_url.endsWith(".jpg"));
		String url = UserDataManager.getInstance().getUser().picture_url;
		// Changing the avatar also records exactly one integral task, whose identifier is checked
		// next.
		waitFor(() -> server.items("INTEGRAL").length() == 1);
		assertEquals("tCompleteInfo", server.items("INTEGRAL").getJSONObject(0).getString("taskIdentify"));

		List<TIMUserProfile> profiles = new ArrayList<>();
		// The IM profile is read back through the TIM SDK. onError is empty, so a failed read just
		// leaves the list empty.
		TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList("nv201"), new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> result) {
				profiles.addAll(result);
			}
		});
		waitFor(() -> !profiles.isEmpty());
		// The IM face URL is the same as the stored user's picture URL.
		assertEquals(url, profiles.get(0).getFaceUrl());
	}
}
