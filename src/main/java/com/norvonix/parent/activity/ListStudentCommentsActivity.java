/*
 * Shows the comments on a child, with likes and replies, in a pull-to-refresh list backed by the
 * point data in UserDataManager's dynamic container. ClasscommentAdapter reports row actions to
 * mListener. A like is sent straight away, while a comment tap opens mInputView and records which
 * row and receiver the reply is for. mOnSendListener then reads those saved values when the text
 * is sent. Every request goes out with EventHandler, which parses the reply by request id, redraws
 * the list and stops the progress and refresh indicators. The comment button opens
 * NewPointActivity, and a successful return reloads the first page.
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
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CommentStudentBean;
import com.norvonix.parent.model.DynamicItem;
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

public class ListStudentCommentsActivity extends BasicActivity implements XListView.IXListViewListener{
	private ImageView mBtnBack;
	private Button mBtnNew;
	private ClasscommentAdapter adapter = null;
	private XListView listView = null;
	private EventHandler handler = null;
	private RelativeLayout layoutProgress = null;
	private InputMessageView mInputView;
    /**
     * Name the reply is addressed to, saved by onCommentClick and read by onSend.
     */
    private String receiver;

	/**
	 * Row index of the comment the current action is about; onCommentClick, onDeleteClick and
	 * onCollectClick set it, and onSend reads it, so a reply goes to the row last tapped.
	 */
	int position;
	private int type;
	private BabyShowListener mListener = new BabyShowListener() {
		
		@Override
		public void onShareClick(int position) {
			//do nothing
		}
		
		@Override
		public void onOpenVideoClick(int position) {
			//do nothing
		}
		
		@Override
		public void onMoreClick(int position) {
			//do nothing
		}
		
		@Override
		public void onGoodClik(int position) {
			CommentStudentBean data = UserDataManager.getInstance().getDynamicContainer().getpointData(position);
			// An already liked comment only gets a toast. Otherwise the like goes to the server as
			// reply type 1 with empty text, and the local row is updated at once without waiting
			// for the reply, e.g. a like count of 4 becomes 5.
			if (data.islike) {
				T.showShort(getBaseContext(), R.string.has_liked);
			} else {
				Long id = data.commentid;
				Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
				BusinessRequest.getInstance().replyInfo(handler , 10003, id , 1, "" , senderid , (long) 0);
				data.setIslike(true);
				int count = data.getNum_of_like();
				data.setNum_of_like(count +1);
				data.setName_of_like(data.name_of_like);
			}
		}
		
		@Override
		public void onDeleteClick(int pos) {
			position = pos;
		}
		
		@Override
		public void onCommentClick(int position, int parentId, String receiver) {
			mInputView.setVisibility(View.VISIBLE);
			Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			List<CommentStudentBean > mDataList = UserDataManager.getInstance().getDynamicContainer().getAllPoints();
			Long id = mDataList.get(position).commentid;
			String str = "";
			// With a receiver name, the input is prefilled with the review label, the name and a
			// full-width colon; an empty or null name leaves the prefix blank.
			if (!TextUtils.isEmpty(receiver)) {
				str = getResources().getString(R.string.review) + receiver + "：";
			}
			mInputView.setIds(id.intValue(), parentId, str);
			// Saved for onSend, which looks the row up again by this index and uses the receiver
			// for the reply's receiver name.
			ListStudentCommentsActivity.this.position = position;
			ListStudentCommentsActivity.this.receiver = receiver;
		}   
		
		@Override
		public void onCollectClick(int pos) {
			CommentStudentBean data =  UserDataManager.getInstance().getDynamicContainer().getpointData(pos);
			if(data.isIscollete()){
				T.showShort(getBaseContext(), R.string.has_collect);
			}else{
				position = pos;
				Long id = data.commentid;
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
				layoutProgress.setVisibility(View.VISIBLE);

			}
			
		}
	};

	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

		@Override
		public void onSend(String text, int id, int parentid) {
			// The row comes from the saved position rather than from the id argument, so
			// onCommentClick must have run before a send.
			CommentStudentBean data  = UserDataManager.getInstance().getDynamicContainer().getpointData(position);
			ArrayList<ReplyData> mReply = data.getReplies();
			if(mReply == null){
				mReply = new ArrayList<ReplyData>();
			}
			ReplyData r = new ReplyData();
			r.setContent(text);
			r.setSender_name(UserDataManager.getInstance().getUser().name);
			r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
	        // A parentid other than -1 gets the receiver name saved by onCommentClick; -1 leaves
	        // it unset.
	        if(parentid != -1){
	        	r.setReceiver_name(receiver);
	        }
			// Stamped with the device clock in year-month-day hours:minutes:seconds form, so the
			// reply can be displayed before the server answers.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			long time=System.currentTimeMillis();
			String dateString = formatter.format(Long.valueOf(time));
			r.setReply_time(dateString);
			// Inserted at index 0 so the newest reply is listed first; the reply count is raised
			// by one to match.
			mReply.add(0, r);
			data.setNum_of_reply(data.getNum_of_reply() + 1);
			data.setName_of_like(data.name_of_like);

		    List<NameValuePair> mList = new ArrayList<NameValuePair>();
		    mList.add(new BasicNameValuePair("feed_id", String.valueOf(id)));
		    mList.add(new BasicNameValuePair("content", text));
	        if(parentid != -1){
			    mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentid)));
		    }
	        Long accoundid = UserDataManager.getInstance().getUser().account_id;
		    // Sent as reply type 2 with the text; the keyboard and input view are hidden right
		    // away without waiting for the server.
		    BusinessRequest.getInstance().replyInfo(handler, 10003, (long)id, 2 , text,accoundid , (long) 0);
		    Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
		    mInputView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_classcomment);
		
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new EventHandler(this);

		mInputView = (InputMessageView) findViewById(R.id.inputview_comment_show);
		mInputView.setOnSendListener(mOnSendListener);

		// Created before initDynamicData, which attaches it to the list view.
		adapter = new ClasscommentAdapter(this,mListener);
		initView();
		initDynamicData();
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		showObtaining();
		// Argument 1 is the one onRefresh and onActivityResult use for a fresh load; onLoadMore
		// passes 0 instead.
		BusinessRequest.getInstance().requestCommentClass(handler, 1);
	}
	
	private void showObtaining( ){
		layoutProgress.setVisibility( View.VISIBLE );
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility( View.GONE ); 
	}

	public void initView( )
	{
		super.initLayout( false ,  "宝宝点评" , true , false , "刷新");
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
		        setResult(RESULT_OK, intent);
		        finish();
			}
			
		});
		mBtnNew = (Button)findViewById( R.id.comment_button);
		mBtnNew.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(ListStudentCommentsActivity.this, NewPointActivity.class);
				ListStudentCommentsActivity.this.startActivityForResult(intent,10011);
			}
			
		});
	}
	
	public void initDynamicData()
	{
		listView = (XListView)findViewById(R.id.class_comment_list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
	}
	
	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestCommentClass(handler,1);
	}
	
	private void stopRefresh(){
		listView.stopRefresh();
	}
	
	@Override
	public void onLoadMore() {
		BusinessRequest.getInstance().requestCommentClass(handler,0);
	}
	
	private void stopLoadMore(){
		listView.stopLoadMore();
	}
	
	//删除记录元素
	public void deleteItem(final DynamicItem item) {
		// Nothing is sent until the user confirms; the negative button only closes the dialog.
		new AlertDialog.Builder(this).setMessage("删除该条记录?").setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String[] key = {"business_id" , "business_type"};
						Object[] value = {item.message_id ,  10006};
						// business_id and business_type 10006 become GET parameters appended to
						// Macro.deleteBusiness, and the reply comes to handler under code 10006;
						// the item is removed from the container and the list redrawn immediately,
						// without waiting for that reply.
						String params = Util.buildGetParams( 2 , key , value );
						new HttpRequest(handler , Macro.deleteBusiness + params , 10006).getRequest();
						UserDataManager.getInstance().getDynamicContainer().delDynamicItem(item.message_id, type);
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
        if(resultCode == RESULT_OK){ 
        	// Only a successful return from request 10011, started by the comment button, reloads
        	// the first page.
        	if(requestCode == 10011)
        	{
        		BusinessRequest.getInstance().requestCommentClass(handler,1);
        	}
        }  
    }  
	

	
	/**
	 * Non-static, so it reaches the outer adapter directly; the weak reference still gates the
	 * activity calls made after the switch.
	 */
	private class EventHandler extends Handler {
		private final WeakReference<ListStudentCommentsActivity> mActivity;
		
		public EventHandler(ListStudentCommentsActivity activity) {
			mActivity = new WeakReference<ListStudentCommentsActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super. handleMessage(msg);
			ListStudentCommentsActivity activity = mActivity .get();
			if (activity != null) {
				int nServiceCode = msg.what ;
				switch ( nServiceCode ) {
				case 259: {
					Toast. makeText(activity, R.string. net_error,
						Toast. LENGTH_SHORT).show();
					
					break;
				}
				case 272: {
					JSONObject root = (JSONObject) msg. obj ; 
					// Request id 11 parses the comment list, 1021 only redraws, and 1022 parses a
					// single reply; any other id is ignored.
					switch (msg.arg1) {
					case 11:{
						BusinessParseResponseData.getInstance().parsePointJsonObject(root ,  true);
						adapter.notifyDataSetChanged();
						break;
					}
					case 1021:{
						adapter.notifyDataSetChanged();
						break;
					}
					case 1022:{
				        BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(root);
						adapter.notifyDataSetChanged();
					}
					default:
						break;
					}
				}
				default : {
					break;
				}
				}
				// Runs for every message code, so the spinner and both list indicators stop even
				// after the network-error toast.
				activity.dismissObtaining();
				activity.stopRefresh();
				activity.stopLoadMore();
			}
		}
	}
}
