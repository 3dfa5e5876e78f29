/*
 * Shows a mailbox list of LeaveMessageItem entries with pull-to-refresh and load-more, and lets
 * the user like an entry or reply to it. Entry data lives in the shared report manager: onCreate
 * clears it, getParentFeed requests a page, and a 272 reply tagged 5005 is parsed into that
 * manager before the adapter redraws. A comment tap saves the entry position and receiver name and
 * shows InputMessageView; its send callback uses those saved values to add a local reply and post
 * it. Every handler message, successful or not, hides the progress bar and ends both list
 * animations.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ManagerMailAdapter;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.business.ManagerBusiness;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.LeaveMessageItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListManagerMailActivity extends BasicActivity implements XListView.IXListViewListener {
	private ImageView mBtnBack;
	private Button mBtnPublish;
    private InputMessageView mInputView;
	private ManagerMailAdapter adapter = null;
	private XListView mListView = null;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null;
	/**
	 * From the intent extra, default 0; it picks the header and goes into every getParentFeed
	 * call.
	 */
	private int role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_manager_mail);
        // Keeps the keyboard hidden on open; the input view only comes up when a comment is
        // tapped.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new EventHandler(this);
		adapter = new ManagerMailAdapter(this,mListener);
		role  = getIntent().getIntExtra("role",0);
		initView(role);

		mListView = (XListView) findViewById(R.id.mail_list1);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mListView.setItemsCanFocus(false);
		
        mInputView = (InputMessageView) findViewById(R.id.inputview_manager_mail);
        mInputView.setOnSendListener(mOnSendListener);
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);

		// 获取数据
		showObtaining();
		// Cleared before the first fetch, so the list holds only what this screen's requests load.
		UserDataManager.getInstance().getReportManager().clearLeaveMessage();
		ManagerBusiness.getInstance().getParentFeed(handler,1,role);
	}
	
	/**
	 * An inner class, so beyond the weak reference it reaches the outer adapter and
	 * dismissObtaining directly.
	 */
	private class EventHandler extends Handler {
		private final WeakReference<ListManagerMailActivity> mActivity;

		public EventHandler(ListManagerMailActivity activity) {
			mActivity = new WeakReference<ListManagerMailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListManagerMailActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				switch (what) {
				case 272:
					JSONObject root = (JSONObject) msg.obj;
					// Only 5005 replies are parsed. Like (10006) and reply (10010) replies only
					// stop the indicators below.
					if(msg.arg1 == 5005){
						ManagerBusiness.getInstance().pareseGetParentFeed(root);
						adapter.notifyDataSetChanged();
					}
					break;

				case 259:
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;

				default:

					break;

				}
				// Runs after every message, whatever its what value.
				dismissObtaining();
				activity.stopRefresh();
				activity.stopLoatmore();
			}
		}
	}
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	public void  initView(int role){
		// Roles other than 1 and 3 skip initLayout altogether.
		if(role == 1){
			super.initLayout(false, "园长信箱", true, false, "历史统计");
		}else if (role ==3){
			super.initLayout(false, "园长信箱", true, true, "新建");
		}
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Returns RESULT_OK with an empty intent to whoever started this screen.
						setResult(RESULT_OK, intent);
						finish();
					}
		});
		
		mBtnPublish =(Button) findViewById(R.id.public_head_in);
		// Opens NewManagerFeed whatever the role.
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ListManagerMailActivity.this,NewManagerFeed.class);
						startActivity(intent);
					}
		});
	}
	  @Override
	  public void onResultOk(JSONObject object, int reqId) {
	        super.onResultOk(object, reqId);
			// After the base handling, ends the refresh animation and redraws from the shared
			// data.
			mListView.stopRefresh();
	  	    adapter.notifyDataSetChanged();
	    }
	public void stopRefresh() {
		mListView.stopRefresh();
	}
	public void stopLoatmore( ) {
		mListView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// Refresh passes 1, as the first load does; load-more passes 0.
		ManagerBusiness.getInstance().getParentFeed(handler,1,role);
	}
	@Override
	public void onLoadMore() {
		ManagerBusiness.getInstance().getParentFeed(handler,0,role);
	}
	 /**
	  * receiver and position are set by onCommentClick and read by onSend, so a send always
	  * targets the most recently tapped entry.
	  */
	 private String receiver;
	  int position;
	private BabyShowListener mListener = new BabyShowListener() {
		@Override
		public void onShareClick(int position) {
		}

		@Override
		public void onGoodClik(int  pos) {
			// pos indexes the report manager's list; a like goes out as request 10006, type 1,
			// with empty content.
			LeaveMessageItem data = UserDataManager.getInstance().getReportManager().getLeaveMessageByPosition(pos);
			Long id = data.business_id;
			Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
			BusinessRequest.getInstance().replyInfo(ListManagerMailActivity.this.handler,
					10006, id, 1, "", senderid, 0L);
		}

		@Override
		public void onCommentClick(int  pos, int parentId, String msg) {
	        mInputView.setVisibility(View.VISIBLE);
	        Util.showKeyBoard(ListManagerMailActivity.this.getBaseContext(), mInputView.getEditTextView());
			LeaveMessageItem data = UserDataManager.getInstance().getReportManager().getLeaveMessageByPosition(pos);
			Long id = data.business_id;
			String text="";
			if (!TextUtils.isEmpty(msg)) {
				// Prefix is the review label, the name and a full-width colon; it stays empty when
				// no name is given.
				text = getResources().getString(R.string.review) + msg + "：";
			}
			// business_id is narrowed to int, so ids beyond int range wrap.
			mInputView.setIds( id.intValue(), parentId, text);
			position = pos;
			receiver = msg;
		}

		@Override
		public void onCollectClick(int  position) {

		}

		@Override
		public void onOpenVideoClick(int  pos) {
		}

		@Override
		public void onDeleteClick(int  position) {
		}

		@Override
		public void onMoreClick(int  position) {
		}
	};
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener(){

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			// Looks the entry up by the saved position, not by feedId.
			LeaveMessageItem feed = UserDataManager.getInstance().getReportManager().getLeaveMessageByPosition(position);
			ArrayList<ReplyData> mReply = feed.getmReplys();
			if (mReply == null) {
				mReply = new ArrayList<ReplyData>();
			}
			ReplyData r = new ReplyData();
			r.setContent(msg);
			r.setSender_name(UserDataManager.getInstance().getUser().name);
			r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
			// parentId of -1 marks a top-level reply; only replies to a comment carry the receiver
			// name.
			if (parentId != -1) {
				r.setReceiver_name(receiver);
			}
			// Timestamp in the device's local time zone, in the pattern given.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format((long) System.currentTimeMillis());
			r.setReply_time(dateString);
			// Inserted at index 0 so the newest reply comes first.
			mReply.add(0, r);
			feed.setNum_of_reply(feed.getNum_of_reply() + 1);
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content", msg));
			if (parentId != -1) {
				mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
			}
			
			Long accoundid = UserDataManager.getInstance().getUser().account_id;
			// feedId is widened to long and sent as type 2 with the message text as content.
			BusinessRequest.getInstance().replyInfo(ListManagerMailActivity.this.handler,
					10010, (long) feedId, 2, msg, accoundid, 0L);
			// The keyboard and input are hidden right after sending, without waiting for the
			// server's reply.
			Util.hideKeyBoard(ListManagerMailActivity.this.getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
		}
		
	};
}
