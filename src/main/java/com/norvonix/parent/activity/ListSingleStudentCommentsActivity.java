/*
 * Lists the comments left on one student, passed in as the "item" extra, and lets the user like
 * them, reply to them and delete them. Pages come from a POST whose cursor is read from the shared
 * dynamic container: forward 1 starts from the max point for refresh, forward 0 from the min point
 * for load-more. EventHandler parses replies into that container, and the adapter draws from it,
 * so the listener callbacks edit beans in place and notify the adapter. The fields position and
 * receiver carry the chosen comment and reply target from onCommentClick to onSend. Every handler
 * message hides the progress overlay and stops both list indicators.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.norvonix.parent.adapter.ClasscommentAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CommentStudentBean;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListSingleStudentCommentsActivity extends BasicActivity implements XListView.IXListViewListener{

	private ClasscommentAdapter adapter = null;
	private XListView listView = null;
	private EventHandler handler = null;
	private ImageView mBtnBack;
	private Button mBtnNew;
	private RelativeLayout layoutProgress = null;
	
	/**
	 * Index of the comment being replied to or deleted; set by onCommentClick, onCollectClick and
	 * onDeleteClick and read by onSend to find the bean.
	 */
	int position;
	/**
	 * Name of the person being answered; attached to a reply only when its parent_id is not -1.
	 */
	private String receiver;
	private Long studentid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_classcomment);
		
		// The keyboard starts hidden and is shown only when a comment's reply box is opened.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		handler = new EventHandler(this); 
		mInputView = (InputMessageView)findViewById(R.id.inputview_comment_show);
		mInputView.setOnSendListener(mOnSendListener);
		
		adapter = new ClasscommentAdapter(this, mListener);
		
		// The "item" extra must be present; student_id is read from it directly and used in every
		// page request.
		StudentItem item = (StudentItem) getIntent().getSerializableExtra("item");
		studentid = item.student_id;
		
		initView(item);
		initDynamicData();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		
		// Container data of kind 11 is cleared before the first fetch, so comments left from an
		// earlier screen are not shown and the first cursor is read after clearing.
		UserDataManager.getInstance().getDynamicContainer().clearDynamicData(11);
		getStudentComment(1);
	}
	
	private void  getStudentComment(int isnext) {
		Long tagid;
		// isnext 1 uses the newest point as cursor for a refresh and 0 the oldest for load-more;
		// pages hold 10 comments and requests go out with code 11, the arg1 the handler parses as
		// a comment page.
		if(isnext == 1) {
			tagid = UserDataManager.getInstance().getDynamicContainer().getMaxPoint();
		} else {
			tagid = UserDataManager.getInstance().getDynamicContainer().getMinPoint();
		}
		
		String []homekey = {"student_id", "page_size", "tagid", "forward"};
		Object []homevalue = {studentid, 10, tagid, isnext};
		String homeparams = Util.buildPostParams(4, homekey, homevalue);
		(new HttpRequest(handler, Macro.getCommentUrl , 11)).postRequest(homeparams);  
	}
	
	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
		// Stopping both indicators here means any message ends a pull or load-more spinner.
		stopRefresh();
		stopLoadMore();
	}
	
	public void initView(StudentItem item){
		
		super.initLayout(false, item.student_name + "点评", true, true, "发点评");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ListSingleStudentCommentsActivity.this.setResult(RESULT_OK, intent);
				ListSingleStudentCommentsActivity.this.finish();
			}
		});
		
		mBtnNew = (Button) findViewById(R.id.public_head_in);
		mBtnNew.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Role 3 may only publish with VIP rights
				if(Macro.getCurrentAppRole() != 3 || isVipNotice()) {
					Intent intent = new Intent();
					intent.setClass(ListSingleStudentCommentsActivity.this, NewPointActivity.class);
					startActivityForResult(intent, 10011);
				}
			}
		});
	}
	
	/**
	 * Returns false and opens ActivityPubConfirmActivity when the user lacks VIP rights; returns
	 * true with no side effect otherwise.
	 */
	private boolean isVipNotice() {
		if(!AppRightUtil.isVip()) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityPubConfirmActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}
	
	public void initDynamicData(){
		listView = (XListView) findViewById(R.id.class_comment_list);
		listView.setAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
	
	}

	@Override
	public void onRefresh() {
		getStudentComment(1);
	}
	
	private void stopRefresh() {
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		getStudentComment(0);
	}
	
	private void stopLoadMore() {
		listView.stopLoadMore();
	}
	
	private BabyShowListener mListener = new BabyShowListener() {

		@Override
		public void onGoodClik(int position) {
			CommentStudentBean point = (CommentStudentBean) UserDataManager.getInstance().getDynamicContainer().getpointData(position);
			// A comment already liked only gets a toast; otherwise a type 1 request with empty
			// content is sent and the bean is updated at once.
			if(point.islike) {
				T.showShort(getBaseContext(), R.string.has_liked);
				return;
			}
			
			Long id = point.commentid;
			Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
			BusinessRequest.getInstance().replyInfo(handler, 10003, id, 1, "", senderid, 0L);
			point.setIslike(true);
			int num = point.getNum_of_like();
			point.setNum_of_like(num+1);
			// The liker's name is appended comma-separated, so a list "A" becomes "A,B" when B
			// likes it.
			if(point.name_of_like == null){
				point.setName_of_like(UserDataManager.getInstance().getUser().name);
			}else{
				point.setName_of_like(point.name_of_like + "," + UserDataManager.getInstance().getUser().name);		
				}
			
		}
		
		@Override
		public void onCommentClick(int possition,int parentId,String name) {
			
			mInputView.setVisibility(View.VISIBLE);
			Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			
			List<CommentStudentBean> mDataList = UserDataManager.getInstance().getDynamicContainer().getAllPoints();
			// possition indexes the full point list; intValue keeps only the low 32 bits of the
			// comment id passed to the input view.
			Long id = mDataList.get(possition).commentid;
			String Receiver = "";
			// The reply prefix is built only when a target name was given; a reply to the comment
			// itself gets an empty prefix.
			if(!TextUtils.isEmpty(name)){
				Receiver = getResources().getString(R.string.review)+name+"：";
			}
			mInputView.setIds(id.intValue(),parentId,Receiver);
			position = possition;
			receiver = name;
			
			
		}

		@Override
		public void onMoreClick(int position) {
			
		}

		@Override
		public void onCollectClick(int position) {
			CommentStudentBean point = (CommentStudentBean) UserDataManager.getInstance().getDynamicContainer().getpointData(position);
			// For a comment not yet collected this only records its index and shows the overlay,
			// which stays until the next handler message hides it.
			if(!point.isIscollete()) {
				ListSingleStudentCommentsActivity.this.position = position;
				Long id = point.commentid;
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
				layoutProgress.setVisibility(View.VISIBLE);
			}
			
		}

		
		@Override
		public void onDeleteClick(int position) {
			// Recorded before the dialog opens so the index matches the comment being deleted.
			ListSingleStudentCommentsActivity.this.position = position;
			CommentStudentBean point = (CommentStudentBean) UserDataManager.getInstance().getDynamicContainer().getpointData(position);
			deleteItem(point);
			
		}

		@Override
		public void onOpenVideoClick(int position) {
			
		}
		
		@Override
		public void onShareClick(int position) {

		}
		
	};
	public void deleteItem(final CommentStudentBean item) {
		// On confirm, a delete request is sent with code 10003 and the comment is removed from the
		// container and redrawn at once; cancel just closes the dialog.
		new AlertDialog.Builder(this).setMessage("删除该条记录?")
				.setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String []key = {"business_id", "business_type"};
						Object []value = {item.commentid, 10003};
						String params = Util.buildGetParams(2, key, value);
						(new HttpRequest(handler, Macro.deleteBusiness + params, 10003)).getRequest();
						 
						UserDataManager.getInstance().getDynamicContainer().deletepointData(item.commentid);

						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();                                                     
      }
	
	
