/*
 * Activity that lists the guardians of the current class so they can be contacted. The role extra
 * chooses the header title, and only role 1015 starts a request. HttpRequest replies through
 * EventHandler, which hides the progress layout on every message. For a reply tagged 1015, it
 * refills the guardian list shared through UserDataManager and refreshes the adapter. A separate
 * helper loads instant-messaging profiles for a list of items into UserDataManager.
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
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;
import com.norvonix.parent.model.immodel.UserInfo;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListConnetctParentsActivity extends BasicAppCompatActivity {
	private ImageView mBtnBack;
	private List<TeacherItem> teacherlist;
	private ConnectParentsAdapter parentsdapter;
	private String TAG = "ListConnetctParentsActivity";
	private List<String> UserIdList = new ArrayList<>();
	private ListView listView = null;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null;
	/**
	 * Read from the intent extra with a default of 0. That value matches no branch in initView and
	 * starts no request.
	 */
	int role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_connect);
		role = getIntent().getIntExtra("role", 0);
		// initView must run before getParentsInfoByClass, because it creates the handler that the
		// request replies to.
		initView(role);
		// Looked up before showObtaining, which dereferences it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		if (role == 1015) {
			getParentsInfoByClass();
		}
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private void getParentsInfoByClass() {
		// handleMessage accepts a reply only when msg.arg1 equals 1015, the same value passed here
		// as the third argument.
		new HttpRequest(handler,
				Macro.classParentsUrl + "?class_id=" + UserDataManager.getInstance().getClassiterm().class_id,
				1015).getRequest();
	}

	public void initView(int from) {
		// Any other value, including the default 0, skips initLayout.
		if (from == 1014) {
			super.initLayout(false, "园区通讯", true, false, "切换班级");
		} else if (from == 1016) {
			super.initLayout(false, "联系老师", true, false, "切换班级");
		} else if (from == 1015) {
			super.initLayout(false, "联系家长", true, false, "切换班级");
		}

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The handler holds only a weak reference, so a pending reply does not keep a finished
		// activity reachable.
		handler = new EventHandler(this);
		listView = (ListView) findViewById(R.id.teacher_xlist);
		parentsdapter = new ConnectParentsAdapter(this);
		parentsdapter.setTxtColor(Color.BLACK);
		listView.setAdapter(parentsdapter);
	}

	public void takePhone(View v) {
		// ACTION_CALL dials directly rather than opening the dialer, so it needs the call-phone
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000000000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void fetchProfile(final List<TeacherItem> teacherList) {
		// Cleared first, so that repeated calls do not add ids twice. The ids are then collected
		// in the order of the given list.
		UserIdList.clear();
		for (TeacherItem teacherItem : teacherList) {
			String id = teacherItem.getIm_id();
			UserIdList.add(id);
		}
		// Profiles arrive asynchronously. On error only a log line is written, and the stored
		// profile list is left as it was.
		TIMFriendshipManager.getInstance().getUsersProfile(UserIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				L.e(TAG, "getUsersProfile failed: " + code + " " + desc);
			}

			@Override
			public void onSuccess(List<TIMUserProfile> result) {
				List<UserInfo> imUserInfoList = UserDataManager.getInstance().getImUserInfoList();
				// The shared list is cleared and refilled in place with one UserInfo per returned
				// profile. Each UserInfo copies the face URL, nickname and identifier, and the
				// list is then stored back.
				imUserInfoList.clear();
				L.d(TAG, "getUsersProfile onSuccess");
				for (TIMUserProfile res : result) {
					UserInfo userInfo = new UserInfo();
					String face = res.getFaceUrl();
					String name = res.getNickName();
					String identifier = res.getIdentifier();
					userInfo.setFaceUrl(face);
					userInfo.setNickName(name);
					userInfo.setId(identifier);
					imUserInfoList.add(userInfo);
				}
				UserDataManager.getInstance().setImUserInfoList(imUserInfoList);
			}
		});
	}

	private void parseTeachersConnectTeacherJsonObject(JSONObject json) {
		// Guardians are parsed into the TeacherItem list kept by UserDataManager. It is cleared
		// first, so a reload replaces the entries rather than appending to them.
		teacherlist = UserDataManager.getInstance().getGuardianListData();
		teacherlist.clear();
		BusinessParseResponseData.getInstance().parseGuardianlistJsonObject(json, teacherlist);
		parentsdapter.notifyDataSetChanged();
	}

	/**
	 * Created in initView on the main thread, so its messages are handled on the main looper,
	 * where views may be touched.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<ListConnetctParentsActivity> mActivity;

		public EventHandler(ListConnetctParentsActivity activity) {
			mActivity = new WeakReference<ListConnetctParentsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null referent means the activity has been collected, and the message is dropped.
			ListConnetctParentsActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				// The progress layout is hidden before the switch, so any message, including
				// unlisted codes, ends the loading state.
				activity.dismissObtaining();
				switch (what) {
				// Code 259 shows the network error text. Code 272 carries a JSONObject in msg.obj.
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					if (msg.arg1 == 1015) {
						activity.parseTeachersConnectTeacherJsonObject(root);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

}
