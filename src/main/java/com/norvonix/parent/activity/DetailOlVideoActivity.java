/*
 * Plays a live camera stream for an online video item. onCreate chooses a layout from the video
 * supplier code; for 7001, init logs in on a background thread, picks a device, and posts the
 * result to mHandler as YLK_LOGIN. The handler selects the device on the ClientModel singleton,
 * reads the rates and starts playback. A REFRESH_LOADING tick then runs every 100 ms until the SDK
 * callback reports result 126 or the counter reaches LOADING_TIMEOUT. Pause, resume, rotation, the
 * quality popup and control-bar hiding share state through the flag fields and the handler's
 * message queue.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallanor.client.model.ClientModel;
import com.tallanor.client.sdk.AYClientSDKCallBack;
import com.tallanor.client.sdk.JCameraChannelInfo;
import com.tallanor.client.sdk.JDeviceBasic;
import com.tallanor.client.sdk.JHistory;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.model.OlVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SDK callback so ClientModel can report play-state changes; it is registered in
 * initYLKData, which runs only after login and device selection succeed.
 */
public class DetailOlVideoActivity extends BasicActivity implements AYClientSDKCallBack{

	private LinearLayout desWrpper;
	private RelativeLayout headBar;	
	private RelativeLayout playViewLayout;		//布局
	private RelativeLayout ctrlBar;				//控制栏
	private LinearLayout surfaceViewWrpper;		//SurfaceView容器，与playViewLayout相对
	private Button qualityBtn;					//清晰度
	private ImageView playBtn;					//播放
	protected CheckBox play_screen;				//全屏
	private ImageView mBtnBack;					//返回

	private SurfaceView mSurfaceView;

	private LinearLayout loadingLayout;
	private LinearLayout loadingFailLayout;

	private ImageView loadingImg;
	private TextView loadingTxt;
	private TextView loadingDes;
	private TextView loadingFailDes;
	private ListView qualityList;
	
	private OlVideoItem curItem;

	/**
	 * Stays -1 when no supplier could be read, which selects the unsupported layout.
	 */
	private int supplier = -1;
	
	/** 视频状态 */
	private int state = -1;
	/** 初次视频加载成功, 第一次视频播放成功  */
	private boolean isPlaySuccess = false;
	/** 是否暂停 */
	private boolean isPause = false;
	/** 正在加载中 */
	private boolean isLoading = true;
	/** 是否超时 */
	private boolean isTimeOut = false;
	/** 当前设备是否有效 */
	private boolean isThirdRespSuccess = true;
	/** 是否全屏*/
	private boolean isFullScreen = false;
	/** 是否常亮 */
	private static boolean isAlwaysShow = false;
	/** 是否是切换清晰度 */
	private static boolean isSwitchQuality = false;
	
	/**
	 * Non-null only while the quality popup is open; onDismiss clears it.
	 */
	private PopupWindow curPop;
	
	/**
	 * Replaced by GetRateList in initYLKData and may become null, so every reader checks for null
	 * before use.
	 */
	private List<String> allRates = new ArrayList<String>();
	
	/** 初次加载 */
	private static final int INIT = -1;	
	/** 暂停 */
	private static final int PAUSE = 0;	
	/** 加载超时 */
	private static final int LOADING_TIMEOUT = 100;
	
	/** 刷新loading子线程信息 */
	private static final int REFRESH_LOADING = 1;
	
	/** loading完成*/
	private static final int LOADING_FINISH = 2;
	
	/** 控制栏状态*/
	private static final int CONTROL_BAR_STATE = 3;
	
	/** 云里看登录*/
	private static final int YLK_LOGIN= 4;
	
	/** 切换清晰度完成*/
	private static final int SWITCH_FINISH= 5;	
	
	/** 控制栏默认隐藏状态*/
	private static final int CTRL_BAR_HIDE = 0;
	
	/**
	 * Tick counter for REFRESH_LOADING, shown as the loading text. At 100 ms per tick, reaching
	 * LOADING_TIMEOUT (100) means about 10 seconds without success.
	 */
	private int loading = PAUSE;
	
