/*
 * Lists teacher comments for one month, starting with an empty month and then whatever month the
 * calendar picker returns. Each fetch clears the comments held by the report manager, shows the
 * progress overlay and asks ManagerBusiness to send the reply to EventHandler. EventHandler parses
 * the reply into that manager, refreshes the adapter and hides the overlay. Tapping a row opens
 * the detail screen with the serialized item and the current month.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.TeacherCommentReportAdapter;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportComments;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListTeacherCommentsReportActivity extends BasicActivity{

	private ListView listView ;
	private ImageView mBtnBack;
	private Button mBtnPublish;
	SelectCalendar calendar;
	private TeacherCommentReportAdapter adapter = null;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null ;
	
	/**
	 * Empty for the first load, then the month string returned by SelectCalendar; it is forwarded
	 * to the detail screen on each row tap.
	 */
	private String month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_teachercomment_report);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Created before any request is issued, because every ManagerBusiness call in this class
		// reports back through it.
		handler = new EventHandler(this);
		adapter = new TeacherCommentReportAdapter(this);
		
		initView();
		
		listView = (ListView)findViewById(R.id.teacher_xlist);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportComments item  = (ReportComments) adapter.getItem(position);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				// putSerializable needs a Serializable, so ReportComments instances travel to the
				// detail screen as a serialized copy in the Bundle.
				data.putSerializable("item",item);
				intent.putExtras(data);
				intent.putExtra("month", month);
				intent.setClass(ListTeacherCommentsReportActivity.this,DetailTeacherCommentActivity.class);
				// SINGLE_TOP reuses a detail instance already on top of the stack instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		
		showObtaining();
		// The stored comments are always cleared before a fetch; onActivityResult repeats the same
		// show-clear-fetch order.
		UserDataManager.getInstance().getReportManager().clearComments();
		// An empty month is sent for the first request, and the header keeps its default title
		// until a month is picked.
		month = "";
		ManagerBusiness.getInstance().getCommentsReport(handler, month);
	}
	
	
	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}
	
	
	public void initView() {
		super.initLayout(false, "本月老师点评", true, true, "历史点评");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The back arrow always reports RESULT_OK with an empty intent to the caller.
				setResult(RESULT_OK, intent);
				ListTeacherCommentsReportActivity.this.finish();
			}
		});
		
		mBtnPublish = (Button)findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListTeacherCommentsReportActivity.this, SelectCalendar.class);
				// Request code 0 is never checked; onActivityResult reacts to any RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the list, title and month unchanged; on OK the month is read
		// from the "key" extra.
		if(resultCode==RESULT_OK){
			showObtaining();
			UserDataManager.getInstance().getReportManager().clearComments();
			String month = data.getStringExtra("key");
			ManagerBusiness.getInstance().getCommentsReport(handler, month);
			TextView head_title = (TextView)findViewById(R.id.public_head_title);
			// For example, a returned month "3" gives the title "3月老师点评".
			head_title.setText(month+"月老师点评");
			// Stored only after the request, so later row taps pass the picked month on to the
			// detail screen.
			this.month = month;
		}
	}


	private class EventHandler extends Handler {
		private final WeakReference<ListTeacherCommentsReportActivity> mActivity;
		
		public EventHandler(ListTeacherCommentsReportActivity activity){
			mActivity = new WeakReference<ListTeacherCommentsReportActivity>(activity);
		}
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			ListTeacherCommentsReportActivity activity = mActivity.get();
			if(activity!=null){
				switch(msg.what){
				case 272://成功
					JSONObject jsonObject = (JSONObject)msg.obj;
					// arg1 tells which request answered; only 5006 is parsed here, and the adapter
					// is refreshed after parsing.
					if(msg.arg1==5006){//点评报道
						ManagerBusiness.getInstance().pareseGetCommentsReport(jsonObject);
						adapter.notifyDataSetChanged();
					}
					break;
				case 259:// 失败
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
				// Runs after every message, including unknown what values, so the overlay never
				// stays up once any reply arrives.
				activity.dismissObtaining();
			}
		}
	}
}
