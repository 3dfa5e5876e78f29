/*
 * Shows the latest messages in a pull-to-refresh XListView, fetched through BusinessRequest and
 * answered on a weakly held EventHandler that parses the reply and redraws the adapter. onCreate
 * must set the layout and run initView and initDynamic before sending the request, because the
 * handler's reply touches adapter and listView. A tap marks an item read and opens a chat, a long
 * press asks before deleting it, and the header button opens a contact list chosen by the app
 * role.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.DynamicAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListMessageActivity extends BasicActivity implements
		XListView.IXListViewListener {

	private ImageView head_back = null;
	
	/**
	 * Created in initView; the static EventHandler reaches it through the activity.
	 */
	private DynamicAdapter adapter = null;
	private XListView listView = null;
	private EventHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_message);
		
		// initView builds another EventHandler and replaces this one, so the request below and
		// every later refresh use that second instance.
		handler = new EventHandler(this);
		initView();
		initDynamic();
		BusinessRequest.getInstance().requestLatestAllMessage(handler);
		head_back = (ImageView) findViewById(R.id.public_head_back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void initView() {
		super.initLayout(false, "留言", true, true, "通讯录");
		adapter = new DynamicAdapter(this);
		handler = new EventHandler(this);

		Button head_in = (Button) findViewById(R.id.public_head_in);

		head_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Role 3 opens ListConnetctTeacherActivity with role 1016 and page "student".
				// Roles 1 and 2 both open ListTeacherMeConnectActivity with role 1014 and page
				// "class". Any other role does nothing.
				Intent intent = new Intent();

				// open the contact list matching the current app role
				if (Macro.getCurrentAppRole() == 3) {
					intent.setClass(ListMessageActivity.this,
							ListConnetctTeacherActivity.class);
					intent.putExtra("role", 1016);
					intent.putExtra("page", "student");
					startActivity(intent);
				} else if (Macro.getCurrentAppRole() == 1) {
					intent.setClass(ListMessageActivity.this,
							ListTeacherMeConnectActivity.class);
					intent.putExtra("role", 1014);
					intent.putExtra("page", "class");
					startActivity(intent);
				} else if (Macro.getCurrentAppRole() == 2) {
					intent.setClass(ListMessageActivity.this,
							ListTeacherMeConnectActivity.class);
					intent.putExtra("role", 1014);
					intent.putExtra("page", "class");
					startActivity(intent);
				}
			}

		});
	}

	public void initDynamic() {

		listView = (XListView) findViewById(R.id.dynamic_list);
		listView.setAdapter(adapter);
		// Load-more is off, which leaves onLoadMore with nothing to do. Pulling down calls
		// onRefresh, which sends the latest-message request again.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The click position is shifted down by one before the adapter lookup, so tapping
				// position 1 reads adapter item 0.
				DynamicItem item = (DynamicItem) adapter.getItem(position - 1);
				// mark as read
				item.state = 1;
				// The item, now with state 1, goes back to the dynamic manager before the chat
				// opens.
				UserDataManager.getInstance().getDynamicManager()
						.addDynamicMap(item);
				gotoDetailChat(item);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> a, View v, int i,
					long l) {
				// 弹出确认框判定
				final DynamicItem item = (DynamicItem) adapter
						.getItem(i - 1);
				// The item is marked read before the dialog appears, so it stays changed in memory
				// even if the user cancels.
				item.state = 1;
				deleteItem(item);
				return true;
			}
		});
		adapter.notifyDataSetChanged();
	}

	public void deleteItem(final DynamicItem item) {
		new AlertDialog.Builder(this)

		.setMessage("删除该条记录?")
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Only a confirmed delete removes the item from the dynamic map
								// and redraws the list.
								UserDataManager.getInstance()
										.getDynamicManager()
										.deleteFromDynamicMap(item);
								adapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();

	}

	/**
	 * Being static and holding the activity through a WeakReference, the handler does not keep a
	 * destroyed activity reachable. A message that arrives after collection is dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<ListMessageActivity> mActivity;

		public EventHandler(ListMessageActivity activity) {
			mActivity = new WeakReference<ListMessageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListMessageActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// 请求成功
			case 272:
				JSONObject root = (JSONObject) msg.obj;
				// latest message list response
				if (msg.arg1 == 1017) {
					BusinessParseResponseData.getInstance()
							.pareseLatestMessage(root);
					activity.adapter.notifyDataSetChanged();
					// This ends the pull-down indicator. The error branch below does not call it.
					activity.stopRefresh();
				}
				break;
			// 出错
			case 259:
				Toast.makeText(activity, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is reattached and redrawn every time the activity comes to the foreground,
		// including straight after onCreate.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void gotoDetailChat(final DynamicItem item) {
		Intent intent = new Intent();
		// The item's referenceid travels as "accountid" and its publisher_name as "accountname".
		intent.putExtra("accountid", item.referenceid);
		intent.putExtra("accountname", item.publisher_name);
		intent.setClass(this, DetailChatActivity.class);
		// With SINGLE_TOP, a DetailChatActivity already at the top of the task is reused and
		// receives the intent through onNewIntent, so no second copy is created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// This reuses the handler field, so the reply follows the same success and error path as
		// the first load.
		BusinessRequest.getInstance().requestLatestAllMessage(handler);
	}

	public void stopRefresh(){
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}

}
