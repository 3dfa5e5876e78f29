/*
 * Checks the child profile editor as used by a teacher. The open helper builds the editor from an
 * intent carrying a StudentItem. classChild waits until that child appears in the user data
 * manager's class list and returns it, and stored fetches the server's copy of a child over plain
 * HTTP. Each test edits the form and taps save, then checks the local item, the server record or
 * the toast, or that the screen stays open after a refusal.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import me.iwf.photopicker.PhotoPicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a child's profile. */
public class ChildProfileTest extends AppTestBase {

	/** Opens the profile as the roster row does. */
	private ModifyStudentInfoActivity open(StudentItem child) {
		// setClass on a bare intent names the activity, and the child is passed in as the item
		// extra.
		Intent intent = new Intent().setClass(BbcApplication.context, ModifyStudentInfoActivity.class).putExtra("item", child);
		return Robolectric.buildActivity(ModifyStudentInfoActivity.class, intent).setup().get();
	}

	/** The child of the teacher's class list, once sign-in has loaded it. */
	private static StudentItem classChild(long id) throws Exception {
		// The class list is filled after sign-in returns, so the lookup is retried until the child
		// is present.
		waitFor(() -> UserDataManager.getInstance().getStudentListData().getItemById(id) != null);
		return UserDataManager.getInstance().getStudentListData().getItemById(id);
	}

	/** The child as the server now holds it. */
	private JSONObject stored(long id) throws Exception {
		// This reads the server directly on its local port rather than through the app, so the
		// check does not depend on the app's own copy of the child.
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/singleStudentsUrl?student_id=" + id);
		// The child record sits under the response's target key.
		return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("target");
	}

	@Test
	public void teacherRenamesTheChildAndSetsItsSex() throws Exception {
		signIn("13800000002", "teach2024");
		ModifyStudentInfoActivity screen = open(classChild(1001));
		assertEquals("2020-03-12", ((TextView) screen.findViewById(R.id.stu_birth)).getText().toString());
		assertEquals("女", ((TextView) screen.findViewById(R.id.sex_tv)).getText().toString());
		type(screen, R.id.stu_name, "林小雨点");
		type(screen, R.id.stu_parent_name, "林妈妈");
		screen.findViewById(R.id.accoutinfo_account).performClick();
		// In the sex dialog the negative button chooses 男, which the next check confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the dialog's click handling before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("男", ((TextView) screen.findViewById(R.id.sex_tv)).getText().toString());
		screen.findViewById(R.id.public_head_in).performClick();

		// Saving updates the shared StudentItem after the server answers, so the wait ends once
		// the new name appears in the class list.
		waitFor(() -> "林小雨点".equals(classChild(1001).student_name));
		assertEquals(1, classChild(1001).sex);
		JSONObject stored = stored(1001);
		assertEquals("林小雨点", stored.getString("student_name"));
		assertEquals(1, stored.getInt("sex"));
		// The guardian name typed into the form is stored on the server as first_account_name.
		assertEquals("林妈妈", stored.getString("first_account_name"));
		assertEquals(screen.getString(R.string.modify_student_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyNameOrBirthdayIsRefused() throws Exception {
		signIn("13800000002", "teach2024");
		StudentItem child = classChild(1002);
		// A birthday holding the text null is shown as an empty field, and saving is then refused
		// because the birthday is missing.
		child.birthday = "null";
		ModifyStudentInfoActivity screen = open(child);
		assertEquals("", ((TextView) screen.findViewById(R.id.stu_birth)).getText().toString());
		screen.findViewById(R.id.public_head_in).performClick();
		assertEquals("生日不能为空", ShadowToast.getTextOfLatestToast());
		// With both the name and the birthday now empty, the name message is the one shown, so the
		// name is checked before the birthday.
		type(screen, R.id.stu_name, "");
		screen.findViewById(R.id.public_head_in).performClick();
		assertEquals("姓名不能够为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void refusedChangeKeepsTheScreenOpen() throws Exception {
		signIn("13800000002", "teach2024");
		ModifyStudentInfoActivity screen = open(classChild(1002));
		// the number of another account
		type(screen, R.id.stu_first_phone, "13800000001");
		screen.findViewById(R.id.public_head_in).performClick();
		// The server refuses a first phone number that another account already uses, and the toast
		// is awaited because that answer arrives asynchronously.
		waitFor(() -> screen.getString(R.string.add_account_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}
	@Test
	public void newAvatarIsUploadedAndSetOnTheChild() throws Exception {
		signIn("13800000002", "teach2024");
		ModifyStudentInfoActivity screen = open(classChild(1002));
		screen.findViewById(R.id.accoutinfo_pic).performClick();
		// Tapping the picture starts the photo picker for a result, and its intent is kept so it
		// can be answered below.
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		File file = new File(screen.getFilesDir(), "head.jpg");
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 60 by 60 JPEG is written so the clip and upload steps have a file they can
			// decode.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> picked = new ArrayList<>();
		picked.add(file.getAbsolutePath());
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		// The picked path starts a clip screen, which must receive the same absolute path.
		ShadowActivity.IntentForResult clip = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(file.getAbsolutePath(), clip.intent.getStringExtra("path"));
		shadowOf(screen).receiveResult(clip.intent, Activity.RESULT_OK, new Intent().putExtra("path", "file://" + file.getAbsolutePath()));

		// The upload is treated as finished once the child's picture_url is no longer empty.
		waitFor(() -> !classChild(1002).picture_url.isEmpty());
		assertEquals(screen.getString(R.string.upload_file_success), ShadowToast.getTextOfLatestToast());
		// The local item and the server record must agree on the new picture URL.
		assertEquals(classChild(1002).picture_url, stored(1002).getString("picture_url"));
	}
}
