/*
 * Shows a school's class report as four totals and a grid of classes. onCreate builds the adapter
 * on a ReportClassesData instance, shows a progress layout and requests the report for the current
 * school, tagged 5002. EventHandler parses the 272 reply into that same instance, and initTitle
 * then fills the totals and redraws the grid. The refresh button repeats the request. Tapping a
 * class sends its ReportClassItem as the serializable extra "item" to DetailClassroomActivity.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.report.classroomreport.ClassroomAdapter;
import com.norvonix.parent.report.classroomreport.ReportClassItem;
import com.norvonix.parent.report.classroomreport.ReportClassesData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListClassroomActivity extends BasicActivity {

	private GridView minGridView;
	
	private ClassroomAdapter adapter = null;
	/**
	 * The adapter is built on this object and the handler parses into it rather than replacing it,
	 * so notifyDataSetChanged is enough to show new data.
	 */
	private ReportClassesData reportclass = new ReportClassesData();
	private EventHandler handler = null;
	
	private ImageView mBtnBack;
	private Button mBtnPublish;
	private RelativeLayout layoutProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_classroom);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Made before getClassesReport runs, since the request carries this handler for its reply.
		handler = new EventHandler(this);
		adapter = new ClassroomAdapter(this, reportclass);
		initView();
		minGridView = (GridView) findViewById(R.id.grid_view_classes);
		minGridView.setAdapter(adapter);
		minGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				ReportClassItem item = (ReportClassItem) adapter.getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				intent.setClass(ListClassroomActivity.this,DetailClassroomActivity.class);
				startActivity(intent);
			}
		});
		// Must be looked up before showObtaining, which uses it straight away.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		getClassesReport();
	}
	
	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}
	
	
	public void initView(){
		super.initLayout(false, "班级状态", true, true, "刷新");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns RESULT_OK with an empty intent to whichever activity started this
				// one.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		mBtnPublish = (Button) findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//刷新。
				showObtaining();
				getClassesReport();
			}
		}); 
	}
	
	/* 查询班级及学校报告请求; the reply comes back as message 272 with arg1 5002. */
	private void getClassesReport() {
		// One key with count 1; the encoded school id is appended to the report URL as a query
		// string.
		String params = Util.buildGetParams(1, new String[]{"school_id"},
				new Object[]{UserDataManager.getInstance().getSchool().getSchool_id()});
		new HttpRequest(handler, Macro.getClassesReport + params, 5002).getRequest();
	}
	
	public void initTitle(){
		if (reportclass != null) {
			TextView classroom_number1 = (TextView) findViewById(R.id.classroom_number1);
			TextView classroom_number2 = (TextView) findViewById(R.id.classroom_number2);
			TextView classroom_number3 = (TextView) findViewById(R.id.classroom_number3);
			TextView classroom_number4 = (TextView) findViewById(R.id.classroom_number4);
			// Header order: total students, absent, currently in school, left school.
			classroom_number1.setText(String.valueOf(reportclass.student_number));
			classroom_number2.setText(String.valueOf(reportclass.absence_school));
			classroom_number3.setText(String.valueOf(reportclass.current_inschool));
			classroom_number4.setText(String.valueOf(reportclass.leave_school));
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Static with a weak reference, so a reply arriving after the activity is collected is
	 * dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<ListClassroomActivity> mActivity;
		public EventHandler(ListClassroomActivity activity) {
			mActivity = new WeakReference<ListClassroomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListClassroomActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 272: {
				JSONObject json = (JSONObject) msg.obj;
				if(msg.arg1 == 5002){
					activity.reportclass.pareseGetClassesReport(json);
					activity.initTitle();
				}
				break;
			}
			case 259: {
				Toast.makeText(activity, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
			// Runs after every message that reaches a live activity, including 259 and replies
			// with another tag, so the progress layout never stays up after a reply.
			activity.dismissObtaining();
		}
	}
}
