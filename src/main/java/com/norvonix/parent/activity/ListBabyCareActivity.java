/*
 * Shows a list with pull-to-refresh and load-more of shared articles, and opens the tapped article
 * in ActivityViewWebActivity. The first page is requested at creation. Pulling down asks for the
 * latest items and scrolling to the end asks for older ones; all three requests pass 3 and go
 * through the same EventHandler. Replies with command 1020 are parsed with argument 4, the same
 * value the ShareInfoAdapter is built with. The handler then notifies the adapter and ends both
 * loading states.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ShareInfoAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.model.ShareInfoItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListBabyCareActivity extends BasicActivity implements
		XListView.IXListViewListener {

	private ShareInfoAdapter adapter = null;

	private XListView listView = null;

	Button public_head_in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_baby_care);
		// Created before the request below, which delivers its reply through this handler.
		handler = new EventHandler(this);
		super.initLayout(true, "育儿天地", false, false, "切换宝宝");
		initDynamicData();
		// Must be looked up before showObtaining, which dereferences it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		BusinessRequest.getInstance().requestLatestShareInfo(handler, 3);
	}

	private RelativeLayout layoutProgress = null;

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	public void initDynamicData() {
		listView = (XListView) findViewById(R.id.advise_list);
		adapter = new ShareInfoAdapter(this,
				4);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首行为下拉刷新头部，位置需减一
				ShareInfoItem item = (ShareInfoItem) adapter
						.getItem(position - 1);
				Intent intent = new Intent();
				// Types 2 and 3 get a header title; any other type passes no title extra.
				if (item.type == 2) {
					intent.putExtra("title", "教师天地");
				} else if (item.type == 3) {
					intent.putExtra("title", "育儿天地");
				}
				intent.putExtra("url", item.contentUrl);
				intent.setClass(ListBabyCareActivity.this,
						ActivityViewWebActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestLatestShareInfo(handler, 3);
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		BusinessRequest.getInstance().requestOldShareInfo(handler, 3);
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
	}
	
	private EventHandler handler = null;
	private class EventHandler extends Handler {

		private final WeakReference<ListBabyCareActivity> mActivity;

		public EventHandler(ListBabyCareActivity activity) {
			mActivity = new WeakReference<ListBabyCareActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListBabyCareActivity activity = mActivity.get();
			if (activity == null)
				return;
			int what = msg.what;
			// Hidden first for every message, before the code is examined.
			dismissObtaining();
			switch (what) {
			case 259:
				stopRefresh();
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case 272:
				// 返回数据，arg1为请求命令
				JSONObject root = (JSONObject) msg.obj;
				int command = msg.arg1;
				// Only command 1020 replies are parsed; others just refresh the list as it is.
				if (command == 1020) {
					BusinessParseResponseData.getInstance().parseShareJsonObject(root, 4);
				}
				break;
			}
			// Runs after every message, errors included, so a failed refresh or load-more also
			// stops its indicator.
			adapter.notifyDataSetChanged();
			stopRefresh();
			stopLoadMore();
		}
	}
}
