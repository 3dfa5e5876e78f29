/*
 * Shows one student's comment feed and lets the user page through it, like comments, reply to
 * them, delete them and open the new-comment screen. onCreate finds the student, either from a
 * serialized item extra or by looking up a cached class list, and then loads a first page of up to
 * 15 records. Pull-to-refresh asks for records after the newest tag and load-more asks for records
 * before the oldest one. Every handler reads and changes the one shared commentStudentData, then
 * calls notifyDataSetChanged on the adapter. Deleting a record, or coming back with RESULT_OK from
 * the new-comment screen, clears that data and reloads from tag 0 going forward.
 */
package com.norvonix.parent.comment_student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.commutils.SpUtils;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.listener.SoftKeyboardStateWatcher;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListSingleStudentCommentsActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {
    /**
     * Shared model behind the list. It is passed to every adapter this activity builds, and
     * request callbacks change it before notifying the adapter.
     */
    private CommentStudentData commentStudentData=new CommentStudentData();// 所有的点评消息    
    private ClasscommentAdapter adapter = null;
    /**列表视图*/
    private XListView listView = null;
    private RelativeLayout layoutProgress = null;

    private ImageView mBtnBack; 
    private TextView mBtnNew; 
    /**
     * Tag taken from the intent. When it is non-zero, the first load starts just past it and reads
     * backwards instead of starting from the beginning.
     */
    private long itemposition;
    /**
     * Sent as student_id on every page request. It comes from the item extra, or from the
     * studentId extra, which defaults to 0.
     */
    private Long studentid;

    private InputMessageView mInputView;
    private SoftKeyboardStateWatcher softKeyboardStateWatcher ;
    int position;
    /**
     * Row index in commentStudentData of the comment being replied to, so that onSend knows which
     * bean receives the local reply.
     */
    private int commentPosition;

    /**
     * Captured in onCommentClick. onSend attaches the name and id to the local reply only when
     * parentId is not -1.
     */
    private String receiverName;
    private long receiverId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.hintKeyboard(this);
        setContentView(R.layout.list_classcomment);
        Util.hideKeyboard(this);
        mInputView = (InputMessageView) findViewById(R.id.inputview_comment_show);
        mInputView.setOnSendListener(mOnSendListener);
        adapter = new ClasscommentAdapter(this,mListener,commentStudentData);
        // Defaults to 0 when the extra is absent, which selects the plain first-page load below.
        itemposition=getIntent().getLongExtra("itemposition", 0);
        StudentItem item = (StudentItem)getIntent().getSerializableExtra("item");
        // A serialized item extra wins. Otherwise the student is looked up by the studentId and
        // classId extras, both defaulting to 0.
        if (item!=null){
            studentid = item.student_id;
        }else{
            studentid = getIntent().getLongExtra("studentId",0);
            long classId=getIntent().getLongExtra("classId",0);
            item=getStudentItem(studentid,classId);
        }
        // If neither path found a student, the activity closes before any list setup or network
        // request.
        if (item==null){
            finish();
            return;
        }
        initView(item);
        initDynamicData();
        // Must be assigned before any response can arrive, because dismissObtaining uses both this
        // layout and listView.
        layoutProgress=(RelativeLayout)findViewById(R.id.layout_progress);
        showObtaining();
        // Cleared so the first page is not mixed with stale rows.
        commentStudentData.getlist().clear();
        // Example: itemposition 0 calls getStudentComment(0, 1). itemposition 42 calls
        // getStudentComment(43, 0), which requests records before tag 43.
        if (itemposition==0){
        	getStudentComment(0,1);//初始化记录
        }else{
        	getStudentComment(itemposition+1,0);
        	
        }
	}

    /**
     * Linear scan of the list cached under the classId as a string key. It returns the first
     * student_id match, or null when the list is missing, empty or has no match.
     */
    private StudentItem getStudentItem(long studentId, long classId) {
        List<StudentItem> studentItems = SpUtils.getList(BbcApplication.context, "" + classId);
        StudentItem item = null;

        if (studentItems != null && !studentItems.isEmpty()) {
            for (int i = 0; i < studentItems.size(); i++) {
                if (studentItems.get(i).student_id == studentId) {
                    item = studentItems.get(i);
                    break;
                }
            }
        }
        return item;
    }

    /**
     * 从服务器端获取点评数据
     * @param tagid : id 0 第一次初始化记录 >0 点击了某条记录 则获取该记录前15条的记录
     * @param forward : 0 以前 1 向后
     */
    private void getStudentComment(long tagid, int forward) {
        // Keys and values are paired by index, so both arrays must keep the same order. The page
        // size is fixed at 15.
        String[] homekey= {"student_id","page_size","tagid","forward"};
        Object[] homevalue = {studentid, 15, tagid, forward};
        RequestParams homeparams = Util.buildPostParams(homekey, homevalue);
        MyAsyncHttpClient.post(this, Macro.getCommentUrl, homeparams,
                new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                commentStudentData.parsePointJsonObject(response);
                adapter.notifyDataSetChanged();
                // Ends the spinner and both list gestures, whichever of them started this request.
                dismissObtaining();
            }
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), R.string.net_error,Toast.LENGTH_SHORT).show();
                dismissObtaining();
            }
        });
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        // Stops refresh and load-more together, because the callers do not track which gesture is
        // active.
        layoutProgress.setVisibility(View.GONE);
        stopRefresh();
        stopLoadMore();
    }

    public void initView(final StudentItem item) {
        TextView tv_units = (TextView) findViewById(R.id.public_head_title);
        // The title is the student's name followed by the suffix for comments.
        tv_units.setText(item.student_name+"点评");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with an empty intent to the caller.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // 添加
        mBtnNew = (TextView) findViewById(R.id.public_head_in);
        mBtnNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only role 3 has to pass the VIP check. For a non-VIP user, isVipNotice opens the
                // confirm screen and stops here.
                if(Macro.getCurrentAppRole() == 3) {
                    if (!isVipNotice()) {
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("item",item);
                intent.setClass(ListSingleStudentCommentsActivity.this, NewPointActivity.class);
                // Request code 10011 is the one onActivityResult checks before it reloads.
                startActivityForResult(intent,10011);
            }
        });
    }

    /**
     * Returns true for a VIP. Otherwise it launches ActivityPubConfirmActivity as a side effect
     * and returns false.
     */
    private boolean isVipNotice() {
        boolean flag = true;

        if (!AppRightUtil.isVip()) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityPubConfirmActivity.class);
            startActivity(intent);
            flag = false;
        }

        return flag;
    }

    public void initDynamicData() {
        listView = (XListView) findViewById(R.id.class_comment_list);
        listView.setAdapter(adapter);
        // Load-more is enabled, and this activity is registered so that the list's gestures call
        // onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setItemsCanFocus(false);
    }

    /**
     * 自定义的事件监听类,用于集中处理adapter里面的事件分发与监听
     */
    private BabyShowListener mListener = new BabyShowListener() {
        @Override
        public void onGoodClik(int position) {
        	// An already-liked item only shows a toast. Otherwise the like is posted with
        	// reply_type 1, empty content and receiver 0, and the bean is updated at once without
        	// waiting for the response.
        	CommentStudentBean item=commentStudentData.getpointData(position);
        	if (item.islike) {
        		T.showShort(getBaseContext(), R.string.has_liked);
			}else{
				  Long id = item.commentid;
				  Long senderid=UserDataManager.getInstance().getUser().getAccount_id();
				  replyInfo(10003, id, 1, "", senderid,(long)0);
				  item.setIslike(true);
				  int count=item.getNum_of_like();
				  item.setNum_of_like(count+1);
				  // The likers' names form a comma-joined string. For example, null becomes "B",
				  // and "A" becomes "A,B".
				  if (item.name_of_like==null) {
					  item.setName_of_like(UserDataManager.getInstance().getUser().name);
				  }else{
					  item.setName_of_like(item.name_of_like+","+UserDataManager.getInstance().getUser().name);
				  }
			}
        	//调用接口生成新的赞
        }

        // Posts the cancel request for business type 10003. On success it only refreshes the
        // adapter and changes no bean fields itself.
        public void onCancleLike(CommentStudentBean item) {
			String[] key = { "business_type", "business_id","sender_id" };
			Object[] value = {10003,item.commentid,UserDataManager.getInstance().getUser().getAccount_id()};
			RequestParams params = Util.buildPostParams(key, value);
			MyAsyncHttpClient.post(ListSingleStudentCommentsActivity.this, Macro.postCancleLike,params,new MyJsonResponse(){
				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					adapter.notifyDataSetChanged();
				}
				@Override
				public void onMyFailure(JSONObject response) {
				    super.onMyFailure(response);
					Toast.makeText(ListSingleStudentCommentsActivity.this, "已取消点赞！", Toast.LENGTH_SHORT).show();
				}

			});
		}

        @Override
        public void onCommentClick(int position,int parentId,String name,long receid) {
        	mInputView.setVisibility(View.VISIBLE);
        	Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
        	List<CommentStudentBean> mDataList = commentStudentData.getAllPoints();
        	Long id = mDataList.get(position).commentid;
        	String str = "";
        	// The prefix is added only when a name is given and the receiver is someone other than
        	// the current account. Example: name "Li", receid 7, current account 5 gives the
        	// review string followed by "Li:".
        	if (!TextUtils.isEmpty(name) && UserDataManager.getInstance().getUser().getAccount_id() != receid) {
        		str = getResources().getString(R.string.review) + name + ":";
        	}
            // The comment id is handed over here and comes back as feedId in onSend.
            mInputView.setIds(id.intValue(), parentId, str);
        	ListSingleStudentCommentsActivity.this.position = position;
        	commentPosition = position;
            receiverName = name;
            receiverId = receid;
            Util.setKeyboard(ListSingleStudentCommentsActivity.this, mInputView);
        }
        
        @Override
        public void onCollectClick(final int position) {
        	CommentStudentBean item=commentStudentData.getpointData(position);
        	if (!item.isIscollete()) {
        		ListSingleStudentCommentsActivity.this.position =position;
        		Long id = item.commentid;
        		List<NameValuePair> mList = new ArrayList<NameValuePair>();
        		mList.add(new BasicNameValuePair("show_id",String.valueOf(id)));
        		layoutProgress.setVisibility(View.VISIBLE);
        	}
		}
        
        @Override
        public void onMoreClick(int position) {
        }

        @Override
        public void onDeleteClick(int position) {
        	ListSingleStudentCommentsActivity.this.position = position;
        	CommentStudentBean item=commentStudentData.getpointData(position);
        	deleteItem(item);
        	
        }

        @Override
        public void onShareClick(int position) {

        }

		@Override
		public void onOpenVideoClick(int position) {
			
		}

        @Override
        public void onDownLoadClick(int position) {

        }
    };

     /**回复列表点击事件的监听类实例*/
    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {        
        @Override
        public void onSend(String msg,int feedId,final int parentId) {
        	// commentPosition is set only by onCommentClick, so other taps do not move the reply.
        	CommentStudentBean item=commentStudentData.getpointData(commentPosition);
            ArrayList<ReplyData> mReply=  item.getReplies();
        	if(mReply==null)
        	{
        		mReply=new  ArrayList<ReplyData>();
        		item.setReplies(mReply);
        	}
        	ReplyData r=new ReplyData();
        	r.setContent(msg);
        	r.setSender_name(UserDataManager.getInstance().getUser().name);
        	r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
            // Only a reply to an existing reply, where parentId is not -1, carries a receiver.
            if (parentId!=-1) {
                r.setReceiver_id(receiverId);
                r.setReceiver_name(receiverName);
            }
            // The timestamp is local device time in the same text form as the other reply times.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String now = formatter.format(System.currentTimeMillis());
            r.setReply_time(now);
        	mReply.add(r);
        	// The reply count is increased locally. The server response does not adjust it again.
        	item.setNum_of_reply(item.getNum_of_reply()+1);
        	List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id",String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content",msg));//点评内容
            mList.add(new BasicNameValuePair("receiver_id",String.valueOf(receiverId)));//回复指定收件人
            if (parentId!=-1) {
                mList.add(new BasicNameValuePair("parent_id",String.valueOf(parentId)));//回复的意见ID
            }

			Long accoundid = UserDataManager.getInstance().getUser().account_id;
            // reply_type 2 marks a text reply. The receiver is sent only for replies to a reply;
            // otherwise it is 0.
            replyInfo(10003, (long)feedId,2,msg,accoundid,parentId!=-1 ? receiverId : 0L);
            Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
            // Hides the keyboard and the input box after each send.
            mInputView.setVisibility(View.GONE);
        }
    };

	@Override
	public void onRefresh() {
		// Asks for records newer than the largest tag held (forward 1).
		long tagid =  commentStudentData.getMaxPoint();
        getStudentComment(tagid , 1);
	}
	
	 private void stopRefresh() {
			listView.stopRefresh();
	    }
	
	@Override
	public void onLoadMore() {
        // Asks for records older than the smallest tag held (forward 0).
        long tagid =  commentStudentData.getMinPoint();
        getStudentComment(tagid , 0);
	}
	private void stopLoadMore() {
		listView.stopLoadMore();
}
	
	/**
     * 删除记录
     * @param item
     */
	public void deleteItem(final CommentStudentBean item) {
		new AlertDialog.Builder(this)
		.setMessage("删除该条记录?")
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				String[] key = { "business_id", "business_type" };
				Object[] value = { item.commentid,10003};
				// Unlike the other requests, delete is a GET, with business_id and business_type
				// appended to the URL.
				String params = Util.buildGetParams(key.length,key, value);
				MyAsyncHttpClient.get(getApplicationContext(), Macro.deleteBusiness + params,
						new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
                        // After a delete the list is rebuilt from the first page rather than
                        // edited in place. The immediate notify shows the empty list until the
                        // reload arrives.
                        commentStudentData.getlist().clear();
                        getStudentComment(0,1);
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling only closes the dialog. No request is made.
				dialog.cancel();
			}
		})
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the new-comment screen, request 10011, triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            commentStudentData.getlist().clear();
            // A fresh adapter on the same cleared data replaces the old one before the first page
            // is fetched again.
            adapter = new ClasscommentAdapter(this, mListener, commentStudentData);
            listView.setAdapter(adapter);
            getStudentComment(0, 1);
        }
	}

	/**
	 * Shared poster for likes (reply_type 1) and text replies (reply_type 2). Every caller here
	 * uses business_type 10003.
	 */
	public void replyInfo(int business_type, Long business_id, int reply_type, String content, Long senderid, Long receiver_id){
		String[] replykey= {"business_type","business_id","reply_type","content","sender_id","receiver_id"};
		Object[] replyvalue = {business_type,business_id,reply_type,content,senderid,receiver_id};
		RequestParams absenceparams = Util.buildPostParams(replykey, replyvalue);
		MyAsyncHttpClient.post(this, Macro.replyMessageUrl, absenceparams,
				new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				adapter.notifyDataSetChanged();
				dismissObtaining();
				// After a successful post, the adapter is refreshed, the progress is hidden and
				// the like-or-comment task is reported through IntegralAddHttp.
				IntegralAddHttp.sendTaskLikeOrComment(ListSingleStudentCommentsActivity.this);
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				// On failure it shows the network error toast and hides the progress. Local
				// changes already applied to the bean are left in place.
				Toast.makeText(getApplicationContext(), R.string.net_error,Toast.LENGTH_SHORT).show();
				dismissObtaining();
			}	
		});
	}
}