	/**
	 * Default label until a device rate name or the first entry of allRates replaces it.
	 */
	private String curRate = "高清";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any exception leaves supplier at -1, so the unsupported layout is shown.
			supplier = AppRightUtil.getVideoSupplier();
		} catch (Exception e) {}
		if(supplier == -1){
			
			setContentView(R.layout.unsupport_olvideo_layout);
		} else {
			
			// Only code 7001 builds the player. Any other value sets no content view and skips
			// init, so the view fields stay null; onResume, onPause and onConfigurationChanged
			// check for that.
			switch (supplier) {
			case 7001://云里看
				setContentView(R.layout.detail_olvideo_player);
				init();
				break;
			default:
				break;
			}
		}		
	}

	/**
	 * 云里看初始化数据
	 */
	private void initYLKData(){
		if(curItem != null) {
			// ClientModel is a singleton, so this registers the callback process-wide for the
			// current playback.
			ClientModel.getClientModel().SetSDKCallback(this);//需要放到登录之后
			allRates = ClientModel.getClientModel().GetRateList();
			if (allRates!=null && !allRates.isEmpty())
			{
				// Reads the label from the device chosen by SetCurDevice, so the YLK_LOGIN handler
				// must select the device before calling this.
				curRate = ClientModel.getClientModel().mCurDevice.getRates()[0].getRateName();
			}
			
		}
		
		
	}

	/**
	 * 云里看播放
	 */
	private void playYLK() {
		
		SurfaceHolder aSurfaceHolder = mSurfaceView.getHolder();		
		// The surface is handed to ClientModel before playVideo, so LiveAndPlay has a target to
		// render into.
		ClientModel.getClientModel().mSurface = aSurfaceHolder.getSurface();
		
		qualityBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				openQualityPopmenu();
			}
		});
		
		play_screen.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				showFullScreen();
			}
		});
		
		
		if(curRate != null) {
			qualityBtn.setText(curRate);
		}
		
		
		playVideo();	
		
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		
		// The item comes as the serializable extra "item". Without it, a generic title is used and
		// the failure panel is shown below.
		Object obj = getIntent().getExtras().getSerializable("item");
		if (obj != null){
			OlVideoItem ovi = (OlVideoItem) obj;
			curItem = ovi;
			super.initLayout(false, ovi.getVideoLoc(), true, false, "");	
		} else {
			super.initLayout(false, "在线视频", true, false, "");	
		}
		
		headBar = (RelativeLayout) findViewById(R.id.layout_head);
		playViewLayout = (RelativeLayout) findViewById(R.id.play_view_layout);
		ctrlBar = (RelativeLayout) findViewById(R.id.olvideo_ctrl_bar);
		surfaceViewWrpper = (LinearLayout) findViewById(R.id.view_wrpper);
		desWrpper = (LinearLayout) findViewById(R.id.des_wrpper);
		qualityBtn = (Button) findViewById(R.id.button);
		playBtn = (ImageView) findViewById(R.id.play);
		play_screen = (CheckBox) findViewById(R.id.fragment_play_screen);
		mSurfaceView = (SurfaceView) findViewById(R.id.vglsfv_video_surface_view);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingFailLayout = (LinearLayout) findViewById(R.id.loading_fail_layout);
		loadingImg = (ImageView) findViewById(R.id.loading_img);
		loadingTxt = (TextView)findViewById(R.id.loading_txt);
		loadingDes = (TextView)findViewById(R.id.loading_des);
		loadingFailDes = (TextView)findViewById(R.id.loading_fail_des);
		
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_video_loading);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the loading spinner turning at a constant speed.
		operatingAnim.setInterpolator(lin);
		loadingImg.startAnimation(operatingAnim);
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		if (curItem == null) {
			loadingLayout.setVisibility(View.GONE);
			loadingFailDes.setText("在线视频登录失败");
			loadingFailLayout.setVisibility(View.VISIBLE);
			// Marking the device invalid stops the play button from retrying, and without an item
			// onResume returns early.
			isThirdRespSuccess = false;
			return;
		}
		loadingTxt.setText("登录中...");
		loadingTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		
		// Login blocks, so it runs off the main thread. Results go only into curItem and reach the
		// UI through the YLK_LOGIN message.
		new Thread(new Runnable() {			
			@Override
			public void run() {		
				boolean isLogSuccess = ClientModel.getClientModel().Login(curItem.getLog_account(), curItem.getLog_pwd());
				
				if (isLogSuccess){					
					curItem.setLoginState(1);
					List<JDeviceBasic> devices = ClientModel.getClientModel().getShareDeviceList();
					List<JDeviceBasic> myDevices = ClientModel.getClientModel().getMyDeviceList();
					// Shared devices take priority over owned ones, and only the first entry of
					// each list is used. This branch sets no device type, because the handler
					// ignores the type for shared devices.
					if(devices != null && !devices.isEmpty()) {
						
						curItem.setYlkDeviceId(devices.get(0).getDeviceSN());
						curItem.setChannelId(devices.get(0).getChannelNum());
						curItem.setYlkDeviceName(devices.get(0).getDeviceName());
						curItem.setYlkToken("");
						curItem.setYlkStatus(devices.get(0).getDeviceStatus());
						curItem.setYlkDeviceOwner(1);//分享设备
						
					} else if(myDevices != null && !myDevices.isEmpty()) {
						
						curItem.setYlkDeviceId(myDevices.get(0).getDeviceSN());
						curItem.setChannelId(myDevices.get(0).getChannelNum());
						curItem.setYlkDeviceName(myDevices.get(0).getDeviceName());
						curItem.setYlkToken("");
						curItem.setYlkDeviceTypeId(myDevices.get(0).getDeviceTypeId());
						curItem.setYlkDeviceOwner(0);//绑定设备
						curItem.setYlkStatus(myDevices.get(0).getDeviceStatus());
					} else {
						
						// With no device at all, the device id keeps whatever value curItem
						// already held; the handler reports failure only if that id is null.
						curItem.setYlkStatus(-2);						
					}
					
				} else {
					curItem.setLoginState(-1);
					curItem.setYlkStatus(-2);
				}
				
				// curItem travels as msg.obj, so the handler reads the fields this thread just
				// wrote.
				Message msg = mHandler.obtainMessage(YLK_LOGIN, curItem);
				mHandler.sendMessage(msg);
					
			}
		}).start();	
		
	}
	
	/**
	 * 全屏播放
	 */
	public void showFullScreen() {
		// Only the requested orientation changes here; the layout switch happens in
		// onConfigurationChanged once the rotation occurs. The flag toggles even when the
		// orientation already matched.
		if (isFullScreen)
		{
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			isFullScreen = false;
		}
		else
		{
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			isFullScreen = true;
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Null when the unsupported layout was shown, so there is nothing to resize.
		if (playViewLayout == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {            
			// Landscape: fullscreen window, player fills the parent, header and description
			// hidden.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams lp = playViewLayout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			playViewLayout.setLayoutParams(lp);
			this.hideHeadBar();
			this.hideDes();
			this.hideControlLayout();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams lp = playViewLayout.getLayoutParams();
			// Portrait restores the 300 dp player height; openQualityPopmenu uses the same 300 dp
			// when placing the popup.
			lp.height = Util.dip2px(this, 300);
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			playViewLayout.setLayoutParams(lp);
			this.showHeadBar();
			this.showDes();
			this.showControlLayout();
		}
	}
	/**
	 * 显示标题
	 */
	public void showHeadBar() {
		headBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏标题
	 */
	public void hideHeadBar() {		
		headBar.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏描述
	 * */
	public void hideDes(){
		desWrpper.setVisibility(View.GONE);
	}
	
	/**
	 * 显示描述
	 * */
	public void showDes(){
		desWrpper.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏控制栏
	 * */
	public void hideControlLayout(){
		// Only the full-screen checkbox state is synced here; the control bar's visibility is not
		// touched.
		if(!play_screen.isChecked()){
			play_screen.setChecked(true);
		}
	}
	
	/**
	 * 显示控制栏
	 * */
	public void showControlLayout(){
		if(play_screen.isChecked()){
			play_screen.setChecked(false);
		}
	}
	
	/**
	 * Dispatches by view id. A surface tap shows the control bar and schedules it to hide again; a
	 * play tap toggles pause or retries a failed load.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vglsfv_video_surface_view:
			// Drops any pending hide so an earlier timer cannot hide the bar before the new 6 s
			// delay runs out.
			mHandler.removeMessages(CONTROL_BAR_STATE);
			ctrlBar.setVisibility(View.VISIBLE);
			handleCtrlBar(CTRL_BAR_HIDE);
			break;
		case R.id.play:
			// Ignored while a load is in progress; isLoading becomes false on success or timeout.
			if(!isLoading) {
				if(isPlaySuccess){
					if (isPause){
						// Resuming after a pause restarts the stream directly, without the load
						// counter, and resets the label to the first rate.
						ClientModel.getClientModel().LiveAndPlay();
						if (allRates != null && !allRates.isEmpty()) {
							curRate = allRates.get(0);
						}
						qualityBtn.setText(curRate);
						playBtn.setImageResource(R.drawable.video_pause);
						isPause = false;
					}else{
						ClientModel.getClientModel().StopPlay();
						playBtn.setImageResource(R.drawable.video_play);	
						isPause = true;
					}		
				} else {
					// Retries only if login and device checks passed. It hides the failure panel,
					// restarts the counter, and unpins the control bar.
					if (isThirdRespSuccess){
						loadingFailLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
						playVideo();
						isLoading = true;
						isTimeOut = false;
						isAlwaysShow = false;
					}	
				}		
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 弹出清晰度列表
	 * */
	private void openQualityPopmenu(){
		getLayoutInflater();
		View v = LayoutInflater.from(this).inflate(R.layout.olvideo_quality_menu, null);
		qualityList = (ListView) v.findViewById(R.id.quality_list);
		
		int size = 0;
		if (allRates!=null)
		{
			size = allRates.size();
		}
		// allRates is copied in order, so a list position equals the rate index passed to
		// ChanageRate. A null list gives an empty menu.
		String[] quality = new String[size];
		for(int i=0; i<size;i++){
			quality[i] = allRates.get(i);
		}
		
		QualityAdapter qa = new QualityAdapter(this, quality , getCurrentQuality());
		qualityList.setAdapter(qa);
		qualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int index, long arg3) {
				// Makes the next result-126 callback also post SWITCH_FINISH, which hides the
				// "switching" overlay.
				isSwitchQuality = true;
				loadingTxt.setText("");
				loadingDes.setText("切换中...");
				loadingLayout.setVisibility(View.VISIBLE);
				if(view != null){
					// Highlights the tapped row right away; earlier highlights are not cleared
					// because the popup closes right after.
					View dotView = (View) view.findViewById(R.id.quality_dot);
					dotView.setBackgroundResource(R.drawable.quality_sel_shape);
					TextView mQualityTxt = (TextView) view.findViewById(R.id.quality_txt);
					mQualityTxt.setTextColor(getResources().getColor(R.color.quality_sel));
				}
				
				curRate = allRates.get(index);
				// The popup's list position is passed as the rate index, and the current surface
				// is passed again.
				ClientModel.getClientModel().ChanageRate(index,mSurfaceView.getHolder().getSurface());	
				qualityBtn.setText(curRate);
				curPop.dismiss();
			}
		});
		
		curPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		curPop.setBackgroundDrawable(new BitmapDrawable());
		curPop.setAnimationStyle(R.anim.fade_in);
		curPop.setFocusable(true);
		curPop.setOutsideTouchable(true);
		// On close, the control bar is unpinned and its 6 s auto-hide is scheduled again.
		curPop.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				curPop = null;
				isAlwaysShow = false;
				handleCtrlBar(CTRL_BAR_HIDE);
			}
		});
		
		curPop.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// h is the popup's offset from the bottom edge. Landscape uses a fixed 50 dp. Portrait
		// lifts it above the area below the 300 dp player: at density 3 with a 1800 px wrapper, h
		// = 1800 - 900 + 150 = 1050 px.
		int h = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			h = Util.dip2px(this, 50);
		}else{
			h = surfaceViewWrpper.getHeight() - Util.dip2px(this, 300) + Util.dip2px(this, 50);
		}
		curPop.showAtLocation(surfaceViewWrpper, Gravity.BOTTOM | Gravity.RIGHT, 0, h);
		// Pins the control bar; CONTROL_BAR_STATE will not hide it while this is true.
		isAlwaysShow = true;
	}
	

	
	/**
	 * 当前清晰度，未设置时默认为高清
	 */
	private String getCurrentQuality(){
		
		// Fallback label when curRate is null.
		String curQuality = "高清";	
		
		if(curRate != null){
			curQuality = curRate;
		}
		
		return curQuality;
	}
	
	/**
	 * Lists rate names and highlights a row when its text exactly equals the quality passed in.
	 */
	public class QualityAdapter extends BaseAdapter{

		private Context context;
		/**
		 * This three-slot default is always replaced by the constructor argument.
		 */
		private String[] data = new String[3];
		private String curQuality;
		
		public QualityAdapter(Context context,String[] data,String curQuality){
			this.context = context;
			this.data = data;
			this.curQuality = curQuality;
		}
		
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click listener relies on the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			String txt = data[position];
			// convertView is reused when given. Both branches below set the dot and the colour, so
			// a recycled row never keeps a stale highlight.
			if(v == null){
				LayoutInflater factory = LayoutInflater.from(context);
				v = factory.inflate(R.layout.item_quality, null);
			}
			TextView mQualityTxt = (TextView) v.findViewById(R.id.quality_txt);
			mQualityTxt.setText(txt);
			
			View dotv =  (View) v.findViewById(R.id.quality_dot);
			if (curQuality.equals(txt)){
				dotv.setBackgroundResource(R.drawable.quality_sel_shape);
				
				mQualityTxt.setTextColor(getResources().getColor(R.color.quality_sel));
			} else {
				dotv.setBackgroundResource(R.drawable.quality_normal_shape);
				mQualityTxt.setTextColor(getResources().getColor(R.color.white));
			}
			
			return v;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// 不支持的视频供应商没有初始化播放布局
		if (loadingLayout == null || curItem == null){
			return;
		}
		loadingFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);	
		ctrlBar.setVisibility(View.VISIBLE);	
		// Each resume resets the label to the first rate, not the one picked last.
		if (allRates != null && !(allRates.isEmpty())){
			curRate = allRates.get(0);
		}
		qualityBtn.setText(curRate);
		// Restarts only after onPause has set state to CTRL_BAR_HIDE (0). After onCreate, state is
		// -1, so the first resume waits for the YLK_LOGIN handler to start playback.
		if (isThirdRespSuccess && state == CTRL_BAR_HIDE){
			playVideo();
			state = INIT;
			isLoading = true;
			isTimeOut = false;
		}
	}
	
	/**
	 * 播放视频
	 */
	private void playVideo(){		
		loadingDes.setText(R.string.info_video_load_init);
		// Resets the visible counter text; the loading field itself is reset only by onPause or a
		// timeout.
		loadingTxt.setText("0");	
		
        ClientModel.getClientModel().LiveAndPlay();
        
        //开始计时
        mHandler.sendEmptyMessageDelayed(REFRESH_LOADING, 100);	
	}

	@Override
	protected void onPause() {
		super.onPause();		
		// Runs before the null check, so it is called even when the player layout was never built.
		ClientModel.getClientModel().StopPlay();
		// 不支持的视频供应商没有初始化播放布局
		if (loadingFailLayout == null){
			return;
		}
		loadingFailLayout.setVisibility(View.GONE);
		playBtn.setImageResource(R.drawable.video_play);
		// Clearing success and removing pending ticks forces the next onResume through a full load
		// with the counter back at 0.
		isPlaySuccess = false;
		mHandler.removeMessages(REFRESH_LOADING);
		loading = PAUSE;
		state = CTRL_BAR_HIDE;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quit, then Logout on the shared singleton, when the activity is destroyed.
		ClientModel.getClientModel().Quit();
		ClientModel.getClientModel().Logout();
	}	
	
	/**
	 * Created on the thread that builds the activity, so messages run on the UI thread; background
	 * code and SDK callbacks reach views only through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case REFRESH_LOADING:
					loading++;
					loadingTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					loadingTxt.setText(new StringBuilder(loading+"").toString());
					// On success, no further tick is posted, which ends the counter.
					if (isPlaySuccess) {
						loadingLayout.setVisibility(View.GONE);
					} else {
						// Ticks 1 through 99 reschedule; at 100, playback is stopped, the failure
						// panel shown, and the bar pinned until the next retry.
						if(loading < LOADING_TIMEOUT) {
							mHandler.sendEmptyMessageDelayed(REFRESH_LOADING, 100);
						} else if(!isPlaySuccess) {
							isTimeOut = true;
							ClientModel.getClientModel().StopPlay();
							loadingLayout.setVisibility(View.GONE);
							loadingFailLayout.setVisibility(View.VISIBLE);
							playBtn.setImageResource(R.drawable.video_play);
							loading = 0;
							isLoading = false;
							isAlwaysShow = true;
						}						
					}
					break;	
				case LOADING_FINISH:
					// A finish posted after a timeout is ignored, so the failure panel stays.
					if(!isTimeOut){						
						isPlaySuccess = true;
						isLoading = false;
						playBtn.setImageResource(R.drawable.video_pause);
						handleCtrlBar(CTRL_BAR_HIDE);
					}					
					break;
				case SWITCH_FINISH:
					loadingDes.setText("切换成功");
					loadingLayout.setVisibility(View.GONE);
					break;					
				case CONTROL_BAR_STATE:
					// Hides only when no load is running, nothing pins the bar, and arg1 is
					// CTRL_BAR_HIDE.
					if (!isLoading && !isAlwaysShow && msg.arg1 == CTRL_BAR_HIDE){
						ctrlBar.setVisibility(View.GONE);
					}					
					break;
				case YLK_LOGIN:
					OlVideoItem item = (OlVideoItem)msg.obj;
					String device = item.getYlkDeviceId();
					loadingTxt.setText("");
					
					// -1 was set by the login thread when Login returned false.
					if (item.getLoginState() == -1){
						loadingLayout.setVisibility(View.GONE);
						loadingFailDes.setText("在线视频登录失败");
						loadingFailLayout.setVisibility(View.VISIBLE);
						isThirdRespSuccess = false;
					} else {
						if (device == null){
							loadingLayout.setVisibility(View.GONE);
							loadingFailDes.setText("获取视频设备失败");
							loadingFailLayout.setVisibility(View.VISIBLE);
							isThirdRespSuccess = false;
						} else if(device != null && item.getYlkStatus() == 0){//设备离线
							loadingLayout.setVisibility(View.GONE);
							loadingFailDes.setText("设备离线,无法观看");
							loadingFailLayout.setVisibility(View.VISIBLE);
							isThirdRespSuccess = false;
						} else {	
							if (item.getYlkDeviceOwner() == 0){//绑定设备
								// For owned devices, type 2 sets channel 1 before selecting, type
								// 1 is rejected, and other types are selected directly. Index 0
								// matches the first-listed device picked by the login thread.
								switch (item.getYlkDeviceTypeId()) {
								case 2:
									ClientModel.getClientModel().SetChannelNum(1);//获取channel值
									ClientModel.getClientModel().SetCurDevice(0,0);
									break;
								case 1:
									loadingLayout.setVisibility(View.GONE);
									loadingFailDes.setText("DVR设备,暂不支持");
									loadingFailLayout.setVisibility(View.VISIBLE);
									isThirdRespSuccess = false;
									// Returning leaves handleMessage early, so initYLKData and
									// playYLK are skipped.
									return;

								default:
									ClientModel.getClientModel().SetCurDevice(0,0);
									break;
								}
							} else {//分享设备
								ClientModel.getClientModel().SetCurDevice(1,0);
							}
							
							//云里看获取播放参数
							initYLKData();
							playYLK();
						}
					}				
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void OnPlaystateChange(String device_id, int channel_id,
			int play_status, int result, String result_msg) {
			// Only result 126 is acted on. It posts messages with a 300 ms delay instead of
			// touching views, since this callback is not known to run on the UI thread.
			if(result == 126){
				mHandler.sendEmptyMessageDelayed(LOADING_FINISH,300);
				if(isSwitchQuality){
					mHandler.sendEmptyMessageDelayed(SWITCH_FINISH, 300);
					isSwitchQuality = false;
				}
			}
		
	}	
	
	/**
	 * 控制栏处理
	 * @param state
	 */
	private void handleCtrlBar(int state){
		// arg1 carries the requested state and the hide runs after 6000 ms. Repeated calls queue
		// several messages; only a surface tap removes pending ones.
		Message msgCtrl = mHandler.obtainMessage(CONTROL_BAR_STATE, state, 0);
		mHandler.sendMessageDelayed(msgCtrl, 6000);
	}

	/**
	 * Left empty; only play-state changes drive this screen.
	 */
	@Override
	public void OnStatusMsg(int status_code, String status_msg) {
		
	}

	/**
	 * Left empty; history lists are not used here.
	 */
	@Override
	public void OnNvrHistoryList(JCameraChannelInfo arg0, int arg1,
			ArrayList<JHistory> arg2) {
		
	}



}