//添加输入监听
	
	private InputMessageView mInputView; //对话,评论，回复框
	
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
		
		@Override
		public void onSend(String text, int point_id, int parent_id) {
			// The bean is found by the index saved in onCommentClick, not by point_id, so a reply
			// always lands on the comment whose box was last opened.
			CommentStudentBean point = (CommentStudentBean) UserDataManager.getInstance()
					.getDynamicContainer().getpointData(position);
			ArrayList<ReplyData> mReply = point.getReplies();
			if(mReply == null) {
				mReply = new ArrayList<ReplyData>();
				point.setReplies(mReply);
			}
			
			//构建本地评论数据
			ReplyData r = new ReplyData();
			r.setContent(text);
			r.setSender_name(UserDataManager.getInstance().getUser().name);
			r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
			// parent_id -1 marks a reply to the comment itself; any other value answers an earlier
			// reply and names its sender as receiver.
			if(parent_id != -1) {
				r.setReceiver_name(receiver);
			}
			SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
			String   Date   =   formatter.format(System.currentTimeMillis());  
			r.setReply_time(Date);
			// Inserted at index 0 so the newest reply shows first, and the count rises before the
			// server has answered.
			mReply.add(0, r);
			point.setNum_of_reply(point.getNum_of_reply() + 1);  //增加评论次数

			//发送请求
			List<NameValuePair> mList = new ArrayList<NameValuePair>();	
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(point_id)));
			mList.add(new BasicNameValuePair("content", text));
			
				
			if(parent_id != -1) //点评回复
				mList.add(new BasicNameValuePair("parent_id", String.valueOf(parent_id)));
				
			Long accoundid = UserDataManager.getInstance().getUser().account_id;
			// Type 2 carries the reply text, where a like uses type 1 with empty content.
			BusinessRequest.getInstance().replyInfo(handler,10003,
					(long)point_id, 2,text, accoundid, 0L);
			
			// The keyboard and input box close as soon as the reply is sent, without waiting for
			// the server.
			Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
		}

	};
	/**
	 * Being an inner class it uses the enclosing adapter directly; the weak reference only decides
	 * whether a message is handled at all.
	 */
	private class EventHandler extends Handler {

		private final WeakReference<ListSingleStudentCommentsActivity> mActivity;

		public EventHandler(ListSingleStudentCommentsActivity activity) {
			mActivity = new WeakReference<ListSingleStudentCommentsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListSingleStudentCommentsActivity activity = mActivity.get();
			if (activity != null) {
				int type = msg.what;
				switch (type) {
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case 272:
					JSONObject jsonObject = (JSONObject)msg.obj;
					// arg1 11 is a comment page parsed into the container, 1021 only redraws, and
					// 1022 adds a single parsed reply.
					if(msg.arg1 == 11) {
						BusinessParseResponseData.getInstance().parsePointJsonObject(jsonObject, true);
						adapter.notifyDataSetChanged();
					} else if(msg.arg1 == 1021) {
						adapter.notifyDataSetChanged();
					} else if(msg.arg1 == 1022) {
						BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(jsonObject);
						adapter.notifyDataSetChanged();
						
					}
					break;
				default:
					break;
				}
				
				// Runs for every message code, including network errors and ones the switch
				// ignores.
				dismissObtaining();
			}
		}
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data); 
		
		// After a comment is published with code 10011, requestCommentClass sends a new request
		// whose reply comes back to this handler.
		if(resultCode == RESULT_OK && requestCode == 10011) { 
			BusinessRequest.getInstance().requestCommentClass(handler, 1);
		}
	}
}
