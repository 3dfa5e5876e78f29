/*
 * Lets the user build a list of photo file paths, shown both as a large gallery and as a one-row
 * strip of thumbnails, before passing the list to DetailPhotoEditActivity. The pics list is the
 * shared state: both adapters read it directly. Every change goes through addPics or delPics,
 * which notify both adapters and then resize the strip. New photos are started with
 * CameraUtil.takePhoto and come back through onActivityResult. Long-pressing a thumbnail opens a
 * menu that removes it, and the next button forwards the list and closes this screen.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.CameraUtil;
import com.norvonix.parent.view.CustomListDialog;
import com.norvonix.parent.view.MyGallery;

import java.util.ArrayList;

public class DetailTakePhotoActivity extends BasicActivity{
	
	
	private Button btnNext = null;
	
	/**
	 * Backs both adapters by reference, so it must exist before findView runs, because the
	 * adapters and setGridViewWitdh read its size.
	 */
	private ArrayList<String> pics = null;
	private ImageAdapter imageAdapter = null;
	private MyGallery gallery = null;
	private GridViewAdapter gridViewAdapter = null;
	private GridView gridView = null;
	private CustomListDialog delMenu = null;
	private RelativeLayout addPhoto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_take_photo);
		
		// Created before getIntentData and findView because both use it; the optional "path" extra
		// is added first so the first layout already sizes the strip for it.
		pics = new ArrayList<String>();
		getIntentData();
		findView();
		setListener();

	}
	
	private void findView(){
		gallery = (MyGallery)findViewById(R.id.main_gallery);
		imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);

		gridView = (GridView)findViewById(R.id.img_gridview);
		gridViewAdapter = new GridViewAdapter(this);
		gridView.setAdapter(gridViewAdapter);

		addPhoto = (RelativeLayout)findViewById(R.id.layout_add);
		
		btnNext = (Button)findViewById(R.id.btn_next);
		
		setGridViewWitdh();
	}
	

	/**
	 * Makes the grid a single row with one column per photo, each 85 dp wide and 3 dp apart, and
	 * sets the view width to fit them all. With density 2 and 3 photos, each column is 170 px and
	 * the width is 3*170 + 2*6 = 522 px.
	 */
	private void setGridViewWitdh(){
		int cwidth = (int)(Macro.density * 85);
		gridView.setColumnWidth(cwidth);
		int iSize = pics.size();
		// With no photos the strip is hidden rather than shown empty.
		if(iSize == 0){
			gridView.setVisibility(View.GONE);
		}else{
			gridView.setVisibility(View.VISIBLE);
		}
		gridView.setNumColumns(iSize);
		int width = iSize * cwidth + (iSize -1) * (int)(Macro.density * 3);
		ViewGroup.LayoutParams param = gridView.getLayoutParams();
		param.width = width;
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The width was changed on the existing LayoutParams object, so a new layout pass is
		// requested to apply it.
		gridView.requestLayout();
	}
	
	private void delPics(int position){
		// Out-of-range positions are ignored instead of throwing.
		if (position < 0 || position > pics.size() - 1) {
			return;
		}
		pics.remove(position);
		imageAdapter.notifyDataSetChanged();
		gridViewAdapter.notifyDataSetChanged();
		
		setGridViewWitdh();
	}
	
	private void addPics(){
		// Builds the path from FileMgr.cameraPath and the name CameraUtil.getPhotoName() currently
		// returns.
		String path = FileMgr.cameraPath+ CameraUtil.getPhotoName();
		pics.add(path);
		imageAdapter.notifyDataSetChanged();
		gridViewAdapter.notifyDataSetChanged();
		
		setGridViewWitdh();
	}
	
	private void setListener(){
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		addPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CameraUtil.takePhoto(DetailTakePhotoActivity.this);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Moves the large gallery to the tapped index; this works because both adapters
				// index the same list.
				gallery.setSelection(position);
			}

		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				showDelMenu(position);
				// Returning true consumes the long press so it does not also fire the item click.
				return true;
			}

		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty list shows a hint and stays on this screen.
				if(pics == null || pics.size() == 0){
					Toast.makeText(DetailTakePhotoActivity.this, R.string.no_picture_info, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pics", pics);
				intent.setClass(DetailTakePhotoActivity.this, DetailPhotoEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
				startActivity(intent);
				// finish() takes this screen off the back stack, so going back from the editor
				// does not return here.
				finish();
			}
		});
	}
	
	/**
	 * The position is captured when the menu opens. Whichever menu item is clicked, the dialog
	 * closes and delPics removes the photo at that position; its bounds check covers positions
	 * that no longer exist.
	 */
	private void showDelMenu(final int position){
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				delMenu.dismiss();
				delMenu = null;
				
				delPics(position);

			}
		};
		delMenu = new CustomListDialog(DetailTakePhotoActivity.this,
				listener,
				getResources().getStringArray(R.array.sharelist_menu));
		delMenu.show();
	}
	
	private class ImageAdapter extends BaseAdapter{

		private Context context;
		public ImageAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled views through the tag that holds their ImageView. The bitmap is
			// decoded from disk on every call, scaled by Macro.width, and a file that cannot be
			// read shows the gallery_default drawable instead.
			String path = (String)getItem(position);
			
			ImageView imageView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.pub_gallery_image_item, null);
				imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			
			Bitmap bitmap = FileMgr.readImageFile(path, Macro.width);
			if(bitmap == null){
				imageView.setImageResource(R.drawable.gallery_default);
			}else{
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}
		
	}
	
	private class GridViewAdapter extends BaseAdapter{
		private Context context;
		public GridViewAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = (String)getItem(position);
			
			ImageView imageView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.pub_gridview_image_item, null);
				imageView = (ImageView) convertView.findViewById(R.id.gridview_image);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			
			// Same pattern as the gallery adapter, but thumbnails are read at size 200 instead of
			// the screen width.
			Bitmap bitmap = FileMgr.readImageFile(path, 200);
			if(bitmap == null){
				imageView.setImageResource(R.drawable.gallery_default);
			}else{
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled. When the result has no data, the photo is
		// clipped automatically and added. When it carries a URI, the URI goes to
		// CameraUtil.startPhotoZoom and nothing is added here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if(data == null){
					CameraUtil.autoClipPhoto();
					addPics();
				}else{
					CameraUtil.startPhotoZoom(data.getData(), this);
				}
				break;
			}
		}
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		// A missing intent or a missing "path" extra leaves the list empty.
		if(intent == null || !intent.hasExtra("path")){
			return;
		}
		pics.add(intent.getStringExtra("path"));
	}
}
