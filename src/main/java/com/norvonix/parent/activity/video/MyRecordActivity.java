package com.norvonix.parent.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.video_compression.videotrimmer.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a video with the camera, at most "videotime" seconds (by default the role's limit), and
 * hands back its file as "video_path" and a cover frame as "pic_path". The recording itself is the
 * device camera's, started for a result; cancelling it closes this screen with nothing.
 */
public class MyRecordActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitSeconds());
		capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		if (capture.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		startActivityForResult(capture, REQUEST_CAPTURE);
	}

	/** The "videotime" extra, or the role's limit when it is absent. */
	private int limitSeconds() {
		int videotime = getIntent().getIntExtra("videotime", 0);
		if (videotime != 0) {
			return videotime;
		}
		switch (Macro.getCurrentAppRole()) {
			case 1:
				return Constants.VIDEORECORD_TIME_MANAGER;
			case 2:
				return Constants.VIDEORECORD_TIME_TEACHER;
			default:
				return Constants.VIDEORECORD_TIME_PARENTS;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		String videoPath = resultCode == RESULT_OK && data != null ? FileUtils.getPath(this, data.getData()) : null;
		if (TextUtils.isEmpty(videoPath)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("video_path", videoPath);
		bundle.putString("pic_path", cover(videoPath));
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish();
	}

	/** The first frame saved as a jpg in the image cache; null when no frame can be read. */
	private String cover(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime(1000);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// released already
			}
		}
		if (bitmap == null) {
			return null;
		}
		File f = new File(FileUtil.getImageCacheDir(this), System.currentTimeMillis() + "video_capture.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
			return f.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
