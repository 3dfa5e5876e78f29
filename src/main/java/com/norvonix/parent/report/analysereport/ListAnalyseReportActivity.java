/*
 * Shows a school's business report as a list, switching between two sorts through a radio group
 * and between months through a calendar screen. Every load follows the same steps: show the
 * progress layout, clear the shared ReportAnalyseData, then send the request. The response fills
 * the data, refreshes the adapter and hides the progress layout. The current tab and month are
 * kept in fields, so changing one refetches with the other unchanged. A request counter lets only
 * the latest response update the screen.
 */
package com.norvonix.parent.report.analysereport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.SelectCalendar;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.AnalyseReportListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.RigidListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ListAnalyseReportActivity extends BasicAppCompatActivity {
	private ListView listView;
	private ReportAnalyseData reportAnalyseData = new ReportAnalyseData();
	private AnalyseAdapter adapter = null;
	private RelativeLayout layoutProgress = null;
	/**
	 * This month is sent with each request. The calendar result replaces it, and it is kept across
	 * tab changes.
	 */
	private String selectMonth="";
	private int tabtype=1;
	private static final int CLASS_SORT = 1;
	private static final int Teacher_SORT = 2;
	private ImageView mBtnBack;
	private TextView mBtnPublish;
	SelectCalendar calendar;
	private TextView headtitle;
	/**
	 * Incremented by each request. A callback whose captured number no longer matches this value
	 * is dropped.
	 */
	private int requestSeq = 0;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_analyse_report);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The adapter reads reportAnalyseData directly, so this same instance must be the one the
		// response handler fills.
		adapter = new AnalyseAdapter(this, mListener,reportAnalyseData);
		initView();
		listView=(ListView) findViewById(R.id.analyse_list1);
		listView.setAdapter(adapter);
		// layoutProgress must be found before showObtaining is called below, because that method
		// dereferences it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		RadioGroup titlegroup = (RadioGroup)findViewById(R.id.radioInoutGroup);
		titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// The checked button's tag is parsed as the tab type, so tag "2" gives
						// Teacher_SORT. A tag that is not an integer throws NumberFormatException.
						tabtype=Integer.valueOf(rb.getTag().toString());
						changeToTab(tabtype);
					}
		});
		showObtaining();
		reportAnalyseData.clearAnalyses();
		getBusinessuseReport(CLASS_SORT,selectMonth);
	}
	/**
	 * Expands or collapses a row's reply list. The arrow's tag records the state, "0" for
	 * collapsed and "1" for expanded, and each click flips the tag together with the icon and the
	 * list's visibility.
	 */
	private AnalyseReportListener mListener = new AnalyseReportListener(){
		@Override
		public void onUpDownClik(final int pos, final View view,
				final RigidListView replys) {
			 final  ImageView updown = (ImageView)view.findViewById(R.id.analyse_image);
			 if (updown.getTag().equals("0")) {
				updown.setTag("1");
				updown.setImageResource(R.drawable.down);
				replys.setVisibility(View.VISIBLE);
			} else {
				updown.setTag("0");
				updown.setImageResource(R.drawable.ic_arrow);
				replys.setVisibility(View.GONE);
			}	 
		}
		
	};
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}
	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
	public void initView() {
		super.initLayout(false, "互动分析", true, true, "历史统计");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK,new Intent());
				finish();
			}
		});
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				Intent intent=new Intent();
				intent.setClass(ListAnalyseReportActivity.this, SelectCalendar.class);
				// Uses request code 0. onActivityResult does not check the code and reacts to any
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});
		headtitle = (TextView) findViewById(R.id.analyse_name);
	}
	/**
	 * Clears the rows and shows progress before the request, so the new response is not appended
	 * after the rows of the old sort.
	 */
	public void changeToTab(int type) {
		reportAnalyseData.clearAnalyses();
		showObtaining();
		switch (type) {
		case CLASS_SORT:
			getBusinessuseReport(CLASS_SORT,selectMonth);
			break;
		case Teacher_SORT:
			getBusinessuseReport(Teacher_SORT,selectMonth);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
		   showObtaining();
		   reportAnalyseData.clearAnalyses();
		   // The chosen month is stored so that later tab switches keep asking for it. tabtype
		   // keeps the current sort for this request.
		   selectMonth=data.getStringExtra("key");
		   getBusinessuseReport(tabtype,selectMonth);
		   headtitle.setText(selectMonth + "月数据统计");
		}
	}
	public void getBusinessuseReport(int type,String month){
		Long schoolid=UserDataManager.getInstance().getSchool().getSchool_id();
		String[] replykey={
			"school_id","type","month"};
		Object[] replyvalue={
				schoolid,type,month};
		String absenceparams=Util.buildGetParams(3, replykey, replyvalue);
		// Example: switching tabs sends request 1, then picking a month sends request 2. When
		// request 1 answers, 1 != 2, so it returns without touching the list or the progress
		// layout.
		final int seq = ++requestSeq;
		MyAsyncHttpClient.get(this, Macro.getBusinessReport+absenceparams, new MyJsonResponse(){
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				if (seq != requestSeq) {
					return;
				}
				reportAnalyseData.pareseGetBusinessuseReport(response);
				adapter.notifyDataSetChanged();
				dismissObtaining();
			}
			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				if (seq != requestSeq) {
					return;
				}
				Toast.makeText(ListAnalyseReportActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				dismissObtaining();
			}
		});
	}
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("互动分析");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("互动分析");
        MobclickAgent.onPause(this);
	}
}
