package com.norvonix.parent.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The head-picture cropper: takes "path", returns the centre square as a new file under "path". */
public class ClipImageActivityTest extends AppTestBase {

	@Test
	public void returnsTheCentreSquareOfThePicture() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The shorter edge is 200, so the centre square must be 200 on each side.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class).putExtra("path", picture.getPath());
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
		clip.findViewById(R.id.public_head_in).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		String path = shadowOf(clip).getResultIntent().getStringExtra("path");
		assertTrue(path.startsWith("file://"));
		Bitmap square = BitmapFactory.decodeFile(path.substring(7));
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
	}

	@Test
	public void aMissingPictureClosesWithoutAResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class).putExtra("path", "/no/such.jpg");
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
		// The screen is expected to finish during setup, before any button is pressed.
		assertTrue(clip.isFinishing());
		assertEquals(null, shadowOf(clip).getResultIntent());
	}
}
