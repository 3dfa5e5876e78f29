/*
 * Shows the student space submenu and closes on any touch that no child view consumes, returning
 * true to mark it handled.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.norvonix.parent.R;

public class ActivityStuSpaceSubmenuActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_space_submenu);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
