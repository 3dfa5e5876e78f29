/*
 * Shows an interaction-analysis report as a list with two sort tabs and a month picked in
 * SelectCalendar. Each load clears the report manager's analyses, shows the progress overlay and
 * calls ManagerBusiness.getBusinessuseReport with the handler, a sort type and selectMonth.
 * EventHandler parses replies with request id 5004 into the report manager and redraws the
 * adapter. It shows a toast on a network error and always hides the overlay. tabtype and
 * selectMonth are shared, so a tab switch keeps the chosen month and a month change keeps the
 * current tab.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.AnalyseAdapter;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.common.util.AnalyseReportListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.RigidListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListAnalyseReportActivity extends BasicActivity {

	private AnalyseAdapter adapter = null;
	private ListView listView = null;
	private RelativeLayout layoutProgress = null;
	private EventHandler handler = null;
	private Button mBtnPublish;
	private ImageView mBtnBack;
	private TextView headtitle;
	private String selectMonth = "";
	/**
	 * Set from the checked radio button's tag; changeToTab issues a request only for 1 and 2.
	 */
	private int tabtype = 1;// 1，班级排序，2，老师排序
	SelectCalendar calendar;
	private static final int CLASS_SORT = 1;
	private static final int Teacher_SORT = 2;
	/**
	 * Row expansion is tracked in the arrow image's tag: "0" means collapsed, and any other value
	 * is treated as expanded.
	 */
	private AnalyseReportListener mListener = new AnalyseReportListener() {

		@Override
		public void onUpDownClik(int pos, View v, RigidListView relpys) {
			// 切换展开/收起状态
			ImageView img = (ImageView) v.findViewById(R.id.analyse_image);
			// A collapsed row switches to tag "1", shows the up arrow and reveals its nested list;
			// otherwise the reverse happens.
			if (img.getTag().equals("0")) {
				img.setTag("1");
				img.setImageResource(R.drawable.up);
				relpys.setVisibility(View.VISIBLE);
			} else {
				img.setTag("0");
				img.setImageResource(R.drawable.down);
				relpys.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_analyse_report);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new EventHandler(this);
		adapter = new AnalyseAdapter(this, mListener);
		initView();
		listView = (ListView) findViewById(R.id.analyse_list1);
		listView.setAdapter(adapter);
		layoutProgress = (RelativeLayout) this.findViewById(R.id.layout_progress);
		RadioGroup titlegroup = (RadioGroup) findViewById(R.id.radioInoutGroup);
		titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup parent, int checkedId) {
				int radioButtonId = parent.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// The tag is parsed as an int; for example, a tag of "2" sets tabtype to 2 and
				// requests the teacher sort.
				tabtype = Integer.valueOf(rb.getTag().toString());
				changeToTab(tabtype);
			}
		});
		showObtaining();// 显示等待进度条
		// Every load path clears the analyses before requesting; this first load uses the class
		// sort and the initial selectMonth.
		UserDataManager.getInstance().getReportManager().clearAnalyses();
		ManagerBusiness.getInstance().getBusinessuseReport(handler, CLASS_SORT, selectMonth);
	}
	/**
	 * 显示获取数据等待进度条
	 */
	private void showObtaining() 
	{
		layoutProgress.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏获取数据等待进度条
	 */
	private void dismissObtaining() 
	{
		layoutProgress.setVisibility(View.GONE);
	}
	public void initView()
	{
		super.initLayout(false, "互动分析", true, true, "历史统计");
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
                intent.setClass(ListAnalyseReportActivity.this, SelectCalendar.class);
                // Request code 0 is not checked in onActivityResult, which only tests the result
                // code.
                startActivityForResult(intent, 0);
			}
		});
		headtitle = (TextView)findViewById(R.id.analyse_name);
	}
	public void changeToTab(int type) {
		UserDataManager.getInstance().getReportManager().clearAnalyses();
		showObtaining();
		switch (type) {
		case 1:
			ManagerBusiness.getInstance().getBusinessuseReport(handler,
					CLASS_SORT, selectMonth);
			break;
		case 2:
			ManagerBusiness.getInstance().getBusinessuseReport(handler,
					Teacher_SORT, selectMonth);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			showObtaining();// 显示等待进度条
			UserDataManager.getInstance().getReportManager().clearAnalyses();
			// The month comes from the "key" extra and is reloaded with the current tab; a month
			// "5" gives the title "5月数据统计".
			selectMonth = data.getStringExtra("key");
			ManagerBusiness.getInstance().getBusinessuseReport(handler,
					tabtype, selectMonth);
			headtitle.setText(selectMonth+"月数据统计");
		}
	}
	private class EventHandler extends Handler
	{
	    private final WeakReference<ListAnalyseReportActivity> mActivity;
	    public EventHandler(ListAnalyseReportActivity activity)
	    {
	        mActivity = new WeakReference<ListAnalyseReportActivity>(activity);
	    }
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			ListAnalyseReportActivity activity = mActivity.get(); // 获取当前activity的信息
			if (activity == null)
				return;
			int msgType = msg.what;
			switch (msgType) 
			{
				case 272:// http请求
					JSONObject jsonObj = (JSONObject) msg.obj;
					int msgID = msg.arg1; //得到请求的Key，再解析数据
					// Only request id 5004 is parsed; other replies under type 272 change nothing
					// but the overlay.
					if (msgID == 5004) 
					{
						ManagerBusiness.getInstance().pareseGetBusinessuseReport(jsonObj);
						adapter.notifyDataSetChanged();
					}
					break;
				case 259:// 网络错误
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
			}
			// Runs after every message, so the overlay is hidden whichever branch was taken.
			dismissObtaining();//消息请求完毕，隐藏进度条
	   }
	}
}
