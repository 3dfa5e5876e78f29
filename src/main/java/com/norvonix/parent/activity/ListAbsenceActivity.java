/*
 * Shows a pull-to-refresh list of absence items kept in the shared dynamic container. The list is
 * filled from the server through BusinessRequest and from the local database, page by page,
 * through BusinessGetDBData. onCreate builds the title bar and list, shows the progress overlay
 * and asks the server for the latest items. Every reply arrives on EventHandler, which hides the
 * overlay and parses absence JSON into the container when type 272 carries request id 10. It then
 * reloads from the database if the container is still empty and stops both list animations. The
 * adapter's confirm callback sends a confirmation request and marks the item confirmed on screen,
 * in memory and in the table_absence row.
 */
package com.norvonix.parent.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.adapter.AbsenceAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.AbsenceConfirmListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AbsenceItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 请假列表
 */
public class ListAbsenceActivity extends BasicActivity implements XListView.IXListViewListener
{
    private AbsenceAdapter adapter = null;

    private XListView listView = null;

    private RelativeLayout layoutProgress = null;
    private EventHandler handler = null;
    private ImageView mBtnBack;
    private Button mBtnPublish;
    /**
     * Request id given to HttpRequest for the confirm call; EventHandler parses only id 10 under
     * type 272, so the confirm reply just triggers the shared list update at the end of
     * handleMessage.
     */
    private int PUBLISH = 1;
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_absence);
		// The handler must exist before initDynamic, because the adapter is constructed with it.
		handler = new EventHandler(this); // 初始化handler
		initView();
		initDynamic();
		// The overlay view must be looked up before showObtaining, which dereferences it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		BusinessRequest.getInstance().requestLatestAbsence(handler);
	}

	private void showObtaining()
	{
		layoutProgress.setVisibility(View.VISIBLE);
	}
	private void dismissObtaining()
	{
		layoutProgress.setVisibility(View.GONE);
	}
	/**
	 * 初始化组件
	 */
	public void initDynamic()
	{
		listView = (XListView) findViewById(R.id.absence_dynamic_list);
		// mListener is a field initializer, so it is already assigned when onCreate reaches this
		// line.
		adapter = new AbsenceAdapter(this,handler,mListener);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false); //遇到点击事件，配合layout中android:descendantFocusability="blocksDescendants"来使用
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表有头部，位置需减一
				AbsenceItem data = (AbsenceItem)adapter.getItem(position-1);
				// Only the database row is changed: state becomes 1 in table_absence where id
				// equals the item's message_id; the in-memory item is not touched here.
				ContentValues value = new ContentValues();
				value.put("state", 1);
				String[] whereArgs = { "id" };
				String[] whereArgsValues = { String.valueOf(data.message_id)};
				DataBaseHelper.getInstance(BbcApplication.context).update("table_absence", value, whereArgs,
						whereArgsValues);
			}
			
		});
	}
	/**
	 * 初始化标题栏
	 */
	public void initView()
	{	
		super.initLayout(false, "请假", true, false, "发起请假");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent, so the caller's onActivityResult sees
				// success with no extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		 mBtnPublish = (Button) findViewById(R.id.public_head_in);
		 mBtnPublish.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                Intent intent = new Intent();
	                intent.setClass(ListAbsenceActivity.this, NewAbsenceActivity.class);
	                startActivity(intent);
	            }
	        });
	}
	/**
	 * 初始化数据，从服务器获取数据时
	 */
	public void initData()
	{
		// The database is read only when the container is empty; otherwise the adapter is just
		// redrawn with what memory already holds.
		if(UserDataManager.getInstance().getDynamicContainer().getAbsenceCount()==0)
		{//如果内存中无数据，则从DB中读取
			BusinessGetDBData.getInstance().getNextPageAbsence();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 打开动态详情页面
	 */
	public void openDynamicDetail()
	{

	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		// The refresh animation keeps running until EventHandler receives the reply and calls
		// stopRefresh.
		BusinessRequest.getInstance().requestLatestAbsence(handler);//刷新数据
	}
	private void stopRefresh() 
	{
		listView.stopRefresh();
	}
	/**
	 * 点击下一页的事件
	 */
	@Override
	public void onLoadMore()
	{
		List<AbsenceItem> list = BusinessGetDBData.getInstance().getNextPageAbsence();//从DB中获取下一页数据
		// If the database returns, say, 3 items, the server is asked for older items and the
		// load-more indicator stays until the handler stops it; with 5 or more, the list is
		// redrawn and the indicator stops at once.
		if (list.size()<5) 
		{//如果下一页数据少于五条，则再去服务器加载
			BusinessRequest.getInstance().requestOldAbsence(handler);
		}else {
			adapter.notifyDataSetChanged();
			stopLoadMore();
		}
	}
	private void stopLoadMore() 
	{
		listView.stopLoadMore();
	}
	private class EventHandler extends Handler
	{
	    private final WeakReference<ListAbsenceActivity> mActivity;
	    public EventHandler(ListAbsenceActivity activity)
	    {
	        mActivity = new WeakReference<ListAbsenceActivity>(activity);
	    }
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			ListAbsenceActivity activity = mActivity.get(); // 获取当前activity的信息
			if (activity == null)
				return;
			int msgType = msg.what;
			// The overlay is hidden for every message type, including types the switch does not
			// handle.
			dismissObtaining();//隐藏进度条
			switch (msgType) 
			{
				case 272:// http请求
					JSONObject jsonObj = (JSONObject) msg.obj;
					int msgID = msg.arg1;
					switch (msgID) 
					{
						case 10:// 请假数据的http请求
							BusinessParseResponseData.getInstance().parseAbsenceJsonObject(jsonObj, false);
							break;
					}
					break;
				case 259:// 网络错误
					// The refresh animation is stopped here and again after the switch.
					stopRefresh();
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
			}
			 //更新界面
			initData();
			// After any message, the list is rebuilt through initData and both the load-more and
			// refresh animations are ended.
			stopLoadMore();
			stopRefresh();
	   }
	}
	private AbsenceConfirmListener mListener = new AbsenceConfirmListener() {
		
		@Override
		public void onConfirmClik(int pos,View v) {
					// The item is fetched from the container by the position the adapter passes
					// in.
					AbsenceItem data = UserDataManager.getInstance().getDynamicContainer().getAbsenceItem(pos);
		            String [] key = {"business_id", "teacher_id"};
		            Long accountid = UserDataManager.getInstance().getUser().account_id;
		            String name = UserDataManager.getInstance().getUser().name;
		           Object [] value = {data.message_id, accountid};
		            // Builds query parameters from two pairs: business_id is the item's message_id
		            // and teacher_id is the current account id; the count 2 matches both arrays.
		            String params = Util.buildGetParams(2, key, value);
		            HttpRequest httpRequest = new HttpRequest(handler, Macro.confirmAbsenceUrl + params, PUBLISH);
		            httpRequest.getRequest();
		            // The button is changed at once, without waiting for the server: its text
		            // becomes the user's name plus "已确认", the background turns green, and it stops
		            // taking clicks.
		            TextView btn = (TextView)v;
		            btn.setText(name+"已确认");
		            data.teachername = name;
		            btn.setBackgroundColor(Color.rgb(23, 183, 87));
		            btn.setClickable(false);
		            Toast.makeText(ListAbsenceActivity.this, "已向家长确认", Toast.LENGTH_SHORT).show();
		            // The item is saved as confirmed both in the container at pos and in the
		            // table_absence row whose id is message_id, with state 1 and the teacher name.
		            data.state = 1;
		            UserDataManager.getInstance().getDynamicContainer().updateAbsenceItem(pos, data);
		            ContentValues cont = new ContentValues();
					cont.put("state", 1);
					cont.put("teachername", name);
					String[] whereArgs = { "id" };
					String[] whereArgsValues = { data.message_id.toString() };
					DataBaseHelper.getInstance(ListAbsenceActivity.this).update("table_absence", cont, whereArgs,
							whereArgsValues);
		}
	};
}
