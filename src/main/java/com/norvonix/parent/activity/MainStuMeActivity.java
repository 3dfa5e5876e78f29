/*
 * Shows the selected student's profile (photo, name, sex, age, class, in/out state and three
 * counts), one badge dot per section, and a paged list of album feed items with like, comment,
 * collect, video and share actions. onCreateView inflates the layout, wires the views in
 * initLayout and sends network requests. Their replies arrive as Messages on the static
 * EventHandler, which hides the progress view and dispatches on the request id in arg1 to parsing
 * and refresh methods. Feed rows live in the UserDataManager singleton's dynamic container, which
 * the adapter and listeners address by row index. The field position carries the tapped row from
 * onCommentClick to mOnSendListener.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.ClassShowAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.CircleImage;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.MainStuListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainStuMeActivity extends Fragment {
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult compares resultCode against it.
	 */
	public static final int RESULT_OK = -1;
	private TextView public_head_title;
	private RelativeLayout changeChild;
    private InputMessageView mInputView;
	private CircleImage imageView;
	private TextView stu_name_txt;
	private TextView stu_sex_txt;
	private TextView stu_age_txt;
	private TextView stu_class_txt;
	private TextView stu_inout_txt;
	private TextView stu_albumn_txt;
	private TextView stu_point_txt;
	private TextView stu_absence_txt;
	private RelativeLayout imageHeadLayout;
	private ImageView icon_vip;
	
	/**
	 * Set to the current class id by onRequestMore. onActivityResult passes it to
	 * requestLatestAlbumn when type is not 7.
	 */
	private Long businessid;
	private int type;
	
	/**
	 * These three are static, so every instance shares them and each onCreateView replaces them.
	 * The static initSpaceData and EventHandler reach the adapter, context and handler only
	 * through these fields.
	 */
	private static ClassShowAdapter mAdapter;
	private static Context mApplication;
	private static EventHandler handler = null;
	
	private MainStuListView mListView;
	private View mProgress;
	private ImageView dot_stume_health;
	private ImageView dot_stume_albumn;
	private ImageView dot_stume_point;
	private ImageView dot_stume_inout;
	private ImageView dot_stume_message;
	private SocialShareService shareService;
	/**
	 * onActivityResult reloads the feed only when this request code comes back together with
	 * RESULT_OK.
	 */
	private final int request_detail = 5006;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.n_main_stu_me,container,false);
        
		mApplication = BbcApplication.context;
		// Must run before initLayout, which hands handler to the ClassShowAdapter constructor;
		// otherwise the adapter would get null or a handler from an earlier instance.
		handler = new EventHandler(this);
		initLayout(view);
		
		// onShareClick fills this service and then opens it.
		shareService = new SocialShareService(getActivity()).configDefaultPlatform();
		
		// An incomplete profile opens the confirm screen, but the rest of this method still runs
		// and the feed still loads behind it.
		if(!isStudentInfoOk()) {
			Intent intent = new Intent(mApplication, ActivityInitConfirmActivity.class);
	        startActivity(intent);
		}
		
        // Cached feed items are cleared before the latest space is requested. The reply with reqId
        // 7 is parsed and then paged in by initSpaceData.
        UserDataManager.getInstance().getDynamicContainer().getAlbumns().clear();
		BusinessRequest.getInstance().requestLatestSpace(handler);
		BusinessRequest.getInstance().requestParentRight(handler);
		UpdateConfigUtil.requestRemindState(handler);
		return view;
	}
	/**
	 * Returns true only when birthday is non-null, not empty, not the literal text "null", and sex
	 * is not 2. For example birthday "null" or sex 2 both give false.
	 */
	private boolean isStudentInfoOk() {
		StudentItem student= UserDataManager.getInstance().getStudentiterm();
		if(student.birthday!=null&&!student.birthday.equals("")&&!student.birthday.equals("null")&&(student.sex!=2)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Each of the five keys drives one dot. INVISIBLE keeps the dot's space, so the tile layout
	 * does not shift. It is called from onResume, onActivityResult and the reqId 10022 reply.
	 */
	private void refreshDot(){
		if(UpdateConfigUtil.getBusinessUpdateState("BABY_HEALTH")) {
			dot_stume_health.setVisibility(View.VISIBLE);
		} else {
			dot_stume_health.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("BABY_ALBUMN")) {
			dot_stume_albumn.setVisibility(View.VISIBLE);
		} else {
			dot_stume_albumn.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("BABY_POINT")) {
			dot_stume_point.setVisibility(View.VISIBLE);
		} else {
			dot_stume_point.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("BABY_INOUT")) {
			dot_stume_inout.setVisibility(View.VISIBLE);
		} else {
			dot_stume_inout.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("PUB_MSG")) {
			dot_stume_message.setVisibility(View.VISIBLE);
		} else {
			dot_stume_message.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up every view and attaches listeners. The school from UserDataManager and the handler
	 * must already be non-null. mProgress is found first because showObtaining at the end of the
	 * list setup uses it.
	 */
	private void initLayout(View view) {
		mProgress = (View)view.findViewById(R.id.progress_school_fragment);
		
		School school = UserDataManager.getInstance().getSchool();
		public_head_title = (TextView) view.findViewById(R.id.public_head_title);
        // The school name comes from UserDataManager; changeStudentSuccess later overwrites this
        // title when the child changes.
        public_head_title.setText(school.school_name);
        Button head_in = (Button) view.findViewById(R.id.public_head_in);
        head_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mApplication,
		                 ActivityStuMeSubmenuActivity.class);
				intent.putExtra("type", "student");
				startActivity(intent);
			}
		});
        changeChild = (RelativeLayout) view.findViewById(R.id.changeChild);
        // The switch tile exists only in multi-target mode; otherwise it is removed from the
        // layout with GONE.
        if(Macro.isMultiTargetID()) {
	        changeChild.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//选择孩子
					Intent intent = new Intent(mApplication,
			                 ActivitySwitchStudentActivity.class);
					intent.putExtra("type", "student");
                    // onActivityResult does not test this request code. It reacts to resultCode 3
                    // with non-null data by calling changeStudentSuccess.
                    startActivityForResult(intent, 3);
				}
        	});
        } else {
        	changeChild.setVisibility(View.GONE);
        }

		imageView = (CircleImage)view.findViewById(R.id.imageView);
		icon_vip = (ImageView)view.findViewById(R.id.icon_vip);
		stu_name_txt = (TextView)view.findViewById(R.id.stu_name_txt);
		stu_sex_txt = (TextView)view.findViewById(R.id.stu_sex_txt);
		stu_age_txt = (TextView)view.findViewById(R.id.stu_age_txt);
		stu_class_txt = (TextView)view.findViewById(R.id.stu_class_txt);
		stu_inout_txt = (TextView)view.findViewById(R.id.stu_inout_txt);
		
		stu_albumn_txt = (TextView)view.findViewById(R.id.stu_albumn_txt);
		stu_point_txt = (TextView)view.findViewById(R.id.stu_point_txt);
		stu_absence_txt = (TextView)view.findViewById(R.id.stu_absence_txt);
		
		dot_stume_health = (ImageView)view.findViewById(R.id.dot_stume_health);
		dot_stume_albumn = (ImageView)view.findViewById(R.id.dot_stume_albumn);
		dot_stume_point = (ImageView)view.findViewById(R.id.dot_stume_point);
		dot_stume_inout = (ImageView)view.findViewById(R.id.dot_stume_inout);
		dot_stume_message = (ImageView)view.findViewById(R.id.dot_stume_message);
		
		mListView = (MainStuListView)view.findViewById(R.id.listview_class_show);
		// The adapter gets the shared handler and mListener. Row callbacks come back with indexes
		// into the container's album list.
		mAdapter = new ClassShowAdapter(mApplication, mListener, handler);
		mListView.setAdapter(mAdapter);
		// Scrolling to the end calls onRequestMore, which pages from the local database first and
		// falls back to the server.
		mListView.setOnLoadMoreListener(new MainStuListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onRequestMore();
			}
		});
		// The progress view stays visible until the first handler message, which hides it whatever
		// its what value is.
		showObtaining();
		
        mInputView = (InputMessageView)view.findViewById(R.id.inputview_class_show);
        // mOnSendListener uses the position and receiver that onCommentClick stored.
        mInputView.setOnSendListener(mOnSendListener);
		
        LinearLayout babyAlbumnLayout = (LinearLayout) view.findViewById(R.id.baby_albumn_layout);
        // All nine tiles share one listener, which switches on the view id.
        babyAlbumnLayout.setOnClickListener(mOnCLickListener);
        
        LinearLayout babyPointLayout = (LinearLayout) view.findViewById(R.id.baby_point_layout);
        babyPointLayout.setOnClickListener(mOnCLickListener);
        
        LinearLayout baby_card_layout = (LinearLayout) view.findViewById(R.id.baby_card_layout);
        baby_card_layout.setOnClickListener(mOnCLickListener);
        
        LinearLayout baby_health_layout = (LinearLayout) view.findViewById(R.id.baby_health_layout);
        baby_health_layout.setOnClickListener(mOnCLickListener);
        
        RelativeLayout baby_msg_layout = (RelativeLayout) view.findViewById(R.id.baby_msg_layout);
        baby_msg_layout.setOnClickListener(mOnCLickListener);
        
        RelativeLayout baby_comm_layout = (RelativeLayout) view.findViewById(R.id.baby_comm_layout);
        baby_comm_layout.setOnClickListener(mOnCLickListener);
        
        RelativeLayout baby_friends_layout = (RelativeLayout) view.findViewById(R.id.baby_friends_layout);
        baby_friends_layout.setOnClickListener(mOnCLickListener);
        
        RelativeLayout stu_card_layout = (RelativeLayout) view.findViewById(R.id.stu_card_layout);
        stu_card_layout.setOnClickListener(mOnCLickListener);
        
        imageHeadLayout = (RelativeLayout)view.findViewById(R.id.imageHeadLayout);
        imageHeadLayout.setOnClickListener(mOnCLickListener);
	}
	private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }
    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Dots are drawn from stored update state, the student info is re-requested, and the VIP
		// badge is refreshed on every return to the fragment.
		refreshDot();
		//每次进界面刷新学生数据
		BusinessRequest.getInstance().getSingleStudentInfo(handler);
		refreshRight();
		
	}
	/**
	 * Shows the VIP badge when AppRightUtil reports VIP; INVISIBLE keeps its space. The reqId
	 * 70031 reply calls it again after saving the rights.
	 */
	private void refreshRight(){
		if(AppRightUtil.isVip()){
			icon_vip.setVisibility(View.VISIBLE);
		}else{
			icon_vip.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Fills the header from the current student in UserDataManager. A sex of 0 gets one label and
	 * any other value gets the other. State values 0 to 3 each map to a label; any other state
	 * leaves the previous text in place.
	 */
	private void initTitle(){
		StudentItem student = UserDataManager.getInstance().getStudentiterm();
		ImageLoader.getInstance().displayImage(student.picture_url,imageView,ImageUtils.optionHead);
		stu_name_txt.setText(student.student_name);
		if(student.sex==0){
			stu_sex_txt.setText("女");
		}else{
			stu_sex_txt.setText("男");
		}
		stu_age_txt.setText(DateUtil.getAgeByBirthday(student.birthday));
		stu_class_txt.setText(student.class_name);
		switch (student.state) {
		case 0:
			stu_inout_txt.setText("未入园");
			break;
		case 1:
			stu_inout_txt.setText("在园");
			break;
		case 2:
			stu_inout_txt.setText("离园");
			break;
		case 3:
			stu_inout_txt.setText("滞留学校");
			break;
		default:
			break;
		}
		stu_point_txt.setText("点评数:"+student.point_number);
		stu_albumn_txt.setText("相册数:"+student.albumn_number);
		stu_absence_txt.setText("请假数:"+student.absence_number);
	}

	/**
	 * Tiles launched with request code 1 first call updateBusinessState for the key refreshDot
	 * reads. On return, onActivityResult calls refreshDot whatever the codes, which redraws that
	 * dot.
	 */
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			StudentItem student;
			switch (v.getId()) {
			case R.id.imageHeadLayout:
				StudentItem studentiterm= UserDataManager.getInstance().getStudentiterm();
				intent.putExtra("item", studentiterm);
				intent.setClass(mApplication, ModifyStudentInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.baby_albumn_layout:
				intent.putExtra("type", 8);
				intent.putExtra("role", 3);
				// The student id is sent under the business_id key, together with type 8 and role
				// 3.
				intent.putExtra("business_id", UserDataManager.getInstance().getStudentiterm().student_id);//宝宝id
				intent.setClass(mApplication, ListClassspaceOrStudentShowActivity.class);//中转班级或宝宝空间
				UpdateConfigUtil.updateBusinessState("BABY_ALBUMN");
				startActivityForResult(intent,1);
				break;
			case R.id.baby_point_layout:
				student = UserDataManager.getInstance().getStudentiterm();
				intent.putExtra("item", student);
				intent.setClass(mApplication, ListSingleStudentCommentsActivity.class);
				UpdateConfigUtil.updateBusinessState("BABY_POINT");
				startActivityForResult(intent,1);
				break;
			case R.id.baby_card_layout:
				intent.setClass(mApplication, ListSingleStudentInoutActivity.class);
				intent.putExtra("role", 3);
				UpdateConfigUtil.updateBusinessState("BABY_INOUT");
				startActivityForResult(intent,1);
				break;
			case R.id.baby_health_layout:
				StudentItem stu = UserDataManager.getInstance().getStudentiterm();
				intent.putExtra("item", stu);
				intent.setClass(mApplication, ListGrowthActivity.class);
				UpdateConfigUtil.updateBusinessState("BABY_HEALTH");
				startActivityForResult(intent,1);
				break;
			case R.id.baby_msg_layout:
				intent.setClass(mApplication, ListMessageActivity.class);
				UpdateConfigUtil.updateBusinessState("PUB_MSG");
				startActivityForResult(intent,1);
				break;
			case R.id.baby_comm_layout:
				intent.setClass(mApplication, ListConnetctTeacherActivity.class);
				intent.putExtra("role", 1016);
				intent.putExtra("page","student");
				startActivity(intent);
				break;
			case R.id.baby_friends_layout:
				intent.setClass(mApplication, DetailSettingAccountinfoActivity.class);
				startActivity(intent);
				break;
			case R.id.stu_card_layout:
				intent.setClass(mApplication, ListCardActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Looks up the message id of the feed row at the shared position and builds a show_id
	 * parameter from it.
	 */
	private DialogInterface.OnClickListener sureClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
			Long id = mDataList.get(position).message_id;
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
		}
	};
	/**
	 * Only the first entry of the comma-separated videoUrls is played. For example, "a.mp4,b.mp4"
	 * opens VideoActivity with url "a.mp4".
	 */
	public void openVideoItem(DynamicItem item){
	  	String urlstr = item.videoUrls;
	  	String [] urls = urlstr.split(",");
	  	if (0 < urls.length) {
	  	   Intent intent = new Intent();
	  	   intent.setClass(mApplication, VideoActivity.class);
	  	   intent.putExtra("url", urls[0]);
	  	   startActivity(intent);
	  	}
	}
	/**
	 * Static, so it works only through the static handler and mAdapter. It pages the current
	 * class's albums from the local database, then redraws the list.
	 */
	private static void initSpaceData() {
		Long classid = UserDataManager.getInstance().getClassiterm().class_id;
		BusinessGetDBData.getInstance().getNextPageAlbumn(classid, 2, handler);
		mAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Three branches. A RESULT_OK reply to request_detail redraws the list and re-requests the
	 * space (type 7) or the album for businessid. resultCode 3 with data applies the child switch.
	 * Every result, including cancels, ends with refreshDot.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (resultCode == RESULT_OK && requestCode == request_detail) {
			 mAdapter.notifyDataSetChanged();
			 super.onActivityResult(requestCode, resultCode, data);
			 if(type == 7) {
			    BusinessRequest.getInstance().requestLatestSpace(handler);
			 } else {
			    BusinessRequest.getInstance().requestLatestAlbumn(handler,businessid);
			 }
	    } else if(resultCode==3&&data!=null){
        	changeStudentSuccess(data);
        }
		 refreshDot();
	}
	/**
	 * Order matters. The new student is set and persisted, the stored user's default_target_id is
	 * updated, the school is copied from the student, the header is redrawn, and then cached feed
	 * data and the database are cleared. If saving throws IOException, the later steps are skipped
	 * but the success toast still shows.
	 */
	private void changeStudentSuccess(Intent data) {
		StudentItem defaultStudent=(StudentItem)data.getSerializableExtra("student");
		try {
			UserDataManager.getInstance().setStudentiterm(defaultStudent);
			ShareUtil.getInstance().saveObject("student", defaultStudent);
			User user=(User)ShareUtil.getInstance().getObject("userinfo");
			user.default_target_id = defaultStudent.student_id;
			ShareUtil.getInstance().saveObject("userinfo", user);
			School school=UserDataManager.getInstance().getSchool();
			school.school_name=defaultStudent.school_name;
			school.school_id=defaultStudent.school_id;
			UserDataManager.getInstance().setSchool(school);
			public_head_title.setText(school.school_name);
			initTitle();
			UserDataManager.getInstance().getDynamicContainer().clearBusinessManager();
			UserDataManager.getInstance().clearAllData();
			DataBaseHelper.getInstance(mApplication).clearDataBase();
		} catch (IOException e) {
		}
		Toast.makeText(mApplication,"切换成功",Toast.LENGTH_SHORT).show();
	}
	
	//重置
	public void onRefresh() {
		// Re-requests the latest space; the reqId 7 reply reparses it and pages it in.
		BusinessRequest.getInstance().requestLatestSpace(handler);	
	}
	//加载更多
	public void onRequestMore() {
		// Reads the next local page for the current class. If fewer than 5 items come back, older
		// items are requested from the server; otherwise the adapter just redraws. For example, 3
		// items trigger requestOldSpace, and 5 items only redraw.
		businessid = UserDataManager.getInstance().getClassiterm().class_id;
		List<DynamicItem> items = BusinessGetDBData.getInstance().getNextPageAlbumn(businessid, 2, handler);
    	if (items.size() < 5) {
    		BusinessRequest.getInstance().requestOldSpace(handler);
    	} else {
    		mAdapter.notifyDataSetChanged();
    	}
	}
	
	//界面退出请求数据提交服务器时，执行成功的刷新
    public void onResultOk(JSONObject object,int reqId) {
    	// Only reqId 7 redraws the list; other ids are ignored.
    	if(reqId==7) {
    		mAdapter.notifyDataSetChanged();
    	}
    }
    /**
     * The WeakReference lets the fragment be collected while requests are pending. Messages that
     * arrive after that are dropped.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<MainStuMeActivity> mActivity;
        public EventHandler(MainStuMeActivity activity) {
            mActivity = new WeakReference<MainStuMeActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainStuMeActivity activity = mActivity.get();
            if (activity != null) {
                int what = msg.what;
                // Progress is hidden for every message, error or success, before dispatch.
                activity.dismissObtaining();
                switch (what) {
	                case 259: {
	                	// what 259 shows a network error toast and does nothing else.
	                	Toast.makeText(mApplication,R.string.net_error,Toast.LENGTH_SHORT).show();
	                	break;
	                }
	                case 272: {
	                	// what 272 carries the JSON reply in obj and the request id in arg1. Ids
	                	// not listed below are ignored.
	                	JSONObject object = (JSONObject)msg.obj;
	                    int reqId = msg.arg1;
	                    if (reqId == 7) {
	                    	// Parses first, then initSpaceData pages the parsed items into the
	                    	// adapter.
	                    	BusinessParseResponseData.getInstance().parseSpaceJsonObject(object,false);
	                    	initSpaceData();
		                }else if (reqId == 1021) {//fragment 页面的请求列表respond,在这里处理
	                    	mAdapter.notifyDataSetChanged();
	                    }else if (reqId == 1022) {//请求回复详情respond
	                    	BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(object);
	                    	mAdapter.notifyDataSetChanged();
	                    }else if (reqId == 1004){
	                    	BusinessParseResponseData.getInstance().parseSingleStudentJsonObject(object);
	                    	activity.initTitle();
	                    }else if (reqId == 70031){
	                    	AppRightUtil.saveStudentRight(object);
	                    	activity.refreshRight();
	                    }else if(reqId == 10022) {
	                    	UpdateConfigUtil.saveAllUpdateState(object);
	                    	activity.refreshDot();
	                    }
		                break;
	                }
                }
                activity.mProgress.setVisibility(View.GONE);
            }
          }
	}
	
	/**
	 * Callbacks from adapter rows. Each pos indexes the container's album list, and several of
	 * them store it in the shared position field.
	 */
	private BabyShowListener mListener = new BabyShowListener() {
		@Override
		public void onGoodClik(int pos) {
				DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
				if(data.islike){
					T.showShort(mApplication, R.string.has_liked);
				}else{
					Long id = data.message_id;
					Long senderid;
					senderid = UserDataManager.getInstance().getUser().getAccount_id();
					BusinessRequest.getInstance().replyInfo(handler, 10006, id, 1,"",senderid,0L);
					data.setIslike(true);
					int count = data.getNum_of_like();
					data.setNum_of_like(count + 1);
					if (null == data.name_of_like) {
						data.setName_of_like(UserDataManager.getInstance().getUser().name);
					} else {
						data.setName_of_like(data.name_of_like + "," + UserDataManager.getInstance().getUser().name);
					}
			    }
			}
		@Override
		public void onCommentClick(int pos,int parentId,String name) {
			mInputView.setVisibility(View.VISIBLE);
		    Util.showKeyBoard(mApplication, mInputView.getEditTextView());
		    ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
		    Long id = mDataList.get(pos).message_id;
		    String code = "";
		    if(!TextUtils.isEmpty(name)) {
		        code = getResources().getString(R.string.review) + name+"：";
		    }
		    mInputView.setIds((int)id.longValue(), parentId, code);
		    position = pos;
		    receiver = name;
		}
		@Override
		public void onCollectClick(int pos) {
			DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
			if (false == data.isIscollete()) {
				position = pos;
				Long id = data.message_id;
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
				if(data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id()) {
					data.setIscollete(true);
				}
			}
		}
		@Override
		public void onMoreClick(int pos) {
		}
		@Override
		public void onDeleteClick(int pos) {
			position = pos;
			
		}
		@Override
		public void onOpenVideoClick(int pos) {
			// Stores the row before opening its first video.
			position = pos;
			DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
	        openVideoItem(data);
		}
		@Override
		public void onShareClick(int position){
			String thumbUrl = "";
			DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
			String videoUrls = data.videoUrls;
			String content = data.title;
			String picurls = data.content;
			if(picurls != null) {
	            String[] split = picurls.split(",");
	            if(split.length > 0) {
	            	thumbUrl = split[0];
	            }
			}
			thumbUrl = thumbUrl.replace("/b/", "/s/");
			String link = Macro.shareUrl + data.message_id;
			if(StringUtils.isEmpty(videoUrls)) {
				if(StringUtils.isEmpty(content)) {
					content = "分享宝宝相册";
				}
				shareService.shareImgAndLink(thumbUrl, link, "", content);
			}else{
				if(StringUtils.isEmpty(content)) {
					content = "分享宝宝视频";
				}
				shareService.shareVideo(link, "", thumbUrl, content);
			}
			shareService.openShare(getActivity(), false);
		}
	};
	/**
	 * Row index shared by the listeners. Set by onCommentClick and read by onSend and sureClick.
	 */
	int position;
	private String receiver;
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
	    @Override
	    public void onSend(String msg, int feedId, int parentId) {
	       if(!msg.equals("")) {
	            ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
	            DynamicItem feed = mDataList.get(position);
	            ArrayList<ReplyData> mReply = feed.getmReplys();
	            if (mReply == null) {
	            	mReply = new ArrayList<ReplyData>();
	            }
	            ReplyData r = new ReplyData();
	            r.setBusiness_id(0L);
	            r.setContent(msg);
				r.setSender_name(UserDataManager.getInstance().getUser().name);//自己的昵称
				r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());//自己的id
				// parentId -1 marks a top-level comment. Only replies to someone carry the
				// receiver name here and the parent_id parameter below.
				if(parentId != -1){
					r.setReceiver_name(receiver);//收件人昵称
				}
	            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        	String dateString = formatter.format(System.currentTimeMillis());
	            r.setReply_time(dateString);
	            mReply.add(0, r);//只添加到内存
	            feed.setNum_of_reply(feed.getNum_of_reply()+1);
	            String likeName = feed.name_of_like;
	            feed.setName_of_like(likeName);
	            List<NameValuePair> mList = new ArrayList<NameValuePair>();
	            mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
	            mList.add(new BasicNameValuePair("content", msg));
	            if(parentId != -1){
	            	mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
	            }
	            //发送评论
	            Long accoundid = UserDataManager.getInstance().getUser().account_id;
	            BusinessRequest.getInstance().replyInfo(handler, 10006, (long)feedId, 2,msg,accoundid,0L);
	            Util.hideKeyBoard(mApplication, mInputView.getEditTextView());
	            mInputView.setVisibility(View.GONE);
	            
	       }
		}
	};
}
