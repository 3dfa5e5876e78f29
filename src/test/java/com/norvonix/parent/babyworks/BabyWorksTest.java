/*
 * Drives the children's-works screens against the test server. A parent browses works seeded with
 * `post` and opens one as a web page. A teacher fills the publish form through each of its
 * refusals, a failed photo upload leaves the form open, and a head picks a class before a child.
 * `grid` and `shown` read the list through its adapter without header and footer entries, while
 * `addPhoto` and `choose` drive the photo tile and the dialog now showing. Each successful publish
 * is checked by reading the stored record back with `last`.
 */
package com.norvonix.parent.babyworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityViewWebActivity;
import com.norvonix.parent.activity.NewBabyWorksActivity;
import com.norvonix.parent.cook.CookTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school's children's works; staff publish a child's work. */
public class BabyWorksTest extends CookTestBase {

	private static ListView grid(ListBabyWorksActivity page) {
		return (ListView) page.findViewById(R.id.babyworks_dynamic_grid);
	}

	/** The works on screen, without the list's header. */
	private static int shown(ListBabyWorksActivity page) {
		// A ListView's adapter also counts header and footer views, so they are subtracted. For
		// example, 3 entries with one header give 2 works.
		return grid(page).getAdapter().getCount() - grid(page).getHeaderViewsCount() - grid(page).getFooterViewsCount();
	}

	/** Taps the photo tile's add cell, picks 图片 and answers the picker. */
	private static void addPhoto(NewBabyWorksActivity page) throws Exception {
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		// Measures and lays the RecyclerView out by hand so it creates its child views; before
		// layout `getChildAt` has no tile to return.
		photos.measure(0, 0);
		photos.layout(0, 0, 1000, 1000);
		// Taps the last laid-out child, the add cell, to open the source dialog.
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片");
		pickPhoto(page, "drawing.jpg");
	}

	/** Picks the row of the dialog now showing. */
	private static void choose(int index) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
	}

	@Test
	public void parentBrowsesWorksAndOpensOneAsAPage() throws Exception {
		// Seeds two works before sign-in: one photo for student 1002, then two photos for student
		// 1001. Each `upload()` call supplies one id for `img_ids`.
		post("uploadBabyWorks", "account_id=201&student_id=1002&school_id=1&description=&img_ids=" + upload());
		post("uploadBabyWorks", "account_id=201&student_id=1001&school_id=1&description=&img_ids=" + upload() + "," + upload());
		ListBabyWorksActivity page = open("13900000001", "mama2024", ListBabyWorksActivity.class, new Intent());
		// The publish button is hidden for a parent.
		assertEquals(View.GONE, page.findViewById(R.id.public_head_in).getVisibility());
		waitFor(() -> shown(page) == 2);
		// Builds the first row after the header. It is the second work seeded, so the newest shows
		// first, and its two photos make the second image view visible and leave the third
		// invisible.
		View row = grid(page).getAdapter().getView(grid(page).getHeaderViewsCount(), null, grid(page));
		assertEquals("林小雨", text(row, R.id.student_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_photo_imageview_2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_photo_imageview_3).getVisibility());

		grid(page).performItemClick(row, grid(page).getHeaderViewsCount(), 0);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(ActivityViewWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("林小雨", web.getStringExtra("title"));
		// The page id 2 matches the second work posted, the one just tapped.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/" + "babyWorksPage?id=2", web.getStringExtra("url"));
	}

	@Test
	public void teacherPublishesAChildsWorkFromTheListAndItShows() throws Exception {
		ListBabyWorksActivity list = open("13800000002", "teach2024", ListBabyWorksActivity.class, new Intent());
		// the publish button shows its word
		assertEquals("新建", ((TextView) list.findViewById(R.id.public_head_in)).getHint().toString());
		list.findViewById(R.id.public_head_in).performClick();
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertFalse(started.getBooleanExtra("isChooseClass", false));
		NewBabyWorksActivity page = start(NewBabyWorksActivity.class, started);

		// Each publish tap stops at the first missing field, in this order: description, then
		// student, then photo. Each refusal has its own toast.
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals(page.getString(R.string.toast_show_notnull), ShadowToast.getTextOfLatestToast());
		type(page, R.id.edittext_record, "我的小房子");
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.add_student).performClick();
		// Row 1 of the student dialog; the stored `child_id` 1002 below ties that row to that
		// child.
		choose(1);
		assertEquals("陈天乐", text(page, R.id.point_selects_student));
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		addPhoto(page);
		page.findViewById(R.id.public_head_in).performClick();
		// Publishing uploads the photo first and then stores the work, so the test waits for the
		// page to finish before reading the record.
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject work = last("SCHOOL_WORKS");
		assertEquals(1002, work.getLong("child_id"));
		assertEquals(201, work.getLong("account_id"));
		assertEquals("我的小房子", work.getString("description"));
		assertEquals(1, work.getJSONArray("picture_ids").length());

		// Hands the list the result the publish page set; the list then reloads and shows the one
		// new work.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
		waitFor(() -> shown(list) == 1);
	}

	@Test
	public void aFailedPhotoUploadPublishesNothingAndStays() throws Exception {
		NewBabyWorksActivity page = open("13800000002", "teach2024", NewBabyWorksActivity.class, new Intent());
		page.findViewById(R.id.add_student).performClick();
		choose(0);
		addPhoto(page);
		// Stops the server only after the photo is picked, so the failure happens during the
		// upload on publish.
		server.stop();
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress view is hidden again and the form stays open.
		assertEquals(View.GONE, page.findViewById(R.id.progress_record_create).getVisibility());
		assertFalse(page.isFinishing());
	}

	@Test
	public void headPicksAClassFirstThenOneOfItsChildren() throws Exception {
		ListBabyWorksActivity list = open("13800000001", "head2024", ListBabyWorksActivity.class, new Intent());
		list.findViewById(R.id.public_head_in).performClick();
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		NewBabyWorksActivity page = start(NewBabyWorksActivity.class, started);
		page.findViewById(R.id.add_student).performClick();
		// Keeps the class dialog so the wait below can tell when the children's dialog has
		// replaced it.
		AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
		choose(1);
		waitFor(() -> ShadowDialog.getLatestDialog() != classes);
		choose(0);
		assertEquals("林小川", text(page, R.id.point_selects_student));
	}
}
