/*
 * Screen that lists one teacher's comments for a given month. The ReportComments item and month
 * come in as intent extras; onCreate builds the title from the item, wires a list with pull
 * actions turned off, shows a progress layer and requests the comments. The reply is parsed into
 * the shared ReportCommentDetailData, which the adapter reads, and then the list is refreshed.
 * Both success and failure hide the progress layer; failure also shows a network error toast.
 */
package com.norvonix.parent.report.commentdetailreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.report.commentsreport.ReportComments;
import com.norvonix.parent.view.XListView;

import org.json.JSONObject;

public class DetailTeacherCommentActivity extends BasicAppCompatActivity {
	private ReportComments item;
	private String month;
	private XListView mListView;
	/**
	 * Created with the activity and given to the adapter, so parsing into it and calling
	 * notifyDataSetChanged is how new rows appear.
	 */
	private ReportCommentDetailData reportCommentDetailData = new ReportCommentDetailData();
	private DetailTeacherCommentAdapter adapter = null;
	private RelativeLayout layoutProgress = null;
	private ImageView mBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_manager_mail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 禁止键盘弹出
		adapter = new DetailTeacherCommentAdapter(this, reportCommentDetailData);
		Intent intent = getIntent();
		item = (ReportComments)intent.getSerializableExtra("item");	
		month = intent.getStringExtra("month");

		// Needs the content view set above, since it looks up the back button, and a non-null
		// "item" extra, since it reads account_name.
		initView(item);
		mListView = (XListView) findViewById(R.id.mail_list1);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		mListView.setAdapter(adapter);
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		// The teacher id sent is the comment item's account_id.
		getSingleteacherComment(item.account_id, month);
		reportCommentDetailData.clearCommentsDetail();
	}
	
    public void getSingleteacherComment(Long teacher_id, String month) {
		String[] replykey = { "teacher_id", "month"};
		Object[] replyvalue = { teacher_id, month};
		// The count 2 matches the two key and value entries above.
		String absenceparams = Util.buildGetParams(2, replykey, replyvalue);
		MyAsyncHttpClient.get(DetailTeacherCommentActivity.this,
				Macro.getSingleTeacherComment + absenceparams, new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						// The parser appends to the list, so rows are added to whatever the data
						// object already holds.
						reportCommentDetailData.pareseGetSingleteacherComment(response);
						adapter.notifyDataSetChanged();
						dismissObtaining();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(DetailTeacherCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						dismissObtaining();
					}
				});
	}
	
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	public void initView(ReportComments item) {
		// The title is the item's account_name followed by a fixed suffix.
		super.initLayout(false, item.account_name+"老师点评", true, false, "历史统计");

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with an empty intent so the calling screen gets a result but
				// no data.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
