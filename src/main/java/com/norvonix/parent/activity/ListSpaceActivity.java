/*
 * Lists shared articles of one category, chosen by the "type" extra, loading pages from the server
 * into the shared-info list in UserDataManager's dynamic container that ShareInfoAdapter displays.
 * onCreate picks the header title from the type, drops cached items of another category and
 * requests the latest items. Pull-to-refresh repeats that request, and load-more asks for older
 * ones. Replies come back through EventHandler, which parses them into the container and redraws.
 * Tapping an item opens its content URL in ActivityViewWebActivity.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ShareInfoAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ShareInfoItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListSpaceActivity extends BasicActivity implements XListView.IXListViewListener{

	private ShareInfoAdapter adapter = null;
	private XListView listView = null;
	Button public_head_in;
	private RelativeLayout layoutProgress = null;
	private EventHandler handler = null;
    /**
     * Category from the launching intent, 0 when absent; every request passes it, and only 3
     * selects the first header title while any other value gets the second.
     */
    private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_space);
		
		handler = new EventHandler(this);
		type = getIntent().getIntExtra("type", 0);
		if(type == 3){
			super.initLayout( false , "育儿天地" , true , false , "切换宝宝");
		}else{
			super.initLayout( false , "教师天地" , true , false , "校内分享");
		}
		ImageView mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		initDynamicData();
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		showObtaining();

		int count = UserDataManager.getInstance().getDynamicContainer().getShareInfoDataCount();
		// If the first cached item's type differs from the requested one, e.g. cached type 2 while
		// type 3 is requested, the cache is cleared so the other category's rows are not shown
		// before the reply arrives; an empty cache is left alone.
		if((count > 0) && (UserDataManager.getInstance().getDynamicContainer().getShareinfoData(0).type != type)){
			UserDataManager.getInstance().getDynamicContainer().clearShareInfo();
		}
		BusinessRequest.getInstance().requestLatestShareInfo(handler , type);
	
	}
	
	private void showObtaining( ){
		layoutProgress.setVisibility( View.VISIBLE );
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility( View.GONE ); 
	}
	
	public void initDynamicData()
	{
		listView = (XListView)findViewById(R.id.advise_list);
		adapter  = new ShareInfoAdapter(this,3);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the list position minus one, e.g. position 1 reads item 0.
				// Items of type 2 or 3 get a matching title, and any other type opens the page
				// with no title extra.
				ShareInfoItem item = (ShareInfoItem)adapter.getItem(position - 1);
				Intent intent = new Intent();
				if(item.type == 2){
					intent.putExtra("title", "教师天地");
				}else if (item.type == 3){
					intent.putExtra("title", "育儿天地");
				}
				intent.putExtra("url", item.contentUrl);
				intent.setClass(ListSpaceActivity.this, ActivityViewWebActivity.class);
				ListSpaceActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestLatestShareInfo(handler , type);
	}
	
	private void stopRefresh(){
		listView.stopRefresh();
	}
	
	@Override
	public void onLoadMore() {
		// Older items come only from the server; the load-more indicator is stopped when
		// EventHandler handles the reply.
		BusinessRequest.getInstance().requestOldShareInfo(handler , type);
	}
	
	private void stopLoadMore(){
		listView.stopLoadMore();
	}
	
	private static class EventHandler extends Handler {
		private final WeakReference<ListSpaceActivity> mActivity;
		
		public EventHandler(ListSpaceActivity activity) {
			mActivity = new WeakReference<ListSpaceActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super. handleMessage(msg);
			ListSpaceActivity activity = mActivity .get();
			// Also ignores messages that arrive while the activity is finishing, so a closing
			// screen gets no toast or list update.
			if (activity != null && !activity.isFinishing()) {
				int nServiceCode = msg.what ;
				activity.dismissObtaining();
				switch ( nServiceCode ) {
				case 259: {
					activity.stopRefresh();
					Toast. makeText(activity, R.string. net_error,
						Toast. LENGTH_SHORT).show();
					
					break;
				}
				case 272: {
					JSONObject root = (JSONObject) msg. obj ; 
		
					// Only request id 1020 is parsed; the result goes into the container the
					// adapter reads, and the shared steps below redraw.
					switch (msg.arg1) {
					case 1020:{
						BusinessParseResponseData.getInstance().parseShareJsonObject(root , 3);
						break;
					}
					default:
						break;
					}
				}
				default : {
					break;
				}
				}
				// Runs for every message code, so both indicators stop even on errors or
				// unrecognised replies.
				activity.adapter.notifyDataSetChanged();
				activity.stopRefresh();
				activity.stopLoadMore();	
			}
		}
	}
}
