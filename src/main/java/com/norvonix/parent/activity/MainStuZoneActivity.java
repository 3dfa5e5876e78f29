/*
 * Shows the latest-shows list plus shortcut tiles, and keeps the list in step with the detail
 * screen. onCreateView stores the application context and a new EventHandler, builds the views,
 * clears the cached shows and requests fresh ones. Every response goes to EventHandler, which
 * parses it into UserDataManager's dynamic container and then calls initData to sort the data and
 * refresh the adapter. Tapping a row opens DetailBabyShowActivity, and a long press offers to
 * delete the user's own show. While resumed, MyReceiver answers prev/next requests by moving
 * currentItemIndex through the adapter in a loop and broadcasting the new item.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.LatestShowAdapter;
import com.norvonix.parent.babyknowledge.TeacherCommunityActivity;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyShowItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.ListViewForScrollView;
import com.norvonix.parent.view.xgridview.PullToRefreshBase;
import com.norvonix.parent.view.xgridview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MainStuZoneActivity extends Fragment {
	/**
	 * Minimum milliseconds between two accepted clicks on the same view id; isFastClick treats a
	 * gap of exactly 800 as still too fast.
	 */
	private static final int CLICK_INTERVAL = 800;

	/**
	 * Static so the static EventHandler can show toasts; set in onCreateView and also used as the
	 * context for every Intent and receiver registration.
	 */
	private static Context mApplication;

	private RelativeLayout layoutProgress = null;
	/**
	 * Replaced on each onCreateView and passed to every request, so all responses return through
	 * this one handler.
	 */
	private static EventHandler handler = null;
	private LatestShowAdapter adapter;
	private PullToRefreshScrollView mainScrollView;
	private ListViewForScrollView latestLstView;
	/**
	 * Last accepted click time per view id; rejected clicks never update it.
	 */
	private HashMap<Integer, Long> clickTimeMap = new HashMap<Integer, Long>();

	/**
	 * Shared between the list listeners and MyReceiver; it is the item whose details were last
	 * sent to the detail screen.
	 */
	private BabyShowItem currentItem = null;

	private int currentItemIndex = 0;

	/**
	 * Set when a deletion is confirmed and cleared by delFinish, so the target survives later
	 * changes to currentItem.
	 */
	private BabyShowItem pendingDelItem = null;

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.n_main_stu_zone, container,
				false);

		// Must be set before initView, because the adapter constructor receives mApplication.
		mApplication = BbcApplication.context;

		// Created before firstFetchData, which hands this handler to the request.
		handler = new EventHandler(this);
		initView(view);
		initClickLayout(view);

		firstFetchData();
		return view;
	}

	private void initClickLayout(View view) {
		LinearLayout babysong = (LinearLayout) view
				.findViewById(R.id.babysong);
		babysong.setOnClickListener(mOnCLickListener);
		LinearLayout babystory = (LinearLayout) view
				.findViewById(R.id.babystory);
		babystory.setOnClickListener(mOnCLickListener);

		LinearLayout babycartoon = (LinearLayout) view
				.findViewById(R.id.babycartoon);
		babycartoon.setOnClickListener(mOnCLickListener);
		LinearLayout babyenglish = (LinearLayout) view
				.findViewById(R.id.babyenglish);
		babyenglish.setOnClickListener(mOnCLickListener);
		LinearLayout babyPoem = (LinearLayout) view
				.findViewById(R.id.babyPoem);
		babyPoem.setOnClickListener(mOnCLickListener);
		LinearLayout babyCare = (LinearLayout) view
				.findViewById(R.id.babyCare);
		babyCare.setOnClickListener(mOnCLickListener);

		LinearLayout babyshow = (LinearLayout) view
				.findViewById(R.id.babyshow);
		babyshow.setOnClickListener(mOnCLickListener);
		LinearLayout babyTopshow = (LinearLayout) view
				.findViewById(R.id.babyTopshow);
		babyTopshow.setOnClickListener(mOnCLickListener);
		LinearLayout mybabyshow = (LinearLayout) view
				.findViewById(R.id.mybabyshow);
		mybabyshow.setOnClickListener(mOnCLickListener);
	}

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		public void onClick(View view) {

			// Example: taps at 1000 and 1700 ms give 700 <= 800, so the second is ignored; the
			// stored time stays 1000, so a tap at 1850 passes even though it comes only 150 ms
			// after the ignored one.
			if (isFastClick(view.getId())) {
				return;
			}

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			switch (view.getId()) {
			case R.id.babysong:
				// Tiles one to five all open ListParadiseResActivity and differ only in res_type,
				// 1 through 5.
				intent.putExtra("res_type", 1);
				intent.setClass(mApplication, ListParadiseResActivity.class);
				startActivity(intent);
				break;

			case R.id.babystory:
				intent.putExtra("res_type", 2);
				intent.setClass(mApplication, ListParadiseResActivity.class);
				startActivity(intent);
				break;
			case R.id.babycartoon:
				intent.putExtra("res_type", 3);
				intent.setClass(mApplication, ListParadiseResActivity.class);
				startActivity(intent);
				break;
			case R.id.babyenglish:
				intent.putExtra("res_type", 4);
				intent.setClass(mApplication, ListParadiseResActivity.class);
				startActivity(intent);
				break;
			case R.id.babyPoem:
				intent.putExtra("res_type", 5);
				intent.setClass(mApplication, ListParadiseResActivity.class);
				startActivity(intent);
				break;
			case R.id.babyCare:
				intent.setClass(mApplication, TeacherCommunityActivity.class);
				startActivity(intent);
				break;
			case R.id.babyshow:
				// Non-VIP users are sent to ActivityPubConfirmActivity instead of
				// BabyRecordActivity.
				if (AppRightUtil.isVip()) {
					intent.setClass(mApplication, BabyRecordActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mApplication,
							ActivityPubConfirmActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.babyTopshow:
				intent.setClass(mApplication, ListTopShowActivity.class);
				// Request codes 17 and 18 are not checked in onActivityResult, where any RESULT_OK
				// triggers a reload.
				startActivityForResult(intent, 17);
				break;
			case R.id.mybabyshow:
				intent.setClass(mApplication, ListPersonalShowActivity.class);
				startActivityForResult(intent, 18);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true when the same id was accepted within CLICK_INTERVAL. The first click on an id
	 * always passes.
	 */
	private boolean isFastClick(int id) {
		Long prevTime = clickTimeMap.get(id);
		if (prevTime == null) {
			clickTimeMap.put(id, System.currentTimeMillis());
			return false;
		} else {
			if (System.currentTimeMillis() - prevTime <= CLICK_INTERVAL) {
				return true;
			} else {
				clickTimeMap.put(id, System.currentTimeMillis());
				return false;
			}
		}
	}

	private void firstFetchData() {
		// Clearing first makes the response replace the cached list rather than merge with it.
		UserDataManager.getInstance().getDynamicContainer()
				.clearSingleLatestShow();
		BusinessRequest.getInstance().requestLatestLatestShow(handler);
	}

	/**
	 * Runs after every handled message, including errors and failed deletes. It resets the
	 * selection to the first item, so prev/next navigation restarts from the top after each
	 * refresh.
	 */
	private void initData() {
		UserDataManager.getInstance().getDynamicContainer()
				.sortSingleLatestShowData();

		adapter.notifyDataSetChanged();
		mainScrollView.onRefreshComplete();

		if (adapter.getCount() > 0) {
			currentItemIndex = 0;
			currentItem = adapter.getItem(currentItemIndex);
		}
	}

	private void initView(final View view) {

		mainScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mainVerticalScroll);
		latestLstView = (ListViewForScrollView) view
				.findViewById(R.id.latestList);
		layoutProgress = (RelativeLayout) view
				.findViewById(R.id.layout_progress);

		adapter = new LatestShowAdapter(mApplication, true);
		latestLstView.setAdapter(adapter);

		latestLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentItemIndex = position;
				currentItem = adapter.getItem(position);

				// The count is read from the row's text, raised by one and written back to both
				// the view and the item, so the row and the detail screen agree. For example, "12"
				// becomes 13. If the text does not parse, the exception is swallowed and 0 is
				// sent.
				int playCount = 0;
				TextView playView = getPlayTimeTextView(view);
				if (null != playView) {
					try {
						playCount = Integer.parseInt(playView.getText()
								.toString());
						playCount++;
						playView.setText("" + playCount);
						adapter.getItem(currentItemIndex).playNum = playCount;
					} catch (Exception e) {
					}
				}

				final Intent intent = new Intent();
				intent.setClass(mApplication, DetailBabyShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("sourceActivity", DetailBabyShowActivity.LATEST_SHOW);
				intent.putExtra("curVideoName", currentItem.getShowName());
				intent.putExtra("curVideoUrl", currentItem.mediaUrl);
				intent.putExtra("businessId", currentItem.businessId);
				intent.putExtra("studentId", currentItem.studentId);
				intent.putExtra("author", currentItem.publisherName);
				intent.putExtra("bgImgUrl", currentItem.bgUrl);
				intent.putExtra("authorPortrait", currentItem.picUrl);
				intent.putExtra("playCount", playCount);
				intent.putExtra("likeCount", currentItem.praiseNum);
				startActivity(intent);
			}
		});

		latestLstView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						currentItemIndex = position;
						currentItem = adapter.getItem(position);

						// only the current student's own shows can be deleted
						StudentItem student = UserDataManager.getInstance()
								.getStudentiterm();
						// Returning true consumes the long press whether or not a dialog appears,
						// so no click follows it.
						if (student.student_id != currentItem.studentId)
							return true;
						deleteItem(currentItem);

						return true;
					}
				});

		mainScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down uses the same request as the first fetch but leaves the
						// container uncleared.
						BusinessRequest.getInstance().requestLatestLatestShow(handler);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up loads older shows, pull-down newer ones.
						BusinessRequest.getInstance().requestOldLatestShow(
								handler);
					}
				});

		// The progress layout stays visible until the handler receives its first message.
		showObtaining();
	}

	/**
	 * Asks for confirmation, then posts the item's businessId as show_id using request code 23.
	 * The reply reaches EventHandler with arg1 23.
	 */
	public void deleteItem(final BabyShowItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您确认删除该条宝宝秀吗?").setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final String[] key = { "show_id" };
						final Object[] value = { item.businessId };
						String params = Util.buildPostParams(1, key, value);
						// Recorded before the request is sent, so delFinish can remove this item
						// when the reply arrives.
						pendingDelItem = item;
						new HttpRequest(handler, Macro.delBabyShow, 23)
								.postRequest(params);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Removes the item most recently confirmed in deleteItem, regardless of later changes to
	 * currentItem.
	 */
	private void delFinish() {
		if (pendingDelItem == null) {
			return;
		}
		// Removes the show by businessId; initData then re-sorts and refreshes the list once more.
		UserDataManager.getInstance().getDynamicContainer()
				.delSingleLatestShow(pendingDelItem.businessId);
		pendingDelItem = null;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads the list from scratch after any child activity returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			firstFetchData();
		}
	}

	/**
	 * Holds the fragment weakly, so a queued message does not keep it reachable; messages that
	 * arrive after it is gone are dropped.
	 */
	private static class EventHandler extends Handler {

		private final WeakReference<MainStuZoneActivity> mActivity;

		public EventHandler(MainStuZoneActivity activity) {
			mActivity = new WeakReference<MainStuZoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			MainStuZoneActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;

				// Every message hides the progress layout, whatever its code.
				activity.dismissObtaining();

				switch (what) {
				// A message with what 259 only shows the network-error toast.
				case 259:
					Toast.makeText(mApplication, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				case 272:
					JSONObject root = (JSONObject) msg.obj;
					// arg1 tells replies apart: 15 is parsed as latest-show data, and 23 is the
					// delete request code set in deleteItem.
					if (msg.arg1 == 15) {
						BusinessParseResponseData.getInstance()
								.parseRealLatestShowJsonObject(root, false);
					} else if (msg.arg1 == 23) {
						String value = root.optString("code");
						// Only a code of "0" is treated as success; anything else, including a
						// missing code, shows the failure toast.
						if (value.equals("0")) {
							activity.delFinish();
						} else {
							Toast.makeText(mApplication, "删除失败",
									Toast.LENGTH_SHORT).show();
						}

					}
					break;
				}

				activity.initData();

			}
		}
	}

	/**
	 * An inner class, so it reads and updates the fragment's selection and adapter directly.
	 */
	public class MyReceiver extends BroadcastReceiver {

		// control: 1 = next show, 2 = previous show
		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);

			// Restricted to this app's package, so only its own components receive the new item.
			final Intent sendIntent = new Intent("SHOW_REFRESH");
			sendIntent.setPackage(mApplication.getPackageName());
			sendIntent.putExtra("refresh", 1);

			switch (control) {
			case DetailBabyShowActivity.CONTROL_PREV:
				// Stepping back wraps around: with 5 items, index 0 becomes 4.
				if (currentItemIndex == 0) {
					currentItemIndex = adapter.getCount() - 1;
				} else {
					currentItemIndex--;
				}

				currentItem = adapter.getItem(currentItemIndex);

				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("studentId", currentItem.studentId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				// The item's stored playNum plus one is sent as the count; playNum itself is not
				// updated here.
				sendIntent.putExtra("playCount", currentItem.playNum + 1);
				sendIntent.putExtra("likeCount", currentItem.praiseNum);
				mApplication.sendBroadcast(sendIntent);

				break;
			case DetailBabyShowActivity.CONTROL_NEXT:
				// Stepping forward wraps around: with 5 items, index 4 becomes 5 and then resets
				// to 0.
				currentItemIndex++;

				if (currentItemIndex >= adapter.getCount()) {
					currentItemIndex = 0;
				}
				currentItem = adapter.getItem(currentItemIndex);

				sendIntent.putExtra("curVideoName", currentItem.getShowName());
				sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
				sendIntent.putExtra("businessId", currentItem.businessId);
				sendIntent.putExtra("studentId", currentItem.studentId);
				sendIntent.putExtra("author", currentItem.publisherName);
				sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
				sendIntent.putExtra("authorPortrait", currentItem.picUrl);
				sendIntent.putExtra("playCount", currentItem.playNum + 1);
				sendIntent.putExtra("likeCount", currentItem.praiseNum);
				mApplication.sendBroadcast(sendIntent);

				break;
			default:
				break;
			}
		}
	}

	private TextView getPlayTimeTextView(View view) {
		// Looks up the play-count text inside the clicked row; onItemClick skips the count update
		// when this returns null.
		TextView times = (TextView) view.findViewById(R.id.play_times);

		return times;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any earlier registration is undone before a new receiver is registered, so only one is
		// active. Errors from unregistering are ignored.
		if (receiver != null) {
			try {
				mApplication.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		registReceiver();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters and clears the static field, so a later onResume starts with no receiver.
		if (receiver != null) {
			try {
				mApplication.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
	}

	/**
	 * Registers on the application context for LATEST_SHOW_CONTROL and stores the new receiver in
	 * the static field.
	 */
	private void registReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("LATEST_SHOW_CONTROL");
		mApplication.registerReceiver(receiver, filter);
	}

	/**
	 * Static, so it is shared by every instance of this fragment; onResume and onDestroy both
	 * check it before unregistering.
	 */
	public static MyReceiver receiver;
}
