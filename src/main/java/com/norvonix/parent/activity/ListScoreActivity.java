/*
 * Shows a pull-to-refresh list of notices, loaded both from the local database and from the
 * server. onCreate shows a progress overlay, builds the list and asks the server for the latest
 * notices. Replies reach EventHandler, which parses notice JSON and then calls initData so the
 * adapter redraws, filling from the database when the container is empty. Load-more reads the next
 * local page and asks the server for older notices only when that page is short. A long press lets
 * the publisher of a notice delete it on the server, in the shared container and in the local
 * table.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.NoticeAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ListScoreActivity extends BasicActivity implements XListView.IXListViewListener{
	
	private NoticeAdapter adapter = null;
	private XListView listView = null;
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate replaces it, and
	 * the weak reference inside lets a finished activity be collected.
	 */
	private static EventHandler handler = null;
	private ImageView mBtnBack;
	private Button mBtnPublish;
	private RelativeLayout layoutProgress = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_score);
		
		// Created before any request, because every request below is given this handler to report
		// back to.
		handler = new EventHandler(this); 
		int roleId = getIntent().getIntExtra("role", 0);
		initView(roleId, getIntent());
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		// The overlay stays up until the first message of any kind reaches EventHandler, which
		// hides it.
		showObtaining();
		initDynamic();
		// Sent only after initDynamic has built the adapter, because handling the reply calls
		// initData, which notifies that adapter.
		BusinessRequest.getInstance().requestLatestNotice(handler,Macro.getCurrentAppRole());
	}

	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}
	
	private void initDynamic(){
		listView = (XListView) findViewById(R.id.notice_dynamic_list);
		adapter = new NoticeAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions run one ahead of adapter indices, so tapping position 1 opens
				// adapter item 0; the same offset is sent on as "index".
				DynamicItem item = (DynamicItem) (adapter.getItem(position - 1));
			
				Intent intent = new Intent();
				Bundle bundle=new Bundle();  
				bundle.putSerializable("item", item);  
				bundle.putSerializable("index", position -1);
				intent.putExtras(bundle);  
				intent.setClass(ListScoreActivity.this, DetailAnnounceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicItem item = (DynamicItem) adapter.getItem(position - 1);
				User user = UserDataManager.getInstance().getUser();
				// Only a notice whose publisher id equals the current account id gets the delete
				// dialog; returning true consumes the long press in every case, so no item click
				// follows.
				if(item.publisher_id == user.account_id){
					deleteItem(item);
				}
				return true;
			}
		});
	}
	
	public void deleteItem(final DynamicItem item){

		new AlertDialog.Builder(this).setMessage("删除该条记录?")
				.setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String []key = {"business_id", "business_type"};
						// 10001 is used both as the business_type sent to the server and as the
						// code the reply carries to the handler.
						Object []value = {item.message_id, 10001};
						String params = Util.buildGetParams(2, key, value);
						(new HttpRequest(handler, Macro.deleteBusiness + params, 10001)).getRequest();
						
						// Local copies are removed right away, without waiting for the server
						// reply; parseInt needs the message id to fit in an int and throws
						// NumberFormatException otherwise.
						UserDataManager.getInstance().getDynamicContainer().delDynamicItem(item.message_id, 3);
						DataBaseHelper.getInstance(BbcApplication.context).delete("table_notice", "id",
								Integer.parseInt(String.valueOf(item.message_id)));
						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}
	
	public void initView(int roleId, final Intent intent){
		
		super.initLayout(false, "红花列表", true, false, "发布通知");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hands the launching intent back unchanged with RESULT_OK.
				ListScoreActivity.this.setResult(RESULT_OK, intent);
				ListScoreActivity.this.finish();
			}
		});
		mBtnPublish = (Button) findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ListScoreActivity.this, NewAnnounceActivity.class);
				// Request code 10008 is matched in onActivityResult to reload the latest notices
				// after a publish.
				startActivityForResult(intent, 10008);
			}
		});
	}
	
	public void initData(){
		// A database page is read only while the container holds no notices, so server results
		// already parsed are not mixed with a fresh local page.
		if(UserDataManager.getInstance().getDynamicContainer().getTongzhiDataTotalCount() == 0){
			BusinessGetDBData.getInstance().getNextPageNotice();
		}
		adapter.notifyDataSetChanged();
	}
	
	public void openDynamicDetail(){
		
	}
	
	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestLatestNotice(handler,Macro.getCurrentAppRole());
	}
	
	private void stopRefresh() {
		listView.stopRefresh();
	}
	
	private void stopLoadMore() {
		listView.stopLoadMore();
	}
	@Override
	public void onLoadMore() {
		// Each call takes the next local page; with 3 items, which is under 5, older notices are
		// fetched from the server and the footer keeps spinning until EventHandler stops it, while
		// with 5 or more the list just redraws.
		List<DynamicItem> itemList = BusinessGetDBData.getInstance().getNextPageNotice();
		// A short local page means the server has to be asked for older notices
		if(itemList.size() < 5) {
			BusinessRequest.getInstance().requestOldNotice(handler, Macro.getCurrentAppRole());
			
		}else{
			adapter.notifyDataSetChanged();
			stopLoadMore();
		}
	}
	
	private static class EventHandler extends Handler {

		private final WeakReference<ListScoreActivity> mActivity;

		public EventHandler(ListScoreActivity activity) {
			mActivity = new WeakReference<ListScoreActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListScoreActivity activity = mActivity.get();
			if (activity != null) {
				int type = msg.what;
				// Hidden for every message code, including ones the switch ignores.
				activity.dismissObtaining();
				switch (type) {
				case 259:
					activity.stopRefresh();
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case 272:
					JSONObject jsonObject = (JSONObject)msg.obj;
					// Only replies tagged arg1 3 are parsed as notices; other success replies skip
					// parsing but still reach the refresh below.
					if (msg.arg1 == 3) {
						BusinessParseResponseData.getInstance().parseNoticeJsonObject(jsonObject,false);	
					}
					break;
				default:
					break;
				}
				
				// After any message the list is redrawn and both indicators stop, so pull and
				// load-more end whether the request worked or not.
				activity.initData();
				activity.stopRefresh();
				activity.stopLoadMore();
			}
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data); 
		
		// Reloads only when the publish screen opened with code 10008 finishes with RESULT_OK.
		if(resultCode == RESULT_OK && requestCode == 10008) { 
			BusinessRequest.getInstance().requestLatestNotice(handler, Macro.getCurrentAppRole());
		}
	}
}
