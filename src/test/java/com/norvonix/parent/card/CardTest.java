/*
 * Tests the attendance card list and the bind/edit screen against the test server. `openList`
 * signs in, waits for the school, builds the list and waits for the expected card count. `row`
 * idles the main looper so the ListView has child views, and `card` finds a stored card by its
 * number. `next` checks that the list started the card screen and then builds it. `pickPortrait`
 * answers the photo picker and then the crop request, in that order. The tests cover disabling a
 * card, the second guardian's locked controls, binding with a portrait, renaming, refused input
 * and a failed portrait upload.
 */
package com.norvonix.parent.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The attendance card list, enabling and disabling a card; binding or editing a card with a portrait. */
public class CardTest extends AppTestBase {

	/** Signs in and waits until the sign-in has fetched the school, which these screens read. */
	private void signedIn(String account, String password) throws Exception {
		signIn(account, password);
		// Polls `UserDataManager` because signIn's return alone does not show the school is set
		// yet.
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
	}

	/** Signs in and opens the card list as the settings screen does, once its cards have come. */
	private ListCardActivity openList(String account, String password, int cards) throws Exception {
		signedIn(account, password);
		ListCardActivity list = Robolectric.buildActivity(ListCardActivity.class,
				new Intent(BbcApplication.context, ListCardActivity.class)).setup().get();
		// Waits on the adapter count, not on child views, because the cards arrive from the server
		// after setup.
		waitFor(() -> rows(list).getAdapter().getCount() == cards);
		return list;
	}

	private static ListView rows(ListCardActivity list) {
		return (ListView) list.findViewById(R.id.teacher_xlist);
	}

	private static View row(ListCardActivity list, int i) {
		// Runs pending main-looper work so the list has laid out its rows. `getChildAt` only
		// reaches views that exist, so skipping this could return null.
		shadowOf(Looper.getMainLooper()).idle();
		return rows(list).getChildAt(i);
	}

