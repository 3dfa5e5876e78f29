/*
 * Drives the contact screens through Robolectric under three accounts (a parent, a class teacher
 * and the head), each test starting a screen with role and page or studentId extras, waiting for
 * its list to fill and comparing the rendered rows flattened to pipe-joined strings by inherited
 * helpers. Taps on call, chat or row items are checked through the intent Robolectric records as
 * the next started activity, so nothing is really launched. The guardian tests also show that the
 * list depends on who is signed in, not only on the child asked for.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.imactivity.ActivityChatConversation;
import com.norvonix.parent.activity.imactivity.ImTestBase;
import com.norvonix.parent.model.TeacherItem;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each role's contacts, a staff member's details and a child's guardians. */
public class ContactsTest extends ImTestBase {

	@Test
	public void aParentCallsTheChildsTeacher() throws Exception {
		signInAs("13900000001", "mama2024");
		ListConnetctTeacherActivity teachers = start(ListConnetctTeacherActivity.class,
				new Intent().putExtra("role", 1016).putExtra("page", "student"));
		ListView list = (ListView) teachers.findViewById(R.id.teacher_xlist);
		// The rows arrive after setup returns, so the test polls the adapter before reading it.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("L|李静|班主任"), rows(list));

		allowCalls();
		// getView with a null convertView builds a fresh row from the adapter, so the button can
		// be clicked whether or not the list has laid out that child.
		list.getAdapter().getView(0, null, list).findViewById(R.id.teacher_item_phonebutton).performClick();
		// getNextStartedActivity hands back the intent the activity tried to start; the dial is
		// only inspected, never placed.
		Intent call = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void aTeacherSeesTheStaffThenTheClassAndOpensAChildsGuardians() throws Exception {
		signInAs("13800000002", "teach2024");
		ListTeacherMeConnectActivity contacts = start(ListTeacherMeConnectActivity.class,
				new Intent().putExtra("role", 1014).putExtra("page", "class"));
		ListView list = (ListView) contacts.findViewById(R.id.teacher_xlist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// the school's staff without the teacher herself, A to Z
		assertEquals(Arrays.asList("W|王丽华|园长", "Z|赵敏|班主任"), rows(list));

		((RadioButton) contacts.findViewById(R.id.radioParents)).setChecked(true);
		assertEquals(Arrays.asList("C|陈天乐", "L|林小雨"), rows(list));
		// performItemClick with a null view and position 1 selects the second child row; the
		// guardians screen is expected to receive that child's id as a long extra.
		list.performItemClick(null, 1, 0);
		Intent guardians = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ListContactStinglPearent.class.getName(), guardians.getComponent().getClassName());
		assertEquals(1001L, guardians.getLongExtra("studentId", -1));
	}

	@Test
	public void theHeadOpensAStaffMembersDetails() throws Exception {
		signInAs("13800000001", "head2024");
		ListAllConnectActivity contacts = start(ListAllConnectActivity.class,
				new Intent().putExtra("role", 1014).putExtra("page", "class"));
		ListView list = (ListView) contacts.findViewById(R.id.teacher_xlist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("L|李静|班主任", "Z|赵敏|班主任"), rows(list));

		list.performItemClick(null, 1, 0);
		Intent opened = shadowOf(contacts).getNextStartedActivity();
		// The whole TeacherItem travels as a serializable extra; the same intent is then fed to
		// the detail screen, so the test follows the exact hand-off the list makes.
		assertEquals(202L, (long) ((TeacherItem) opened.getSerializableExtra("item")).teacher_id);
		DetailTeacherInfoActivity detail = start(DetailTeacherInfoActivity.class, opened);
		// The title is filled once the details load, so the test waits on it before reading the
		// phone and sex fields.
		waitFor(() -> "赵敏老师详情".equals(text(detail, R.id.title_text)));
		assertEquals("13800000003", text(detail, R.id.teacher_phone));
		assertEquals("女", text(detail, R.id.teacher_sex));
		detail.findViewById(R.id.use_phone).performClick();
		assertEquals("tel:13800000003", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void theHeadFindsAChildByNameAmongTheClasses() throws Exception {
		signInAs("13800000001", "head2024");
		ListAllConnectActivity contacts = start(ListAllConnectActivity.class,
				new Intent().putExtra("role", 1014).putExtra("page", "class"));
		contacts.findViewById(R.id.radioSchool).performClick();
		// Pressing the school radio moves the pager to its second page, where the class tree
		// lives.
		assertEquals(1, ((ViewPager) contacts.findViewById(R.id.viewpager)).getCurrentItem());
		ExpandableListView classes = (ExpandableListView) contacts.findViewById(R.id.elistview);
		// the classes show once they have come
		waitFor(() -> classes.getChildCount() == 2);

		((EditText) contacts.findViewById(R.id.search_edit_text)).setText("小川");
		// After the search text changes the tree is rebuilt; two visible children are now the
		// matching class header and the one matching child, which texts joins with a pipe.
		waitFor(() -> classes.getChildCount() == 2);
		assertEquals("中一班|林小川", texts(classes));
		// Flat position 1 is the child row under the header, so the click opens that child's
		// guardians.
		classes.performItemClick(classes.getChildAt(1), 1, 0);
		assertEquals(1003L, shadowOf(contacts).getNextStartedActivity().getLongExtra("studentId", -1));
	}

	@Test
	public void aTeacherCallsAndChatsWithAChildsGuardian() throws Exception {
		signInAs("13800000002", "teach2024");
		allowCalls();
		ListContactStinglPearent guardians = start(ListContactStinglPearent.class, new Intent().putExtra("studentId", 1001L));
		ListView list = (ListView) guardians.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("林小雨妈妈|妈妈", "林小雨奶奶|奶奶"), rows(list));

		// Row 1 is rebuilt for each button so the call and chat clicks act on the second guardian;
		// each click's intent is read before the next.
		list.getAdapter().getView(1, null, list).findViewById(R.id.teacher_item_phonebutton).performClick();
		Intent call = shadowOf(guardians).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.teacher_item_messagebutton).performClick();
		Intent chat = shadowOf(guardians).getNextStartedActivity();
		assertEquals(ActivityChatConversation.class.getName(), chat.getComponent().getClassName());
		assertEquals("nv303", chat.getStringExtra("identify"));
		assertEquals("林小雨奶奶", chat.getStringExtra("name"));
	}

	@Test
	public void aGuardianDoesNotSeeHerself() throws Exception {
		signInAs("13900000001", "mama2024");
		ListContactStinglPearent guardians = start(ListContactStinglPearent.class, new Intent().putExtra("studentId", 1001L));
		ListView list = (ListView) guardians.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Signed in as one of the child's guardians, the same child shows one row where the
		// teacher saw two.
		assertEquals(Arrays.asList("林小雨奶奶|奶奶"), rows(list));
	}

	@Test
	public void withoutAChildTheGuardiansScreenSaysSo() throws Exception {
		signInAs("13800000002", "teach2024");
		// No studentId extra is given, and the screen reports it with a toast instead of loading.
		start(ListContactStinglPearent.class, new Intent());
		assertTrue(ShadowToast.showedToast("学生id获取异常"));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
