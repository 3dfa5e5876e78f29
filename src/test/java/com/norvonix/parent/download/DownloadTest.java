/*
 * Tests downloading a post's video from the class space. The parent taps a video row's download
 * button, DownLoadConfirmActivity shows the network state and queues the file, and
 * TasksManagerActivity lists the task. Before each test, TasksManager's static impl is cleared so
 * no earlier task remains, and a FileDownloadService binder is registered so Robolectric can
 * satisfy the app's bindService. One test stays off WiFi and finds the task listed but not
 * started, then shows that a fresh AppRightConfig sends the tap to ActivityPubConfirmActivity
 * instead. The other test sets a WiFi network, waits for the file and plays it from the manager.
 */
package com.norvonix.parent.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.albumn.AlbumTestBase;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.ShowView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A VIP downloads a post's video through the confirm dialog and finds it in the manager. */
public class DownloadTest extends AlbumTestBase {

	@Before
	public void forgetTasksAndBindTheDownloadService() throws Exception {
		// the manager keeps the first test's list in memory
		Field impl = TasksManager.class.getDeclaredField("impl");
		// impl is private and is set on a null receiver, which works because the field is static.
		impl.setAccessible(true);
		impl.set(null, null);
		// the phone binds FileDownloader's service when asked; Robolectric needs to be told which
		Intent bind = new Intent(BbcApplication.context, FileDownloadService.SeparateProcessService.class);
		// The service is created and the binder from its onBind is captured. It is then mapped to
		// the same component name, so a later bindService receives this binder directly.
		IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get()
				.onBind(bind);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
	}

	@Test
	public void aVipQueuesAVideoWithoutWifiAndTheManagerListsIt() throws Exception {
		publish(201, 2, 11, "运动会", "run.mp4", "cover.jpg");
		ClassSpaceActivity page = open("13900000001", "mama2024", ClassSpaceActivity.class,
				new Intent().putExtra("type", 7).putExtra("role", 3));
		ShowView video = rows(page).get(0);
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_player).getVisibility());
		// A manager opened before any download shows its error layout, meaning the list is empty.
		TasksManagerActivity empty = Robolectric.buildActivity(TasksManagerActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_info_error).getVisibility());
		// The second row offers no download button, unlike the video row.
		assertEquals(View.GONE, rows(page).get(1).findViewById(R.id.item_babyshow_layoutdownload).getVisibility());
		video.findViewById(R.id.item_babyshow_layoutdownload).performClick();
		Intent confirm = shadowOf(page).getNextStartedActivity();
		String url = confirm.getStringExtra("url");
		// The confirm screen receives the video's url; the manager's task name is later checked
		// against its last path segment.
		assertTrue(url, url.endsWith(".mp4"));

		DownLoadConfirmActivity dialog = Robolectric.buildActivity(DownLoadConfirmActivity.class, confirm).setup().get();
		// No WiFi network has been set here, so the message starts with the no-WIFI text.
		assertTrue(((TextView) dialog.findViewById(R.id.switch_msg)).getText().toString().startsWith("当前网络没有WIFI连接"));
		dialog.findViewById(R.id.btn_apply).performClick();
		assertTrue(dialog.isFinishing());

		TasksManagerActivity manager = Robolectric.buildActivity(TasksManagerActivity.class).setup().get();
		RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler_view);
		// The RecyclerView creates its child views only when measured and laid out, so these calls
		// are needed before counting children.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		assertEquals(1, list.getChildCount());
		assertEquals(View.GONE, manager.findViewById(R.id.layout_info_error).getVisibility());
		assertEquals(url.substring(url.lastIndexOf('/') + 1),
				((TextView) list.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
		// Off WiFi the queued task is listed as not started.
		assertEquals(manager.getString(R.string.task_not_started),
				((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString());

		// Replacing the rights with a fresh AppRightConfig makes the same tap open
		// ActivityPubConfirmActivity rather than the download confirm.
		UserDataManager.getInstance().setAppRight(new AppRightConfig());
		video.findViewById(R.id.item_babyshow_layoutdownload).performClick();
		assertEquals(ActivityPubConfirmActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onWifiTheVideoDownloadsAtOnceAndPlaysFromTheManager() throws Exception {
		publish(201, 2, 11, "运动会", "run.mp4", "cover.jpg");
		ClassSpaceActivity page = open("13900000001", "mama2024", ClassSpaceActivity.class,
				new Intent().putExtra("type", 7).putExtra("role", 3));
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as a connected WiFi one before the tap, so the confirm screen
		// reads it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		rows(page).get(0).findViewById(R.id.item_babyshow_layoutdownload).performClick();
		DownLoadConfirmActivity dialog = Robolectric.buildActivity(DownLoadConfirmActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) dialog.findViewById(R.id.switch_msg)).getText().toString().startsWith("当前网络WIFI已连接"));
		dialog.findViewById(R.id.btn_apply).performClick();

		// The first task's path is where the file is written; the server's body "bytes of run.mp4"
		// is 16 ASCII characters, so the download is complete at 16 bytes.
		File file = new File(TasksManager.getImpl().get(0).path);
		waitFor(() -> file.length() == "bytes of run.mp4".length());
		TasksManagerActivity manager = Robolectric.buildActivity(TasksManagerActivity.class).setup().get();
		RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler_view);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		// The status text can lag behind the file, so completion is awaited as well.
		waitFor(() -> manager.getString(R.string.task_completed).contentEquals(
				((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText()));
		// Once complete, the action button plays the local file: the player's url is the file's
		// absolute path.
		list.getChildAt(0).findViewById(R.id.task_action_btn).performClick();
		Intent play = shadowOf(manager).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), play.getStringExtra("url"));
	}
}
