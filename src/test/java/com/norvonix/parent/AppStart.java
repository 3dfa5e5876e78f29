/*
 * Starts LoadingActivity and advances the main looper's clock 1100 ms so the splash can launch its
 * next screen. It then builds that screen from the captured intent and draws its window into a
 * PNG. The screen class comes from the intent rather than being fixed, so the file shows whatever
 * the splash opens.
 */
package com.norvonix.parent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norvonix.parent.activitys.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the server stand-in, runs the manifest's launcher until
 * the login screen shows, and saves that screen as target/login-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Time here is the looper's virtual clock; the splash's delayed start must fall inside
		// this window, or no started intent is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<?> screen = Class.forName(next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		android.app.Activity activity = Robolectric.buildActivity((Class<android.app.Activity>) screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View root = activity.getWindow().getDecorView();
		// NATIVE graphics mode is what lets draw produce real pixels under Robolectric.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/login-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + screen.getSimpleName() + " saved to " + png.getAbsolutePath());
	}
}
