/*
 * Shows a full-screen, swipeable pager of image URLs passed in the intent extras, opened at a
 * given index. A saved position replaces that index when the activity is recreated. Tapping an
 * image, the header back arrow or the back key all finish with result code 11. When the caller
 * sets the download flag, a floating button is shown; it checks Util.isVipNotice and then
 * downloads the current image after swapping its "/s/" path segment for "/b/".
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PageAdapter;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;

import java.util.ArrayList;

public class ImagePagerActivity extends BasicAppCompatActivity {

	public static final String KEY_IMAGE_LIST = "images";
	public static final String KEY_IMAGE_INDEX = "index";
	public static final String KEY_NEED_DOWNLOAD = "need_download";
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String KEY_SELECT_IMAGE_LIST = "select_images";

	private FloatingActionButton mFab;
	ViewPager pager;
	private ArrayList<String> mImages;
	private ImageView mBtnBack;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The extras must be non-null, and this entry must be an ArrayList of URL strings, because
		// the adapter and the download button index into it.
		mImages = (ArrayList<String>) getIntent().getExtras().get(KEY_IMAGE_LIST);
		super.initLayout(false, "照片详情", true,
				false, "历史课程");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(11);
				finish();
			}
		});

		// The intent index is only the default; a position written by onSaveInstanceState takes
		// precedence.
		int index = getIntent().getExtras().getInt(KEY_IMAGE_INDEX);
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION, index);
		}
		
		pager = (ViewPager) findViewById(R.id.pager);
		PageAdapter adapter = new PageAdapter(this, mImages);
		adapter.setmImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(11);
				finish();
			}
		});
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);
		// mFab is assigned only in this branch, so the button stays hidden unless the caller
		// passes true.
		boolean download = getIntent().getBooleanExtra(KEY_NEED_DOWNLOAD, false);
		if(download){
			mFab = (FloatingActionButton) findViewById(R.id.pager_btn);
			mFab.setOnClickListener(mOnClickListener);
			mFab.setVisibility(View.VISIBLE);
		}
		
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (Util.isVipNotice(ImagePagerActivity.this)) {
				// For example, ".../s/a.jpg" becomes ".../b/a.jpg"; replace() changes every "/s/"
				// in the string.
				int positon = pager.getCurrentItem();
				String url = mImages.get(positon).replace("/s/", "/b/");
				GlideUtil.downloadImage(url, ImagePagerActivity.this);
			}
		}
	};

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());

	}

	/**
	 * 权限的判断
	 */
	private boolean isVipNotice() {

		boolean isVip = true;
 
		if (!AppRightUtil.isVip()) {

			Intent intent = new Intent();
            intent.setClass(ImagePagerActivity.this,
					ActivityPubConfirmActivity.class);
			startActivity(intent);

			isVip = false;
		}

		return isVip;
	}

	@Override
	public void onBackPressed()
	{
		setResult(11);
		finish();
	}
}
