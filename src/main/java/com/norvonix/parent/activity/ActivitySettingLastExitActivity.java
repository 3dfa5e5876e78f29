package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.service.PollSessionStateService;

/**
 * Asks before logging out. Logging out forgets the saved password, so the login screen it opens
 * does not sign in again by itself, stops the session poll and closes the screens behind it.
 */
public class ActivitySettingLastExitActivity extends BasicAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_exit_confirm);
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.getInstance().deleteConfig("password");
				stopService(new Intent(ActivitySettingLastExitActivity.this, PollSessionStateService.class));
				Intent intent = new Intent(ActivitySettingLastExitActivity.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
