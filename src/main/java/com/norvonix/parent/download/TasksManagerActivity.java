/*
 * Lists download tasks. onCreate inflates the layout, binds the views, builds the RecyclerView
 * adapter, binds the download service through TasksManager and listens for the service connecting
 * and disconnecting. Each connection change redraws the list on the UI thread. The adapter reports
 * back through two callbacks: one toggles the empty-list panel and one opens a finished file in
 * the video player. onDestroy removes the listener, clears TasksManager's view holders and drops
 * the adapter.
 */
package com.norvonix.parent.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.T;

public class TasksManagerActivity extends Activity {
	private TaskItemAdapter adapter;

	@Override
	protected void onCreate(Bundle yavedInstanceState) {
		super.onCreate(yavedInstanceState);
		setContentView(R.layout.activity_tasks_manager);
		// Injection has to come before initView, which writes to the injected fields.
		ButterKnife.inject(this);
		initView();
		TasksManager.getImpl().bindService();
		registerServiceConnectionListener();
	}

	@InjectView(R.id.public_head_back)
	ImageView publicHeadBack;
	@InjectView(R.id.public_head_title)
	TextView publicHeadTitle;
	@InjectView(R.id.public_head_in)
	TextView publicHeadIn;
	@InjectView(R.id.layout_info_error)
	LinearLayout layoutInfoError;
	@InjectView(R.id.text_msg_error)
	TextView textMsgError;
	@InjectView(R.id.xiazai_tv)
	TextView xiazaiTv;

	private void initView() {
		textMsgError.setText("没有数据");

		publicHeadTitle.setText("我的下载");
		xiazaiTv.setText("下载的视频路径为："
				+ FileUtil.getDownloadImageFile(BbcApplication.context)
						.toString());
		publicHeadIn.setVisibility(View.GONE);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter = new TaskItemAdapter(
				this, new TaskItemAdapter.CallBack() {
					@Override
					public void doNext(Object item) {
						// The adapter passes a Boolean here; true hides the empty-list panel and
						// false shows it.
						boolean hasItems = (Boolean) item;
						if (hasItems) {
							layoutInfoError.setVisibility(View.GONE);
						} else {
							layoutInfoError.setVisibility(View.VISIBLE);
						}
					}
				},new TaskItemAdapter.CallBack(){

					@Override
					public void doNext(Object url) {
						// A null value means the file is missing, so the user is told to download
						// again instead of the player opening.
						if(url!=null){
							String path = (String)url;
							startActivity(new Intent(TasksManagerActivity.this,
									VideoActivity.class).putExtra("url", path));
						}else{
							T.showShort(TasksManagerActivity.this, "文件不存在，请重新下载");
						}
					}
					
				}));
	}

	FileDownloadConnectListener listener;

	private void registerServiceConnectionListener() {
		// Any earlier listener is removed first, so repeated calls leave only one registered.
		if (listener != null) {
			FileDownloader.getImpl().removeServiceConnectListener(listener);
		}

		listener = new FileDownloadConnectListener() {

			@Override
			public void connected() {
				postNotifyDataChanged();
			}

			@Override
			public void disconnected() {
				postNotifyDataChanged();
			}
		};
		FileDownloader.getImpl().addServiceConnectListener(listener);
	}

	private void unregisterServiceConnectionListener() {
		FileDownloader.getImpl().removeServiceConnectListener(listener);
		listener = null;
	}

	public void postNotifyDataChanged() {
		if (adapter != null) {
			// runOnUiThread makes the refresh run on the UI thread whichever thread the callback
			// used. The adapter is checked again inside because onDestroy may clear it before the
			// Runnable runs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// The listener is removed before anything else, so no refresh is posted while the screen
		// is being torn down; then the view holders are released and the adapter is dropped.
		unregisterServiceConnectionListener();
		TasksManager.getImpl().removeAllViewHolder();
		adapter = null;
		super.onDestroy();
	}

	@OnClick(R.id.public_head_back)
	public void onViewClicked() {
		finish();
	}
}
