/*
 * Exercises the voice recorder using Robolectric's audio-record shadow. The shadow is fed by a
 * source that sleeps half a second per read, fills the buffer with a constant sample, and adds the
 * sample count to heard. The main test reaches the recorder from the paradise tab, advances the
 * looper past the minimum length, and stops. It then checks that the converted file holds two
 * bytes per heard sample before uploading it as a show. The other tests tear the recorder down
 * mid-recording and hand the listen screen an empty file.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A parent of a VIP child records "baby says", listens and uploads it as a show. */
public class BabyRecordTest extends AppTestBase {

	/** The samples the microphone has handed over. */
	private final AtomicLong heard = new AtomicLong();

	@Before
	public void steadyTone() {
		// the microphone hears a steady tone, half a second at a time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// The sleep paces reads the way a real microphone would, and the main test's
					// stop timing relies on reads arriving every 500 ms.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// Returning 0 when interrupted lets a recording thread that is being stopped
					// leave the read without any samples being counted.
					return 0;
				}
				java.util.Arrays.fill(data, offset, offset + size, (short) 1200);
				// heard counts only samples actually handed over; tests compare it with the output
				// file size and with a value frozen at teardown.
				heard.addAndGet(size);
				return size;
			}
		});
	}

	@After
	public void quietMicrophone() {
		// The source is static shadow state, so it is cleared to keep it from carrying over into
		// other tests.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void parentRecordsListensAndUploadsAShow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		// from the school tab, once its banner has come (it stops turning while hidden), to the paradise tab
		waitFor(() -> ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 0);
		tab(main, "乐园");
		ParadiseTabTest.zone(main).getView().findViewById(R.id.babyshow).performClick();
		BabyRecordActivity recorder = Robolectric.buildActivity(BabyRecordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View button = recorder.findViewById(R.id.start_record);
		button.performClick();
		assertEquals("点击完成", ShowListsTest.text(recorder, R.id.record_txt_desc));
		// too short to stop before five seconds
		assertFalse(button.isEnabled());
		// once the microphone has been heard (its first read may come late on a cold start), stopped
		// in the middle of the next read
		for (long end = System.currentTimeMillis() + 10000; heard.get() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Thread.sleep(250);
		// Advancing the main looper six seconds moves the on-screen timer to 00:06 and passes the
		// five-second minimum, which re-enables the button; the microphone source itself runs on
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(button.isEnabled());
		assertEquals("00:06", ShowListsTest.text(recorder, R.id.playing_time));
		button.performClick();
		// Stopping the recording starts the listen screen with the converted file's path in
		// resourceUrl.
		Intent toListen = shadowOf(recorder).getNextStartedActivity();
		String mp3 = toListen.getStringExtra("resourceUrl");
		assertTrue(mp3.endsWith(".mp3"));
		// the whole recording is converted, two bytes a sample
		assertEquals(2 * heard.get(), new File(mp3).length());

		NewBabyShowAuditionActivity listen = Robolectric.buildActivity(NewBabyShowAuditionActivity.class, toListen).setup().get();
		listen.findViewById(R.id.public_head_in).performClick();
		// Publishing without a title is refused with a toast, before any upload is made.
		assertEquals("请设置一个标题吧", ShadowToast.getTextOfLatestToast());
		type(listen, R.id.show_name, "小雨唱春天");
		listen.findViewById(R.id.public_head_in).performClick();
		waitFor(listen::isFinishing);
		Intent toShows = shadowOf(listen).getNextStartedActivity();
		assertEquals(ListPersonalShowActivity.class.getName(), toShows.getComponent().getClassName());
		assertTrue(toShows.getBooleanExtra("isBackParadise", false));
		// Index 3 is the new show, which follows the three shows already present in the seeded
		// data.
		JSONObject show = server.items("BABY_SHOW").getJSONObject(3);
		assertEquals("小雨唱春天", show.getString("show_name"));
		assertEquals(1001, show.getLong("student_id"));
	}

	@Test
	public void leavingWhileRecordingEndsTheRecordingWithoutACrash() throws Exception {
		signIn("13900000001", "mama2024");
		ActivityController<BabyRecordActivity> recorder = Robolectric.buildActivity(BabyRecordActivity.class,
				new Intent(BbcApplication.context, BabyRecordActivity.class)).setup();
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on the recorder's own thread would not fail the test by themselves, so a
		// default handler captures them for the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
		try {
			recorder.get().findViewById(R.id.start_record).performClick();
			Thread.sleep(100);
			// Teardown happens about 100 ms in, during the first 500 ms read.
			recorder.pause().stop().destroy();
			long read = heard.get();
			Thread.sleep(1000);
			assertNull(crash.get());
			// heard must not grow after teardown, which shows that no further read starts once the
			// activity is destroyed.
			assertEquals(read, heard.get());
		} finally {
			// Restores the previous handler so that later tests get the usual behaviour.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void emptyRecordingIsRefusedAndBackRecordsAfresh() throws Exception {
		signIn("13900000001", "mama2024");
		ActivityController<BabyRecordActivity> recorder = Robolectric.buildActivity(BabyRecordActivity.class,
				new Intent(BbcApplication.context, BabyRecordActivity.class)).setup();
		// A zero-length .mp3 file is given to the listen screen as the recording.
		File empty = File.createTempFile("hbb_", ".mp3");
		Intent intent = new Intent(BbcApplication.context, NewBabyShowAuditionActivity.class)
				.putExtra("resourceUrl", empty.getPath());
		NewBabyShowAuditionActivity listen = Robolectric.buildActivity(NewBabyShowAuditionActivity.class, intent).setup().get();
		type(listen, R.id.show_name, "空的");
		// Clearing earlier dialogs ensures the wait below sees only the dialog shown by this
		// publish attempt.
		ShadowDialog.reset();
		listen.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// The seeded count of three shows is unchanged, so nothing was uploaded.
		assertEquals(3, server.items("BABY_SHOW").length());
		assertFalse(listen.isFinishing());

		listen.findViewById(R.id.re_record).performClick();
		assertTrue(listen.isFinishing());
		// Once re-record finishes the listen screen, pausing and resuming the recorder shows its
		// state reset to the start label and 00:00.
		recorder.pause().resume();
		assertEquals("点击开始", ShowListsTest.text(recorder.get(), R.id.record_txt_desc));
		assertEquals("00:00", ShowListsTest.text(recorder.get(), R.id.playing_time));
	}
}
