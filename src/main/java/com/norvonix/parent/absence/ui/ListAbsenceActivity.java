/*
 * Lists the current class's absence requests in an XListView. Pull-to-refresh and load-more both
 * call requestAbsence, which parses the response into the shared mData that the adapter reads.
 * Tapping a row's button sends a confirmation request, and on success the activity updates both
 * the button and the item in place.
 */
package com.norvonix.parent.absence.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.adapter.AbsenceAdapter;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.absence.model.AbsenceListData;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.AbsenceConfirmListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.XListView;

import org.json.JSONObject;

public class ListAbsenceActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {
	
	private AbsenceListData mData = null;
	private AbsenceAdapter adapter = null;
	private XListView listView = null;
	private RelativeLayout layoutProgress = null;
	
	private ImageView mBtnBack;
	private TextView mBtnPublish;

	/**
	 * The button is disabled before the request so repeated taps can't send it again. It becomes
	 * clickable again only when the request fails.
	 */
	private AbsenceConfirmListener mListener = new AbsenceConfirmListener() {

		@Override
		public void onConfirmClik(int pos, View v) {
			// pos is the row position that AbsenceView got from its Integer tag.
			AbsenceItem item = (AbsenceItem)adapter.getItem(pos);
			TextView btn = (TextView) v;
			btn.setClickable(false);
			requestConfirmAbsence(item, btn);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_absence);
		// mData must exist before initDynamic hands it to the adapter. initView must run before
		// showObtaining, which uses layoutProgress.
		mData = new AbsenceListData();
		initView();
		initDynamic();
		// The first load uses tag id 0 with forward 1, the same flag that a refresh sends.
		requestAbsence(0l,1);
		showObtaining();
	}

	private void showObtaining(){
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining(){
		layoutProgress.setVisibility(View.GONE);
	}

	public void initDynamic() {
		listView = (XListView)findViewById(R.id.absence_dynamic_list);
		adapter = new AbsenceAdapter(this,mListener,mData);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
	}
	
	public void initView() {
		super.initLayout(false,"请假",true,true,"代替请假");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ListAbsenceActivity.this, NewAbsenceActivity.class);
				startActivity(intent);
			}
		});
		
		
		layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
	}

	@Override
	public void onRefresh() {
		// A refresh sends the largest loaded id with forward 1, and load-more sends the smallest
		// id with forward 0.
		requestAbsence(mData.getMaxId(),1);
	}
	private void stopRefresh(){
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		requestAbsence(mData.getMinId(),0);
	}
	private void stopLoadMore(){
		listView.stopLoadMore();
	}

	public void requestAbsence(long tagid,int forward) {
		String[] absencekey = {"class_id", "tagid","forward","page_size"};
		// Always asks for pages of 15 for the class that UserDataManager currently holds.
		Object[] absencevalue = { UserDataManager.getInstance().getClassiterm().class_id,tagid,forward,15 };
		RequestParams absenceparams = Util.buildPostParams(absencekey,absencevalue);
		MyAsyncHttpClient.post(getApplicationContext(), Macro.getAbsenceUrl, absenceparams, new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// Both list indicators are stopped whichever gesture started the request. The
				// parse then appends to mData before the adapter is notified.
				stopRefresh();
				stopLoadMore();
				dismissObtaining();
				mData.parseAbsenceData(response);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				stopRefresh();
				stopLoadMore();
				dismissObtaining();
				// On failure mData is left untouched and only a network error toast is shown.
				Toast.makeText(getApplicationContext(),  R.string.net_error,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void requestConfirmAbsence(AbsenceItem item,TextView button) {
		String[] key = { "business_id", "teacher_id"};
		Long accountid = UserDataManager.getInstance().getUser().account_id;
		Object[] paramsvalue = { item.message_id,accountid};
		// Sends the item's message_id with the current user's account id as teacher_id, appended
		// to the confirm URL as query parameters.
		String params = Util.buildGetParams(2, key, paramsvalue);
		MyAsyncHttpClient.get(getApplicationContext(), Macro.confirmAbsenceUrl+params, new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				dismissObtaining();
				String name = UserDataManager.getInstance().getUser().name;
				button.setText(name+"已确认");
				// Setting teachername and state on the item itself means a later setData on this
				// row shows the same confirmed look that the button is given here.
				item.teachername = name;
				button.setBackgroundColor(Color.rgb(23, 183, 87));
				Toast.makeText(getApplicationContext(),  "已向家长确认",Toast.LENGTH_SHORT).show();
				item.state = 1;
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				Toast.makeText(getApplicationContext(),  "确认失败",Toast.LENGTH_SHORT).show();
				dismissObtaining();
				// Re-enabling the button lets the user retry after a failed confirmation.
				button.setClickable(true);
			}
		});
	}
	
}
