/*
 * Shows a list of parents for the current school, fetched from the server. onCreate calls
 * initView, which builds the header and list and creates the EventHandler; it then shows the
 * progress overlay and sends a GET request tagged 1015. The handler hides the overlay on every
 * reply. A network error (259) shows a toast. A success (272) tagged 1015 refills the guardian
 * list held by UserDataManager and refreshes the adapter. initView must run before the request,
 * because the request captures the handler field.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ConnectParentsAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/***
 * 和家长连接的页面
 */
public class ListConnetctLeftParentsActivity extends BasicActivity {
	int role;
	/**
	 * Stays null until initView runs, so any request sent before that would receive a null
	 * handler.
	 */
	private EventHandler handler = null;
	private ImageView mBtnBack;
	private ListView listView = null;
	private ConnectParentsAdapter parentsdapter;// 家长适配器
	private RelativeLayout layoutProgress = null;
	/**
	 * Points to the list owned by UserDataManager, not a private copy; it is cleared and refilled
	 * on a successful 1015 reply.
	 */
	private List<TeacherItem> teacherlist;// 老师的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_connect);
		initView();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		// layoutProgress has to be looked up first, or showObtaining would dereference null.
		showObtaining();
		
		getParentsInfoBySchool();
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private void getParentsInfoBySchool() {
		// Example: with school_id 12 the request is parentLeftUrl followed by "?school_id=12".
		String urlStr = Macro.parentLeftUrl + "?school_id="
				+ UserDataManager.getInstance().getSchool().school_id;
		// 1015 is the same value the handler compares against msg.arg1 to route this reply to the
		// guardian parser.
		HttpRequest httpRequest = new HttpRequest(handler, urlStr, 1015);
		httpRequest.getRequest();
	}

	public void initView() {
		 super.initLayout(false, "联系家长",
				true, false, "切换班级");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created here, before onCreate sends the request that carries it.
		handler = new EventHandler(this);
		listView = (ListView) findViewById(R.id.teacher_xlist);
		parentsdapter = new ConnectParentsAdapter(this);
		parentsdapter.setTxtColor(Color.BLACK);
		listView.setAdapter(parentsdapter);
	}

	/**
	 * Matches the View-argument signature used by layout onClick attributes; ACTION_CALL dials
	 * directly, which needs the CALL_PHONE permission.
	 */
	public void takePhone(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:00000000000"));
		// 调用一个带开始其它Activity的方法
		startActivity(intent);
	}

	public void sendMessage(View v) {
		Intent intent = new Intent();
		// Opens the chat page with no extras, so nothing identifies which parent was tapped.
		intent.setClass(this, DetailChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Static and holding only a WeakReference, so queued replies do not keep a finished activity
	 * alive; if the activity has been collected, messages are dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<ListConnetctLeftParentsActivity> mActivity;

		public EventHandler(ListConnetctLeftParentsActivity activity) {
			mActivity = new WeakReference<ListConnetctLeftParentsActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ListConnetctLeftParentsActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				// The overlay is hidden for any message code, including codes the switch ignores.
				activity.dismissObtaining();
				switch (what) {
				case 259:
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				case 272: // 返回正确的回复，并且更新view
					JSONObject object = (JSONObject) msg.obj;
					int statusCodes = msg.arg1;
					// Success replies carrying a different request tag are ignored.
					if (statusCodes == 1015) {
						activity.parseTeachersConnectTeacherJsonObject(object);
					}
					break;
				}
			}
		}
	}

	/**
	 * 重组老师数据json
	 */
	private void parseTeachersConnectTeacherJsonObject(JSONObject object) {
		teacherlist = UserDataManager.getInstance()
				.getGuardianListData();
		// Clearing the shared list empties it for every other reader of UserDataManager until the
		// parse below refills it.
		teacherlist.clear();
		BusinessParseResponseData.getInstance().parseGuardianlistJsonObject(object,
				teacherlist);
		parentsdapter.notifyDataSetChanged();
	}


}
