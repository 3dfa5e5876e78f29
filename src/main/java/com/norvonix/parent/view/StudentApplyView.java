/*
 * Inflates view_student_apply into this layout and holds the name, parent, date and two button
 * views. setData shows one RegisterItem, and the button listeners forward taps to the
 * StudentApplyListener. A row can be refilled with setData on each bind.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentApplyListener;
import com.norvonix.parent.register.RegisterItem;

/**
 * One row of the class-join applications: child, parent and date, with pass and refuse buttons
 * while the application is open (state 0). State 1 shows it passed, 2 refused. The buttons
 * report the row position set with setTag(Integer) and the button itself.
 */
public class StudentApplyView extends LinearLayout {

	private TextView mStudentName;
	private TextView mParentInfo;
	private TextView mDate;
	private Button mConfirm;
	private Button mRefuse;
	private StudentApplyListener mListener;

	public StudentApplyView(Context context) {
		super(context);
		init(context);
	}

	public StudentApplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_student_apply, this, true);
		mStudentName = (TextView) findViewById(R.id.apply_student_name);
		mParentInfo = (TextView) findViewById(R.id.apply_parent_info);
		mDate = (TextView) findViewById(R.id.apply_date);
		mConfirm = (Button) findViewById(R.id.apply_confirm);
		mRefuse = (Button) findViewById(R.id.apply_refuse);
		mConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until both a listener and an Integer tag have been set.
				if (mListener != null && getTag() instanceof Integer) {
					mListener.onConfirmClik((Integer) getTag(), v);
				}
			}
		});
		mRefuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && getTag() instanceof Integer) {
					mListener.onRefuseClik((Integer) getTag(), v);
				}
			}
		});
	}

	public void setOnShowItemClick(StudentApplyListener listener) {
		mListener = listener;
	}

	public void setData(RegisterItem item) {
		mStudentName.setText(item.studentName);
		// Shown as the parent's name followed by the relation in full-width parentheses.
		mParentInfo.setText(item.parent_name + "（" + item.relation + "）");
		mDate.setText(item.createDate);
		// State 0 shows both buttons, 1 shows only confirm, and 2 shows only refuse. Any other
		// value shows both, but neither can be clicked.
		mConfirm.setVisibility(item.state == 2 ? View.GONE : View.VISIBLE);
		mRefuse.setVisibility(item.state == 1 ? View.GONE : View.VISIBLE);
		mConfirm.setClickable(item.state == 0);
		mRefuse.setClickable(item.state == 0);
		// Every branch sets both text and colour, so a refilled row never keeps the previous
		// item's look.
		if (item.state == 1) {
			mConfirm.setText("已通过");
			mConfirm.setBackgroundColor(Color.rgb(0x17, 0xB7, 0x57));
		} else {
			mConfirm.setText("通过");
			mConfirm.setBackgroundColor(0xff2e9be6);
		}
		if (item.state == 2) {
			mRefuse.setText("已拒绝");
			mRefuse.setBackgroundColor(Color.rgb(0xA3, 0xA3, 0xA3));
		} else {
			mRefuse.setText("拒绝");
			mRefuse.setBackgroundColor(0xffe96164);
		}
	}
}
