/*
 * Reacts to the start of a share post by calling IntegralAddHttp.setTaskJIfen, then blocks repeat
 * calls for about two seconds. n is the gate: onStart acts only when n is 0 and sets it to 1. A
 * background thread then adds one to n each second until it reaches 3, and resets it to 0.
 */
package com.norvonix.parent.integral;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class MySnsPostListener implements SocializeListeners.SnsPostListener{
	private Context context;
	public volatile int n = 0;

	public MySnsPostListener(Context context){
		this.context = context;
	}

	@Override
	public void onStart() {
		if(n == 0){
			n = 1;
			IntegralAddHttp.setTaskJIfen(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true){
							Thread.sleep(1000);
							n ++;
							if(n == 3){
								break;
							}
						}
						n = 0;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	@Override
	public void onComplete(SHARE_MEDIA shareMedia, int i, SocializeEntity socializeEntity) {
	}
}
