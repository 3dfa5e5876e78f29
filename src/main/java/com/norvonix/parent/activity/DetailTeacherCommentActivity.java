/*
 * Shows one teacher's comments for a given month, using the ReportComments "item" and the "month"
 * string from the launching intent. onCreate shows a progress overlay and asks ManagerBusiness to
 * fetch the comments, passing an EventHandler. The handler parses a matching response into shared
 * report state, refreshes the adapter and then hides the overlay.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.DetailTeacherCommentAdapter;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportComments;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DetailTeacherCommentActivity extends BasicActivity {

	private ImageView mBtnBack;
	private ListView mListView;
	private DetailTeacherCommentAdapter adapter = null;
	private EventHandler handler = null;
	private ReportComments item;
	private String month;
	private RelativeLayout layoutProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_manager_mail);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		handler = new EventHandler(this);
		adapter = new DetailTeacherCommentAdapter(this);
		
		Intent intent = getIntent();
		// The item must be present, because initView and the request read its fields without a
		// null check.
		item = (ReportComments) intent.getSerializableExtra("item");
		month = intent.getStringExtra("month");
		
		initView(item);
		
		mListView = (ListView) findViewById(R.id.mail_list1);
		mListView.setAdapter(adapter);
		
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		
		showObtaining();
		ManagerBusiness.getInstance().getSingleteacherComment(handler, item.account_id, month);
		// Clears the report manager's comment details before any reply reaches the handler. The
		// handler runs on this thread, so its messages are only processed after onCreate returns.
		UserDataManager.getInstance().getReportManager().clearCommentsDetail();
	}
	
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	
	public void initView(ReportComments item) {
		super.initLayout(false, item.account_name+"老师点评", true, false, "历史统计");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back button reports RESULT_OK with an empty intent before closing.
				DetailTeacherCommentActivity.this.setResult(Activity.RESULT_OK, new Intent());
				DetailTeacherCommentActivity.this.finish();
			}

		});
		
	}
	
	private class EventHandler extends Handler {

		/**
		 * Held weakly so a delayed message does not keep a finished activity alive; messages that
		 * arrive after it is collected are dropped.
		 */
		private final WeakReference<DetailTeacherCommentActivity> mActivity;

		public EventHandler(DetailTeacherCommentActivity activity) {
			mActivity = new WeakReference<DetailTeacherCommentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailTeacherCommentActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// network error
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					
					break;
				// response finished
				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					// single teacher comment request
					if (msg.arg1 == 5007) {
						ManagerBusiness.getInstance().pareseGetSingleteacherComment(root);
						adapter.notifyDataSetChanged();
					}
				}
				
					break;
				}
				
				// Runs for every message the handler receives while the activity exists, whatever
				// its code, so both errors and successes end the progress display.
				dismissObtaining();

			}

		}

	}

}
