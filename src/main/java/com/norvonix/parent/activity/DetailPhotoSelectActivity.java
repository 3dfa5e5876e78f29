/*
 * Shows PhotoManager's photos in a grid for multi-selection and passes the chosen paths on.
 * PhotoManager holds both the images and the selection state. It is initialised before the adapter
 * is built, gets this screen's handler on each resume, and is cleared on destroy. Tapping a cell
 * flips its isSelected flag. OK collects the selected paths into a "pics" extra, then either
 * returns them to the caller or opens DetailPhotoEditActivity, depending on the needReturnData
 * extra.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PhotoSelectAdapter;
import com.norvonix.parent.manager.PhotoManager;
import com.norvonix.parent.model.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetailPhotoSelectActivity extends BasicActivity{
	
	private GridView gridView;
	private Button btnOk;
	
	private PhotoManager pMgr = null;
	private PhotoSelectAdapter adapter = null;
	private NotifyHandler handler;
	/**
	 * Read from the intent; false means the selection is sent on to the edit screen instead of
	 * returned.
	 */
	private boolean needReturnData = false; //是否需要返回数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_photo_select);
		handler = new NotifyHandler(this);
		getIntentData();
		
		pMgr = PhotoManager.getInstance();
		
		gridView = (GridView)findViewById(R.id.photo_gridview);
		pMgr.initPhotoImages();
		adapter = new PhotoSelectAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		
		btnOk = (Button)findViewById(R.id.btn_confirm);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSelectedPhotos();
			}
		});
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("needReturnData")) {
			needReturnData = intent.getBooleanExtra("needReturnData", false);
		}
	}
	
	@Override
	protected void onResume() {
		// Set on every resume so the manager's messages reach this screen's handler.
		pMgr.setNotifyHandler(handler);
		super.onResume();
	}
	/**
	 * 获取选中的照片
	 */
	private void getSelectedPhotos() {
		// An empty selection only shows a toast and keeps the screen open.
		ArrayList<String> pics = pMgr.getSelectedPhotos();
		if(pics.size() == 0) {
			Toast.makeText(this, R.string.no_pic_select, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pics", pics);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if(needReturnData) {  //需要返回内容
				setResult(RESULT_OK, intent);
				finish();
			}else {  //不需要返回内容，进入发布页面
				intent.setClass(this, DetailPhotoEditActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// PhotoManager is a shared instance, so its data is cleared once this screen is gone.
		pMgr.clearData();
	}
	
	/**
	 * Passes the message on to PhotoManager.notifyObtainImage and then redraws the grid.
	 */
	private void notifyExcuteTask() {
		pMgr.notifyObtainImage();
		notifyDataChanged();
	}
	
	private void notifyDataChanged() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PhotoItem item = (PhotoItem)adapter.getItem(position);
			item.isSelected = !item.isSelected;
			notifyDataChanged();
		}
	};

	/**
	 * The weak reference lets a finished screen be collected while messages are still pending.
	 */
	private static class NotifyHandler extends Handler {
		private final WeakReference<DetailPhotoSelectActivity> mActivity;

		public NotifyHandler(DetailPhotoSelectActivity activity) {
			mActivity = new WeakReference<DetailPhotoSelectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailPhotoSelectActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 258: {
					activity.notifyDataChanged();
				}break;
				case 1: {
					activity.notifyExcuteTask();
				}break;
				default:
					break;
				}
			}
		}
	}
}
