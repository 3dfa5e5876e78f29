/*
 * Shows a pull-to-refresh, pageable list of album posts fetched from the server for one business
 * id. From the list the user can like, comment, share, download, play video, delete and publish.
 * onResume empties the shared AlbumnData, attaches a fresh AlbumnAdapter and requests a page;
 * refresh and load-more request further pages anchored on the newest or oldest loaded id. List
 * callbacks locate items by index in AlbumnData and record that index in the position fields. The
 * comment flow is two-step: onCommentClick stores the target index and receiver, then onSend reads
 * them, appends a local reply and posts it.
 */
package com.norvonix.parent.albumn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.download.DownLoadConfirmActivity;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.listener.SoftKeyboardStateWatcher;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity for the class or student album list; its list model, adapter and input view are fields
 * shared by all the callbacks below.
 */
public class ListClassspaceOrStudentShowActivity extends BasicAppCompatActivity{
	/**
	 * Shared list model: emptied on every resume and before reloading after a delete, filled by
	 * requestAlbumn, and read by index in every list callback.
	 */
	private AlbumnData albumnData = new AlbumnData();
	private NoScrollPullRefreshListView mListView;
	private AlbumnAdapter mAdapter;
	private ImageView mBtnBack;
	private TextView title;
	private TextView publish;
	private Long businessid;
	/**
	 * Request code for the publish screen; onActivityResult matches on it.
	 */
	private final int request_detail = 5006;
	private SocialShareService shareService;
	private RelativeLayout layoutProgress = null;
	/**
	 * itemposition is the starting anchor from the intent, where 0 means start from the newest;
	 * receiverId is set by onCommentClick and read by onSend.
	 */
	private long itemposition,receiverId;
	private EditText mEditText;
	private InputMessageView mInputView;
	private String receiverName;
	private SoftKeyboardStateWatcher softKeyboardStateWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.hintKeyboard(this);
		setContentView(R.layout.activity_class_show);
		// Both extras default to 0 when absent, so a missing itemposition loads from the newest.
		businessid = getIntent().getLongExtra("business_id",0);
		itemposition = getIntent().getLongExtra("itemposition", 0);
		shareService = new SocialShareService(this).configDefaultPlatform();
		mInputView = (InputMessageView) findViewById(R.id.inputview_class_show);
		mEditText = (EditText) mInputView.findViewById(R.id.input_edit);
		title = (TextView) findViewById(R.id.public_head_title);
		publish = (TextView) findViewById(R.id.public_head_in);
		mInputView.setOnSendListener(mOnSendListener);
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		// initView needs title and publish found first because it sets their text and listeners;
		// it also creates mListView, which onResume uses.
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding data and adapter on each resume reloads the list after returning from any
		// screen, including the publish screen.
		albumnData.clearData();
		mAdapter = new AlbumnAdapter(albumnData, this,mListener);
		mListView.setAdapter(mAdapter);
		// Example: itemposition 0 requests tagid 0 with forward 1; itemposition 42 requests tagid
		// 43 with forward 0.
		if(itemposition == 0){
		requestAlbumn(businessid, 0, 1);
		}else{
		requestAlbumn(businessid, itemposition + 1, 0);
		}
	}
	
	private void showObtaining(){
    	layoutProgress.setVisibility(View.VISIBLE);
    }
	
	private void dismissObtaining(){
    	layoutProgress.setVisibility(View.GONE);
    }
	
	private void initView(){
		// App type 3 titles the album with the current student's name; other types use the
		// intent's "name" extra.
		if (UserDataManager.getInstance().getAppType() == 3) {
			StudentItem student = UserDataManager.getInstance().getStudentiterm();
			title.setText(student.student_name+"相册");
		} else {
			String name = getIntent().getStringExtra("name");
			title.setText(name+"相册");
		}
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Back returns RESULT_OK with an empty intent before finishing.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Role 3 may publish only when isVipNotice passes; otherwise that method has
				// already opened the confirmation screen.
				if(Macro.getCurrentAppRole() == 3 && !isVipNotice()){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("businessid", businessid);
				intent.putExtra("businesstype", 8);
				intent.putExtra("role",UserDataManager.getInstance().getAppType());
				intent.setClass(ListClassspaceOrStudentShowActivity.this, RecordActivity.class);
				// The result returns through onActivityResult, which resets itemposition so the
				// next onResume loads from the newest.
				startActivityForResult(intent, request_detail);
			}
		});
		
		mListView = (NoScrollPullRefreshListView) findViewById(R.id.listview_class_show);
		//设置刷新的时候触发的事件
		mListView.setOnRefreshListener(mOnRefreshListener);
		//设置加载更多的事件
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
	}

	/**
	 * Returns true for VIP users; for others it starts ActivityPubConfirmActivity and returns
	 * false, so callers just stop.
	 */
	private boolean isVipNotice(){
		boolean ret = false;
		if(AppRightUtil.isVip()){
			ret = true;
		}else{
			Intent vipIntent = new Intent();
			vipIntent.setClass(this, ActivityPubConfirmActivity.class);
			startActivity(vipIntent);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Only redraws; callers must have already updated albumnData.
	 */
	public void initData(){
		mAdapter.notifyDataSetChanged();
	}
	
	private BabyShowListener mListener= new BabyShowListener() {
		
		@Override
		public void onOpenVideoClick(int pos) {
			// Records the tapped index in the shared position field, as the delete and collect
			// handlers also do.
			position = pos;
			AlbumnItem data =  albumnData.getAlbumnData(position);
			openVideoItem(data);
		}
		
		@Override
		public void onMoreClick(int pos) {
			
		}

		@Override
		public void onGoodClik(int pos) {
			AlbumnItem data  = albumnData.getAlbumnData(pos);
			// A like updates the item locally right after sending the request (reply_type 1, empty
			// content), without waiting for the server; liker names are comma-joined, so "Ann"
			// becomes "Ann,Bo".
			if(data.islike){
				T.showShort(getBaseContext(), R.string.has_liked);
			}else{
				Long id = data.message_id;
				Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
				replyInfo(10006, id, 1, "", senderid, 0L);
				data.setIslike(true);
				int count = data.getNum_of_like();
				data.setNum_of_like(count + 1);
				if (data.name_of_like == null) {
					data.setName_of_like(UserDataManager.getInstance().getUser().name);
				} else {
					data.setName_of_like(data.name_of_like + "," + UserDataManager.getInstance().getUser().name);
				}
			}
		}
		
		// Sends the cancel request and only redraws on success; the item's local like fields are
		// left as they are.
		public void onCancleLike(AlbumnItem item) {
			String[] key = { "business_type", "business_id", "sender_id" };
			Object[] value = { 10006, item.message_id, UserDataManager.getInstance().getUser().getAccount_id() };
			RequestParams params = Util.buildPostParams(key, value);
			MyAsyncHttpClient.post(ListClassspaceOrStudentShowActivity.this, 
					Macro.postCancleLike, params,
					new MyJsonResponse() {
				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					mAdapter.notifyDataSetChanged();
				}
				@Override
				public void onMyFailure(JSONObject response) {
					super.onMyFailure(response);
					Toast.makeText(ListClassspaceOrStudentShowActivity.this,"已取消点赞！",Toast.LENGTH_SHORT).show();
				}
			});
		}
		/**
		 *				回复
		 * */
		@Override
		public void onCommentClick(int pos,int parentId,String msg ,long receviId) {
			mInputView.setVisibility(View.VISIBLE);
			Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			ArrayList<AlbumnItem> mDataList  = albumnData.getAlbumns();
			final Long id = mDataList.get(pos).message_id;
			String text = "";
			// The "reply to" prefix is added only when a receiver name is given and that receiver
			// is not the current user, so replying to oneself shows no prefix.
			if (!TextUtils.isEmpty(msg) && UserDataManager.getInstance().getUser().getAccount_id() != receviId)
			text = getResources().getString(R.string.review) + msg+ ":";
			mInputView.setIds(id.intValue(), parentId, text);
			position = pos;
			commentPosition = pos;
			// Kept for onSend, which copies receiverName and receiverId into the local reply when
			// it has a parent.
			receiverName = msg;
			receiverId = receviId;
			Util.setKeyboard(ListClassspaceOrStudentShowActivity.this, mInputView);
		}

		@Override
		public void onCollectClick(int pos) {
			AlbumnItem data = albumnData.getAlbumnData(pos);
			// Only items not yet collected are handled, and they are marked collected locally only
			// when someone else published them.
			if (!data.isIscollete()) {
				position = pos;
				Long id = data.message_id;
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String
						.valueOf(id)));
				if (data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id()) {
					data.setIscollete(true);
				}
			}
		}

		@Override
		public void onDeleteClick(int pos) {
			position = pos;
			AlbumnItem data = albumnData.getAlbumnData(position);
			deleteItem(data);
		}

		@Override
		public void onShareClick(int position) {
			AlbumnItem data = albumnData.getAlbumnData(position);
			String videoUrls = data.videoUrls;
			String title = data.title;
			String picurls = data.content;
			String thumbUrl = "";
			// The thumbnail is the first comma-separated URL in content, switched from "/b/" to
			// "/s/": "x/b/1.jpg,x/b/2.jpg" gives "x/s/1.jpg"; null content leaves it empty.
			if(picurls != null){
				String[] split = picurls.split(",");
				if(split.length > 0){
					thumbUrl = split[0];
				}
			}
			thumbUrl = thumbUrl.replace("/b/", "/s/");
			String link = Macro.shareUrl + data.message_id;
			// Posts without a video are shared as image plus link and those with one as video,
			// each with its own default title when the title is empty.
			if (StringUtils.isEmpty(videoUrls)) {
				if (StringUtils.isEmpty(title)) {
					title = "分享宝宝相册";
				}
				shareService.shareImgAndLink(thumbUrl,link,"",title);
			} else {
				if (StringUtils.isEmpty(title)) {
					title = "分享宝宝视频";
				}
				shareService.shareVideo(link,"",thumbUrl,title);
			}
			// Opens the share panel only after the content above is configured.
			shareService.openShare(ListClassspaceOrStudentShowActivity.this,new MySnsPostListener(ListClassspaceOrStudentShowActivity.this));
		}

		@Override
		public void onDownLoadClick(int position) {
			// Downloading requires Util.isVipNotice to pass and a non-null item at that index.
			if(Util.isVipNotice(ListClassspaceOrStudentShowActivity.this)){
				AlbumnItem data = albumnData.getAlbumnData(position);
				if(data != null){
					download(data);
				}
			}
		}
	};
	private int position ;
	private int commentPosition;
	
	/**
	 * Hands only the first comma-separated video URL to the download confirmation screen; a null
	 * item or null videoUrls does nothing.
	 */
	private void download(AlbumnItem item){
		if(item == null){
			return;
		}
		String videoUrl = item.videoUrls;
		if(videoUrl != null){
			String[] split = videoUrl.split(",");
			if(split.length > 0){
				String url = split[0];
				DownLoadConfirmActivity.startDownLoadConfirmActivity(url, this);
			}
		}
	}
	
	public void openVideoItem(AlbumnItem item) {
		// Plays only the first comma-separated video URL.
		String[] strings = item.videoUrls.split(",");
		if (strings.length > 0) {
			Intent intent = new Intent();
			intent.setClass(this, VideoActivity.class);
			intent.putExtra("url", strings[0]);
			startActivity(intent);
		}
	}
	
	/**
	 * After confirmation, sends a GET delete for the item's message_id; on success the list is
	 * cleared and reloaded from the newest (tag 0, forward 1) whatever itemposition holds, and on
	 * failure a toast is shown and the progress overlay hidden.
	 */
	public void deleteItem(final AlbumnItem item) {
		new AlertDialog.Builder(this)
				.setMessage("删除该条记录?")
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String[] key = { "business_id", "business_type" };
								Object[] value = { 
										item.message_id,
										10006 };
								String params = Util.buildGetParams(2,
										key, value);
								MyAsyncHttpClient.get(getApplicationContext(),
										Macro.deleteBusiness + params,
										new MyJsonResponse() {
											@Override
											public void onMyFailure(
													JSONObject response) {
												super.onMyFailure(response);
												Toast.makeText(getApplicationContext(), "删除有误", Toast.LENGTH_SHORT).show();
												dismissObtaining();
											}

											@Override
											public void onMySuccess(
													JSONObject response) {
												super.onMySuccess(response);
												albumnData.clearData();
												requestAlbumn(businessid, 0, 1);
											}
										});
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the publish screen resets the anchor; onResume runs after
		// this and then reloads from the top.
		if(resultCode == Activity.RESULT_OK && requestCode == request_detail){
			itemposition = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// For request ids 7 and 8 reported through the base class, ends the refresh state and
		// redraws.
		if(reqId == 7||reqId == 8){
			mListView.onRefreshComplete();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Despite the parameter name, callers pass businessid. It posts type 3, page size 15, the
	 * anchor id as tagid and the forward flag. onStart shows progress, success parses into
	 * albumnData and redraws, and onEnd, which runs on either outcome, hides progress and ends
	 * both refresh and load-more states.
	 */
	public void requestAlbumn(Long studentid,long id,int forward){
		String[] albumnkey = {"type","reference_id","page_size","tagid","forward"};
		Object[] albumnvalue = {3,studentid,15,id,forward};
		RequestParams albumnparams = Util.buildPostParams(albumnkey, albumnvalue);
		MyAsyncHttpClient.post(this, Macro.classalbumnUrl, albumnparams, new MyJsonResponse(){
			@Override
			public void onStart() {
				super.onStart();
				showObtaining();
			}
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				albumnData.parseAlbumListData(response);
				initData();
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onEnd() {
				super.onEnd();
				dismissObtaining();
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete(true);
			}
		});
	}
	/**
	 * Used for likes (reply_type 1) and comments (reply_type 2). Success redraws, ends the list
	 * states and reports the like or comment to IntegralAddHttp; failure only hides progress.
	 */
	public void replyInfo(int business_type,Long business_id,int reply_type,String content,Long senderid,Long receiver_id){
		String[] replykey = { "business_type","business_id","reply_type", "content" ,"sender_id","receiver_id"};
		Object[] replyvalue = { business_type,business_id,reply_type, content,senderid,receiver_id };
		RequestParams absenceparams = Util.buildPostParams(replykey, replyvalue);
		MyAsyncHttpClient.post(this, Macro.replyMessageUrl, absenceparams,
				new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete(true);
						IntegralAddHttp.sendTaskLikeOrComment(ListClassspaceOrStudentShowActivity.this);
					}
					
					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						dismissObtaining();
					}
				});
	}
	/**
	 * 				回复
	 * */
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
		@Override
		public void onSend(String msg, int id, int parentId) {
			// Empty text is ignored and the input view stays open.
			if (!msg.equals("")) {
				ArrayList<AlbumnItem> mDataList  = albumnData.getAlbumns();
				// commentPosition is set only by onCommentClick, so other taps do not move the reply.
				AlbumnItem feed = mDataList.get(commentPosition);
				ArrayList<ReplyData> mReply = feed.getmReplys();
				// Creates the reply list when it is missing, so the new reply is attached to the
				// item.
				if (mReply == null) {
					mReply = new ArrayList<ReplyData>();
					feed.setmReplys(mReply);
				}
				ReplyData r = new ReplyData();
				// The local reply is built from client data only: business_id 0 and the device
				// clock formatted as yyyy-MM-dd HH:mm:ss.
				r.setBusiness_id(0L);
				r.setContent(msg);
				r.setSender_name(UserDataManager.getInstance().getUser().name);
				r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
				// A parentId of -1 means no parent: the reply gets no receiver locally and the
				// server gets receiver 0.
				if (parentId != -1) {
					r.setReceiver_id(receiverId);
					r.setReceiver_name(receiverName);
				}
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(System
						.currentTimeMillis());
				r.setReply_time(dateString);
				mReply.add(r);
				// The reply count is raised locally before the request, matching how likes are
				// handled.
				feed.setNum_of_reply(feed.getNum_of_reply() + 1);
				feed.setName_of_like(feed.name_of_like);
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("feed_id", String
						.valueOf(id)));
				mList.add(new BasicNameValuePair("content", msg));
				if (parentId != -1) {
					mList.add(new BasicNameValuePair("parent_id", String
							.valueOf(parentId)));
				}
				Long accoundid = UserDataManager.getInstance().getUser().account_id;
				if (parentId != -1) {
					replyInfo(10006, (long)id, 2, msg, accoundid, receiverId);
				} else {
					replyInfo(10006, (long)id, 2, msg, accoundid, 0L);
				}
				// Hides the keyboard and input view right after sending, without waiting for the
				// server.
				Util.hideKeyBoard(getBaseContext(),
						mInputView.getEditTextView());
				mInputView.setVisibility(View.GONE);
			}
		}
	};
	private NoScrollPullRefreshListView.OnRefreshListener mOnRefreshListener =	new NoScrollPullRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refresh asks for entries on the newer side of the largest loaded id (forward 1).
			requestAlbumn(businessid, albumnData.getMaxAlbumn(), 1);
		}
	};
	private NoScrollPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Load-more asks for entries on the older side of the smallest loaded id (forward 0).
			requestAlbumn(businessid,  albumnData.getMinAlbumn(), 0);
		}
	};
}
