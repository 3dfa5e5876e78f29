/*
 * Offers a chooser for adding media: picking from an album or a video grid, taking a photo, or
 * recording a video, with the buttons shown chosen by the operate_type extra. Each choice starts
 * another activity for a result, and onActivityResult turns what comes back into a list of path
 * strings returned under select_images before the screen closes. Photo and video captures write to
 * files created here and kept in carmeraFile and videoFile between launch and result. In head mode
 * a captured photo first goes through ClipImageActivity, and the clipped path arrives under
 * REQUEST_CLIP.
 */
package com.norvonix.parent.activity.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.AlbumGridActivity;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.activity.ImageGridActivity;
import com.norvonix.parent.common.file.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HeadOperationActivity extends BasicActivity {
    /**
     * Request code for the crop step, kept apart from the 10002 to 10005 codes used by the
     * buttons.
     */
    private final int REQUEST_CLIP = 2001;
    
	private Button text, image, video,image_take,video_take;
	private File carmeraFile;
	private int type;
	private File videoFile;
	
	/**
	 * Paths sent back to the caller; while it stays null no result is set before finishing.
	 */
	private ArrayList<String> mPaths;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.operation_image:
				Intent intentp = new Intent(HeadOperationActivity.this, AlbumGridActivity.class);
				intentp.putExtra("operate_type", type);
				startActivityForResult(intentp, 10002);
				break;
			case R.id.operation_video:
				Intent intentv = new Intent(HeadOperationActivity.this, ImageGridActivity.class);
				startActivityForResult(intentv, 10003);
				break;
			case R.id.operation_image_take:
				// The camera writes straight into a new file in the image-take folder, named from
				// System.currentTimeMillis() so each capture gets its own name, so the result
				// intent's data is not needed.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        
			    File dirFile = FileUtils.getImageTakeFile(HeadOperationActivity.this);
			    carmeraFile=null;
			    carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
		        Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

				startActivityForResult(intent, 10004);
				break;
			case R.id.operation_video_take:
				Intent intentv2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	            
	            File dirFilev = FileUtils.getVideoTakeFile(HeadOperationActivity.this);
	            videoFile = null;
	            videoFile = new File(dirFilev, System.currentTimeMillis() + ".mp4");
	            
	            Uri mOutPutFileUriv = Uri.fromFile(videoFile);
	            intentv2.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUriv);
	            startActivityForResult(intentv2, 10005);
				
				break;
			case R.id.operation_cancel:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_operation);
		text = (Button) findViewById(R.id.operation_text);
		text.setOnClickListener(mOnClickListener);
		image = (Button) findViewById(R.id.operation_image);
		image.setOnClickListener(mOnClickListener);
		video = (Button) findViewById(R.id.operation_video);
		video.setOnClickListener(mOnClickListener);
		image_take = (Button) findViewById(R.id.operation_image_take);
		image_take.setOnClickListener(mOnClickListener);
		video_take = (Button) findViewById(R.id.operation_video_take);
		video_take.setOnClickListener(mOnClickListener);
		findViewById(R.id.operation_cancel).setOnClickListener(mOnClickListener);
		// The starting intent has to carry extras. TYPE_OPERATE_ALL hides only the text button,
		// PIC and HEAD also hide both video buttons, and any other type keeps all buttons.
		type = getIntent().getExtras().getInt("operate_type");
		if (type == Constants.TYPE_OPERATE_ALL) {
			text.setVisibility(View.GONE);
		} else if(type == Constants.TYPE_OPERATE_PIC || type == Constants.TYPE_OPERATE_HEAD)
		{
			text.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			video_take.setVisibility(View.GONE);
		} 
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A canceled or failed child result closes the screen without setting a result.
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
			case 10002:
				if (data == null || data.getExtras() == null) {
					break;
				}
				// An album pick replaces any earlier list rather than adding to it.
				mPaths = (ArrayList<String>) data.getExtras().get("select_images");
				break;
			case 10004:
			    
				// carmeraFile holds the file set when the camera was launched. If it was lost, the
				// newest capture in the image folder is used.
				{
					String path;
	                if (carmeraFile == null) {
                       File parentFile = FileUtils.getImageTakeFile(this);
                       // Only names ending in .jpg in any letter case count; listFiles gives null
                       // if the folder can't be read, and the break then leaves the switch with
                       // mPaths unchanged.
                       File[] files = parentFile.listFiles(fileFilter);
                       if (files == null || files.length == 0) {
                           break;
                       }
                       
                       ArrayList<File> fileList = new ArrayList<File>();  
                       for (int i = 0; i <files.length; i++) {  
                           File file = files[i];  
                           fileList.add(file);  
                       }  
                       // Sorted newest first, so index 0 is the latest capture.
                       Collections.sort(fileList,new FileComparator());
                       path = fileList.get(0).getAbsolutePath();
	                } else {
	                    path = carmeraFile.getAbsolutePath();
	                } 
					if (type==Constants.TYPE_OPERATE_HEAD) {
						// head images are cropped first; the result comes back as REQUEST_CLIP
						Intent intent = new Intent(this,ClipImageActivity.class);
						intent.putExtra("path", path);
						this.startActivityForResult(intent, REQUEST_CLIP);
						// Returns before finish so this screen stays open to receive the clip
						// result.
						return;
					}
					if (mPaths == null) {
						mPaths = new ArrayList<String>();
					}
					mPaths.add("file://"+path);
				}
				break;
			case 10005:
				// With videoFile null nothing is added, and if no other paths exist no result is
				// set.
				if (videoFile != null) {
					if (mPaths == null) {
						mPaths = new ArrayList<String>();
					}
					mPaths.add("file://"+videoFile.getAbsolutePath());
				}
				break;
			case REQUEST_CLIP:
				if (mPaths == null) {
					mPaths = new ArrayList<String>();
				}
				mPaths.add(data.getExtras().getString("path"));
			default:
				break;
			}
    		
    		if (mPaths != null) {
    			Intent intent = new Intent();
    			intent.putExtra("select_images", mPaths);
    			setResult(RESULT_OK, intent);
    		}
    		finish();
    	}else {
    		finish();
		}
    }
    
    public FileFilter fileFilter=new FileFilter() {
        public boolean accept(File file) {
            return (file.getName().toLowerCase().endsWith(".jpg"));
        }
    };
    // newest file first
    public class FileComparator implements Comparator<File> {  
        public int compare(File file1, File file2) {  
            // With file1 modified at 200 and file2 at 100 this returns -1, so file1 sorts first;
            // equal times give 1.
            return file1.lastModified() > file2.lastModified() ? -1 : 1;  
        }  
    }  

	/**
	 * These lifecycle overrides only log under the zxj tag and then delegate to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("zxj", "onConfigurationChanged---++++++++++"+newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		Log.v("zxj", "onDestroy-----");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.v("zxj", "onPause-------");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("zxj", "onResume-------");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v("zxj", "onStart-------");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("zxj", "onStop-------");
		super.onStop();
	}
}
