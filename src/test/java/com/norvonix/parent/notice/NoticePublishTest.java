/*
 * Tests for writing a notice and choosing who gets it. Native graphics mode makes the test photo a
 * real JPEG whose served size can be measured. A test taps publish on the list, opens the
 * recipient picker from the writing screen, picks classes, students or teachers in the picker's
 * fragments and hands the picker's result back. It then submits and checks the server's stored
 * notice. The helpers peek the started intents rather than take them, so a later receiveResult can
 * still take the same entry.
 */
package com.norvonix.parent.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing a notice with photos and the SMS option; picking its recipients. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticePublishTest extends NoticeTestBase {

	@Test
	public void teacherPublishesToAClassWithAPhotoAndSms() throws Exception {
		ListAnnounceActivity list = openList("13800000002", "teach2024");
		NewAnnounceActivity page = write(list);
		PublicAnnounceActivity who = recipients(page);
		ExpandableListView classes = (ExpandableListView) view(who, AllOrClassFragment.class, R.id.listview);
		// More than one child view means the class rows have loaded beneath the first group.
		waitFor(() -> classes.getChildCount() > 1);
		// For a teacher the select-all bar is hidden.
		assertEquals(View.GONE, view(who, AllOrClassFragment.class, R.id.cb_ll).getVisibility());
		// Child 1 is the 小一班 class row.
		classes.getChildAt(1).findViewById(R.id.class_announce_child_rb).performClick();
		chosen(page, who);
		assertEquals("接受者：小一班", ((TextView) page.findViewById(R.id.recipient)).getText().toString());

		type(page, R.id.pubinfo_title_value, "六一活动");
		type(page, R.id.pubinfo_content_value, "六一儿童节上午九点在操场举行游园活动。");
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		photos.getChildAt(0).findViewById(R.id.item_photo_image).performClick();
		// The first photo slot opens a dialog, and its "图片" entry starts the PhotoPicker for a
		// result.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片");
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<>();
		// A 1600×1200 photo is handed over, so the scaling is visible in the served width below.
		picked.add(photo(page, 1600, 1200));
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		CheckBox sms = (CheckBox) page.findViewById(R.id.smsCheckBox);
		// The SMS option is shown when a class is the recipient.
		assertTrue(sms.isShown());
		sms.performClick();
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		JSONObject stored = stored("六一活动");
		assertEquals(2, stored.getInt("type"));
		// A class notice is stored as type 2, with the class id as its only relation.
		assertEquals("[11]", stored.getJSONArray("relation_ids").toString());
		assertTrue(stored.getBoolean("send_sms"));
		// the list reloads on the result and shows the photo the server kept, scaled for upload
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> "六一活动".equals(titles(list).get(0)));
		byte[] served = new URL(shown(list).get(0).picurls).openStream().readAllBytes();
		// The served photo decodes 1280 px wide, down from the 1600 px file that was picked.
		assertEquals(1280, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
	}

	@Test
	public void publishingChecksRecipientTitleAndContentAndSendsSmsOnlyWhenTicked() throws Exception {
		NewAnnounceActivity page = write(openList("13800000002", "teach2024"));
		page.findViewById(R.id.public_head_in).performClick();
		// With nothing filled in, the missing recipient is reported first.
		assertEquals("请选择一个接受者", ShadowToast.getTextOfLatestToast());

		PublicAnnounceActivity who = recipients(page);
		waitFor(() -> ((ExpandableListView) view(who, AllOrClassFragment.class, R.id.listview)).getChildCount() > 1);
		who.findViewById(R.id.public_head_in).performClick();
		assertEquals("请至少选择一个班级", ShadowToast.getTextOfLatestToast());
		// Confirming the picker with no class chosen keeps it open.
		assertFalse(who.isFinishing());
		((ExpandableListView) view(who, AllOrClassFragment.class, R.id.listview)).getChildAt(0)
				.findViewById(R.id.class_announce_group_rb).performClick();
		chosen(page, who);

		page.findViewById(R.id.public_head_in).performClick();
		// The title is checked before the content, and no notice is stored until both are present.
		assertEquals(page.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
		type(page, R.id.pubinfo_title_value, "不发短信");
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals(page.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
		assertNull(stored("不发短信"));

		type(page, R.id.pubinfo_content_value, "学校允许短信，但没有勾选。");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> page.isFinishing());
		// The school allows SMS, but the stored flag follows the unticked box.
		assertFalse(stored("不发短信").getBoolean("send_sms"));
	}

	@Test
	public void headPicksStudentsBySearch() throws Exception {
		PublicAnnounceActivity who = recipients(write(openList("13800000001", "head2024")));
		// rb1 switches the picker to the student page.
		who.findViewById(R.id.rb1).performClick();
		ExpandableListView students = (ExpandableListView) view(who, NoticeStudentFragment.class, R.id.elistview);
		waitFor(() -> students.getExpandableListAdapter() != null);
		((EditText) view(who, NoticeStudentFragment.class, R.id.search_edit_text)).setText("小川");
		// The main looper is advanced 100 ms after the search text is set, before the group count
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, students.getExpandableListAdapter().getGroupCount());
		students.getChildAt(1).findViewById(R.id.class_announce_child_rb).performClick();
		who.findViewById(R.id.public_head_in).performClick();
		Intent result = shadowOf(who).getResultIntent();
		// A student pick returns announcetype 4 together with the chosen names and ids.
		assertEquals(4, result.getIntExtra("announcetype", -1));
		assertEquals("[林小川]", result.getStringArrayListExtra("names").toString());
		assertEquals("[1003]", result.getSerializableExtra("ids").toString());
	}

	@Test
	public void headPicksTeachersFromTheLetterList() throws Exception {
		NewAnnounceActivity page = write(openList("13800000001", "head2024"));
		PublicAnnounceActivity who = recipients(page);
		who.findViewById(R.id.rb2).performClick();
		waitFor(() -> view(who, NoticeTeaherFrgament.class, R.id.quickSideBarView).isShown());
		((CheckBox) view(who, NoticeTeaherFrgament.class, R.id.all_class_announce_cb)).performClick();
		chosen(page, who);
		// the head is not among them; no SMS for staff
		assertEquals("接受者：李静,赵敏", ((TextView) page.findViewById(R.id.recipient)).getText().toString());
		assertFalse(page.findViewById(R.id.smsCheckBox).isShown());
	}

	/** Taps the list's publish button and opens the screen it starts. */
	private static NewAnnounceActivity write(ListAnnounceActivity list) {
		list.findViewById(R.id.public_head_in).performClick();
		// peek leaves the started entry queued, so a test can later take it from the list and
		// answer it. Request code 10008 is the publish request.
		ShadowActivity.IntentForResult next = shadowOf(list).peekNextStartedActivityForResult();
		assertEquals(10008, next.requestCode);
		return Robolectric.buildActivity(NewAnnounceActivity.class, next.intent).setup().get();
	}

	/** Taps the recipient line and opens the picker it starts. */
	private static PublicAnnounceActivity recipients(NewAnnounceActivity page) {
		page.findViewById(R.id.recipient).performClick();
		Intent intent = shadowOf(page).peekNextStartedActivityForResult().intent;
		PublicAnnounceActivity who = Robolectric.buildActivity(PublicAnnounceActivity.class, intent).setup().get();
		// The main looper is advanced 100 ms after setup, before the picker is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return who;
	}

	/** Confirms the picker and hands its answer back to the writing screen. */
	private static void chosen(NewAnnounceActivity page, PublicAnnounceActivity who) {
		who.findViewById(R.id.public_head_in).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(who).getResultCode());
		// The writing screen's queued picker request is taken here and answered with the picker's
		// result.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(who).getResultIntent());
	}

	private static View view(PublicAnnounceActivity who, Class<?> page, int id) {
		for (Fragment f : who.getSupportFragmentManager().getFragments()) {
			// The fragment is found by class among the picker's support fragments. If no fragment
			// of that class is present, the test fails.
			if (page.isInstance(f)) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** A photo of that size in the app's files, as the picker would hand it over. */
	private static String photo(Activity activity, int w, int h) throws Exception {
		File file = new File(activity.getFilesDir(), "photo.jpg");
		// The photo is a solid-colour bitmap saved as a quality-90 JPEG under a fixed name, so
		// each call overwrites the last.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3399cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}
}
