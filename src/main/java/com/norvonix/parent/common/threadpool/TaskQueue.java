package com.norvonix.parent.common.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs TaskObjects in the order they were added, on a fixed number of worker threads.
 */
public class TaskQueue {

	private final LinkedList<TaskObject> tasks = new LinkedList<TaskObject>();
	private final List<Worker> workers = new ArrayList<Worker>();
	private boolean terminated = false;

	public TaskQueue(int threads) {
		for (int i = 0; i < Math.max(1, threads); i++) {
			Worker worker = new Worker();
			worker.setName("TaskQueue-" + i);
			worker.setDaemon(true);
			workers.add(worker);
			worker.start();
		}
	}

	public void addTask(TaskObject task) {
		synchronized (tasks) {
			if (terminated) {
				task.onCancelTask();
				return;
			}
			tasks.addLast(task);
			tasks.notify();
		}
	}

	/** Stops every worker; waiting tasks and running ones are cancelled. */
	public void terminateAllThread() {
		List<TaskObject> pending;
		synchronized (tasks) {
			terminated = true;
			pending = new ArrayList<TaskObject>(tasks);
			tasks.clear();
			tasks.notifyAll();
		}
		for (TaskObject task : pending) {
			task.onCancelTask();
		}
		for (Worker worker : workers) {
			TaskObject running = worker.current;
			if (running != null) {
				running.onCancelTask();
			}
			worker.interrupt();
		}
	}

	private class Worker extends Thread {
		volatile TaskObject current;

		@Override
		public void run() {
			while (true) {
				TaskObject task;
				synchronized (tasks) {
					while (tasks.isEmpty() && !terminated) {
						try {
							tasks.wait();
						} catch (InterruptedException e) {
							// checked by the loop
						}
					}
					if (terminated) {
						return;
					}
					task = tasks.removeFirst();
				}
				current = task;
				try {
					task.runTask();
				} catch (InterruptedException e) {
					// the task was stopped
				} catch (RuntimeException e) {
					// one failing task must not end the worker
				} finally {
					current = null;
				}
			}
		}
	}
}
