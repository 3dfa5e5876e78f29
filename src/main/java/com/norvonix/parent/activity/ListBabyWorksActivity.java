/*
 * Shows a pull-to-refresh grid of children's works and opens a tapped work in
 * ActivityViewWebActivity with sharing extras. Stored works are cleared and then the latest page
 * is requested. Pulling down asks for the latest works and pulling up for older ones, all through
 * the same EventHandler. Every message, whatever its code, ends in initData, which sorts the
 * stored works, refreshes the adapter and completes the pull gesture. Users whose Macro role is
 * not 3 also get a publish button that opens NewBabyWorksActivity and reloads when it returns.
 * When the screen is launched with isBackTeacherMe true, going back leads to MainActivity at tab
 * index 2.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.BabyWorksAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyWorksItem;
import com.norvonix.parent.view.xgridview.PullToRefreshBase;
import com.norvonix.parent.view.xgridview.PullToRefreshGridView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListBabyWorksActivity extends BasicActivity {

	private BabyWorksAdapter adapter = null;

	private PullToRefreshGridView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_babyworks);

		// Created first because the request below and the refresh listeners all hand it over.
		handler = new EventHandler(this);
		// initView must run before initDynamic, because it looks up the listView that initDynamic
		// configures.
		initView();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		initDynamic();
		BusinessRequest.getInstance().requestLatestBabyWorks(handler);
	}

	private RelativeLayout layoutProgress = null;

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	/**
	 * super.onBackPressed finishes this activity first. With isBackTeacherMe set, MainActivity is
	 * then brought forward with CLEAR_TOP on tab index 2.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (getIntent().getBooleanExtra("isBackTeacherMe", false)) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selTabIndex", 2);
			startActivity(intent);
		}
	}

	private void initDynamic() {
		// Clearing before the adapter is created keeps works left from an earlier visit out of the
		// grid.
		UserDataManager.getInstance().getDynamicContainer().clearBabyWorks();
		adapter = new BabyWorksAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Blanks the last-updated label in the pull header before the new request.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				BusinessRequest.getInstance().requestLatestBabyWorks(handler);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				BusinessRequest.getInstance().requestOldBabyWorks(handler);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter directly, with no header row to skip.
				BabyWorksItem item = (BabyWorksItem) adapter
						.getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("title", item.getStuName());
				bundle.putSerializable("url", item.getLinkUrl());
				bundle.putBoolean("isShare", true);
				bundle.putString("shareThumb", item.coverUrl);
				bundle.putInt("shareType", 14);
				intent.putExtras(bundle);
				intent.setClass(ListBabyWorksActivity.this,
						ActivityViewWebActivity.class);
				// SINGLE_TOP reuses the web activity if it is already on top instead of stacking a
				// second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	private ImageView mBtnBack;
	private Button mBtnPublish;

	public void initView() {
		// 设定老师之初显示发布按钮
		boolean isOpr = true;

		// Role 3 gets no publish button: the header gets an empty label, and mBtnPublish is never
		// wired and stays null.
		if (Macro.getCurrentAppRole() == 3) {
			isOpr = false;
		}

		if (isOpr) {
			super.initLayout(false, "幼儿作品", true, true, "发布");
		} else {
			super.initLayout(false, "幼儿作品", true, false, "");
		}

		listView = (PullToRefreshGridView) findViewById(R.id.babyworks_dynamic_grid);
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set on both exit paths. With isBackTeacherMe, this path starts
				// MainActivity instead of calling finish.
				setResult(RESULT_OK);
				if (getIntent().getBooleanExtra("isBackTeacherMe", false)) {
					Intent intent = new Intent();
					intent.setClass(ListBabyWorksActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("selTabIndex", 2);
					startActivity(intent);
				}else{
					finish();
				}
				
			}
		});
		if (isOpr) {
			mBtnPublish = (Button) findViewById(R.id.public_head_in);
			mBtnPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ListBabyWorksActivity.this,
							NewBabyWorksActivity.class);
					startActivityForResult(intent, 10012);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whenever the publish screen returns, whatever its resultCode.
		if (requestCode == 10012) {
			showObtaining();
			BusinessRequest.getInstance().requestLatestBabyWorks(handler);
		}
	}

	private EventHandler handler = null;

	private class EventHandler extends Handler {

		private final WeakReference<ListBabyWorksActivity> mActivity;

		public EventHandler(ListBabyWorksActivity activity) {
			mActivity = new WeakReference<ListBabyWorksActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListBabyWorksActivity activity = mActivity.get();
			if (activity == null)
				return;
			int what = msg.what;
			// Hidden for every message before the code is examined.
			dismissObtaining();
			switch (what) {
			case 259:
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 272:
				// 返回数据，arg1为请求命令
				JSONObject root = (JSONObject) msg.obj;
				int command = msg.arg1;
				// Only command 14 replies are parsed into the stored works.
				if (command == 14) {
					BusinessParseResponseData.getInstance()
							.parseBabyWorksJsonObject(root, false);
				}
				break;
			}
			// Runs for errors and unknown codes too, so the pull gesture always completes.
			initData();

		}
	}

	/**
	 * Sorts the shared container's works before notifying the adapter, so the grid shows them in
	 * the container's sorted order. onRefreshComplete then resets the pull header or footer.
	 */
	public void initData() {
		UserDataManager.getInstance().getDynamicContainer()
				.sortBabyWorksData();
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}
}
