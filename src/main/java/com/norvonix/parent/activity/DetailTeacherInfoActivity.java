/*
 * Shows one staff member's details fetched from the server. onCreate reads a serialized
 * TeacherItem from the "item" extra, sets up the back button and requests the full record by
 * teacher_id. The reply reaches EventHandler, which hands it to pareseDetailTeacher to build a
 * fresh TeacherItem from the target object; initData then fills the views and wires the call
 * button. Every displayed field comes from the server reply, not from the extra.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.model.TeacherItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DetailTeacherInfoActivity extends BasicAppCompatActivity {

	private ImageView mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new EventHandler(this);
		setContentView(R.layout.detail_teacher_info);
		// The extra must hold a TeacherItem; only its teacher_id is read.
		TeacherItem teacherItem = (TeacherItem) getIntent().getSerializableExtra("item");
		initView(teacherItem);
		getDetailTeacher(teacherItem.teacher_id);
	}

	public void initView(TeacherItem item) {
		super.initLayout(false, "职工详情", true, false, "发布通知");

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getDetailTeacher(Long teacherid) {
		// The id goes in as a query parameter, and tag 1016 lets EventHandler match the reply to
		// this request.
		HttpRequest httpRequest = new HttpRequest(handler , Macro.getDetailTeacher + "?teacher_id=" + teacherid, 1016);
		httpRequest.getRequest();
	}
	private EventHandler handler = null;

	/**
	 * Static with a weak reference so a pending reply does not keep a closed screen alive; late
	 * replies are dropped.
	 */
	private static class EventHandler extends Handler {

		private final WeakReference<DetailTeacherInfoActivity> mActivity;

		public EventHandler( DetailTeacherInfoActivity activity) {
			mActivity = new WeakReference<DetailTeacherInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailTeacherInfoActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					case 272:
						JSONObject root = (JSONObject)msg.obj;
						switch (msg.arg1) {
							// Only the 1016 reply is parsed; any other tag is ignored.
							case 1016:
								activity.pareseDetailTeacher(root);
								break;
							default:
								break;
						}
						break;
					case 259:
						Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}
	}
	private void pareseDetailTeacher(JSONObject root){
		if(root == null){
			return;
		}
		// A reply without code reads as 1; any value other than JSON_CODE_SUCCESS leaves the views
		// as the layout set them.
		int code = root.optInt("code", 1);
		if(code == Constants.JSON_CODE_SUCCESS){
			JSONObject target = root.optJSONObject("target");
			TeacherItem teacherItem = new TeacherItem();
			// Server names differ from the model: account_name fills teacher_name, account_id
			// fills teacher_id, account_no fills telephone.
			teacherItem.teacher_name = target.optString("account_name");
			teacherItem.teacher_id = target.optLong("account_id");
			teacherItem.picture_id = target.optLong("picture_id");
			teacherItem.picture_url = target.optString("picture_url");
			teacherItem.telephone = target.optString("account_no");
			teacherItem.position = target.optString("position");
			teacherItem.employ_date = target.optString("employ_date");
			teacherItem.sex = target.optInt("sex");
			teacherItem.birth = target.optString("birth");
			teacherItem.salary = target.optString("salary");
			teacherItem.address = target.optString("address");
			teacherItem.note = target.optString("note");
			initData(teacherItem);
		}

	}
	private void initData(final TeacherItem teacherItem){
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(teacherItem.teacher_name + "老师详情");

		TextView teacher_phone = (TextView)findViewById(R.id.teacher_phone);
		teacher_phone.setText(teacherItem.telephone);

		ImageView head = (ImageView) findViewById(R.id.teacher_head);
		GlideUtil.showImage(this, teacherItem.picture_url, head);

		TextView accountname = (TextView) findViewById(R.id.teacher_name);
		accountname.setText(teacherItem.teacher_name);

		TextView sex = (TextView) findViewById(R.id.teacher_sex);
		// Only sex 1 shows male; any other value, including a missing field read as 0, shows
		// female.
		if(teacherItem.sex == 1){
			sex.setText("男");
		}else{
			sex.setText("女");
		}

		TextView position = (TextView) findViewById(R.id.teacher_position);
		position.setText(teacherItem.position);

		TextView jointime = (TextView) findViewById(R.id.teacher_jointime);
		jointime.setText(teacherItem.employ_date);

		TextView birth = (TextView) findViewById(R.id.teacher_birth);
		birth.setText(teacherItem.birth);

		TextView salary = (TextView) findViewById(R.id.teacher_salary);
		salary.setText(teacherItem.salary);

		TextView address = (TextView) findViewById(R.id.teacher_address);
		address.setText(teacherItem.address);


		TextView note = (TextView) findViewById(R.id.teacher_note);
		note.setText(teacherItem.note);

		Button phone = (Button) findViewById(R.id.use_phone);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away instead of opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				Uri uri = Uri.parse("tel:" + teacherItem.telephone);
				Intent call = new Intent();
				call = new Intent(Intent.ACTION_CALL, uri);
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
			}
		});

	}

	public void openPhone(View v) {

	}

	public void openMessage(View v) {

	}

}
