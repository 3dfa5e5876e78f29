/*
 * Shows a pull-to-refresh list of notices from the shared dynamic container, loaded from the
 * server and, page by page, from the local database. It follows the same flow as the absence list.
 * onCreate requests the latest notices for the current app role, and EventHandler parses replies
 * with request id 3, rebuilds the list and stops both animations. Tapping opens
 * DetailAnnounceActivity; a long press lets the item's publisher delete it on the server, in
 * memory and in table_notice. Publishing goes through NewAnnounceActivity, and a successful return
 * triggers a new server fetch.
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

/**
 * 公告列表
 */
public class ListAnnounceActivity extends BasicActivity implements XListView.IXListViewListener
{

    private NoticeAdapter adapter = null;

    private XListView listView = null;
    /**
     * Static, so each onCreate replaces it; it always refers to the handler of the most recently
     * created activity. EventHandler is static and reaches the activity only through its weak
     * reference.
     */
    private static EventHandler handler = null;// 处理

    private ImageView mBtnBack;
    private Button mBtnPublish;
    private RelativeLayout layoutProgress = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_notice);
        handler = new EventHandler(this);
        Intent intent = getIntent();
        int role = intent.getIntExtra("role", 0);
        initView(role, intent);
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        showObtaining();// 显示等待进度条
        initDynamic();
        // The role passed to the server comes from Macro, not from the intent's role extra.
        BusinessRequest.getInstance().requestLatestNotice(handler, Macro.getCurrentAppRole());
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
    private void initDynamic()
    {
        listView = (XListView) findViewById(R.id.notice_dynamic_list);
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setItemsCanFocus(false); // 遇到点击事件，配合layout中android:descendantFocusability="blocksDescendants"来使用
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 列表有头部，位置需减一
                DynamicItem item = (DynamicItem) adapter.getItem(position - 1);

                // The tapped item and its list index, which is position minus one, are passed as
                // serializable extras; FLAG_ACTIVITY_SINGLE_TOP reuses the detail screen if it is
                // already on top.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putSerializable("index", position - 1);
                intent.putExtras(bundle);
                intent.setClass(ListAnnounceActivity.this, DetailAnnounceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 只有发布者本人可以删除
				DynamicItem item = (DynamicItem) adapter.getItem(position - 1);
				User us =UserDataManager.getInstance().getUser();
				// The delete dialog is offered only when the item's publisher_id equals the
				// current user's account_id; returning true consumes the long press, so no item
				// click follows it.
				if(item.publisher_id == us.account_id){
					 deleteItem(item);
				}
				return true;
			}
        	
        });
    }
   public void deleteItem(final DynamicItem item){
	   new AlertDialog.Builder(this)
       .setMessage("删除该条记录?")
       .setTitle("提示")
       .setPositiveButton("确认",new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int id) {
               // The server delete uses business_id equal to message_id and business_type 10001;
               // its reply, also tagged 10001, is not parsed by EventHandler and only triggers the
               // generic list update.
               String [] key2 = {"business_id", "business_type"};
               Object [] value2 = {item.message_id, 10001};
               String params2 = Util.buildGetParams(2, key2, value2);
               HttpRequest httpRequest2 = new HttpRequest(handler, Macro.deleteBusiness+params2, 10001);
               httpRequest2.getRequest();
       		   // The local removal happens without waiting for the server reply. The container
       		   // entry is removed with type 3, and the table_notice row is deleted by id.
       		   // message_id is parsed as an int, so a value outside int range throws
       		   // NumberFormatException.
       		   UserDataManager.getInstance().getDynamicContainer().delDynamicItem(item.message_id, 3);
               DataBaseHelper.getInstance(BbcApplication.context).delete("table_notice", "id", Integer.valueOf(Integer.parseInt(String.valueOf(item.message_id))));
       		   adapter.notifyDataSetChanged();
           }
       })
       .setNegativeButton("取消",new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
           }
       })
       .show();
   }
    public void initView(int role, Intent intent)
    {
        // Roles 2 and 1 get the same title bar; any other role differs only in the fourth
        // argument, false instead of true.
        if (Macro.getCurrentAppRole() == 2)
        {
            super.initLayout(false, "通知", true, true, "发布通知");
        }else if(Macro.getCurrentAppRole() == 1)
        {
        	super.initLayout(false, "通知", true, true, "发布通知");
        }
        else
        {
            super.initLayout(false, "通知", true, false, "发布通知");
        }
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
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
                intent.setClass(ListAnnounceActivity.this, NewAnnounceActivity.class);
                // Request code 10008 is the one onActivityResult matches to refresh after
                // publishing.
                startActivityForResult(intent, 10008);
            }
        });
    }

    /**
     * 初始化数据，从服务器获取数据时
     */
    public void initData()
    {
        // The database is read only when the container holds no notices; otherwise the adapter is
        // just redrawn.
        if (UserDataManager.getInstance().getDynamicContainer().getTongzhiDataTotalCount() == 0)
        {// 如果内存中无数据，则从DB中读取
            BusinessGetDBData.getInstance().getNextPageNotice();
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
        // The refresh animation keeps running until EventHandler handles the reply.
        BusinessRequest.getInstance().requestLatestNotice(handler, Macro.getCurrentAppRole());// 刷新数据
    }

    private void stopRefresh()
    {
        listView.stopRefresh();
    }

    private void stopLoadMore()
    {
        listView.stopLoadMore();
    }

    /**
     * 点击下一页的事件
     */
    @Override
    public void onLoadMore()
    {
        List<DynamicItem> list = BusinessGetDBData.getInstance().getNextPageNotice();// 从DB中获取下一页数据
        // If the database returns, say, 2 notices, older ones are requested from the server and
        // the indicator stays until the handler stops it; with 5 or more, the list is redrawn at
        // once.
        if (list.size() < 5)
        {// 如果下一页数据少于五条，则再去服务器加载
            BusinessRequest.getInstance().requestOldNotice(handler, Macro.getCurrentAppRole());
        }
        else
        {
            adapter.notifyDataSetChanged();
            stopLoadMore();
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			// After a successful publish, the latest notices are fetched again, so the new notice
			// arrives through EventHandler.
			case 10008:// 发布通知返回
            	BusinessRequest.getInstance().requestLatestNotice(handler, Macro.getCurrentAppRole());
				break;
			}
		}
	}
    private static class EventHandler extends Handler
    {
        private final WeakReference<ListAnnounceActivity> mActivity;

        public EventHandler(ListAnnounceActivity activity)
        {
            mActivity = new WeakReference<ListAnnounceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ListAnnounceActivity activity = mActivity.get(); // 获取当前activity的信息
            if (activity == null)
                return;
            int msgType = msg.what;
            // Because the class is static, every UI call goes through the activity taken from the
            // weak reference.
            activity.dismissObtaining();// 隐藏进度条
            switch (msgType)
            {
                case 272:// http请求
                    JSONObject jsonObj = (JSONObject) msg.obj;
                    int msgID = msg.arg1;
                    switch (msgID)
                    {
                        // Request id 3 marks the notice list request; no other id is parsed.
                        case 3: // 通知数据的http请求
                            BusinessParseResponseData.getInstance()
                                    .parseNoticeJsonObject(jsonObj, false);
                            break;
                    }
                    break;
                case 259:// 网络错误
                    activity.stopRefresh();
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            // 更新界面
            activity.initData();
            // After every message, the list is rebuilt through initData and both animations are
            // ended.
            activity.stopRefresh();
            activity.stopLoadMore();
        }
    }
}
