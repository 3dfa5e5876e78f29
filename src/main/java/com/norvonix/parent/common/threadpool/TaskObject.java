package com.norvonix.parent.common.threadpool;

/**
 * A unit of work run by a TaskQueue worker.
 */
public interface TaskObject {

	/** Does the work on the worker thread. */
	void runTask() throws InterruptedException;

	/** Called when the task is dropped or its queue shuts down; the task should stop soon. */
	void onCancelTask();
}
