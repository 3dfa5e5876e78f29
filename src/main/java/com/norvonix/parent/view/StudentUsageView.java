package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentUsageListener;
import com.norvonix.parent.register.StudentUsageBean;

/**
 * One row of the class-usage list: the child's name and an invite button that asks the parents
 * by SMS to use the app; once invited (state 1) the button says so and is off. The button
 * reports the row position set with setTag(Integer) and the button itself.
 */
public class StudentUsageView extends LinearLayout {

	private TextView mStudentName;
	private Button mInvite;
	private StudentUsageListener mListener;

	public StudentUsageView(Context context) {
		super(context);
		init(context);
	}

	public StudentUsageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_student_usage, this, true);
		mStudentName = (TextView) findViewById(R.id.usage_student_name);
		mInvite = (Button) findViewById(R.id.usage_invite);
		mInvite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && getTag() instanceof Integer) {
					mListener.onInviteClik((Integer) getTag(), v);
				}
			}
		});
	}

	public void setOnShowItemClick(StudentUsageListener listener) {
		mListener = listener;
	}

	public void setData(StudentUsageBean item) {
		mStudentName.setText(item.getStudentname());
		boolean invited = item.getState() == 1;
		mInvite.setText(invited ? "已邀请" : "邀请");
		mInvite.setEnabled(!invited);
	}
}
