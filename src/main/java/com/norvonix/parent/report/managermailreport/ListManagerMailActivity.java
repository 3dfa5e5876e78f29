/*
 * Shows a paged, pull-to-refresh list of mailbox posts. Posts are fetched over HTTP into one
 * ManagerMailData object, which ManagerMailAdapter reads directly, so each parsed response is
 * followed by notifyDataSetChanged. Refresh sends the largest loaded business_id with forward 1,
 * and load-more sends the smallest with forward 0. Tapping comment on a row stores that row's
 * position and receiver in fields and opens the InputMessageView. The send callback later reads
 * those fields to append a local reply and post it through BusinessRequest.
 */
package com.norvonix.parent.report.managermailreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.activity.NewManagerFeed;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListManagerMailActivity extends BasicActivity implements
		XListView.IXListViewListener {
	/** 被回复人名字 */
	private String receiverName;
	/** 被回复人账号ID */
	private long receiverId;
	/**
	 * Index of the row whose comment button was last tapped. It is set in onCommentClick and read
	 * in onSend to find the item that receives the new reply.
	 */
	int position;
	/**
	 * The adapter holds this same instance, so any change made here appears on screen after
	 * notifyDataSetChanged.
	 */
	ManagerMailData managerMailData = new ManagerMailData();

	private ManagerMailAdapter adapter = null;

	private InputMessageView mInputView;
	private EditText mEditText;
	private TextView mBtnPublish;
	private ImageView mBtnBack;

	private RelativeLayout layoutProgress = null;

	private XListView mListView;

	/**
	 * Runs when the input view sends a message. It updates the local item first, so the reply is
	 * visible without waiting for a re-fetch, and then issues the network request.
	 */
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			// 增加回复的数据
			ManagerMailItem feed = managerMailData
					.getLeaveMessageByPosition(position);

			ArrayList<ReplyData> mReply = feed.getmReplys();
			// The reply list is a transient field, so an item restored by Java deserialization has
			// null here even though the constructor always sets a list.
			if (mReply == null) {
				mReply = new ArrayList<ReplyData>();
				feed.setmReplys(mReply);
			}
			// 增加回复结构
			ReplyData r = new ReplyData();
			r.setContent(msg);
			r.setSender_name(UserDataManager.getInstance().getUser().name);
			r.setSender_id(UserDataManager.getInstance().getUser()
					.getAccount_id());
			// A parentId of -1 means the message is on the post itself, so no receiver is
			// recorded. Any other value means a reply to a reply, addressed to the person stored
			// by onCommentClick.
			if (parentId != -1) {
				r.setReceiver_id(receiverId);
				r.setReceiver_name(receiverName);
			}
			// Stamps the local reply with the device clock, formatted in the default locale and
			// time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(System.currentTimeMillis());
			r.setReply_time(dateString);
			mReply.add(r);
			// Keeps the displayed count in step with the reply that was just appended to the local
			// list.
			feed.setNum_of_reply(feed.getNum_of_reply() + 1);

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content", msg));
			if (parentId != -1) { // 回复
				mList.add(new BasicNameValuePair("parent_id", String
						.valueOf(parentId)));
			}
			mList.add(new BasicNameValuePair("receiver_id", String
					.valueOf(receiverId)));
			Long accoundid = UserDataManager.getInstance().getUser().account_id;

			// business_type 2代表回复
			if (parentId != -1) {
				// Both branches send business type 2; only the receiver differs. Replying to a
				// reply passes the stored receiverId, and commenting on the post passes 0.
				BusinessRequest.getInstance().replyInfo(new Handler(), 10010,
						(long) feedId, 2, msg, accoundid, receiverId);
			} else {
				BusinessRequest.getInstance().replyInfo(new Handler(), 10010,
						(long) feedId, 2, msg, accoundid, (long) 0);
			}
			// 评论后收回键盘
			Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			// 发布后隐藏
			mInputView.setVisibility(View.GONE);
		}
	};
	/**
	 * Passed to the adapter and from there to every CommentView. Only the like and comment
	 * callbacks do anything.
	 */
	private BabyShowListener mListener = new BabyShowListener() {

		@Override
		public void onShareClick(int position) {
		}

		@Override
		public void onOpenVideoClick(int pos) {
		}

		@Override
		public void onMoreClick(int pos) {
		}

		@Override
		public void onGoodClik(int pos) {

			// 点赞
			ManagerMailItem data = managerMailData
					.getLeaveMessageByPosition(pos);
			// The post's business_id is the target of the like request.
			Long id = data.business_id;
			Long senderid = UserDataManager.getInstance().getUser()
					.getAccount_id();

			// 1代表赞
			BusinessRequest.getInstance().replyInfo(new Handler(), 10006, id, 1,
					"", senderid, (long) 0);
		}

		@Override
		public void onDownLoadClick(int position) {
		}

		@Override
		public void onDeleteClick(int pos) {

		}

		@Override
		public void onCommentClick(int pos, int parentId, String msg,
				long receveid) {
			mInputView.setVisibility(View.VISIBLE);
			Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());

			// 首先判断是否为回复
			ManagerMailItem data = managerMailData
					.getLeaveMessageByPosition(pos);
			Long id = data.business_id;
			String text = "";
			// The reply prefix is built only when a name was given and that person is not the
			// current user. For example, tapping a reply from someone named X fills the field with
			// the review string followed by "X:". Tapping your own reply leaves the field empty.
			if (!TextUtils.isEmpty(msg)
					&& UserDataManager.getInstance().getUser()
							.getAccount_id() != receveid) { // 我回复别人

				text = getResources().getString(R.string.review) + msg + ":";
			}
			// The long business_id is narrowed to int because setIds takes an int. onSend gets it
			// back and widens it to long for the request.
			mInputView.setIds(id.intValue(), parentId, text);
			position = pos;

			receiverName = msg;
			receiverId = receveid;
			// Installs the keyboard listener, which from then on shows or hides the input view as
			// the keyboard opens or closes.
			setInputView();
		}

		@Override
		public void onCollectClick(int pos) {
			// 收藏
		}
	};
	private Rect rect;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	/**
	 * Read once in onCreate. It picks the header layout in initView and the request shape in
	 * getParentFeed.
	 */
	private int role;

	/** 展示正在获取 */
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	/** 取消正在获取 */
	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_manager_mail);

		Util.hideKeyboard(this);

		// The adapter is built before the list view is looked up, so it can be attached as soon as
		// the view is found.
		adapter = new ManagerMailAdapter(this, mListener, managerMailData);
		
		role = UserDataManager.getInstance().getAppType();
		initView(role);

		mListView = (XListView) this.findViewById(R.id.mail_list1);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setItemsCanFocus(false);

		mInputView = (InputMessageView) this
				.findViewById(R.id.inputview_manager_mail);
		mEditText = (EditText) mInputView.findViewById(R.id.input_edit);
		mInputView.setOnSendListener(mOnSendListener);

		layoutProgress = (RelativeLayout) this
				.findViewById(R.id.layout_progress);

		// The progress layer stays visible until the first response, success or failure, reaches
		// updateUI.
		showObtaining();

		// Clearing first makes getMaxLeaveMessageID return 0, so the first request carries tagid 0
		// and forward 1.
		managerMailData.clearLeaveMessage();
		getParentFeed(1, role);

	}

	public void initView(int role) {
		
		// Roles 1 and 3 differ only in the fourth initLayout argument. Any other role skips
		// initLayout but still wires the back and publish buttons.
		if(role == 1) {
			super.initLayout(false, "园长信箱", true, false, "");
		} else if(role == 3) {
			super.initLayout(false, "园长信箱", true, true, "");
		}
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListManagerMailActivity.this.finish();

			}
		});

		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListManagerMailActivity.this,
						NewManagerFeed.class);
				// Request code 1 is not checked on return; onActivityResult refreshes on any
				// RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void setInputView() {
		final View decorView = getWindow().getDecorView();
		rect = new Rect();
		// The listener is built on the first call and reused on later calls.
		if (mGlobalLayoutListener == null) {

			mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Detects the keyboard from the visible frame. The hidden height is the root
					// height minus the frame bottom. For example, a root of 1920 with a frame
					// bottom of 1100 hides 820, which is more than 192 (a tenth), so the input
					// view is shown and focused. A frame bottom of 1920 hides 0, so the input view
					// is hidden.
					rect = new Rect();
					decorView.getWindowVisibleDisplayFrame(rect);

					int devHeitgh = decorView.getRootView().getHeight();
					int reb = rect.bottom;
					int rootInvisibleHeight = devHeitgh - reb;
					if (rootInvisibleHeight > (devHeitgh / 10)) {
						mInputView.setVisibility(View.VISIBLE);

						mEditText.requestFocus();// 获取焦点
						mEditText.requestFocusFromTouch();
					} else {
						mInputView.setVisibility(View.GONE);
					}
				}
			};
		}
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				mGlobalLayoutListener);

	}

	/**
	 * After the base handling, ends the pull-down animation and redraws the rows so local like or
	 * reply changes are shown.
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);

		mListView.stopRefresh();
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	public void stopRefresh() {
		mListView.stopRefresh();
	}

	public void stopLoatmore() {
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		getParentFeed(1, role);
	}

	@Override
	public void onLoadMore() {
		getParentFeed(0, role);
	}

	
	/**
	 * forward 1 sends the largest loaded id as tagid for pull-down refresh; forward 0 sends the
	 * smallest for load-more. New items are added to the existing list, which is not cleared.
	 */
	public void getParentFeed(int forward, int role) {
		MyJsonResponse myJsonResponse = new MyJsonResponse() {

			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				managerMailData.pareseGetParentFeed(response);
				adapter.notifyDataSetChanged();

				updateUI();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(ListManagerMailActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();

				updateUI();
			}

			// Called from both success and failure, so the progress layer and both list animations
			// stop whatever the result.
			private void updateUI() {
				dismissObtaining();
				stopRefresh();
				stopLoatmore();
			}
		};
		
		// Role 1 queries by school_id with a page size of 15. Every other role queries by the
		// user's account id as parent_id with a page size of 10. Each key array is written in the
		// same order as its value array.
		if(role == 1) {
		Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
		String[] replykey = { "school_id", "page_size", "tagid", "forward" };
		Long tagid = 0l;
		if (forward == 1) {
			tagid = managerMailData.getMaxLeaveMessageID();
		} else {
			tagid = managerMailData.getMinLeaveMessageID();
		}
		Object[] replyvalue = { schoolid, 15, tagid, forward };

		RequestParams absenceparams = Util.buildPostParams(replykey, replyvalue);
		MyAsyncHttpClient
				.post(this, Macro.getParentFeed, absenceparams, myJsonResponse);
		} else {
			Long accountid = UserDataManager.getInstance().getUser().account_id;
			
			String[] replykey = {"parent_id", "tagid", "forward", "page_size"};
			Long tagid = 0l;
			if (forward == 1) {
				tagid = managerMailData.getMaxLeaveMessageID();
			} else {
				tagid = managerMailData.getMinLeaveMessageID();
			}
			
			Object[] replyvalue = {accountid, tagid, forward, 10};
			
			RequestParams absenceparams = Util.buildPostParams(replykey, replyvalue);
			MyAsyncHttpClient
			.post(this, Macro.getParentSelfFeed, absenceparams, myJsonResponse);
		}
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name given here matches the one ended in onPause, so the two calls bracket the
		// time the screen is in front.
		MobclickAgent.onPageStart("园长信箱");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("园长信箱");
		MobclickAgent.onPause(this);
	}

}
