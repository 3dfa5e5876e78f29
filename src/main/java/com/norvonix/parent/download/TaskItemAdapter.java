/*
 * Binds each RecyclerView row to the task at the same position in the TasksManager singleton and
 * draws its state through show. On bind, a row registers itself with the manager under the task
 * id, so download callbacks can redraw it later. The row's button decides between pause and start
 * from the live status at click time. A finished row hands its file path, or null if the file is
 * gone, to the open callback. getItemCount also tells hasItems whether the list is empty.
 */
package com.norvonix.parent.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.norvonix.parent.R;

import java.io.File;

/**
 * The rows of the download manager: a task's file name, state and progress, and a button that
 * starts, pauses or (when done) plays it.
 */
public class TaskItemAdapter extends RecyclerView.Adapter<TaskItemAdapter.TaskViewHolder> {

	/**
	 * Single-method hook used for both callbacks; the argument is a Boolean for hasItems and a
	 * String or null for open.
	 */
	public interface CallBack {
		void doNext(Object item);
	}

	private final Context context;
	/** Told whether there are tasks (a Boolean). */
	private final CallBack hasItems;
	/** Told the local path of a finished download to play, or null when its file is gone. */
	private final CallBack open;

	public TaskItemAdapter(Context context, CallBack hasItems, CallBack open) {
		this.context = context;
		this.hasItems = hasItems;
		this.open = open;
	}

	@Override
	public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tasks_manager, parent, false));
	}

	@Override
	public void onBindViewHolder(TaskViewHolder holder, int position) {
		// Positions come from getTaskCounts, so they index the manager's list directly; a position
		// past its end throws.
		TasksManager.TaskModel task = TasksManager.getImpl().get(position);
		// Set before updateViewHolder so the download listener's check that holder.task.id equals
		// the callback's id passes; a recycled row still registered under its old id fails that
		// check and is not redrawn with the wrong task.
		holder.task = task;
		holder.name.setText(task.getName());
		TasksManager.getImpl().updateViewHolder(task.id, holder);
		// Draws the stored status and byte counts right away, so the row is correct before any
		// download callback arrives.
		holder.show(TasksManager.getImpl().getStatus(task), TasksManager.getImpl().getSoFar(task),
				TasksManager.getImpl().getTotal(task));
	}

	@Override
	public int getItemCount() {
		// RecyclerView may ask for the count many times per layout, so hasItems is called just as
		// often and must tolerate repeated calls.
		int count = TasksManager.getImpl().getTaskCounts();
		hasItems.doNext(count > 0);
		return count;
	}

	public class TaskViewHolder extends RecyclerView.ViewHolder {
		TasksManager.TaskModel task;
		final TextView name;
		final TextView status;
		final ProgressBar progress;
		final Button action;

		TaskViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.task_name_tv);
			status = (TextView) view.findViewById(R.id.task_status_tv);
			progress = (ProgressBar) view.findViewById(R.id.task_pb);
			action = (Button) view.findViewById(R.id.task_action_btn);
		}

		/** Shows the state, and what the button does in it. */
		void show(byte state, long soFar, long total) {
			// Integer percent of bytes received, e.g. soFar 512 and total 2048 give 51200 / 2048 =
			// 25; a total of 0 or less, as when the size is not yet known, gives 0.
			int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
			// A completed task shows a full bar even when the library reports no total.
			progress.setProgress(state == FileDownloadStatus.completed ? 100 : percent);
			// Captured for the click listeners so a click acts on the task drawn here, not on
			// whatever holder.task later points to.
			final TasksManager.TaskModel shown = task;
			if (state == FileDownloadStatus.completed) {
				status.setText(R.string.task_completed);
				action.setText(R.string.task_open);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file's existence is checked at click time, so a download deleted
						// after completing yields null.
						open.doNext(new File(shown.path).exists() ? shown.path : null);
					}
				});
				return;
			}
			// isIng is true for the library's in-flight states; only the progress state shows a
			// percent, and the others show the pending text.
			boolean running = FileDownloadStatus.isIng(state);
			if (running) {
				status.setText(state == FileDownloadStatus.progress
						? context.getString(R.string.task_progress, percent) : context.getString(R.string.task_pending));
			} else if (state == FileDownloadStatus.paused) {
				status.setText(R.string.task_paused);
			} else if (state == FileDownloadStatus.error) {
				status.setText(R.string.task_error);
			} else {
				status.setText(R.string.task_not_started);
			}
			action.setText(running ? R.string.task_pause : R.string.task_start);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reads the status instead of trusting the label, since the state may have
					// changed since this row was drawn.
					if (FileDownloadStatus.isIng(TasksManager.getImpl().getStatus(shown))) {
						TasksManager.getImpl().pause(shown);
					} else {
						TasksManager.getImpl().start(shown);
					}
				}
			});
		}
	}
}
