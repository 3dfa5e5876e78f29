/*
 * Shows a grid of ImageItem entries passed in the "images" extra and returns the chosen file paths
 * as a "select_images" list. The "operate_type" extra picks the mode. In head mode, tapping an
 * image opens ClipImageActivity, and the clipped path is returned as the only result. Otherwise
 * each cell has a check toggle, tapping opens ImagePagerActivity at that index, and the confirm
 * button returns every selected path in grid order. Selection is stored in each ImageItem's flag;
 * mSelects only counts picks against AppConfig.max_pic.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.AppConfig;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.image.ClipImageActivity;
import com.norvonix.parent.adapter.ImageAdapter;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.model.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends BasicActivity {
	private ArrayList<ImageItem> mImages;
	private GridView mGridView;
	private ImageAdapter mAdapter;
	private ImageView mBtnBack;
	private int type = 0;// 操作类型 头像，其他

	private RelativeLayout mLayout;
	/**
	 * Positions of checked items, kept for the limit check; the result is built from the ImageItem
	 * flags, not from this list.
	 */
	private ArrayList<Integer> mSelects;
	private int max;
	/**
	 * Request code for the clip screen, matched in onActivityResult.
	 */
	private int REQUEST_CLIP = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		super.initLayout(false, "相册", true, false, "发布通知");
		
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);

		mBtnBack.setOnClickListener(mBackListener);
		
		mImages = (ArrayList<ImageItem>) getIntent().getExtras().get("images");
		type = getIntent().getExtras().getInt("operate_type");
		mGridView = (GridView) findViewById(R.id.grid_view);
		if (type == Constants.TYPE_OPERATE_HEAD) {
			// Passing null as the listener gives head mode no check toggles.
			mAdapter = new ImageAdapter(ImageGridActivity.this, mImages, null);
		} else {
			mAdapter = new ImageAdapter(ImageGridActivity.this, mImages,
					mOnCheckedChangeListener);
		}

		findViewById(R.id.setting_image_grid_sure).setOnClickListener(
				mSureClick);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type != Constants.TYPE_OPERATE_HEAD) {
					// 浏览大图
					ArrayList<String> paths = new ArrayList<String>();
					for (int i = 0; i < mImages.size(); i++) {
						paths.add(mImages.get(i).getPath());
					}

					Intent intent = new Intent(ImageGridActivity.this,
							ImagePagerActivity.class);
					// 这两个属性传递给图片浏览页面
					intent.putExtra("images", paths);
					intent.putExtra("index", position);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ImageGridActivity.this,
							ClipImageActivity.class);
					intent.putExtra("path", mImages.get(position).getPath());
					startActivityForResult(intent, REQUEST_CLIP);
				}

			}

		});
		// Set after the adapter is created; it is only read inside click callbacks, which run
		// after onCreate returns.
		mSelects = new ArrayList<Integer>();
		max = AppConfig.max_pic;
	}
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		public void onClick(View v) {
			onBackPressed();
		}

	};

	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The clicked view's tag must hold the item position as an Integer.
			int position = (Integer) view.getTag();
			boolean bSelect = mImages.get(position).isSelect();
			bSelect = !bSelect;
			// Only turning a selection on is limited. With max 9 and 9 checked, tapping an
			// unchecked cell shows the limit toast and changes nothing, while unchecking still
			// works.
			if (bSelect && mSelects.size() == max) {
				T.showShort(getBaseContext(), getResources().getString(R.string.max_pic_pre)
						+ AppConfig.max_pic + getResources().getString(R.string.max_pic_next));
				return;

			}
			mImages.get(position).setSelect(bSelect);
			if (bSelect) {
				mSelects.add(position);
				((ImageView) view).setImageResource(R.drawable.icon_checked);
			} else {
				if (mSelects.contains(position)) {
					// The Integer cast makes this remove the matching value rather than the
					// element at that index.
					mSelects.remove((Integer) position);
				}
				((ImageView) view).setImageResource(R.drawable.icon_unchecked);
			}
		}

	};

	private View.OnClickListener mSureClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < mImages.size(); i++) {
				ImageItem imageItem = mImages.get(i);
				if (imageItem.isSelect()) {
					images.add(imageItem.getPath());
				}
			}

			// With nothing selected, a toast is shown and the screen stays open.
			if (images.isEmpty()) {
				Toast.makeText(ImageGridActivity.this, "请选择一张图片",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("select_images", images);
				ImageGridActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CLIP) {
			ArrayList<String> images = new ArrayList<String>();
			// Reads the clipped file's path from the "path" extra and returns it alone as the
			// selection.
			images.add(data.getExtras().getString("path"));
			Intent intent = new Intent();
			intent.putExtra("select_images", images);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK but without an intent, so callers get no "select_images"
		// extra in that case.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
