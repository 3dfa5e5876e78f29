/*
 * Shows the TOP show list, reloading it from BusinessRequest on every resume, and opens
 * DetailBabyShowActivity for a tapped show. A long press on one of the student's own shows asks
 * for confirmation and posts a delete request with request id 23. The static EventHandler hides
 * the progress overlay, parses a list reply (arg1 17) or a delete reply (arg1 23), then refreshes
 * the adapter. MyReceiver is registered on each resume and answers next or previous commands from
 * the detail screen. It moves currentItemIndex around the adapter as a ring and broadcasts the
 * chosen show as SHOW_REFRESH. After any successful delete the activity returns RESULT_OK when it
 * closes.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.LatestShowAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyShowItem;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListTopShowActivity extends BasicActivity {

	private ImageView mBtnBack;

	private LatestShowAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Static and replaced in every onCreate; the delete request in deleteItem also sends its reply
	 * to it.
	 */
	private static EventHandler handler = null;

	/**
	 * Set only by delFinish; both the back arrow and onBackPressed then return RESULT_OK so the
	 * caller can tell that a show was removed.
	 */
	private boolean hasDelAction = false;

	private RelativeLayout layoutProgress = null;
	private BabyShowItem currentItem;
	/**
	 * Static so onResume can unregister the previous instance before registering a new one, which
	 * keeps at most one receiver registered.
	 */
	public static MyReceiver receiver;
	/**
	 * Position of the last tapped or long-pressed row; MyReceiver moves it on next or previous
	 * commands.
	 */
	private int currentItemIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_topshow);

		handler = new EventHandler(this);

		initView();

		// The overlay stays visible until the first handler message; the data itself is requested
		// in onResume.
		showObtaining();

	}


	private void firstFetchData() {
		// Stored shows are cleared before every request, so each resume starts the list from the
		// new reply.
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		BusinessRequest.getInstance().requestTopShow(handler);
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private void initView() {
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		super.initLayout(false, "TOP秀", true, false,"" );
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasDelAction == true) {
					setResult(RESULT_OK);
				}
				ListTopShowActivity.this.finish();
			}
		});

		listView = (ListView) findViewById(R.id.top_show_list);
		adapter = new LatestShowAdapter(this, false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentItemIndex = position;
				currentItem = adapter.getItem(position);
				// The row's play count is bumped locally: text "12" becomes 13, is shown and is
				// sent. If the view is missing or the text is not an integer, playCount stays 0
				// and is sent as 0.
				TextView playView = getPlayTimeTextView(view);
				int playCount = 0;
				if (playView != null) {
					try {
		                playCount = Integer.parseInt(playView.getText().toString()) + 1;
						playView.setText(playCount + "");
					} catch (Exception e) {
                    }
				}
				Intent intent = new Intent();
				intent.setClass(ListTopShowActivity.this,
						DetailBabyShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Tags the detail screen's source as the TOP show list, whose receiver answers its
				// next and previous broadcasts.
				intent.putExtra("sourceActivity", DetailBabyShowActivity.TOP_SHOW);
				intent.putExtra("curVideoName", currentItem.getShowName());
				intent.putExtra("curVideoUrl", currentItem.mediaUrl);
				intent.putExtra("businessId", currentItem.businessId);
				intent.putExtra("author", currentItem.publisherName);
				intent.putExtra("bgImgUrl", currentItem.bgUrl);
				intent.putExtra("authorPortrait", currentItem.picUrl);
				intent.putExtra("playCount", playCount);
				intent.putExtra("likeCount", currentItem.praiseNum);
				intent.putExtra("studentId", currentItem.studentId);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						currentItemIndex = position;
						currentItem = adapter.getItem(position);
						StudentItem myStudentItem = UserDataManager.getInstance().getStudentiterm();
						// only the student's own shows can be deleted
						if (myStudentItem.student_id == currentItem.studentId) {
							deleteItem(currentItem);
						}
						// Returning true consumes the long press, so the item click listener does
						// not also fire for it.
						return true;
					}
				});

		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
	}

	@Override
	public void onBackPressed() {
		if (hasDelAction == true) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	public void deleteItem(final BabyShowItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认删除该条宝宝秀吗?").setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String[] key = { "show_id" };
						Object[] value = { item.businessId };
						// The show's businessId is posted as "show_id"; the 23 passed to
						// HttpRequest returns as msg.arg1 and routes the reply to the delete
						// branch.
						String delParams = Util.buildPostParams(1, key, value);
						HttpRequest httpRequest = new HttpRequest(handler,Macro.delBabyShow,23);
						httpRequest.postRequest(delParams);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	public void initData() {
		adapter.notifyDataSetChanged();
	}

	private void registReceiver() {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter("TOP_SHOW_CONTROL");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();

		 // Runs on every resume, so coming back from the detail screen reloads the whole list.
		 firstFetchData();

		// The exception from unregistering an already unregistered receiver is swallowed, so a
		// second unregister is harmless.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		registReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private static class EventHandler extends Handler {
		private final WeakReference<ListTopShowActivity> mActivity;

		public EventHandler(ListTopShowActivity activity) {
			mActivity = new WeakReference<ListTopShowActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListTopShowActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				// The overlay is hidden for every message before it is handled, whether it
				// succeeded or failed.
				activity.dismissObtaining();
				switch (what) {
				case 272:// 成功
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (msg.arg1 == 17) {
						BusinessParseResponseData.getInstance()
								.parseLatestShowJsonObject(jsonObject,false);
					}else if (msg.arg1 == 23) {//删除宝宝秀
						// Only a "code" of "0" counts as a successful delete; any other value, or
						// no code at all, shows the failure toast.
						String code = jsonObject.optString("code");
						if (code.equals("0")) {
							activity.delFinish();
						} else {
							Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT)
							.show();
						}
					}
					break;
				case 259:// 失败
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The adapter is refreshed after every message, including failures and unknown
				// arg1 values.
				activity.initData();
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "control" extra gives -1, which matches neither case, so nothing is
			// broadcast.
			int control = intent.getIntExtra("control", -1);
			Intent sendIntent = new Intent("SHOW_REFRESH");
			// setPackage limits the SHOW_REFRESH broadcast to receivers in this app.
			sendIntent.setPackage(context.getPackageName());
			sendIntent.putExtra("refresh", 1);
			switch (control) {
			case DetailBabyShowActivity.CONTROL_NEXT:// next
				// Wraps around: with 5 items, index 4 goes to 5, and since 5 >= 5 it restarts at
				// 0.
				currentItemIndex += 1;
				if(currentItemIndex >= adapter.getCount()){
					currentItemIndex = 0;
				}
				currentItem = adapter.getItem(currentItemIndex);
				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				// The play count sent here is the stored playNum plus one, not the number shown in
				// the row.
				sendIntent.putExtra("playCount", currentItem.playNum + 1);
				sendIntent.putExtra("likeCount", currentItem.praiseNum);
				sendBroadcast(sendIntent);
				break;
			case DetailBabyShowActivity.CONTROL_PREV:// previous
				// Wraps backwards: from index 0 with 5 items the index moves to 4.
				if(currentItemIndex == 0){
					currentItemIndex = adapter.getCount() - 1;
				}else{
					currentItemIndex -= 1;
				}
				currentItem = adapter.getItem(currentItemIndex);
				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);

				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				sendIntent.putExtra("playCount", currentItem.playNum + 1);
				sendIntent.putExtra("likeCount", currentItem.praiseNum);
				sendBroadcast(sendIntent);
				break;
			}
		}

	}

	private TextView getPlayTimeTextView(View view) {
		return (TextView) view.findViewById(R.id.play_times);
	}

	/**
	 * Removes the long-pressed show by businessId from the stored list. It then refreshes the
	 * adapter and sets the flag that makes the activity return RESULT_OK.
	 */
	private void delFinish() {
		UserDataManager.getInstance().getDynamicContainer()
				.delLatestShow(currentItem.businessId);
		adapter.notifyDataSetChanged();
		hasDelAction = true;
	}

}
