/*
 * Lists the latest shows from the server and lets the user open, count and delete them. Each
 * onResume clears the shared LatestShowData, shows the progress layout and posts the first-page
 * request. The success callback parses items into that same list, notifies the adapter and hides
 * the progress layout. Tapping a row raises its shown play count, reports it and opens
 * DetailBabyShowActivity with the item's fields, while a long press on the user's own item asks to
 * delete it on the server. A receiver for "TOP_SHOW_CONTROL" answers next and previous commands
 * with a "SHOW_REFRESH" broadcast for the neighbouring item, wrapping at both ends.
 */
package com.norvonix.parent.latestshowdata;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.DetailBabyShowActivity;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import org.json.JSONObject;

public class LatestShowActivity extends BasicAppCompatActivity {
	private ImageView mBtnBack;

	/**
	 * The adapter is built on this same object, so every change to its list shows in the ListView
	 * once notifyDataSetChanged is called.
	 */
	private LatestShowData latestShowData = new LatestShowData();
	private LatestShowAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Set only by delFinish; both the back button and the back key turn it into RESULT_OK, so the
	 * caller learns that something was deleted.
	 */
	private boolean hasDelAction = false;
	private BabyShowItem currentItem;
    private  RelativeLayout layoutProgress=null;

	/**
	 * Static, so one receiver slot is shared by all instances; onResume swaps it and onDestroy
	 * unregisters and clears it.
	 */
	public static MyReceiver receiver;
	/**
	 * Set by tap and long press, then stepped by MyReceiver, so next and previous always move from
	 * the last row the user touched.
	 */
	private int currentItemIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_topshow);
		initView();
        // Needs layoutProgress, which initView assigns only as its last step, so initView must run
        // first.
        showObtaining();
	}

	private void firstFetchData() {
		// Cleared before the request because the parse callback appends, so a refetch replaces the
		// list instead of doubling it.
		latestShowData.getList().clear();
        showObtaining();
		requestLatestShow(0L, "true");
	}

    private void showObtaining(){
        layoutProgress.setVisibility(View.VISIBLE);
    }
    private void dismissObtaining(){
        layoutProgress.setVisibility(View.GONE);
    }

	private void initView() {
        // Empties the shared list before the adapter is bound to it.
        latestShowData.getList().clear();
		super.initLayout(false, "最新秀", true, false, "");

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasDelAction)
					LatestShowActivity.this.setResult(RESULT_OK);
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.top_show_list);
		adapter = new LatestShowAdapter(this, latestShowData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentItemIndex = position;
				currentItem = adapter.getItem(position);
				// The count comes from the row's own text, not the model: "7" becomes 8, is
				// written back, and 8 is passed as playCount. A null view or non-numeric text
				// leaves times at 0, sends no report, and still opens the detail screen.
				TextView playTime = getPlayTimeTextView(view);
				int times = 0;
				if (playTime != null) {
					try {
						times = Integer.parseInt(playTime.getText().toString());
						times++;
						playTime.setText(times + "");

						// request
						BusinessRequest.getInstance().requestLikeOrPlayCount(
								new Handler(), 10016, 1, currentItem.businessId);
					} catch (Exception ex) {
					}
				}
				Intent intent = new Intent();
				intent.setClass(LatestShowActivity.this,
						DetailBabyShowActivity.class);
				// SINGLE_TOP reuses a DetailBabyShowActivity that is already on top instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// MyReceiver sends the same keys for next and previous, except studentId, and it
				// sends playNum + 1 from the model.
				intent.putExtra("sourceActivity", DetailBabyShowActivity.TOP_SHOW);
				intent.putExtra("curVideoName", currentItem.getShowName());
				intent.putExtra("curVideoUrl", currentItem.mediaUrl);
				intent.putExtra("businessId", currentItem.businessId);
				intent.putExtra("author", currentItem.publisherName);
				intent.putExtra("bgImgUrl", currentItem.bgUrl);
				intent.putExtra("authorPortrait", currentItem.picUrl);
				intent.putExtra("playCount", times);
				intent.putExtra("likeCount", currentItem.praiseNum);
				intent.putExtra("studentId", currentItem.studentId);
				intent.putExtra("showType", currentItem.showType);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentItemIndex = position;
				currentItem = adapter.getItem(position);
				StudentItem si = UserDataManager.getInstance()
						.getStudentiterm();
				// Deletion is offered only when the logged-in student's id equals the item's
				// studentId. Returning true in every case consumes the long press, so the tap
				// listener does not fire as well.
				if (si.student_id == currentItem.studentId)
					deleteItem(currentItem);
				return true;
			}
		});
        // Assigned last in initView; showObtaining in onCreate depends on it being set by then.
        layoutProgress=(RelativeLayout)findViewById(R.id.layout_progress);
	}

	@Override
	public void onBackPressed() {
		if (hasDelAction)
			LatestShowActivity.this.setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * A confirmed delete posts show_id to Macro.delBabyShow. Success removes the captured item and
	 * calls delFinish, failure shows a toast and only refreshes the adapter, and cancel just
	 * closes the dialog.
	 */
	public void deleteItem(final BabyShowItem item) {
		new AlertDialog.Builder(this)
				.setMessage("您确认删除该条宝宝秀吗?")
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {
								String[] name = { "show_id" };
								Object[] value = { item.businessId };
								RequestParams params = Util.buildPostParams(
										name, value);
								MyAsyncHttpClient.post(
										LatestShowActivity.this
												.getApplicationContext(), Macro.delBabyShow,
										params, new MyJsonResponse() {

											@Override
											public void onMySuccess(
													JSONObject response) {
												super.onMySuccess(response);
												// List.remove(Object) matches by equals against the
												// item captured at long press, so this depends on
												// that item still being in the list.
												latestShowData.getList().remove(item);
												delFinish();
											}

											@Override
											public void onMyFailure(
													JSONObject response) {
												super.onMyFailure(response);
												Toast.makeText(
														LatestShowActivity.this,
														"删除失败",
														Toast.LENGTH_SHORT)
														.show();
												initData();
											}
										});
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
	 * Only redraws from the current list; it does not fetch anything.
	 */
	public void initData() {
		adapter.notifyDataSetChanged();
	}

	private void registReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("TOP_SHOW_CONTROL");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refetch runs on every resume, including a return from the detail screen, so the list
		// is rebuilt each time.
		firstFetchData();
		// unregisterReceiver throws IllegalArgumentException for a receiver not registered with
		// this context; the static field may hold one from another instance, so the error is
		// swallowed.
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
		// The receiver stays registered while paused, so commands from the detail screen in front
		// still reach it.
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			// Cleared so that a later onResume or onDestroy does not try to unregister it again.
			receiver = null;
		}
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which falls to default and broadcasts nothing.
			int control = intent.getIntExtra("control", -1);
			// Built up front but sent only by the next and previous branches.
			Intent sendIntent = new Intent("SHOW_REFRESH");// 发送刷新队列
			sendIntent.putExtra("refresh", 1);
			switch (control) {
			case DetailBabyShowActivity.CONTROL_NEXT:
				currentItemIndex++;
				// Wraps to the first row: with 5 rows, index 4 becomes 5 and then 0.
				if (currentItemIndex >= adapter.getCount())
					currentItemIndex = 0;

				currentItem = adapter.getItem(currentItemIndex);
				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				sendIntent.putExtra("playCount", (currentItem.playNum + 1));
				sendIntent.putExtra("likeCount", (currentItem.praiseNum));
				sendIntent.putExtra("showType", currentItem.showType);
				sendBroadcast(sendIntent);
				break;

			case DetailBabyShowActivity.CONTROL_PREV:
				// Wraps to the last row: with 5 rows, index 0 becomes 4.
				if (currentItemIndex == 0)
					currentItemIndex = adapter.getCount() - 1;
				else
					currentItemIndex--;
				currentItem = adapter.getItem(currentItemIndex);
				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				// This count is the parsed playNum plus one; it ignores any increment a tap wrote
				// into a row's text.
				sendIntent.putExtra("playCount", (currentItem.playNum + 1));
				sendIntent.putExtra("likeCount", (currentItem.praiseNum));
				sendIntent.putExtra("showType", currentItem.showType);
				sendBroadcast(sendIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null result makes the tap handler skip counting.
	 */
	private TextView getPlayTimeTextView(View view) {
		return (TextView) view.findViewById(R.id.play_times);
	}

	private void delFinish() {
		adapter.notifyDataSetChanged();
		hasDelAction = true;
	}

	/**
	 * Posts page_size 15, tagid id, forward and version "new" to Macro.getLatestShow. The parse
	 * appends and sorts. On failure the adapter is still refreshed, but the progress layout is not
	 * hidden.
	 */
	public void requestLatestShow(Long id, String forward) {
		String[] name = { "page_size", "tagid", "forward", "version" };
		Object[] value = { 15, id, forward, "new" };
		RequestParams params = Util.buildPostParams(name, value);
		MyAsyncHttpClient.post(this, Macro.getLatestShow,
				params, new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						latestShowData.parseRealLatestShowJsonObject(response);
						initData();
                        dismissObtaining();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						initData();
					}
				});
	}
}
