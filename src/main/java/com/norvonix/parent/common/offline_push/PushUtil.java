/*
 * Subscribes to MessageEvent when its singleton is first made; getInstance must be called once to
 * start listening. For each incoming message that was not sent by this user and arrives while the
 * process is not in the foreground, it builds a notification titled with the sender.
 */
package com.norvonix.parent.common.offline_push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a notification for each IM message received while the app is in the background.
 */
public class PushUtil implements Observer {

	private static final String CHANNEL = "im";
	private static PushUtil instance;
	/**
	 * Each notification takes the next id, so new messages add notifications rather than replacing
	 * the previous one.
	 */
	private int notifyId;

	private PushUtil() {
		MessageEvent.getInstance().addObserver(this);
	}

	public static synchronized PushUtil getInstance() {
		if (instance == null) {
			instance = new PushUtil();
		}
		return instance;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf() || isForeground()) {
			return;
		}
		TIMMessage msg = (TIMMessage) data;
		StringBuilder text = new StringBuilder();
		// Only text elements are joined, so a message of images alone shows empty text.
		for (int i = 0; i < msg.getElementCount(); i++) {
			TIMElem elem = msg.getElement(i);
			if (elem instanceof TIMTextElem) {
				text.append(((TIMTextElem) elem).getText());
			}
		}
		Context context = BbcApplication.context;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating the same channel again is harmless, so it
		// happens on every message.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(msg.getSender())
				.setContentText(text)
				.setAutoCancel(true);
		manager.notify(++notifyId, builder.build());
	}

	private static boolean isForeground() {
		// getMyMemoryState fills in this process's importance, and only IMPORTANCE_FOREGROUND
		// suppresses the notification.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
