/*
 * Shows a confirmation screen before a download. startDownLoadConfirmActivity puts the URL in the
 * intent, onCreate reads it, and initView checks Wi-Fi once to pick the message and to decide
 * whether the task starts at once. Pressing apply hands the URL and that flag to TasksManager and
 * shows the save folder. Apply, cancel or a stray touch all close the screen.
 */
package com.norvonix.parent.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.T;

public class DownLoadConfirmActivity extends BasicActivity {

	private Button btn_apply, btn_cancle;// 确定、取消
	private String url;
	private boolean isAutoDownload = false;

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_apply:
				download();
				break;
			}
			// Only apply adds a download; every click, cancel included, then closes the activity.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_confirm);
		url = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(mOnCLickListener);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(mOnCLickListener);
		TextView title=(TextView)findViewById(R.id.switch_txt);
		title.setText("确认下载");
		TextView text = (TextView) findViewById(R.id.switch_msg);
		if (Utils.isWifiConnected(this)) {
			text.setText("当前网络WIFI已连接，点击确定将自动开始下载");
			// The flag is set once here, so a Wi-Fi change while the screen is open does not alter
			// what download() does.
			isAutoDownload = true;
		} else {
			text.setText("当前网络没有WIFI连接，点击确定将任务添加进管理器，如需下载请进入下载管理手动开始下载");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch not consumed by any child view dismisses the screen without adding a task.
		finish();
		return true;
	}

	private void download() {
		TasksManager.getImpl().addTask(url, isAutoDownload);
		if (isAutoDownload) {
			T.show(this, "WIFI环境下将自动下载，保存的路径在:"
					+ FileUtil.getDownloadImageFile(BbcApplication.context)
							.toString(), Toast.LENGTH_LONG);
		} else {
			T.show(
					this,
					"当前网络没有WIFI连接,需要在设置界面手动下载，保存的路径在:"
							+ FileUtil
									.getDownloadImageFile(
											BbcApplication.context).toString(),
					Toast.LENGTH_LONG);
		}
	}

	public static void startDownLoadConfirmActivity(String url, Activity act) {
		Intent intent = new Intent(act, DownLoadConfirmActivity.class);
		intent.putExtra("url", url);
		// With SINGLE_TOP, this screen is reused if it is already on top rather than stacked a
		// second time.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		act.startActivity(intent);
	}
}
