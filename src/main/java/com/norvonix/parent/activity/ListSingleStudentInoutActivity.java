/*
 * Shows one child's attendance entries in a pull-to-refresh list, backed by the shared dynamic
 * container in UserDataManager that InoutAdapter renders. On start it seeds the container from the
 * local table when it is empty, then asks BusinessRequest for fresh data. The reply arrives as a
 * Message on EventHandler, which parses it into the same container and redraws. Loading more first
 * pages through local rows and only goes to the server when a page comes back short. Tapping a
 * type 3 entry opens its detail screen, and the header button opens a new-absence form whose
 * successful return triggers a refresh.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.InoutAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.database.InoutBase;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.InoutItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ListSingleStudentInoutActivity extends BasicActivity implements XListView.IXListViewListener{

	private InoutAdapter inadapter = null;
	private RelativeLayout layoutProgress = null;
	private XListView inlistView = null;
	/**
	 * Receives every server reply for this screen; each request is given this handler, and because
	 * it is created in onCreate its messages are handled on the UI thread.
	 */
	private EventHandler handler = null;
	private ImageView mBtnBack;
	private Button mBtnPublish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_single_student_inout);
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new EventHandler(this);
		initView();
		// Must be looked up before showObtaining, which dereferences it; the spinner stays visible
		// until EventHandler gets its first message.
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
		showObtaining();
		
		initDynamicData();

		// Empties the cached list before reading its count, so local rows are loaded only when the
		// container reports zero entries afterwards; the server request follows either way, with
		// true for a fresh load as in onRefresh.
		UserDataManager.getInstance().getDynamicContainer().clearSingleStudentInoutData();
		if(UserDataManager.getInstance().getDynamicContainer().getSingleStudentInoutCount() == 0){
			getInoutFromDB();
		}
		BusinessRequest.getInstance().requestStudentInout(handler, true);
	}
	public void getInoutFromDB(){
		// The largest id in table_inout becomes the bound passed to InoutBase.getLocalLimitData;
		// the rows it returns are appended to the container in the order given.
		Long inoutmaxid = DataBaseHelper.getInstance(BbcApplication.context).getMaxid("id", "table_inout",null,null);
		List<InoutItem> inoutitems = new InoutBase().getLocalLimitData(inoutmaxid);
		for (InoutItem item : inoutitems) {
			UserDataManager.getInstance().getDynamicContainer().addSingleStudentInoutData(item);
		}
	}
	

	public void initDynamicData()
	{
		inadapter  = new InoutAdapter(this);

		inlistView = (XListView)findViewById(R.id.in_list);
		inlistView.setAdapter(inadapter);
		inlistView.setPullLoadEnable(true);
		inlistView.setXListViewListener(this);
		inlistView.setItemsCanFocus(false);
		inlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is one less than the list position, e.g. tapping position 3
				// reads adapter item 2. Only type 3 entries open a detail screen; taps on other
				// types do nothing.
				InoutItem item = (InoutItem)inadapter.getItem(position - 1);
				if(item.type == 3){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();  //导入intent对象的包数据
				    bundle.putSerializable("item", item);//将item序列化后封装到包中,putSerializable(key,Object)
				    intent.putExtras(bundle);     //封装包中   
					intent.setClass(ListSingleStudentInoutActivity.this, DetailAbsenceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ListSingleStudentInoutActivity.this.startActivity(intent);
				}
			}
			
		});
	}

		
		
	public void initView( )
	{
		super.initLayout( false ,  "宝宝考勤" , true , true , "请假");
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		        // Returns RESULT_OK with an empty intent so the calling screen can react to this
		        // one closing.
		        setResult(RESULT_OK, intent);
		        finish();
			}
			
		});
		mBtnPublish = (Button)findViewById( R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ListSingleStudentInoutActivity.this, NewAbsenceActivity.class);
				// Request code 10008 is what onActivityResult checks to reload after a new absence
				// is submitted.
				ListSingleStudentInoutActivity.this.startActivityForResult(intent,10008);
			}
			
		});
	}


	@Override
	public void onRefresh() {
		BusinessRequest.getInstance().requestStudentInout(handler, true);
	}
	
	private void stopRefresh(){
		inlistView.stopRefresh();
	}
	
	@Override
	public void onLoadMore() {
		// Takes the next page from local storage first. Fewer than five rows, e.g. 3, means local
		// data ran short, so the server is asked with false and the indicator stops when
		// EventHandler handles the reply; five or more rows are shown at once.
		List<InoutItem> items = BusinessGetDBData.getInstance().getNextPageInout();
		if(items.size() < 5){
			BusinessRequest.getInstance().requestStudentInout(handler, false);
		}else{
			inadapter.notifyDataSetChanged();
			stopLoadMore();
			
		}
	}
	
	private void stopLoadMore(){
		inlistView.stopLoadMore();
	}
	
	private void showObtaining( ){
		layoutProgress.setVisibility( View.VISIBLE );
	}
	
	private void dismissObtaining(){
		layoutProgress.setVisibility( View.GONE ); 
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only a successful return from request 10008 reloads; cancelled or other results leave
        // the list as it is.
        if(resultCode == RESULT_OK){ 
        	if(requestCode == 10008)
        	{
        		BusinessRequest.getInstance().requestStudentInout(handler, true);
        	}
        }  
    }  
	
	private static class EventHandler extends Handler {
		/**
		 * Weak reference so a queued message does not keep a finished activity alive; once it is
		 * cleared, handleMessage does nothing.
		 */
		private final WeakReference<ListSingleStudentInoutActivity> mActivity;
		
		public EventHandler(ListSingleStudentInoutActivity activity) {
			mActivity = new WeakReference<ListSingleStudentInoutActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super. handleMessage(msg);
			ListSingleStudentInoutActivity activity = mActivity .get();
			if (activity != null) {
				int nServiceCode = msg.what ;
				// Hides the spinner for every message code, including the network error.
				activity.dismissObtaining();
				switch ( nServiceCode ) {
				case 259: {
					Toast. makeText(activity, R.string. net_error,
						Toast. LENGTH_SHORT).show();
					
					break;
				}
				case 272: {
					// Code 272 carries the JSON body in obj and the request id in arg1; only id
					// 1006 is parsed here, into the container the adapter reads.
					JSONObject root = (JSONObject) msg. obj ; 
					switch (msg.arg1) {
					case 1006:{
						BusinessParseResponseData.getInstance().pareseSingleStudentSininout(root,false);
						break;
					}
					default:
						break;
					}
				}
				default : {
					break;
				}
				}
				// Runs after every message, so the refresh and load-more indicators stop whether
				// the request succeeded, failed or was ignored.
				activity.inadapter.notifyDataSetChanged(); 
				activity.stopRefresh();
				activity.stopLoadMore();				
			}
		}
	}
}
