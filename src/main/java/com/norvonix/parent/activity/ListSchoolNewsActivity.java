/*
 * Shows a pull-to-refresh list of school news whose rows open in a web view. onCreate clears the
 * cached news, builds the list, shows a progress layout and requests the latest news. Every reply
 * arrives on EventHandler, which hides the progress, parses a successful payload, then calls
 * initData and ends any refresh or load-more. Load-more first reads the next page through
 * BusinessGetDBData and asks the server for older news only when that page is short.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.SchoolNewsAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.SchoolNewsItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 校园资讯
 * 
 */
public class ListSchoolNewsActivity extends BasicActivity implements XListView.IXListViewListener {

	/**
	 * Static, so all instances share it; each onCreate replaces it, and later requests reply to
	 * the activity created last.
	 */
	private static EventHandler handler = null;
	private SchoolNewsAdapter adapter = null;
	private XListView   listView      = null;
	private RelativeLayout layoutProgress = null;
	private RelativeLayout listLayout = null;
	private ImageView mBtnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_schoolnews);
		handler = new EventHandler(this);
		initView();
		// Looked up before showObtaining, which would otherwise dereference null.
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		showObtaining();
		initDynamic();
		BusinessRequest.getInstance().requestLatestNews(handler);
	}
	
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	
	private void initDynamic() {
		// Emptied before the adapter is attached, so the list starts blank until the first reply
		// is parsed.
		UserDataManager.getInstance().getDynamicContainer().clearSchoolNews();
		listView = (XListView)findViewById(R.id.notice_dynamic_list);
		adapter = new SchoolNewsAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indices, so tapping position 1 opens
				// adapter item 0.
				SchoolNewsItem schoolNewsItem = (SchoolNewsItem) adapter.getItem(position - 1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("title", schoolNewsItem.getTitle());
				bundle.putSerializable("url", schoolNewsItem.getLinkUrl());
				bundle.putBoolean("isShare", true);
				bundle.putString("shareThumb", schoolNewsItem.getCoverUrl());
				bundle.putInt("shareType", 12);
				intent.putExtras(bundle);
				intent.setClass(ListSchoolNewsActivity.this, ActivityViewWebActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}
	
	public void initView() {
		super.initLayout(false, "校园资讯", true, false, "");
		listLayout =(RelativeLayout)findViewById(R.id.list_news_layout);
			
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void initData() {
		UserDataManager.getInstance().getDynamicContainer().sortSchoolNewsData();
		adapter.notifyDataSetChanged();
		int layoutHight=Util.px2dip(this, listLayout.getHeight());
		// Disables load-more when there are fewer than 10 rows and 80 dp per row plus 45 dp still
		// fits in the layout: at 600 dp with 5 items, 600 - 400 - 45 = 155 > 0, so the footer
		// goes, while 7 items give -5 and keep it.
		if (adapter.getCount() < 10 && layoutHight
				- (UserDataManager.getInstance().getDynamicContainer().getSchoolNewsCount()) * 80 - 45 > 0) {
			listView.removeFooterView();
			listView.setPullLoadEnable(false);
		}
	}
	
	private static class EventHandler extends Handler {
		private final WeakReference<ListSchoolNewsActivity> mActivity;
		
		public EventHandler(ListSchoolNewsActivity activity) {
			mActivity = new WeakReference<ListSchoolNewsActivity>(activity);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets a finished activity be collected; late replies then return
			// here without touching views.
			ListSchoolNewsActivity activity = mActivity.get();
			if (null == activity){
				return;
			}
			int what = msg.what;
			activity.dismissObtaining();
			switch (what) {
			// Only a 272 message whose arg1 is 12 is parsed; other arg1 values reach the list
			// update below with no new data.
			case 272:
				JSONObject data = (JSONObject) msg.obj;
				if(msg.arg1 == 12){
					BusinessParseResponseData.getInstance().parseSchoolNewsJsonObject(data, false);
				}
				break;
			case 259:
				activity.stopRefresh();
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message, so the list is redrawn and both indicators reset whether the
			// request succeeded or failed.
			activity.initData();
			activity.stopRefresh();
			activity.stopLoadMore();
		}
	}
	
	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestLatestNews(handler);
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
		listView.removeFooterView();
	}

	@Override
	public void onLoadMore() {
		List<SchoolNewsItem> list = BusinessGetDBData.getInstance().getNextPageNews();
		// Fewer than 5 local items triggers a server request for older news, whose reply ends the
		// load through the handler; otherwise the page is shown at once.
		if (list.size() < 5) {
			BusinessRequest.getInstance().requestOldNews(handler);
		} else {
			adapter.notifyDataSetChanged();
			stopLoadMore(); 
		}
	}
}
