package com.norvonix.parent;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.AppManager;
import com.norvonix.parent.manager.InitManager;

/**
 * Base of the screens that host support fragments: registers the page with AppManager and sets up
 * the common header.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addAppCompatActivity(this);
	}

	@Override
	protected void onResume() {
		Macro.topAct = this;
		if (Macro.width == 0 || Macro.height == 0) {
			InitManager.getInstance().initSysParams(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().delActivity(this);
		super.onDestroy();
	}

	/**
	 * The header views must already be in the content view. leftshow false hides the back button;
	 * rightshow true shows rightName on the right, otherwise the right text is hidden.
	 */
	public void initLayout(boolean showmenu, String title, boolean leftshow, boolean rightshow, String rightName) {
		TextView head_title = (TextView) findViewById(R.id.public_head_title);
		head_title.setText(title);
		if (!leftshow) {
			ImageView head_back = (ImageView) findViewById(R.id.public_head_back);
			head_back.setVisibility(View.GONE);
		}
		TextView head_in = (TextView) findViewById(R.id.public_head_in);
		if (rightshow) {
			head_in.setText(rightName);
		} else {
			head_in.setVisibility(View.GONE);
		}
	}
}