	private JSONObject card(String number) throws Exception {
		JSONArray cards = server.items("CARD");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("card_number").equals(number)) {
				return cards.getJSONObject(i);
			}
		}
		// Returns null when no stored card has that number, so a caller that reads a field then
		// fails with a NullPointerException.
		return null;
	}

	/** The add or edit screen the list started, started in turn. */
	private static NewCardActivity next(ListCardActivity list) {
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(NewCardActivity.class.getName(), started.intent.getComponent().getClassName());
		// Builds the screen from the exact intent the list started, so it receives the list's
		// extras, such as the card being edited.
		return Robolectric.buildActivity(NewCardActivity.class, started.intent).setup().get();
	}

	private static void fill(NewCardActivity page, String number, String name) {
		((EditText) page.findViewById(R.id.card_number)).setText(number);
		((EditText) page.findViewById(R.id.card_name)).setText(name);
	}

	@Test
	public void parentDisablesTheChildsCard() throws Exception {
		ListCardActivity list = openList("13900000001", "mama2024", 1);
		View row = row(list, 0);
		assertEquals("小雨的卡", ((TextView) row.findViewById(R.id.card_name)).getText().toString());
		assertEquals("0305419896", ((TextView) row.findViewById(R.id.card_number)).getText().toString());
		row.findViewById(R.id.card_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// A `card_state` of 2 in the server's store shows the change took effect, not just that
		// the toast appeared.
		assertEquals(2, card("0305419896").getInt("card_state"));
	}

	/** Only the first guardian may add or change the child's cards. */
	@Test
	public void secondGuardianCannotChangeCards() throws Exception {
		// The second guardian sees the one card, but the add button and the edit button are hidden
		// and the enable/disable button is off.
		ListCardActivity list = openList("13900000003", "nainai2024", 1);
		assertEquals(View.GONE, list.findViewById(R.id.public_head_in).getVisibility());
		View row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.edit_btn).getVisibility());
		assertFalse(row.findViewById(R.id.card_button).isEnabled());
	}

	@Test
	public void headBindsACardWithAPortrait() throws Exception {
		ListCardActivity list = openList("13800000001", "head2024", 0);
		list.findViewById(R.id.public_head_in).performClick();
		NewCardActivity page = next(list);
		File photo = new File(page.getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a small file so the picked path exists; the failed-upload test below passes a
			// path with no file behind it.
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		pickPortrait(page, photo.getPath());
		// The upload starts once the crop result arrives, so the success toast is awaited before
		// the form is filled.
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		fill(page, "0000000003", "园长卡");
		page.findViewById(R.id.submit).performClick();
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject bound = card("0000000003");
		assertEquals(101, bound.getLong("relation_id"));
		assertEquals(1, bound.getInt("type"));
		assertEquals("园长卡", bound.getString("card_name"));
		// Besides the typed name, the stored card carries a `portrait_id` above 0, which shows the
		// uploaded portrait's id was sent with the bind.
		assertTrue(bound.getLong("portrait_id") > 0);

		// Delivers RESULT_OK to the list, which reloads and then shows the one new card.
		shadowOf(list).receiveResult(new Intent(list, NewCardActivity.class), Activity.RESULT_OK, null);
		waitFor(() -> rows(list).getAdapter().getCount() == 1);
	}

	/** The portrait picked, cropped and uploaded from path. */
	private static void pickPortrait(NewCardActivity page, String path) {
		page.findViewById(R.id.portraitView).performClick();
		// The portrait tap starts the photo picker for a result. Its answer carries the chosen
		// path under `PhotoPicker.KEY_SELECTED_PHOTOS`.
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(path);
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		// The picker's answer starts a second activity for a result, the crop, marked by
		// `Constants.REQUEST_CLIP`. Its answer returns the same path under "path", which sets off
		// the upload.
		ShadowActivity.IntentForResult clip = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Constants.REQUEST_CLIP, clip.requestCode);
		shadowOf(page).receiveResult(clip.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	@Test
	public void parentRenamesTheCard() throws Exception {
		ListCardActivity list = openList("13900000001", "mama2024", 1);
		row(list, 0).findViewById(R.id.edit_btn).performClick();
		NewCardActivity page = next(list);
		EditText number = (EditText) page.findViewById(R.id.card_number);
		assertEquals("0305419896", number.getText().toString());
		// The edit screen fills in the card number but disables that field, so only the name can
		// change.
		assertFalse(number.isEnabled());
		((EditText) page.findViewById(R.id.card_name)).setText("小雨的新卡");
		page.findViewById(R.id.submit).performClick();
		waitFor(page::isFinishing);
		assertEquals("小雨的新卡", card("0305419896").getString("card_name"));
	}

	/** Empty fields are refused on the spot; the server's codes -1 (no such card) and 1 (bound) are told apart. */
	@Test
	public void bindRefusals() throws Exception {
		ListCardActivity list = openList("13800000001", "head2024", 0);
		list.findViewById(R.id.public_head_in).performClick();
		NewCardActivity page = next(list);
		// An empty field is refused by a toast with no request sent, and the number is checked
		// before the name.
		fill(page, "", "园长卡");
		page.findViewById(R.id.submit).performClick();
		assertEquals("请填写卡号", ShadowToast.getTextOfLatestToast());
		fill(page, "0000000003", "");
		page.findViewById(R.id.submit).performClick();
		assertEquals("请填写卡名", ShadowToast.getTextOfLatestToast());

		// First an unknown number, then the parent's card that is already bound; each gives its
		// own toast, and the screen stays open after both.
		fill(page, "0000009999", "园长卡");
		page.findViewById(R.id.submit).performClick();
		waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
		fill(page, "0305419896", "园长卡");
		page.findViewById(R.id.submit).performClick();
		waitFor(() -> page.getString(R.string.card_has_bind).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
	}

	@Test
	public void aFailedPortraitUploadIsTold() throws Exception {
		ListCardActivity list = openList("13800000001", "head2024", 0);
		list.findViewById(R.id.public_head_in).performClick();
		NewCardActivity page = next(list);
		// The path names a file that was never written, so the portrait upload fails.
		pickPortrait(page, new File(page.getCacheDir(), "gone.jpg").getPath());
		waitFor(() -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
