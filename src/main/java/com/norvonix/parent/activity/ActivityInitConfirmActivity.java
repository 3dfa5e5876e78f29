/*
 * Confirmation screen that either leaves or opens the student-info editor with the current student
 * preloaded. Both buttons share one listener that branches on the view id, and any touch the
 * buttons don't consume closes the screen.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

public class ActivityInitConfirmActivity extends BasicAppCompatActivity {
	private Button btn_apply, btn_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_init_confirm);

		// 申请
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(mOnCLickListener);

		// 取消
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(mOnCLickListener);
	}

	/**
	 * Called for touches that no child view handles, so tapping outside the buttons dismisses the
	 * screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_cancle:
				finish();
				break;
			case R.id.btn_apply:
				// The student comes from the UserDataManager singleton and travels under the
				// "item" extra. This screen then finishes, so pressing back does not return here.
				StudentItem item = UserDataManager.getInstance().getStudentiterm();
				intent.putExtra("item", item);
				intent.setClass(ActivityInitConfirmActivity.this, ModifyStudentInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

}
