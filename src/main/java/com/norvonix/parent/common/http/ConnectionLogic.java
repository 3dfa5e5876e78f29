package com.norvonix.parent.common.http;

import com.norvonix.parent.common.threadpool.TaskQueue;

/**
 * The queue HttpRequest's ConnectionTasks run on (a few at a time).
 */
public final class ConnectionLogic {

	private static ConnectionLogic instance = null;
	private final TaskQueue requestQueue;

	private ConnectionLogic() {
		requestQueue = new TaskQueue(4);
	}

	public static synchronized ConnectionLogic getInstance() {
		if (instance == null) {
			instance = new ConnectionLogic();
		}
		return instance;
	}

	public void addRequest(ConnectionTask task) {
		requestQueue.addTask(task);
	}
}
