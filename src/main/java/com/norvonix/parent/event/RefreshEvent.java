/*
 * Singleton Observable that registers itself as the IM SDK's refresh listener on the first
 * getInstance call. A full refresh notifies observers with no argument, and a conversation refresh
 * notifies them with the conversation list.
 */
package com.norvonix.parent.event;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * Tells its observers when the IM data has been refreshed (after each IM login).
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

	private static RefreshEvent instance;

	private RefreshEvent() {
		TIMManager.getInstance().setRefreshListener(this);
	}

	public static synchronized RefreshEvent getInstance() {
		if (instance == null) {
			instance = new RefreshEvent();
		}
		return instance;
	}

	@Override
	public void onRefresh() {
		// Without setChanged, notifyObservers would not notify anyone.
		setChanged();
		notifyObservers();
	}

	@Override
	public void onRefreshConversation(List<TIMConversation> conversations) {
		setChanged();
		notifyObservers(conversations);
	}
}
