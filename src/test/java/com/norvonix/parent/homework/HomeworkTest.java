/*
 * Exercises the class task screens under Robolectric against the test server. openList signs in
 * through HomeworkTestBase.open and waits until the list's progress view is gone. shown and titles
 * read the HomeWorkItem rows, and openDetail taps the top row and starts the detail screen from
 * the intent it sent. addPhoto walks the add tile, the choice sheet and the picker result. Tests
 * check both the screens and what the server keeps under CLASS_HOMEWORK, while post and plain URL
 * requests act as another device changing the server between steps.
 */
package com.norvonix.parent.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.NewHomeWorkActivity;
import com.norvonix.parent.activity.video.MyRecordActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The class task list, a task's detail, publishing and deleting a task. */
public class HomeworkTest extends HomeworkTestBase {

	@Test
	public void teacherPublishesATaskWithPhotosAndTheListShowsItOnTop() throws Exception {
		ListHomeWorkActivity list = openList("13800000002", "teach2024");
		// The fixture holds one task, so a newly published one must appear above it.
		assertEquals("[和爸爸妈妈一起种一颗豆子]", titles(list).toString());
		// the publish button shows its word
		assertEquals("新建", ((TextView) list.findViewById(R.id.public_head_in)).getHint().toString());
		list.findViewById(R.id.public_head_in).performClick();
		// The list starts the form for a result; handing RESULT_OK back later is what makes the
		// list reload.
		ShadowActivity.IntentForResult publish = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(NewHomeWorkActivity.class.getName(), publish.intent.getComponent().getClassName());

		// start rebuilds the form from the recorded intent so that it sees the list's extras.
		NewHomeWorkActivity page = start(NewHomeWorkActivity.class, publish.intent);
		type(page, R.id.point_title_value, "找一找秋天的树叶");
		type(page, R.id.point_content_value, "拍下三种不同的树叶。");
		// Two photos go through the full picker flow, and the stored task must then carry two
		// picture ids.
		addPhoto(page, "a.jpg");
		addPhoto(page, "b.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		// Waiting for isFinishing and then checking RESULT_OK is how the test knows the publish
		// went through before it reads the store.
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject task = last("CLASS_HOMEWORK");
		assertEquals("找一找秋天的树叶", task.getString("title"));
		assertEquals("拍下三种不同的树叶。", task.getString("content"));
		// class_id and account_id are never typed into the form; they come from the session that
		// open waited for.
		assertEquals(11, task.getLong("class_id"));
		assertEquals(201, task.getLong("account_id"));
		assertEquals(2, task.getJSONArray("picture_ids").length());

		// Feeding the form's result back to the list triggers the reload that the next wait checks
		// for.
		shadowOf(list).receiveResult(publish.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> shown(list).size() == 2);
		assertEquals("[找一找秋天的树叶, 和爸爸妈妈一起种一颗豆子]", titles(list).toString());
		// The top row's publisher is the teacher who signed in.
		assertEquals("李静", shown(list).get(0).publisher_name);

		GridView photos = (GridView) openDetail(list).findViewById(R.id.grid_view_announce);
		assertEquals(2, photos.getAdapter().getCount());
		// Position 1 is the second photo, so the pager must get both image paths and start at
		// index 1.
		photos.performItemClick(null, 1, 0);
		Intent pager = shadowOf((Activity) photos.getContext()).getNextStartedActivity();
		assertEquals(com.norvonix.parent.activity.ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getStringArrayListExtra("images").size());
		assertEquals(1, pager.getIntExtra("index", 0));
	}

	@Test
	public void aTaskNeedsATitle() throws Exception {
		// An empty intent starts the form with no extras, the same way the list's create button
		// does.
		NewHomeWorkActivity page = open("13800000002", "teach2024", NewHomeWorkActivity.class, new Intent());
		type(page, R.id.point_content_value, "没有标题");
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals(page.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The one stored task is the fixture's, so the failed attempt sent nothing.
		assertEquals(1, server.items("CLASS_HOMEWORK").length());
	}

	@Test
	public void aRecordedVideoGoesOutWithItsCoverAndPlaysInTheDetail() throws Exception {
		NewHomeWorkActivity page = open("13800000002", "teach2024", NewHomeWorkActivity.class, new Intent());
		type(page, R.id.point_title_value, "亲子律动");
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		// On a fresh form the grid holds only the add tile, so child 0 is that tile and tapping it
		// opens the choice sheet.
		photos.getChildAt(0).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄视频");
		ShadowActivity.IntentForResult recorder = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MyRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
		// The recorder is started for a result, with a videotime extra of 300.
		assertEquals(300, recorder.intent.getIntExtra("videotime", 0));
		File video = new File(page.getFilesDir(), "dance.mp4");
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// The recorder's answer names a video file and a cover jpg, both written into the app's
		// files directory.
		shadowOf(page).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent()
				.putExtra("video_path", video.getPath()).putExtra("pic_path", image(page, "cover.jpg")));
		// Once a video is attached, the photo grid is hidden.
		assertEquals(View.GONE, photos.getVisibility());
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		JSONObject task = last("CLASS_HOMEWORK");
		assertEquals(1, task.getJSONArray("video_ids").length());
		// The cover goes up as the task's single picture, alongside its single video.
		assertEquals(1, task.getJSONArray("picture_ids").length());

		// The detail is opened by the parent, so this also checks how another account sees a video
		// task.
		DetailHomeWorkActivity detail = openDetail(openList("13900000001", "mama2024"));
		assertEquals("亲子律动", ((TextView) detail.findViewById(R.id.detail_announce_title)).getText().toString());
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) detail.findViewById(R.id.video_player);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.grid_view_announce).getVisibility());
		// The player's url ends in the stored video id plus ".mp4", which ties playback to the
		// uploaded file.
		assertEquals(task.getJSONArray("video_ids").getLong(0) + ".mp4",
				player.url.substring(player.url.lastIndexOf('/') + 1));
	}

	@Test
	public void parentMarksATaskReadAndTheTeacherSeesWhoHasNot() throws Exception {
		// Before any parent opens the task, the teacher's detail lists two children who have not
		// read it.
		assertEquals("[林小雨, 陈天乐]", unread(openDetail(openList("13800000002", "teach2024"))).toString());

		DetailHomeWorkActivity detail = openDetail(openList("13900000001", "mama2024"));
		assertEquals("观察并记录豆子发芽的过程。",
				((TextView) detail.findViewById(R.id.detail_announce_content)).getText().toString());
		TextView confirm = (TextView) detail.findViewById(R.id.noticeConfirm);
		// Opening the detail as a parent marks the task read, and the label changes once the
		// server has answered.
		waitFor(() -> "已读".equals(confirm.getText().toString()));
		// as the teacher's detail asks next
		String answer = new String(new java.net.URL("http://127.0.0.1:" + server.getPort()
				+ "/fetchUnconfirmNames?business_id=4&type=10004").openStream().readAllBytes(), "UTF-8");
		// Only the other child, id 1002, is still left unread afterwards.
		assertEquals("[{\"name\":\"陈天乐\",\"value\":1002}]", new JSONObject(answer).getJSONArray("target").toString());
	}

	@Test
	public void aTaskDeletedMeanwhileWarnsAndStaysUnread() throws Exception {
		ListHomeWorkActivity list = openList("13900000001", "mama2024");
		// Task 4 is deleted behind the list's back, so the list still shows it when its detail is
		// opened.
		new java.net.URL("http://127.0.0.1:" + server.getPort() + "/deleteBusiness?business_id=4&business_type=10004")
				.openStream().readAllBytes();
		DetailHomeWorkActivity detail = openDetail(list);
		waitFor(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// Loading a task that has vanished ends with the network-error toast, and the label keeps
		// its unread text.
		assertEquals("未读", ((TextView) detail.findViewById(R.id.noticeConfirm)).getText().toString());
	}

	@Test
	public void publisherDeletesOwnTaskOthersCannot() throws Exception {
		// Resetting first clears dialogs from earlier steps, so a null latest dialog really means
		// none was shown.
		ShadowAlertDialog.reset();
		// A different account long-pressing the teacher's task must get no delete dialog.
		longPress(openList("13800000001", "head2024"), 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ListHomeWorkActivity list = openList("13800000002", "teach2024");
		longPress(list, 0);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除该条记录?", shadowOf(dialog).getMessage().toString());
		// The publisher confirms, which must empty the list and remove task 4 from the server's
		// store.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown(list).isEmpty());
		assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertNull(stored("CLASS_HOMEWORK", 4));
	}

	@Test
	public void theListLoadsOlderTasksPageByPage() throws Exception {
		// Fifteen new tasks plus the fixture's one make sixteen, one more than the first page
		// shows.
		for (int i = 1; i <= 15; i++) {
			post("任务" + i);
		}
		ListHomeWorkActivity list = openList("13900000001", "mama2024");
		assertEquals(15, shown(list).size());
		assertEquals("任务15", shown(list).get(0).title);
		// scrolled to the end
		com.norvonix.parent.view.XListView view = (com.norvonix.parent.view.XListView) list.findViewById(
				R.id.homework_dynamic_list);
		// Measuring and laying out a very tall list puts every row on screen, so the idle scroll
		// state counts as reaching the end and requests the next page.
		view.measure(0, 0);
		view.layout(0, 0, 1000, 100000);
		view.onScrollStateChanged(view, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> shown(list).size() == 16);
		// The next page brings the one remaining task, the fixture's, at index 15.
		assertEquals("和爸爸妈妈一起种一颗豆子", shown(list).get(15).title);
	}

	/** A task without files published from another device of teacher 201. */
	private void post(String title) throws Exception {
		// A hand-built multipart body with boundary b carries only class_id, teacher_id and title,
		// and the closing "--b--" must follow the last part.
		String body = "--b\r\nContent-Disposition: form-data; name=\"class_id\"\r\n\r\n11\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"teacher_id\"\r\n\r\n201\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title + "\r\n--b--\r\n";
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
				+ server.getPort() + "/publicPicHomework").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		conn.getOutputStream().write(body.getBytes("UTF-8"));
		// Reading the response makes the request actually go out and returns only after the server
		// has answered.
		conn.getInputStream().readAllBytes();
	}

	/** Signs in and opens the task list as the class tab's tile does, once its first page has come. */
	private ListHomeWorkActivity openList(String account, String password) throws Exception {
		ListHomeWorkActivity list = open(account, password, ListHomeWorkActivity.class, new Intent());
		// The progress view turning GONE marks the end of the first load.
		waitFor(() -> list.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return list;
	}

	private static List<HomeWorkItem> shown(ListHomeWorkActivity list) {
		ListView view = (ListView) list.findViewById(R.id.homework_dynamic_list);
		List<HomeWorkItem> items = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Position 0 holds something other than a task, which is why openDetail and longPress
			// add one; only HomeWorkItem entries are kept.
			if (view.getAdapter().getItem(i) instanceof HomeWorkItem) {
				items.add((HomeWorkItem) view.getAdapter().getItem(i));
			}
		}
		return items;
	}

	private static List<String> titles(ListHomeWorkActivity list) {
		List<String> titles = new ArrayList<>();
		for (HomeWorkItem item : shown(list)) {
			titles.add(item.title);
		}
		return titles;
	}

	/** Taps the top task and opens the screen it starts. */
	private static DetailHomeWorkActivity openDetail(ListHomeWorkActivity list) {
		ListView view = (ListView) list.findViewById(R.id.homework_dynamic_list);
		// Position 1 is the top task, because the entry at 0 is not a task row.
		view.performItemClick(null, 1, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailHomeWorkActivity.class.getName(), intent.getComponent().getClassName());
		return start(DetailHomeWorkActivity.class, intent);
	}

	private static List<String> unread(DetailHomeWorkActivity detail) throws Exception {
		GridView grid = (GridView) detail.findViewById(R.id.unreadlist);
		// The grid's adapter is set only once the unread names have arrived, so its presence marks
		// the end of that load.
		waitFor(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(String.valueOf(grid.getAdapter().getItem(i)));
		}
		return names;
	}

	private static void longPress(ListHomeWorkActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.homework_dynamic_list);
		AdapterView.OnItemLongClickListener l = view.getOnItemLongClickListener();
		// i + 1 serves as both the child index and the position, to skip the entry at 0; the idle
		// lets any dialog the listener posts appear.
		l.onItemLongClick(view, view.getChildAt(i + 1), i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the add tile, picks the sheet's photo item and answers the picker with a new photo. */
	private static void addPhoto(Activity page, String name) throws Exception {
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		// The add tile is the grid's last child, and it moves along as photos are added.
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传图片");
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(image(page, name));
		// Answering with PhotoPicker's selected-photos key hands the new file to the form the way
		// the picker does.
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		// Laying the grid out again creates views for the tiles just added, so the next call's
		// getChildAt finds the new last tile.
		photos.measure(0, 0);
		photos.layout(0, 0, 1000, 1000);
	}
}
