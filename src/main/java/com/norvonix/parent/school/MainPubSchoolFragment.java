/*
 * Shows a school's shared-photo feed: a header with an advertisement banner and three entry tiles
 * with red dots, above a list of album items that loads page by page from the server. Each reload
 * comes from onResume, from onHiddenChanged when the fragment is shown again, or from a
 * SWITCH_BABY event, and the one-shot stopRefresh flag can skip the next one. Item buttons reach
 * mListener by list position. Likes, comments, shares, video playback and downloads all read from
 * the single shared albumnData. Comments need an ordered pair of calls: onCommentClick stores the
 * target item and receiver, and mOnSendListener later posts the text using those stored values,
 * while a layout listener on the window toggles the input bar and the activity's tab bar with the
 * soft keyboard.
 */
package com.norvonix.parent.school;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.ActivityViewWebActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.ListStaffinfoActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.TeacherCommunityAdapter;
import com.norvonix.parent.albumn.AlbumnData;
import com.norvonix.parent.albumn.AlbumnItem;
import com.norvonix.parent.babyworks.ListBabyWorksActivity;
import com.norvonix.parent.banner.BannerView;
import com.norvonix.parent.banner.holder.BannerViewHolder;
import com.norvonix.parent.banner.holder.HolderCreator;
import com.norvonix.parent.banner.holder.ViewHolder;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.cook.DetailCookActivity;
import com.norvonix.parent.download.DownLoadConfirmActivity;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.listener.SoftKeyboardStateWatcher;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.AlertDialogHelp;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.ShowView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainPubSchoolFragment extends Fragment implements BannerView.BannerPageClickListener{

	private MainSchoolListView mListView = null;
	private TeacherCommunityAdapter mAdapter;
	/**
	 * Static, so it is shared by every instance of this fragment. It is set to the application
	 * context in onCreateView and used for intents, toasts and network calls.
	 */
	private static Context mApplication;
	private InputMessageView mInputView;
	private View mProgress;
	private RelativeLayout layout_head;
	/**
	 * List sizes taken before and after a page is parsed in requestSchoolShare; onEnd compares
	 * them to tell the list whether new rows arrived.
	 */
	int sizeBefore; int sizeAfter;
	/**
	 * Cached advertisements are reused by initData while non-empty. Only a successful
	 * advertisement request or a baby switch clears them.
	 */
	private AdvertiseData advertiseData = new AdvertiseData(); //全局广告数据
	private BannerView banner;
	/**
	 * One instance is shared with every adapter created here, and every position-based callback
	 * indexes into it.
	 */
	private AlbumnData albumnData = new AlbumnData();
	private TextView public_head_title;
	private ImageView dot_school_works;
	private ImageView dot_school_cook;
	private RedData redData = new RedData();
	/**
	 * One-shot flag: when true, the next onResume, onHiddenChanged or SWITCH_BABY event skips its
	 * reload and resets it to false.
	 */
	private boolean stopRefresh = false;
	private LinearLayout mainschool_listview_header;
	/**
	 * Height in dp used when converting scroll distance; onCreateView overwrites it according to
	 * the SDK level.
	 */
	private int head_height = 225;
	private SocialShareService shareService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// API 19 and above use 225 dp, older versions 205 dp.
		if(Build.VERSION.SDK_INT >= 19)
		{
			head_height = 225;
		}
		else
		{
			head_height = 205;
		}
		View view = inflater.inflate(R.layout.n_main_school, container, false);
		mApplication = BbcApplication.context;
		TextView publishBtn = (TextView)view.findViewById(R.id.public_head_in);
		mainschool_listview_header = (LinearLayout) view.findViewById(R.id.mainschool_listview_header);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Role 3 users without VIP go to a confirmation screen; everyone else opens
				// RecordActivity for a result, passing the current school id.
				if(Macro.getCurrentAppRole() == 3){
					if(AppRightUtil.isVip()) {
						Intent intent = new Intent();
						intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
						intent.putExtra("businesstype", 10014);
						intent.putExtra("role", Macro.getCurrentAppRole());
						intent.putExtra("operation", 0);
						intent.setClass(mApplication, RecordActivity.class);
						startActivityForResult(intent, 10010);
					}else{
						Intent intent = new Intent();
						intent.setClass(mApplication, ActivityPubConfirmActivity.class);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent();
					intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
					intent.putExtra("businesstype", 10014);
					intent.putExtra("role", Macro.getCurrentAppRole());
					intent.putExtra("operation", 0);
					intent.setClass(mApplication, RecordActivity.class);
					startActivityForResult(intent, 10010);
				}
			}
		});
		
		// Only for app type 3 does the allow_school_space right decide whether publishing is
		// offered; other app types keep the layout's default visibility.
		if(UserDataManager.getInstance().getAppType() == 3){
			if(!UserDataManager.getInstance().getAppRight().allow_school_space){
				publishBtn.setVisibility(View.GONE);
			}else{
				publishBtn.setVisibility(View.VISIBLE);
			}
		}
		
		initClickLayout(view);
		mInputView = (InputMessageView) view.findViewById(R.id.inputview_school_show);
		mInputView.setOnSendListener(mOnSendListener);
		layout_head = (RelativeLayout)view.findViewById(R.id.layout_head);
		mProgress = view.findViewById(R.id.progress_school_fragment);
		mListView  = (MainSchoolListView) view.findViewById(R.id.listview_school_fragment);
		// This first adapter is replaced by a fresh one on each reload in onResume,
		// onHiddenChanged and getSwitchBaby.
		mAdapter = new TeacherCommunityAdapter(mApplication,mListener, albumnData, deleteCommentCallBack);
		mListView.setAdapter(mAdapter);
		public_head_title = (TextView) view.findViewById(R.id.public_head_title);
		public_head_title.setText("趣味家园");
		mListView.setOnLoadMoreListener(new MainSchoolListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onRequestMore();

			}
		});
		// Rebuilds the list's pixel scroll offset, which AbsListView does not expose, from row
		// heights recorded while scrolling.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Maps a list position to the height and top of that row when it was last the first
			// visible row.
			private SparseArray recordSp = new SparseArray( 0 );
			private int mCurrentfirstVisibleItem  = 0 ;
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				mCurrentfirstVisibleItem  = arg1;
				View firstView = arg0.getChildAt(0);
				if(null !=  firstView){
					// Reuses the existing record for this position when there is one, so each
					// position keeps a single entry.
					ItemRecod itemRecord = (ItemRecod) recordSp.get( arg1 );
					if ( null == itemRecord ) {
						itemRecord = new ItemRecod();
					}
					itemRecord. height = firstView.getHeight();
					itemRecord. top = firstView.getTop();
					recordSp.append(arg1, itemRecord);
					int h = getScrollY();
					// Converts the header height from dp to pixels for this screen's density.
					int pic_height = Util.dp2px(mApplication, head_height);
					if(h < (pic_height)){
						int i =(int) ((double)h/pic_height * 255);
					}
				}
			}
			// Adds up the recorded heights of all rows above the first visible one, then subtracts
			// that row's top, which is zero or negative once it is partly scrolled off. Example:
			// rows 0 and 1 recorded at 200 and 150 px, row 2 first visible with top -40, gives 350
			// + 40 = 390. Rows never recorded count as 0.
			private int getScrollY() {
				int height = 0;
				for (int i = 0; i< mCurrentfirstVisibleItem ; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get( i );
					if ( null != itemRecod ) {
						height += itemRecod. height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get( mCurrentfirstVisibleItem );
				if ( null == itemRecod ) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod. top ;
			}
			// Plain holder for one row's height and top offset in pixels.
			class ItemRecod {
				int height = 0 ;
				int top = 0 ;
			}

		});
		banner = (BannerView) view.findViewById(R.id.banner);
		dot_school_works = (ImageView) view.findViewById(R.id.dot_school_works);
		dot_school_cook = (ImageView) view.findViewById(R.id.dot_school_cook);
		EventBus.getDefault().register(this);
		shareService=new SocialShareService(getActivity()).configDefaultPlatform();
		return view;
	}
	/**
	 * Sizes the header to 40.1% of the screen height and the banner to 63.8% of that header. On a
	 * 1920 px tall screen the header gets 769 px and the banner 490 px, each truncated to an int.
	 */
	private void initWH(){
		int height = (int) (Util.getScreenHW(getActivity())[1]*0.401);
		mainschool_listview_header.getLayoutParams().height=height;
		banner.getLayoutParams().height = (int)(height*0.638);
	}
	/**
	 * Sets the banner to change page every 3000 ms with a 1500 ms page animation. It fetches
	 * advertisements when none are cached; otherwise it rebuilds the banner straight from the
	 * cache.
	 */
	private void initData(){
		banner.setDelayedTime(3000);
		//设置指示器在显示
		banner.setIndicatorVisible(true);
		//设置指示器的显示位置
		banner.setIndicatorAlign(BannerView.IndicatorAlign.RIGHT);
		banner.setDuration(1500);
		if(advertiseData.getCount()==0){
			requestAdvertise();
		}else{
			setBanner(advertiseData.getImageUrls());
		}		
		
		
	}
	
	/**
	 * Pads the list passed in, in place, before handing it to the banner. One picture A becomes
	 * [A, A, A], two pictures [A, B] become [A, B, A], and an empty list stays empty. onPageClick
	 * maps padded pages back with a modulo.
	 */
	private void setBanner(List<String> pics){
		banner.setBannerPageClickListener(this);
		// pad the page list to at least three pages by repeating the first picture
		if(pics.size()==1){
			pics.add(pics.get(0));
			pics.add(pics.get(0));
		}
		if(pics.size()==2){
			pics.add(pics.get(0));
		}
		
		banner.setPages(pics, new HolderCreator() {
			@Override
			public ViewHolder createViewHolder() {
				return new BannerViewHolder();
			}
		});
		
		banner.start();
	}
	
	/**
	 * Adapter callbacks. Each pos is an index into albumnData, and several of them also store it
	 * in position.
	 */
	private BabyShowListener mListener = new BabyShowListener() {

		@Override
		public void onGoodClik(int pos) {
			// Marks the item liked, raises its count and appends the user's name before the
			// request is sent. For example, a name list "A" becomes "A,B". The list only redraws
			// once the server confirms.
			final AlbumnItem data = albumnData.getItem(pos);
			if(null != data){
				if(data.islike){
					T.showShort(mApplication, R.string.has_liked);
				}else{
				Long id = data.message_id;
				Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
				data.setIslike(true);
				int count = data.getNum_of_like();
				data.setNum_of_like(count+1);
				if(data.name_of_like==null){
					data.setName_of_like(UserDataManager.getInstance().getUser().name);
				}else{
					data.setName_of_like(data.name_of_like+","+UserDataManager.getInstance().getUser().name);
				}
				// A like is sent as reply type 1 with receiver 0.
				String[] key = {"business_type","business_id","reply_type","sender_id","receiver_id"};
				Object[] value = {10014,id,1,senderid,0};
				RequestParams params = Util.buildPostParams(key, value);
				MyAsyncHttpClient.post(mApplication, Macro.replyMessageUrl, params, new MyJsonResponse(){
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						mAdapter.notifyDataSetChanged();
						IntegralAddHttp.sendTaskLikeOrComment(getActivity());
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(mApplication, "点赞失败！", Toast.LENGTH_SHORT).show();
					}
				});
				}
			}
		}

		@Override
		public void onCommentClick(int pos, int replayId, final String toName, final long receveid) {
			AlbumnItem data = albumnData.getItem(pos);
			if(null != data){
			mInputView.setVisibility(View.VISIBLE);
			Util.showKeyBoard(mApplication, mInputView.getEditTextView());
			Long id = data.message_id;
			String txt = "";
			
			if(!TextUtils.isEmpty(toName) && UserDataManager.getInstance().getUser().getAccount_id() != receveid ){
				txt = getResources().getString(R.string.review) + toName + ":";
			}
			
			mInputView.setIds(id.intValue(), replayId, txt);
			position  = pos;
			commentPosition = pos;
			receiverName = toName;
			receiverId = receveid;
			setKeyboard();
			}
		}

		@Override
		public void onCollectClick(int pos) {
			AlbumnItem data = albumnData.getItem(pos);
			if(null != data && !data.isIscollete()){
				position  = pos;
				Long id = data.message_id;
				
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf( id)));
				if(data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id())
					data.setIscollete(true);
			}
		}

		@Override
		public void onDeleteClick(int pos) {
			position  = pos;
			AlbumnItem data = albumnData.getItem(pos);
			if(null != data){
				deleteItem(data);
			}
		}

		@Override
		public void onOpenVideoClick(int pos) {
			// Sets stopRefresh so coming back from the video screen does not reload the list.
			position  = pos;
			AlbumnItem data = albumnData.getAlbumnData(position);
			openVideoItem(data);
			stopRefresh = true;
		}

		@Override
		public void onMoreClick(int pos) {
			
		}

		// Posts the cancel request for the current user and item; the list redraws on success.
		public void onCancleLike(AlbumnItem item) {
			String[] key = {"business_type","business_id","sender_id"};
			Object[] value = {10014,item.message_id,UserDataManager.getInstance().getUser().getAccount_id()};
			RequestParams params = Util.buildPostParams(key, value);
			MyAsyncHttpClient.post(mApplication, Macro.postCancleLike, params, new MyJsonResponse(){
				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onMyFailure(JSONObject response) {
					super.onMyFailure(response);
					Toast.makeText(mApplication, "已取消点赞！", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onShareClick(int pos) {
			AlbumnItem albumnItem=albumnData.getAlbumnData(pos);
			String videoUrl=albumnItem.videoUrls;
			String title=albumnItem.title;
			String picUrl="";
			String content=albumnItem.content;
			if(content!=null){
				String[] urls=new String[0];
				urls= content.split(",");
				if (urls.length > 0) {
					picUrl=urls[0];
		       }
		   }
			picUrl=picUrl.replace("/b/", "/s/");
			String url = Macro.shareUrl+albumnItem.message_id;
			if(StringUtils.isEmpty(videoUrl)){//分享图片
				if(StringUtils.isEmpty(title)){
					title="";
				}
               shareService.shareImgAndLink(picUrl, url, "", title);
			}else{//分享视频
				 if(StringUtils.isEmpty(title)){
					   title="";
				 }
                 shareService.shareVideo(url, "", picUrl, title);
			}
			shareService.openShare(getActivity(), new MySnsPostListener(getActivity()));
		}

		@Override
		public void onDownLoadClick(int position) {
			stopRefresh = true;
			if (!Util.isVipNotice(getActivity())){
				return;
			}
			AlbumnItem data = albumnData.getAlbumnData(position);
			if(data != null){
				download(data);
			}
		}
	};
	private long receiverId;
	private String receiverName;
	
	/**
	 * Deleting a comment is offered when the app type is 1, when the user published the item, or
	 * when the user sent that reply. A confirmation dialog comes before deleteComment.
	 */
	private ShowView.DeleteCommentCallBack deleteCommentCallBack = new ShowView.DeleteCommentCallBack() {
		@Override
		public void doNext(int showviewPosition, final int replyPosition) {
			List<AlbumnItem> mDataList = albumnData.getListData();
			AlbumnItem feed = mDataList.get(showviewPosition);
			final ArrayList<ReplyData> mReply = feed.getmReplys();
			if (null != mReply && mReply.size()!=0) {
				if(UserDataManager.getInstance().getAppType() == 1
						|| feed.publisher_id == UserDataManager.getInstance().getUser().account_id
						|| mReply.get(replyPosition).getSender_id().longValue() == UserDataManager.getInstance().getUser().account_id
						) {
					(AlertDialogHelp.createDialog(getActivity(), "提示", "您确定要删除这条评论吗？", new AlertDialogHelp.DialogCallBack() {
						@Override
						public void doNext() {
							deleteComment(mReply, mReply.get(replyPosition));
						}
					})).show();
				}
			}
		}
	};
	
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener(){
		// Empty text is ignored. The target item comes from commentPosition. The reply is built
		// locally but is only added, with the server's reply_id, and counted after the post
		// succeeds.
		@Override
		public void onSend(String msg, int feedId, int parentId) {
			if(!msg.equals("")){
				List<AlbumnItem> mDataList = albumnData.getListData();
				final AlbumnItem feed = mDataList.get(commentPosition);
				ArrayList<ReplyData> mReply = feed.getmReplys();
				if (null == mReply) {
					mReply = new ArrayList<ReplyData>();
					feed.setmReplys(mReply);
				}
				final ArrayList<ReplyData> finalMReply = mReply;
				final ReplyData r = new ReplyData();
				r.setContent(msg);
				r.setSender_name(UserDataManager.getInstance().getUser().name);
				r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
				// parentId -1 marks a top-level comment: no receiver is set and receiver 0 is
				// sent; otherwise the receiver stored by onCommentClick is used.
				if(parentId!=-1){
					r.setReceiver_id(receiverId);
					r.setReceiver_name(receiverName);
				}
				
				// The reply time is the device's local time in the same text form as the server's
				// reply times.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(System.currentTimeMillis());
				r.setReply_time(dateString);
				Long accoundid = UserDataManager.getInstance().getUser().account_id;
				String[] key = {"business_type","business_id","reply_type","content","sender_id","receiver_id"};
				Object value[] = {10014,feedId,2,msg,accoundid,parentId==-1?0L:receiverId};
				RequestParams params = Util.buildPostParams(key, value);
				MyAsyncHttpClient.post(mApplication, Macro.replyMessageUrl, params, new MyJsonResponse(){
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						JSONObject jo = response.optJSONObject("target");
						long reply_id = jo.optLong("reply_id");
						r.setReply_id(reply_id);
						finalMReply.add(r);
						feed.setNum_of_reply(feed.getNum_of_reply()+1);
						feed.setName_of_like(feed.name_of_like);
						mAdapter.notifyDataSetChanged();
						IntegralAddHttp.sendTaskLikeOrComment(getActivity());
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(mApplication, "评论失败", Toast.LENGTH_SHORT).show();
					}
				});
				
				// The keyboard and input bar close right after sending, without waiting for the
				// server.
				Util.hideKeyBoard(mApplication,mInputView.getEditTextView());
				mInputView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Index of the last item an action was taken on; onOpenVideoClick reads its item through this
	 * field.
	 */
	private int position;
	/**
	 * Item index for the comment being typed, set only by onCommentClick and read by onSend.
	 */
	private int commentPosition;
	/**
	 * Created lazily by setKeyboard. It is set to null when the fragment is hidden, so the next
	 * setKeyboard builds a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	private SoftKeyboardStateWatcher softKeyboardStateWatcher;

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).updateRedDot();
		Util.hideKeyboard(getActivity());
		if (stopRefresh){
			stopRefresh = false;

		} else {
			initData();
			mAdapter = new TeacherCommunityAdapter(getContext(), mListener, albumnData, deleteCommentCallBack);
			mListView.setAdapter(mAdapter);
			requestSchoolShare(0, 1);
			refreshDot();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		((MainActivity) getActivity()).updateRedDot();
		if (stopRefresh){
			stopRefresh = false;
		} else if (hidden == false) {
			banner.start();
			mAdapter = new TeacherCommunityAdapter(getContext(), mListener, albumnData, deleteCommentCallBack);
			mListView.setAdapter(mAdapter);
			requestSchoolShare(0, 1);
			refreshDot();
		}else{
			// While hidden, the banner is paused, the keyboard listener reference is dropped and
			// all playing videos are released.
			banner.pause();
			if (mInputView != null){
				mInputView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
				mGlobalLayoutListener = null;
			}
			JCVideoPlayer.releaseAllVideos();
		}

	}

	/**
	 * Watches window layout to detect the soft keyboard.
	 */
	public void setKeyboard() {
		final View decorView = getActivity().getWindow().getDecorView();
		if (mGlobalLayoutListener == null) {
			mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect rect = new Rect();
					decorView.getWindowVisibleDisplayFrame(rect);
					int devHeitgh = decorView.getRootView().getHeight();
					int reb = rect.bottom;
					int rootInvisibleHeight = devHeitgh - reb;
					// a hidden part taller than a tenth of the screen means the soft keyboard is open
					if(rootInvisibleHeight>(devHeitgh/10)){
						mInputView.setVisibility(View.VISIBLE);
						mInputView.getEditTextView();
					}else{
						mInputView.setVisibility(View.GONE);
					}
					((MainActivity) getActivity()).mTabHost.setVisibility(mInputView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

				}
			};
		}
		// Removing before adding keeps repeated comment clicks from registering the same listener
		// twice.
		decorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	private void showObtaining() {
		mProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		mProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in onCreateView, so events stop once the view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Asks for the works and cook red dots. A flag that is missing or not true leaves its dot
	 * INVISIBLE, which keeps its layout space.
	 */
	private void refreshDot() {
		redData.requestRedDot(new String[]{RedName.SCHOOL_WORKS, RedName.SCHOOL_COOK}, new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				redData.analysis(response);
				HashMap<String, Boolean> hashmap = redData.getRedpoint();
				if (Boolean.TRUE.equals(hashmap.get(RedName.SCHOOL_WORKS))) {
					dot_school_works.setVisibility(View.VISIBLE);
				} else {
					dot_school_works.setVisibility(View.INVISIBLE);
				}
				if (Boolean.TRUE.equals(hashmap.get(RedName.SCHOOL_COOK))) {
					dot_school_cook.setVisibility(View.VISIBLE);
				} else {
					dot_school_cook.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
			}
		});
	}


	//初始化监听
	private void initClickLayout(View view) {
		// The three header tiles share one click listener that switches on the view id.
		RelativeLayout schoolTeacherLayout = (RelativeLayout) view.findViewById(R.id.school_teachers_layout);
		schoolTeacherLayout.setOnClickListener(mOnCLickListener);

		RelativeLayout schoolPiclayout = (RelativeLayout) view.findViewById(R.id.school_pic_layout);
		schoolPiclayout.setOnClickListener(mOnCLickListener);

		RelativeLayout schoolCooklayout = (RelativeLayout) view.findViewById(R.id.school_cook_layout);
		schoolCooklayout.setOnClickListener(mOnCLickListener);
	}

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The teachers tile starts its own intent; the other two fill this shared one and
			// start it with request code 1.
			Intent intent = new Intent();
			switch (v.getId()){
				case R.id.school_teachers_layout://教姿师容
					startActivity(new Intent(getContext(), ListStaffinfoActivity.class));
					break;
				case R.id.school_pic_layout://宝宝风采
					intent.setClass(mApplication,
							ListBabyWorksActivity.class);
					startActivityForResult(intent, 1);
					break;
				case R.id.school_cook_layout://食在美味
					intent.putExtra("type", 6);
	                intent.putExtra("role", 4);
	                intent.putExtra("islatest", true);
	                intent.setClass(mApplication,
	                		DetailCookActivity.class);
	                startActivityForResult(intent, 1);
					break;
				default:
					break;
			}
			
		}
	};

	public void openVideoItem(AlbumnItem item){
		// Plays only the first of the comma-separated video URLs.
		String[] urls = item.videoUrls.split(",");
		if (urls.length > 0) {
			Intent intent = new Intent();
			intent.setClass(mApplication, VideoActivity.class);
			intent.putExtra("url", urls[0]);
			startActivity(intent);
		}
	}

	public void deleteItem(AlbumnItem item){
		// Deletion goes through a confirmation activity started for a result with the item's
		// message id and business type.
		Intent intent = new Intent();
		intent.putExtra("business_id", item.message_id);
		intent.putExtra("business_type", 10014);
		intent.setClass(mApplication, ActivityDeleteConfirmActivity.class);
		startActivityForResult(intent, 10014);
	}

	private void deleteComment(final ArrayList<ReplyData> mReply, final ReplyData replyData) {
		// Sends the reply id as a GET parameter. The reply leaves the local list only after the
		// server confirms. On failure the server's text is shown, or a fixed message when it sends
		// none.
		MyAsyncHttpClient.get(getActivity(), Macro.phoneDeleteReply + "?reply_id=" + replyData.reply_id, new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				mReply.remove(replyData);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				String text = response.optString("text");
				if(TextUtils.isEmpty(text)){
					Toast.makeText(getActivity(), "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Requests entries newer than the largest id held (forward 1).
	 */
	public void onRefresh(){
		requestSchoolShare(albumnData.getMaxId(), 1);
	}
	
	/**
	 * With items loaded, asks for entries older than the smallest id (forward 0); with an empty
	 * list it asks forward from getMinAlbumn. If that id is 0, the success handler clears the list
	 * first.
	 */
	public void onRequestMore() {
		if(albumnData.getCount() >0){
			requestSchoolShare(albumnData.getMinAlbumn() , 0);
		}else{
			requestSchoolShare( albumnData.getMinAlbumn(), 1);
		}
	}

	private void requestAdvertise() {
		// The school id goes in the query string. On success the cache is replaced and the banner
		// is rebuilt from it.
		MyAsyncHttpClient.get(mApplication, Macro.get_adcontent + "?school_id=" + UserDataManager.getInstance().getCurrentSchoolId(), new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				advertiseData.clear();
				advertiseData.parseAdvertiseData(response);
				setBanner(advertiseData.getImageUrls());
			}
			
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts a request for type 7 entries of the current school, 15 per page. tagid is the id to
	 * page from and forward gives the direction. A tagid of 0 means a full reload.
	 */
	private void requestSchoolShare(final long tagid, int forward) {
		String[] key = { "type", "reference_id", "tagid", "forward", "page_size"};
		Object[] value = { 7, UserDataManager.getInstance().getCurrentSchoolId(), tagid, forward, 15};
		
		RequestParams params = Util.buildPostParams(key, value);
		MyAsyncHttpClient.post(mApplication, Macro.classalbumnUrl, params,
				new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						if (tagid == 0){
							albumnData.clearData();
						}
						// Measured after any clear, so a full reload counts from zero; for example
						// 15 before and 30 after tells the list more rows came.
						sizeBefore = albumnData.list.size();
						albumnData.parseAlbumListData(response);
						sizeAfter = albumnData.list.size();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
						super.onStart();
						showObtaining();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					// Hides the spinner and tells the list whether the last parse changed its
					// size, using the sizes stored by onMySuccess.
					@Override
					public void onEnd() {
						super.onEnd();
						dismissObtaining();
						if(sizeBefore!=sizeAfter){
							mListView.onLoadMoreComplete(true);
						}else {
							mListView.onLoadMoreComplete(false);
						}

					}
				});
	}


	/**
	 * Passes the first comma-separated video URL to the download confirmation screen; a null item
	 * or URL does nothing.
	 */
	private void download(AlbumnItem item){
		if (item != null){
			String videoUrl = item.videoUrls;
			if (videoUrl != null){
				String[] urls = videoUrl.split(",");
				if (urls.length > 0) {
					String url = urls[0];
					DownLoadConfirmActivity.startDownLoadConfirmActivity(url, getActivity());
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		banner.pause();
	}

	/**
	 * Lets outside code skip the next reload, for example before opening another screen.
	 */
	public void setStopRefresh(boolean b){
		stopRefresh = b;
	}

	@Override
	public void onPageClick(View view, int position) {
		if (advertiseData == null){
			return;
		}
		if (advertiseData.getCount() == 0){
			return;
		}
		// banner pages may repeat the first pictures, so map the page back to its advertisement
		int index = position % advertiseData.getCount();
		// Opens the advertisement link in the in-app web screen with sharing enabled and an empty
		// thumbnail; SINGLE_TOP reuses that screen if it is already on top.
		Intent intent = new Intent();
		Bundle help = new Bundle();
		help.putString("title", advertiseData.getAdvertiseList().get(index).title);
		help.putString("url", advertiseData.getAdvertiseList().get(index).link);
		help.putBoolean("isShare", true);
		help.putString("shareThumb", "");
		intent.setClass(getContext(), ActivityViewWebActivity.class);
		intent.putExtras(help);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	@Subscriber(tag = "SWITCH_BABY")
	public void getSwitchBaby(StudentItem item) {
		UserDataManager.getInstance().setStudentiterm(item);

		((MainActivity) getActivity()).updateRedDot();
		Util.hideKeyboard(getActivity());
		if (stopRefresh){
			stopRefresh = false;
		} else {
			advertiseData.clear();
			initData();
			mAdapter = new TeacherCommunityAdapter(getContext(), mListener, albumnData, deleteCommentCallBack);
			mListView.setAdapter(mAdapter);
			requestSchoolShare(0, 1);
			refreshDot();
		}
		
	}
}
