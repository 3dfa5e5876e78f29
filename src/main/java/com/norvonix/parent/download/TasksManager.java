/*
 * Keeps an ordered list of download tasks, saved as a JSON array in a private preferences file.
 * The list is loaded once when the singleton is built and rewritten after each new task. Starting
 * a task passes its url and path to FileDownloader with one shared listener. That listener looks
 * up the row registered under the task id and redraws it only if the row still shows that task.
 * The list order is the adapter's row order.
 */
package com.norvonix.parent.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download manager's tasks: each a file URL and where it is saved, kept in the app's
 * preferences so the list outlives the app, downloaded by FileDownloader, and shown by the rows
 * of TaskItemAdapter.
 */
public class TasksManager {

	/**
	 * Preferences file name; the array itself is stored under the key "tasks".
	 */
	private static final String PREFS = "download_tasks";
	private static TasksManager impl;

	/** One download: FileDownloader's id of url and path. */
	public static class TaskModel {
		/**
		 * Derived from url and path, so the same pair gives the same id after a restart and status
		 * queries still find the library's record.
		 */
		public final int id;
		public final String url;
		public final String path;

		TaskModel(String url, String path) {
			this.url = url;
			this.path = path;
			this.id = FileDownloadUtils.generateId(url, path);
		}

		public String getName() {
			return new File(path).getName();
		}
	}

	private final List<TaskModel> tasks = new ArrayList<TaskModel>();
	/**
	 * One row per task id; a later bind for the same id replaces the earlier row.
	 */
	private final SparseArray<TaskItemAdapter.TaskViewHolder> holders = new SparseArray<TaskItemAdapter.TaskViewHolder>();

	/**
	 * Synchronized so concurrent first calls build a single instance, and load finishes before the
	 * instance is returned.
	 */
	public static synchronized TasksManager getImpl() {
		if (impl == null) {
			impl = new TasksManager();
			impl.load();
		}
		return impl;
	}

	private SharedPreferences prefs() {
		// Requires BbcApplication.context to be set before the first getImpl call.
		return BbcApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void load() {
		tasks.clear();
		try {
			// With nothing saved, the default "[]" yields an empty list.
			JSONArray list = new JSONArray(prefs().getString("tasks", "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				tasks.add(new TaskModel(o.getString("url"), o.getString("path")));
			}
		} catch (JSONException e) {
			// One entry without a url or path discards the whole list, not just that entry.
			tasks.clear();
		}
	}

	private void save() {
		JSONArray list = new JSONArray();
		try {
			for (TaskModel t : tasks) {
				list.put(new JSONObject().put("url", t.url).put("path", t.path));
			}
		} catch (JSONException e) {
			// Leaves the previously saved list untouched when building the JSON fails.
			return;
		}
		// apply writes to disk asynchronously; the in-memory list is already current.
		prefs().edit().putString("tasks", list.toString()).apply();
	}

	/** Adds the URL once (saved under its file name in the download folder); starts it if asked. */
	public TaskModel addTask(String url, boolean start) {
		TaskModel task = null;
		// The same url is never added twice, so at most one task matches.
		for (TaskModel t : tasks) {
			if (t.url.equals(url)) {
				task = t;
			}
		}
		if (task == null) {
			String name = url.replaceFirst("[?#].*$", "");
			name = name.substring(name.lastIndexOf('/') + 1);
			task = new TaskModel(url, new File(FileUtil.getDownloadImageFile(BbcApplication.context), name).getAbsolutePath());
			tasks.add(task);
			save();
		}
		if (start) {
			// Also restarts a task that already existed, not just a new one.
			start(task);
		}
		return task;
	}

	public int getTaskCounts() {
		return tasks.size();
	}

	public TaskModel get(int position) {
		return tasks.get(position);
	}

	public void start(TaskModel task) {
		// Builds a fresh library task on each call, asking for up to 100 progress callbacks over
		// the download.
		FileDownloader.getImpl().create(task.url).setPath(task.path).setCallbackProgressTimes(100)
				.setListener(listener).start();
	}

	public void pause(TaskModel task) {
		FileDownloader.getImpl().pause(task.id);
	}

	public byte getStatus(TaskModel task) {
		return FileDownloader.getImpl().getStatus(task.id, task.path);
	}

	public long getSoFar(TaskModel task) {
		return FileDownloader.getImpl().getSoFar(task.id);
	}

	public long getTotal(TaskModel task) {
		return FileDownloader.getImpl().getTotal(task.id);
	}

	public void bindService() {
		FileDownloader.getImpl().bindService();
	}

	/** The row now showing the task, told of its progress. */
	public void updateViewHolder(int id, TaskItemAdapter.TaskViewHolder holder) {
		holders.put(id, holder);
	}

	public void removeAllViewHolder() {
		holders.clear();
	}

	private final FileDownloadListener listener = new FileDownloadListener() {

		// The sparse-array lookup alone is not enough, because a recycled row keeps its old
		// registration; the id comparison skips rows now showing another task.
		private void update(BaseDownloadTask task) {
			TaskItemAdapter.TaskViewHolder holder = holders.get(task.getId());
			if (holder != null && holder.task != null && holder.task.id == task.getId()) {
				holder.show(task.getStatus(), task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
			}
		}

		@Override
		protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			update(task);
		}

		@Override
		protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			update(task);
		}

		@Override
		protected void completed(BaseDownloadTask task) {
			update(task);
		}

		@Override
		protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			update(task);
		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {
			update(task);
		}

		@Override
		protected void warn(BaseDownloadTask task) {
			update(task);
		}
	};
}
