package com.norvonix.parent.activity.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.util.FileUtil;

import java.io.File;

/**
 * Crops the picture at the "path" extra (a path, or "file://" plus a path) to its centre square for
 * a head picture, shows that square, and on "确定" saves it and returns RESULT_OK with the saved
 * file as "file://" plus its path in the "path" extra. Back cancels without data.
 */
public class ClipImageActivity extends BasicAppCompatActivity {

	/** Side of the saved head picture, in pixels (smaller pictures keep their size). */
	private static final int CLIP_SIZE = 480;

	private Bitmap mClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		initLayout(false, "裁剪图片", true, true, "确定");
		String path = getIntent().getStringExtra("path");
		if (path != null && path.startsWith("file://")) {
			path = path.substring(7);
		}
		mClip = path == null || !new File(path).isFile() ? null : clip(path);
		if (mClip == null) {
			Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image)).setImageBitmap(mClip);
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.public_head_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String saved = FileUtil.createFile(mClip, "clip_" + System.currentTimeMillis());
				if (saved == null) {
					Toast.makeText(ClipImageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("path", "file://" + saved);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** The centre square of the picture, at most CLIP_SIZE on a side; null when it is no picture. */
	private static Bitmap clip(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= CLIP_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap picture = BitmapFactory.decodeFile(path, options);
		if (picture == null) {
			return null;
		}
		int square = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap clip = Bitmap.createBitmap(picture, (picture.getWidth() - square) / 2,
				(picture.getHeight() - square) / 2, square, square);
		if (square > CLIP_SIZE) {
			clip = Bitmap.createScaledBitmap(clip, CLIP_SIZE, CLIP_SIZE, true);
		}
		return clip;
	}
}
