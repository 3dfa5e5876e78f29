/*
 * Collects a begin time, an end time and a text for a sub-course, then hands them back to the
 * screen that launched it. Each time button opens a TimePickerFragment labelled "begin" or "end",
 * and the picker reports back through returnTime. returnTime pads the time and only stores it if
 * begin stays no later than end. Publish requires all three values, packs them with the launching
 * intent's "add" value into a NewCourseItem and returns it with RESULT_OK; cancel just closes the
 * screen.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.calendar.TimePickerFragment;
import com.norvonix.parent.model.NewCourseItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewSubCourseActivity extends BasicAppCompatActivity implements TimePickerFragment.TimeListener{

	private Button mBtnPublish;
	private Button btnCancle;
	private Button beginTime;
	private Button endTime;
	private EditText contentView;
	private Integer addtype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_subcourse);
		Intent intentFromBelong = getIntent();
		// Defaults to 0 when the launching intent has no "add" extra; it is copied into
		// NewCourseItem.belong on publish.
		addtype = intentFromBelong.getIntExtra("add", 0);
		initView();
	}

	public void initView() {

		mBtnPublish = (Button) findViewById(R.id.publish_courese);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		beginTime = (Button) findViewById(R.id.begin_time_value);
		beginTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePickerDialog(v, "begin");
			}
		});
		endTime = (Button) findViewById(R.id.end_time_value);
		endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePickerDialog(v, "end");
			}
		});

		contentView = (EditText) findViewById(R.id.courese_content);

		mBtnPublish.setOnClickListener(mPublishListener);
	}

	// 时间选择器
	public void showTimePickerDialog(View v, String type) {
		// A new fragment is created on every tap; the type string is passed back to returnTime so
		// it knows which button the chosen time belongs to.
		TimePickerFragment timePicker = new TimePickerFragment();
		timePicker.setButtonType(type);
		timePicker.show(getFragmentManager(), "timePicker");
	}

	@Override
	public void returnTime(String time, String type) {
		if (type.equals("begin")) {
			// A four-character time gets a leading zero, e.g. "9:30" becomes "09:30", so both
			// buttons hold the same width of text.
			if (time.length() == 4) {
				time = "0" + time;
			}
			// With no end time chosen yet, any begin time is accepted as is.
			if (TextUtils.isEmpty(endTime.getText().toString())) {
				beginTime.setText(time);
			} else {
				try {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					Date endPickerl = df.parse(endTime.getText().toString());
					Date beginPickerl = df.parse(time);
					// Equal times pass: begin "10:00" with end "10:00" is stored, while begin
					// "11:00" against end "10:00" shows the toast and leaves the button unchanged.
					if (endPickerl.getTime() < (beginPickerl.getTime())) {
						Toast.makeText(NewSubCourseActivity.this, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
					} else {
						beginTime.setText(time);
					}
				} catch (ParseException e) {
				}
			}
		}else if(type.equals("end")){
			if (time.length() == 4) {
				time = "0" + time;
			}
			// Mirror of the begin branch: with no begin time set yet, any end time is accepted.
			if (TextUtils.isEmpty(beginTime.getText().toString())) {
				endTime.setText(time);
			} else {
				try {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					Date endPickerl = df.parse(time);
					Date beginPickerl = df.parse(beginTime.getText().toString());
					// Same check as the begin branch with the roles swapped, e.g. end "09:00"
					// against begin "10:00" is refused.
					if (endPickerl.getTime() < (beginPickerl.getTime())) {
						Toast.makeText(NewSubCourseActivity.this, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
					} else {
						endTime.setText(time);
					}
				} catch (ParseException e) {
				}
			}
		}
	}

	// 发布
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String startInt = beginTime.getText().toString();
			String endInt = endTime.getText().toString();
			String detail = contentView.getText().toString();

			// All three fields must be non-empty; otherwise only a toast is shown and the screen
			// stays open.
			if (TextUtils.isEmpty(startInt) || TextUtils.isEmpty(endInt) || TextUtils.isEmpty(detail)) {
				Toast.makeText(NewSubCourseActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
			} else {
				NewCourseItem mItem = new NewCourseItem();
				mItem.beginTime = startInt;
				mItem.endTime = endInt;
				mItem.content = detail;
				mItem.belong = addtype;
				Intent intentHere = new Intent();
				// The caller reads the new item from the result intent under the "key" extra.
				intentHere.putExtra("key", mItem);
				NewSubCourseActivity.this.setResult(RESULT_OK, intentHere);
				NewSubCourseActivity.this.finish();
			}
		}
	};
}
