/*
 * Lists leave (absence) records in a pull-to-refresh XListView and reloads the first page on every
 * resume. The app type from UserDataManager selects the query. Type 3 asks by the current
 * student's id with page size 10; every other type asks by the current class id with page size 15.
 * Each request is posted through HttpRequest with code 10, and the reply reaches EventHandler.
 * EventHandler parses it into the AbsenceListData shared with the adapter, refreshes the rows and
 * stops the list's loading indicators. The bottom button opens a new-leave form chosen by type.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.absence.model.AbsenceListData;
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.adapter.LeaveListViewAdapter;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LeaveActivity extends BasicAppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {


    private ImageView mTitle_back;
    private TextView mTitle_text;
    private TextView mTitle_btn;
    private XListView mListView;
    private LeaveListViewAdapter mAdapter;
    private Button mBottomBtn;
    /**
     * The adapter is built on this same object, so any change here must be followed by
     * mAdapter.initList() and notifyDataSetChanged() to show on screen.
     */
    private AbsenceListData absenceListData = new AbsenceListData();
    /**
     * Only values 1, 2 and 3 are branched on, in initData, initView and the request methods.
     */
    private int mType;
    private RelativeLayout layoutProgress = null;
    /**
     * Set to false for types 2 and 3, and set back to true when a reply with arg1 1027 arrives.
     */
    private boolean clickable = true;
    private EventHandler handler = null;
    private static final int DETAIL_LEAVE_REQUEST=1;
    private int mcurrentPostion;
    private boolean onlyShowMe = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
    }
    
    /**
     * Runs from setContentView, so the views and type are ready before onResume. initData must
     * precede initView because initView branches on mType, and the handler must exist before
     * onResume sends the first request.
     */
    public void onContentChanged() {
        super.onContentChanged();
        initData();
        initView();
        handler = new EventHandler(this);
    }

    

	@Override
	protected void onResume() {
		super.onResume();
		getLeaveList();
		MobclickAgent.onPageStart("请假管理");
		MobclickAgent.onResume(this);
	}
    
    private void getLeaveList(){
        showObtaining();
        // Rows from earlier loads are cleared before the new first page is requested.
        absenceListData.getListData().clear();
        if(mType == 3){
        	// tagid 0 with forward 1 asks for the first page.
        	requestAbsenceByParentId(handler, 0, 1);
        }else{
        	requestAbsence(handler, 0, 1);
        }
    }
    

    private void initView() {
        mTitle_back = (ImageView) findViewById(R.id.public_head_back);
        mTitle_text = (TextView) findViewById(R.id.public_head_title);
        mTitle_btn = (TextView) findViewById(R.id.public_head_in);
        mTitle_btn.setVisibility(View.GONE);
        mTitle_back.setOnClickListener(this);
        mTitle_text.setText("请假管理");
        mTitle_btn.setText("我要请假");
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        
        mListView = (XListView) findViewById(R.id.leave_listview);
        mAdapter = new LeaveListViewAdapter(this,absenceListData);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setItemsCanFocus(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LeaveActivity.this, LeaveDetailActvity.class);
				// The click position is shifted down by one before indexing the adapter, so row
				// position 1 opens item 0.
				intent.putExtra("position", (position-1));
				intent.putExtra("item", (AbsenceItem)mAdapter.getItem(position-1));
				intent.putExtra(LeaveDetailActvity.itemType, LeaveDetailActvity.itemIsStudent);
				startActivity(intent);
			}
		});
        
        mBottomBtn = (Button) findViewById(R.id.leave_btn_bottom);
        // Types 1 and 2 file leave for a student; type 3 files its own. For any other type the
        // button gets no listener.
        if(mType == 2 || mType == 1){
        	mBottomBtn.setText("替学生请假");
        	mBottomBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
		    		intent.setClass(LeaveActivity.this, NewAbsenceActivity.class);
		    		startActivity(intent);
				}
			});
        }else if(mType == 3){
        	mBottomBtn.setText("我要请假");
        	mBottomBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(LeaveActivity.this, NewLeaveActivity.class);
					startActivity(intent);
				}
			});
        }
    }

    private void initData() {
    	mType = UserDataManager.getInstance().getAppType();
    	if(mType == 3){
    		clickable = false;
    	}
    	if(mType == 2){
    		clickable = false;
    	}
    	
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.public_head_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onRefresh() {
        if(mType == 3){
        	getLeaveList();
        }else{
        	getLeaveList();
        }
    }

    /**
     * Pages onward from the smallest id already loaded (forward 0). Unlike onRefresh, the existing
     * rows are kept.
     */
    @Override
    public void onLoadMore() {
        if(mType == 3){
        	requestAbsenceByParentId(handler, absenceListData.getMinId(), 0);
        }else{
        	requestAbsence(handler, absenceListData.getMinId(), 0);
        }
    }
    

    /**
     * A null reply is ignored. On success, the row at mcurrentPostion is marked state 1 with the
     * current user as teacher. Any other code only shows a short toast.
     */
    private void parseConfirm(JSONObject json){
    	if(json != null){
    		if(json.optInt("code") == Constants.JSON_CODE_SUCCESS){
    			AbsenceItem item = absenceListData.getListData().get(mcurrentPostion);
    			item.state = 1;
    			item.teachername = UserDataManager.getInstance().getUser().getName();
    			mAdapter.initList();
    			mAdapter.notifyDataSetChanged();
    		}else{
    			T.showShort(this, "确定失败");
    		}
    	}
    	
    }

    private  void  showObtaining(){
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining(){
        layoutProgress.setVisibility(View.GONE);
    }

 
    private void stopRefresh() {
        mListView.stopRefresh();
    }
    
    private void stopLoadMore() {
        mListView.stopLoadMore();
    }
    
    
    /**
     * Builds four parallel key/value pairs into POST params. EventHandler parses a success only
     * when its arg1 is 10, the number passed here.
     */
    public void requestAbsence(Handler handler, long tagid,int forward) {
    	 String[] absencekey = {"class_id", "tagid", 
				 "forward", "page_size"};
    	 Object[] absencevalue = {UserDataManager.getInstance().getCurrentClassid(), tagid, forward, 15};
    	 String absenceparams = Util.buildPostParams(4,absencekey,absencevalue);
    	 new HttpRequest(handler, Macro.getAbsenceUrl, 10).postRequest(absenceparams);
    }
    
    public void requestAbsenceByParentId(Handler handler, long tagid,int forward) {
    	 String[] absencekey = {"student_id", "tagid", 
				 "forward", "page_size"};
    	 // The student id comes from the currently selected student item. Its page is 10 rows,
    	 // against 15 per class.
    	 Object[] absencevalue = {UserDataManager.getInstance().getStudentiterm().student_id, tagid, forward, 10};
    	 String absenceparams = Util.buildPostParams(4,absencekey,absencevalue);
    	 new HttpRequest(handler, Macro.getAbsenceByStudentID, 10).postRequest(absenceparams);
    }
    
    /**
     * Holds the activity weakly so a late network reply does not keep a finished activity alive.
     * If the activity has been collected, the message is dropped.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<LeaveActivity> mActivity;
        public EventHandler(LeaveActivity activity) {
            mActivity = new WeakReference<LeaveActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LeaveActivity activity = mActivity.get();
            if (activity != null) {
                int what = msg.what;
                
                // The progress overlay is hidden for every message, whatever its what value.
                activity.dismissObtaining();
                switch (what) {
                    // request failed
                    case 259:
                    	// Code 1027 is the confirm request; failing it still re-enables clicks.
                    	if(msg.arg1 == 1027){
                    		activity.clickable = true;
                    	}
                    	activity.stopRefresh();
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                        
                    // request succeeded
                    case 272:
                        JSONObject root = null;
                        root = (JSONObject) msg.obj;
                        // arg1 10 is a list page, and 1027 is a confirm reply.
                        if(msg.arg1 == 10){                          
                            activity.absenceListData.parseAbsenceData(root);
                            activity.mAdapter.initList();
                            activity.dismissObtaining();
                            activity.mAdapter.notifyDataSetChanged();
                        }
                        if(msg.arg1 == 1027){
                        	activity.parseConfirm(root);
                        	activity.clickable = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                // Both indicators are stopped after any message, so neither a refresh nor a
                // load-more spins forever after a failure.
                activity.stopLoadMore();
                activity.stopRefresh();
            }
        }
    }



	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the two calls pair up in the
		// analytics.
		MobclickAgent.onPageEnd("请假管理");
		MobclickAgent.onPause(this);
	}

}
