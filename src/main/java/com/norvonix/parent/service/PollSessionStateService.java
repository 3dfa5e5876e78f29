/*
 * Background service that polls the server's session state on a timer, and forces the user out
 * when the server reports the account is logged in elsewhere. The timer sends the request only
 * while the app is in the foreground with a logged-in user, and replies arrive on EventHandler. A
 * qualifying reply first wipes stored credentials, then shows a system-level dialog whose button
 * opens Login. The dlg field is shared with the Home-key receiver: while the dialog is up,
 * pressing Home dismisses it, calls AppManager.killAppStoreProcess and opens Login too.
 */
package com.norvonix.parent.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.bindService.TecentBindService;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.AppManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PollSessionStateService extends Service {
	private CloseSystemDialogsReceiver receiver;
	/**
	 * 30 * 1000 ms is a 30-second polling period. The first run happens immediately because the
	 * schedule delay is 0.
	 */
	private long INTERVAL_TIME = 30 * 1000;
	private EventHandler handler;
	private Context context;
	/**
	 * The Timer runs the task on its own background thread. The handler is created in onCreate, on
	 * the main thread, so replies are handled there.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private Dialog dlg;

	
	public class PollBinder extends Binder {
		public PollSessionStateService getService() {
			return PollSessionStateService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		context = getApplicationContext();
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		handler = new EventHandler();
		receiver = new CloseSystemDialogsReceiver();
		// The system sends this broadcast when system dialogs close, for example after the Home
		// key. Its "reason" extra is checked in the receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(receiver,  filter);
		task = new TimerTask() {
			
			@Override
			public void run() {

				User user = UserDataManager.getInstance()
						.getUser();
				// Polling is skipped when the app is in the background or when account_id is 0.
				// clearData sets account_id to 0, so polling stops after a forced logout.
				if(!Util.isBackground(context) && user.account_id != 0)
				BusinessRequest.getInstance().requestSessionState(handler);
			}
		};
		timer.schedule(task, 0, INTERVAL_TIME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the task stops further polls. The timer object itself is left as is.
		if(task != null)
			task.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class CloseSystemDialogsReceiver extends BroadcastReceiver {
		
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// Acts only while the forced-logout dialog exists. Its dismiss listener nulls
					// dlg, so later Home presses do nothing.
					if (dlg != null) {
						dlg.dismiss();
						AppManager.getInstance().killAppStoreProcess();
						Intent rLoginIntent = new Intent();
						rLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						rLoginIntent.setClass(context, Login.class);
						startActivity(rLoginIntent);
					}
				}
			}
		}
	}
	
	private class EventHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// A JSONObject reply is expected in msg.obj. Only arg1 24 with code "1", received
			// while the app is in the foreground, raises the logout dialog.
			case 272:
					JSONObject root = (JSONObject) msg.obj;
					if(msg.arg1 == 24){
						final String code = root.optString("code");
						if("1".equals(code)){
							if(!Util.isBackground(context)){
								alertReLoginDlg();
							}
						}
					}
					
				break;
			case 259:
				// Failures tagged arg1 24 produce no toast. Any other failure shows the network
				// error message.
				if (msg.arg1 != 24) {
					Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
			}
		}
	}
	
	private void alertReLoginDlg() {
		// Credentials are cleared before the dialog is built, so the logout holds even if the
		// button is never tapped.
		clearData();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.force_logout, null);
		((TextView) contentView
				.findViewById(R.id.msgView))
				.setText("您的账号已在另一设备登录，您已被迫下线\n如果这不是您本人的操作，您的密码可能已经泄露。建议您修改密码");
		// A dialog that is already showing is reused. Otherwise a new one is built, and its
		// dismiss listener resets dlg so the next alert builds a fresh one.
		if (dlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dlg = builder.create();
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dlg = null;
				}
			});
		}
		// TYPE_SYSTEM_ALERT lets a dialog owned by a Service, which has no activity window, appear
		// above other apps. It needs the overlay permission.
		dlg.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dlg.setCanceledOnTouchOutside(false);
		// The dialog can't be cancelled, so only the button or the Home key removes it.
		dlg.setCancelable(false);
		dlg.show();
		// The content view is set after show() so it replaces the layout the AlertDialog installs
		// when first shown.
		dlg.getWindow().setContentView(contentView);
		Button reloginBtn = (Button) contentView.findViewById(R.id.okBtn);
		reloginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent rLoginIntent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// context.
				rLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				rLoginIntent.setClass(context, Login.class);
				startActivity(rLoginIntent);
			}
		});
	}
	private void clearData() {
		// The in-memory user keeps account_no but loses account id, default target and password.
		// That user is saved under "userinfo", and the school, class and student config entries
		// are deleted. An IOException is swallowed, so the database update still runs.
		TecentBindService.unbindService(context);
		
		User user = UserDataManager.getInstance().getUser();
		user.account_id = 0;
		user.default_target_id = 0;
		user.password = "";
		

		try {
			ShareUtil.getInstance().saveObject("userinfo", user);
			ShareUtil.getInstance().deleteConfig("school");
			ShareUtil.getInstance().deleteConfig("class");
			ShareUtil.getInstance().deleteConfig("student");
		} catch (IOException e) {
		}
		updateDataBase(user);
	}
	
	public void updateDataBase(User user) {
		// The update has no where clause, so every row of table_user gets the username from
		// account_no and an empty password.
		DataBaseHelper db = new DataBaseHelper(BbcApplication.context);
		ContentValues v = new ContentValues();
		v.put("username", user.account_no);
		v.put("password", "");
		db.update("table_user", v, null, null);
		db.closeDatabase();
	}
}
