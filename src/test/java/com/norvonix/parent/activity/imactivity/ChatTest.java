/*
 * Runs IM conversations between the parent (IM id nv301) and the class teacher (nv201) inside one
 * process, through the shared TIMManager. Switching accounts is done by signing in again or by
 * calling TIMManager.login. chatFromTeacherList() reaches the chat the way a parent does, from the
 * teachers list. openConversations() opens the conversation list as a given account. Lists are
 * read through rows(), where each row is the texts of its visible TextViews joined by "|", so the
 * unread badge and nick name appear as the leading fields.
 */
package com.norvonix.parent.activity.imactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ListConnetctTeacherActivity;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** A parent writes to the class teacher, the teacher finds it in the conversation list and reads it. */
public class ChatTest extends ImTestBase {

	@Test
	public void aParentWritesToTheTeacherWhoReadsIt() throws Exception {
		// The nanoTime suffix makes the text unique, so the match below cannot hit an older
		// message.
		String text = "明天小雨请假一天 " + System.nanoTime();
		ActivityChatConversation chat = chatFromTeacherList();
		send(chat, text);
		ListView sent = (ListView) chat.findViewById(R.id.chat_list);
		// The parent's own chat must show the sent message as its last row.
		waitFor(() -> rows(sent).get(rows(sent).size() - 1).endsWith(text));

		// Signing in again as the teacher makes the same IM instance receive as nv201.
		ImConversationActivity conversations = openConversations("13800000002", "teach2024");
		ListView list = (ListView) conversations.findViewById(R.id.conversation_list);
		waitFor(() -> !rows(list).isEmpty() && rows(list).get(0).contains(text));
		// unread count, then the parent's IM nick name
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("1|林小雨妈妈|"));

		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(conversations).getNextStartedActivity();
		// The conversation list opens the chat with the parent's IM id as the peer.
		assertEquals("nv301", opened.getStringExtra("identify"));
		ActivityChatConversation read = start(ActivityChatConversation.class, opened);
		ListView messages = (ListView) read.findViewById(R.id.chat_list);
		waitFor(() -> !rows(messages).isEmpty());
		assertTrue(rows(messages).get(rows(messages).size() - 1).endsWith(text));
		// The teacher's view shows the message as received, in the left panel.
		assertEquals(View.VISIBLE, messages.getAdapter().getView(rows(messages).size() - 1, null, messages)
				.findViewById(R.id.leftPanel).getVisibility());
		// Opening the chat must clear the unread count of that conversation.
		assertEquals(0, TIMManager.getInstance().getConversationByIndex(0).getUnreadMessageNum());
	}

	@Test
	public void aReplyArrivesWhileTheChatIsOpen() throws Exception {
		ActivityChatConversation chat = chatFromTeacherList();
		ListView shown = (ListView) chat.findViewById(R.id.chat_list);
		String reply = "好的，收到 " + System.nanoTime();
		// the teacher answers from her phone while the parent keeps the chat open
		TIMManager.getInstance().login("nv201", "sig", null);
		TIMManager.getInstance().getConversation(com.tencent.TIMConversationType.C2C, "nv301")
				.sendMessage(textMessage(reply), null);
		// The open chat must pick up the reply by itself, with no reload.
		waitFor(() -> !rows(shown).isEmpty() && rows(shown).get(rows(shown).size() - 1).endsWith(reply));
	}

	@Test
	public void aClosedConversationListHearsNoMoreMessages() throws Exception {
		signInAs("13900000001", "mama2024");
		TIMManager.getInstance().login("nv301", "sig", null);
		ActivityController<ImConversationActivity> closed = Robolectric.buildActivity(ImConversationActivity.class,
				new Intent(BbcApplication.context, ImConversationActivity.class)).setup();
		ListView list = (ListView) closed.get().findViewById(R.id.conversation_list);
		// The list is fully torn down before any message is sent.
		closed.pause().stop().destroy();
		// the teacher writes from her phone; the parent's phone stays signed in
		TIMManager.getInstance().login("nv201", "sig", null);
		TIMManager.getInstance().getConversation(com.tencent.TIMConversationType.C2C, "nv301")
				.sendMessage(textMessage("关门后的消息"), null);
		TIMManager.getInstance().login("nv301", "sig", null);
		// This gives queued callbacks one chance to run before the check.
		waitFor(() -> true);
		// A destroyed conversation list must not keep listening, so its rows stay empty.
		assertTrue(rows(list).isEmpty());
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		ActivityChatConversation chat = chatFromTeacherList();
		ListView shown = (ListView) chat.findViewById(R.id.chat_list);
		waitFor(() -> true);
		int before = shown.getAdapter().getCount();
		// A message of spaces only must neither add a row nor clear the input.
		send(chat, "   ");
		waitFor(() -> true);
		assertEquals(before, shown.getAdapter().getCount());
		assertEquals("   ", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
	}

	@Test
	public void theTeacherDeletesAConversation() throws Exception {
		String text = "删除测试 " + System.nanoTime();
		send(chatFromTeacherList(), text);
		waitFor(() -> true);

		ImConversationActivity conversations = openConversations("13800000002", "teach2024");
		ListView list = (ListView) conversations.findViewById(R.id.conversation_list);
		waitFor(() -> !rows(list).isEmpty() && rows(list).get(0).contains(text));
		// This stands in for a long-press delete: item id 1, with menu info pointing at row 0.
		conversations.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
			}
		});
		assertTrue(rows(list).isEmpty());
		// The conversation must also be gone from the IM conversation list, not only from the
		// screen.
		assertFalse(TIMManager.getInstance().getConversionList().stream().anyMatch(c -> c.getPeer().equals("nv301")));
	}

	@Test
	public void moreThan99UnreadShowAsMore() throws Exception {
		ActivityChatConversation chat = chatFromTeacherList();
		// 100 messages go out, one over the 99 the badge can show.
		for (int i = 0; i < 100; i++) {
			send(chat, "第" + i + "条");
		}
		waitFor(() -> true);

		ImConversationActivity conversations = openConversations("13800000002", "teach2024");
		ListView list = (ListView) conversations.findViewById(R.id.conversation_list);
		waitFor(() -> !rows(list).isEmpty() && rows(list).get(0).contains("第99条"));
		// The badge caps at "99+" once there are more than 99 unread.
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("99+|林小雨妈妈|"));
	}

	@Test
	public void theHeaderOpensTheContactsOfEachRole() throws Exception {
		// Each role's header button opens a different contacts screen, with role code and page
		// extras: 1016 and "student" for the parent, 1014 and "class" for the teacher and the
		// head.
		assertEquals("ListConnetctTeacherActivity 1016 student", contactsOpenedBy("13900000001", "mama2024"));
		assertEquals("ListTeacherMeConnectActivity 1014 class", contactsOpenedBy("13800000002", "teach2024"));
		assertEquals("ListAllConnectActivity 1014 class", contactsOpenedBy("13800000001", "head2024"));
	}

	private String contactsOpenedBy(String account, String password) throws Exception {
		ImConversationActivity conversations = openConversations(account, password);
		conversations.findViewById(R.id.public_head_in).performClick();
		Intent opened = shadowOf(conversations).getNextStartedActivity();
		// The greedy regex strips everything up to the last dot, leaving the bare class name.
		return opened.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " "
				+ opened.getIntExtra("role", 0) + " " + opened.getStringExtra("page");
	}

	/** The parent opens the teachers tile, then the chat button of the class teacher. */
	private ActivityChatConversation chatFromTeacherList() throws Exception {
		signInAs("13900000001", "mama2024");
		ListConnetctTeacherActivity teachers = start(ListConnetctTeacherActivity.class,
				new Intent().putExtra("role", 1016).putExtra("page", "student"));
		ListView list = (ListView) teachers.findViewById(R.id.teacher_xlist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The row is rendered off-screen from the adapter, so its message button can be clicked.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.teacher_item_messagebutton).performClick();
		Intent intent = shadowOf(teachers).getNextStartedActivity();
		assertEquals("nv201", intent.getStringExtra("identify"));
		assertEquals("李静", intent.getStringExtra("name"));
		// The captured intent carries the teacher's IM id and display name into the chat.
		return start(ActivityChatConversation.class, intent);
	}

	private ImConversationActivity openConversations(String account, String password) throws Exception {
		signInAs(account, password);
		return start(ImConversationActivity.class, new Intent());
	}

	private static void send(ActivityChatConversation chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	private static com.tencent.TIMMessage textMessage(String text) {
		// This builds a one-element text message, the shape the IM SDK sends.
		com.tencent.TIMMessage message = new com.tencent.TIMMessage();
		com.tencent.TIMTextElem elem = new com.tencent.TIMTextElem();
		elem.setText(text);
		message.addElement(elem);
		return message;
	}
}
