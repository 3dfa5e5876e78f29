package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;

import com.norvonix.parent.R;

/**
 * The prompt shown when a parent opens the live cameras without the video package
 * (include_video false).
 */
public class ActivityPubVideoConfirmActivity extends BasicAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_confirm);
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
