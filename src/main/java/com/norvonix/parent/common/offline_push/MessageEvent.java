/*
 * Registers once with the IM manager when the singleton is first created, then passes each
 * received message to observers such as PushUtil.
 */
package com.norvonix.parent.common.offline_push;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands each new IM message to its observers.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

	private static MessageEvent instance;

	private MessageEvent() {
		TIMManager.getInstance().addMessageListener(this);
	}

	public static synchronized MessageEvent getInstance() {
		if (instance == null) {
			instance = new MessageEvent();
		}
		return instance;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		for (TIMMessage msg : msgs) {
			// This must run before each notify, because Observable clears the flag after
			// notifying.
			setChanged();
			notifyObservers(msg);
		}
		return false;
	}
}
