/*
 * Introduction screen with three taps: back closes it, apply opens NewJDCommitActivity, and query
 * opens the repayment query URL in a web view. The activity is the click listener for all three
 * views, and onClick tells them apart by view id.
 */
package com.norvonix.parent.JDMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.WebViewCommonActivity;
import com.norvonix.parent.common.util.Macro;

public class NewJDIntrodutionActivity extends BasicActivity implements View.OnClickListener {
	Button btn_jd_apply, btn_jd_query;
	ImageView public_head_back;
	TextView public_head_title, public_head_in;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_introdution);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_jd_apply = (Button)findViewById(R.id.btn_jd_apply);
		btn_jd_query = (Button)findViewById(R.id.btn_jd_query);
		public_head_in = (TextView) findViewById(R.id.public_head_in);
		public_head_back = (ImageView) findViewById(R.id.public_head_back);
		public_head_title = (TextView) findViewById(R.id.public_head_title);
		public_head_title.setText("教育分期介绍");
		public_head_in.setVisibility(View.GONE);
		btn_jd_apply.setOnClickListener(this);
		btn_jd_query.setOnClickListener(this);
		public_head_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			finish();
			break;
		case R.id.btn_jd_apply:
			Intent mIntent = new Intent(this,NewJDCommitActivity.class);
			// This intent's extras are passed on whole, which is how plan_id reaches requestJd in
			// NewJDCommitActivity.
			mIntent.putExtras(getIntent().getExtras());
			startActivity(mIntent);
			break;
		case R.id.btn_jd_query:
			WebViewCommonActivity.startWebViewActivity(this, "查询还款", Macro.get_jd_query_infos, false);
			break;
		default:
			break;
		}
		
	}
}
