/*
 * Shows either one class's usage statistics or its pending join requests in a single list, chosen
 * by curState, which the host must set before the view is created. onViewCreated sends one GET for
 * the class selected in UserDataManager. The shared mReceiver parses the reply by request code,
 * fills the header labels and refreshes the matching adapter. The row listeners look up the tapped
 * row by position in UserDataManager's dynamic container, so those stored lists must line up with
 * adapter positions. They post approve, refuse or invite requests and change the tapped button at
 * once, without waiting for the reply.
 */
package com.norvonix.parent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.StudentApplyAdapter;
import com.norvonix.parent.adapter.StudentUsageAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.listener.StudentApplyListener;
import com.norvonix.parent.listener.StudentUsageListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassUsageBean;
import com.norvonix.parent.model.RegisterItem;
import com.norvonix.parent.model.StudentUsageBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassUsageFragment extends Fragment{

	/**
	 * The tab codes double as HTTP request codes, so onResult tells a usage reply from an apply
	 * reply by requestWhat.
	 */
	private static final int TAB_USAGE = 1;
	private static final int TAB_APPLY = 2;

	/**
	 * These request codes have no case in onResult's switch, so a successful reply to them changes
	 * nothing beyond hiding the progress view.
	 */
	private static final int REQUEST_INVITE = 3;
	private static final int REQUEST_APPLY = 4;

	/**
	 * Must be TAB_USAGE or TAB_APPLY before onViewCreated runs; with the default 0 neither branch
	 * runs, so no request is sent and the list gets no adapter.
	 */
	public int curState = 0;

	private View m_view;

	private View mProgress;
	private ListView mListView;

	private ClassUsageBean classUsage;

	private StudentUsageAdapter usageAdapter;

	private StudentApplyAdapter applyAdapter;


	private LinearLayout headLayout;

	/**
	 * Header labels filled by updateClassUsageTitle; the header is shown only on the usage tab.
	 */
	private TextView used_pct;
	private TextView used_number;
	private TextView nonused_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_usage, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Both adapters are built whatever the tab, so neither receiver branch can call
		// notifyDataSetChanged on null; only the adapter matching curState is attached to the
		// list.
		usageAdapter = new StudentUsageAdapter(getBaseContext(), curState, inviteListener);
		applyAdapter = new StudentApplyAdapter(getBaseContext(), curState, applyListener);
		if(curState == TAB_USAGE){
			headLayout.setVisibility(View.VISIBLE);
			requestClassUsage();
			mListView.setAdapter(usageAdapter);
		}else if(curState == TAB_APPLY){
			headLayout.setVisibility(View.GONE);
			// The stored join requests are cleared before the request is sent, so the apply list
			// starts empty until the reply is parsed.
			UserDataManager.getInstance().getDynamicContainer().clearStudentApplys();
			requestClassApply();
			mListView.setAdapter(applyAdapter);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	private void initView(View view) {
		m_view = view;
		
		mProgress = m_view.findViewById(R.id.progress_tc_fragment);
		mListView = (ListView)m_view.findViewById(R.id.listview_tc_fragment);
		headLayout = (LinearLayout)m_view.findViewById(R.id.basic_info);
		used_pct = (TextView)m_view.findViewById(R.id.used_pct);
		used_number = (TextView)m_view.findViewById(R.id.used_number);
		nonused_number = (TextView)m_view.findViewById(R.id.nonused_number);
	}
	//get class usage
	private void requestClassUsage(){
		// The class id is appended as a raw query string; for class id 12 the URL ends in
		// "?class_id=12".
		String param = "?class_id=" + UserDataManager.getInstance().getClassiterm().getClass_id();
		ConnectionHelper.obtainInstance().httpGet(Macro.get_class_usage + param, TAB_USAGE, mReceiver);
	}

	//get class apply
	private void requestClassApply(){
		String param = "?class_id=" + UserDataManager.getInstance().getClassiterm().getClass_id();
		ConnectionHelper.obtainInstance().httpGet(Macro.get_joinlist + param, TAB_APPLY, mReceiver); 
	}
	//update the title information like use rate,number,etc.
	private void updateClassUsageTitle(){
		used_pct.setText("使用率:" + classUsage.getUsed_pct());
		used_number.setText("已使用数:" + String.valueOf(classUsage.getUsed_number()));
		nonused_number.setText("未使用数：" + String.valueOf(classUsage.getNon_used_number()));
	}

	private StudentApplyListener applyListener = new StudentApplyListener(){
		@Override
		public void onConfirmClik(int pos, View view){
			RegisterItem joinInfo = UserDataManager.getInstance().getDynamicContainer().getStudentApplys().get(pos);
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("regid", String.valueOf(joinInfo.regid)));
			mList.add(new BasicNameValuePair("state", "1"));
			ConnectionHelper.obtainInstance().httpPost(Macro.check_join, REQUEST_APPLY, mList, mReceiver);

			Button btnConfirm = (Button)view;
			btnConfirm.setText("已通过");
			btnConfirm.setBackgroundColor(Color.rgb(0x17, 0xB7, 0x57));
			btnConfirm.setClickable(false);

			LinearLayout layoutbtn = (LinearLayout)view.getParent();
			Button btnpass = (Button)layoutbtn.getChildAt(1);
			Button btnrefuse = (Button)layoutbtn.getChildAt(2);
			btnrefuse.setVisibility(View.GONE);

			Toast.makeText(getBaseContext(), "已审核通过，并向家长发送了短信", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onRefuseClik(int pos, View view){
			RegisterItem joinInfo = UserDataManager.getInstance().getDynamicContainer().getStudentApplys().get(pos);
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("regid", String.valueOf(joinInfo.regid)));
			mList.add(new BasicNameValuePair("state", "2"));
			ConnectionHelper.obtainInstance().httpPost(Macro.check_join, REQUEST_APPLY, mList, mReceiver);

			Button btnrefuse = (Button)view;
			btnrefuse.setText("已拒绝");
			btnrefuse.setBackgroundColor(Color.rgb(0xA3, 0xA3, 0xA3));
			btnrefuse.setClickable(false);

			LinearLayout layoutbtn = (LinearLayout)view.getParent();
			Button btnpass = (Button)layoutbtn.getChildAt(1);
			Button btnconfirm = (Button)layoutbtn.getChildAt(2);
			btnpass.setVisibility(View.GONE);

			Toast.makeText(getBaseContext(), "已拒绝。", Toast.LENGTH_SHORT).show();
		}
	};

	private StudentUsageListener inviteListener = new StudentUsageListener(){
		@Override
		public void onInviteClik(int pos, View view){
			// The row is found by adapter position in the stored usage list, and the invite goes
			// out as a GET carrying that student's id; the button is disabled right away, so each
			// row can be invited once per list build.
			StudentUsageBean stuUsage = UserDataManager.getInstance().getDynamicContainer().getStudentUsage().get(pos);
			String param = "?student_id=" + stuUsage.getStudentid();
			ConnectionHelper.obtainInstance().httpGet(Macro.invit_parent + param, REQUEST_INVITE, mReceiver);

			Button btninvite = (Button)view;
			btninvite.setText("已邀请");
			btninvite.setBackgroundColor(Color.rgb(0xA3, 0xA3, 0xA3));
			btninvite.setClickable(false);

			Toast.makeText(getBaseContext(), "已向家长发短信要求", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * One receiver serves every request in this fragment; it hides the progress view first,
	 * whatever the outcome.
	 */
	ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver(){
		@Override
		public void onRequestCanceled(int requestWhat, Object tag) {
		}
		@Override
		public void onResult(int resultCode, int requestWhat, Object tag, String rspStr) {
			mProgress.setVisibility(View.GONE);
			if(resultCode == Activity.RESULT_OK) {
				T.showShort(getBaseContext(), R.string.net_error);
			} else {
				// Status 500 shows the server text as is, 408 shows the timeout message, and any
				// other status is parsed as JSON whose "code" field decides success.
				if(resultCode == 500){
					T.showShort(getBaseContext(), rspStr);
				}else if(resultCode == 408){
					T.showShort(getBaseContext(), R.string.time_out);
				}else{
					try {
						JSONObject jo = new JSONObject(rspStr);
						int nResultCode = jo.getInt("code");
						if (nResultCode == Constants.JSON_CODE_SUCCESS) {
							// Usage replies replace classUsage and refresh both the header and the
							// list; apply replies are parsed and only the apply list is refreshed.
							switch(requestWhat){
							    case TAB_USAGE:
								    classUsage = BusinessParseResponseData.getInstance().parseUsageList(jo);
								    updateClassUsageTitle();
								    usageAdapter.notifyDataSetChanged();
								    break;
							    case TAB_APPLY:
								    BusinessParseResponseData.getInstance().parseApplyList(jo);
								    applyAdapter.notifyDataSetChanged();
								    break;
								default:break;
							}
						} else {
							T.showShort(getBaseContext(), "请求失败");
						}
					} catch (JSONException e) {
						T.showShort(getBaseContext(), "请求失败");
					}
				}
			}
		}
	
	};

	/**
	 * Adapters and toasts use the host activity as their context.
	 */
	private Context getBaseContext(){
		return getActivity();
	}
}
