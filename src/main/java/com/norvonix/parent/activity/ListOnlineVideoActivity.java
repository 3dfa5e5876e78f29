/*
 * Fetches the camera list for the current user, shows it as an expandable list grouped by group
 * name, and opens the live-play screen for a tapped camera if its time windows allow. onCreate
 * runs setP2P, initView and initData in that order, and initData calls requestOlVideoList. On
 * success, the response is parsed into mData and initDynamic builds the groups and the click
 * handler. A click stores curItem, then sets flag and, outside app type 1, currentTime. toPlayPage
 * reads those fields and passes the items open at currentTime to EZRealPlayActivity.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.OlVideoExpandableAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.OlVideoItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.videogo.OnlineVideoData;
import com.norvonix.parent.videogo.ui.realplay.EZRealPlayActivity;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListOnlineVideoActivity extends BasicAppCompatActivity {

	private static final String TAG = "ListOnlineVideoActivity";
	private ExpandableListView listView = null;
	private RelativeLayout layoutProgress = null;
	private ExpandableListAdapter eadapter;
	OnlineVideoData mData;
	private OlVideoItem curItem;
	private EZOpenSDK mEZOpenSDK = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_olvideo);
        setP2P();
        initView();
        initData();
    }

    /**
     * P2P is turned on for app type 3 with the student video_p2p_support right. Otherwise it is
     * turned on when the school right map holds "1". Nothing here ever turns it off.
     */
    private void setP2P(){
		if(UserDataManager.getInstance().getAppType() == 3 && AppRightUtil.getStudentRight().video_p2p_support){
			EZOpenSDK.enableP2P(true);
		}else {
			String video_p2p_support = AppRightUtil.getSchoolRight().get("video_p2p_support");
			if("1".equals(video_p2p_support)){
				EZOpenSDK.enableP2P(true);
			}

		}
	}

    private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}

	/**
	 * Must run only after mData has been parsed. Named groups keep first-seen order and the
	 * unnamed bucket goes last. For example, items with groups A, "", B, A give keys [DEFAULT, A,
	 * B], which become [A, B, DEFAULT].
	 */
	private void initDynamic(){
		listView = (ExpandableListView) findViewById(R.id.olvideo_list);
		// With no items, only a toast appears, so no adapter or click listener is attached.
		if(mData.getOlViedoItemList().size() == 0) {
			Toast.makeText(this, "没有任何视频", Toast.LENGTH_SHORT).show();
		}else{

			Map<String, ArrayList<OlVideoItem>> datalist = new HashMap<String, ArrayList<OlVideoItem>>();

			final String DEFAULT = "未分组";

			datalist.put(DEFAULT, new ArrayList<OlVideoItem>());

			ArrayList<String> keylist = new ArrayList<String>();
			keylist.add(DEFAULT);

			for (final OlVideoItem olVideoItem: mData.getOlViedoItemList()) {
				if(olVideoItem.getGroupName() == null || olVideoItem.getGroupName().length() == 0){
					datalist.get(DEFAULT).add(olVideoItem);
					continue;
				}
				if(datalist.get(olVideoItem.getGroupName()) != null) {
					datalist.get(olVideoItem.getGroupName()).add(olVideoItem);
					continue;
				}
				datalist.put(olVideoItem.getGroupName(), new ArrayList<OlVideoItem>());
				keylist.add(olVideoItem.getGroupName());
				datalist.get(olVideoItem.getGroupName()).add(olVideoItem);
			}

			//将未分组项放到最后面
			if(datalist.get(DEFAULT).size() == 0) {
				// An empty unnamed bucket is dropped so no empty group is shown.
				keylist.remove(0);  //移除第一项
			}else{
				keylist.add(keylist.remove(0)); //将第一项移动到最后
			}

			eadapter = new OlVideoExpandableAdapter(this,datalist,keylist);
			listView.setAdapter(eadapter);
			listView.setItemsCanFocus(false);
			// The list is non-empty here, so key 0 exists: the first named group, or the unnamed
			// bucket when it is the only group.
			listView.expandGroup(0);
			listView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
				public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
					OlVideoItem item = (OlVideoItem) eadapter.getChild(groupPosition, childPosition);
					curItem = item;
					// Reset on every click so a true left over from an earlier tap cannot open the
					// player.
					flag = false;

					// App type 1 skips the time check, and currentTime is not set on this branch.
					if(UserDataManager.getInstance().getAppType() == 1){
						flag = true;
						toPlayPage(flag);
					}else{
						//获取当前时间
						MyAsyncHttpClient.get(ListOnlineVideoActivity.this, Macro.DEFAULT_WEBURL, new MyJsonResponse(){
							@Override
							public void onMySuccess(JSONObject response) {
								super.onMySuccess(response);
								String time = response.optString("target");
								// Requires a target of at least 16 characters, or substring
								// throws. In a "yyyy-MM-dd HH:mm:ss" layout this is the HH:mm
								// part.
								currentTime = time.substring(11, 16);
								flag = validateConfig(item.getConfig(), currentTime);
								toPlayPage(flag);

							}

							@Override
							public void onMyFailure(JSONObject response) {
								super.onMyFailure(response);
								// On failure nothing opens and flag stays false.
								T.showShort(ListOnlineVideoActivity.this, "网络时间获取有误");
							}
						});
					}


					return true;
				}
			});
		}
	}

	//是否跳转
	private boolean flag = false;
	//当前时间
	private String currentTime;
	/**
	 * Rebuilds the list of items whose windows include currentTime. While currentTime is null,
	 * validateConfig accepts every item, so the whole list is passed. The position is found with
	 * indexOf, which is -1 if curItem is absent.
	 */
	public void toPlayPage(boolean Flag){
		if (Flag) {
			ArrayList<OlVideoItem> olVideoItemArrayList = new ArrayList<>();
			for (OlVideoItem olvideo : mData.getOlViedoItemList()) {
				if(validateConfig(olvideo.getConfig(),currentTime)) {
					olVideoItemArrayList.add(olvideo);
				}
			}
			int position = olVideoItemArrayList.indexOf(curItem);
			Intent intent = new Intent();
			intent.putExtra("list",olVideoItemArrayList);
			intent.putExtra("item", curItem);
			intent.putExtra("position", position);
			intent.setClass(this, EZRealPlayActivity.class);
			startActivity(intent);
		} else {
			T.showShort(this, "当前时段不开放在线视频");
		}
	}
	private ImageView mBtnBack;
	/**
	 * Must run before initData, because the request's onStart uses layoutProgress.
	 */
	public void initView(){
		super.initLayout(false, "视频列表", true, false, "");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
	}

	/**
	 * mData has to exist before the request callback parses into it, and the token is set before
	 * the list is fetched.
	 */
	public void initData(){
		mData = new OnlineVideoData();
		mEZOpenSDK = EZOpenSDK.getInstance();
		User user = UserDataManager.getInstance().getUser();
		String token = user.getHk_accessToken();
		mEZOpenSDK.setAccessToken(token);
		requestOlVideoList();
	}
	/**
	 * A period splits on "-" into exactly two ends, otherwise the result is false. The ends are
	 * swapped into order, so "17:00-08:00" behaves like 08:00 to 17:00, both ends inclusive.
	 * Comparison is lexicographic, so it follows clock order only for same-width, zero-padded
	 * values.
	 */
	private boolean isDuring(String period, String time) {
		if(time == null || time.length() == 0) {
			return false;
		}
		if (period == null || "".equals(period)) {
			return false;
		} else {
			String[] periods  = period.split("-");
			if(periods.length == 2) {
				// 两端可按任意顺序给出
				String begin,end;
				if(periods[0].compareTo(periods[1]) >= 0) {
					begin = periods[1];
					end = periods[0];
				} else {
					begin = periods[0];
					end = periods[1];
				}
				boolean flag = false;
				if(time.compareTo(begin) >= 0 && end.compareTo(time) >= 0) {
					flag =true;
				}
				return flag;
			} else {
				return false;
			}
		}
	}

	/**
	 * An empty or null now allows everything, while a null or empty config allows nothing. Windows
	 * are comma-separated and any one match is enough. For example, "08:00-11:30,14:00-17:00" with
	 * "15:10" fails the first window and passes the second.
	 */
	private boolean validateConfig(String config, String now) {
		boolean flag = false;
		if(now == null || now.length() == 0){
			flag = true;
		}else {
			if (config != null && !"".equals(config)) {
				String[] periods = config.split(",");
				for (int i = 0; i < periods.length; i ++) {
					if (isDuring(periods[i], now)) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;

	}
	
	/**
	 * business_id is school_id for app type 1 and the current class id for types 2 and 3. It stays
	 * 0 for any other type. With no user, no request is sent.
	 */
	public void requestOlVideoList(){
		long businessId = 0;
		User curUser = UserDataManager.getInstance().getUser();
		//根据当前用户请求不同身份下摄像头信息
		if(curUser != null) {
			if (UserDataManager.getInstance().getAppType() == 1){
				businessId = curUser.school_id;
			}else if (UserDataManager.getInstance().getAppType() == 3){ 
				businessId = UserDataManager.getInstance().getCurrentClassid();
			}else if (UserDataManager.getInstance().getAppType() == 2){
				businessId = UserDataManager.getInstance().getCurrentClassid();
			}

			String[] paramkey = {"account_id", "business_id"};
			Object[] paramvalue = {curUser.account_id, businessId};
			String params = Util.buildGetParams(2, paramkey, paramvalue);
			MyAsyncHttpClient.get(getApplicationContext(), Macro.getOlVideoList + params, new MyJsonResponse(){

				@Override
				public void onStart() {
					super.onStart();
					showObtaining();
				}

				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					// Parsing must come before initDynamic, which reads mData's list.
					mData.parseOlVideoList(response);
					initDynamic();

				}

				@Override
				public void onMyFailure(JSONObject response) {
					super.onMyFailure(response);
					Toast.makeText(ListOnlineVideoActivity.this, "重新获取摄像头信息失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onEnd() {
					super.onEnd();
					// onEnd hides the spinner that onStart showed.
					dismissObtaining();

				}				
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause.
		MobclickAgent.onPageStart("园所直播");//统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("园所直播");
		MobclickAgent.onPause(this);		
	}
}
