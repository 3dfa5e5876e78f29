/*
 * Runs RecordActivity's video path end to end, with Robolectric shadows in place of the camera,
 * the media store and the decoder. The add tile's sheet starts either MyRecordActivity or a video
 * chooser; the recorder and ActivityVideoTrimmer each hand back video_path and pic_path extras,
 * which the test passes to the page as that screen's result. The video helper writes a small file
 * and registers a duration and a frame for it with ShadowMediaMetadataRetriever, so the screens
 * can read a length and a cover from it. A post then carries one video id and one picture id, the
 * cover.
 */
package com.norvonix.parent.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.video.MyRecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.video_compression.ActivityVideoTrimmer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A post with one video (recorder and trimmer, preview). */
public class VideoPostTest extends RecordTestBase {

	@Test
	public void teacherRecordsAVideoPreviewsItAndPostsItWithItsCover() throws Exception {
		RecordActivity page = open("13800000002", "teach2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 7));
		type(page, R.id.edittext_record, "小朋友唱歌");
		// The sheet's record item starts MyRecordActivity for a result and passes businesstype on
		// to it.
		Intent recorder = sheet(page, "拍摄视频").intent;
		assertEquals(MyRecordActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(7, recorder.getIntExtra("businesstype", 0));

		IntentFilter capture = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		// A camera activity is registered for ACTION_VIDEO_CAPTURE in the default category so the
		// recorder's capture intent resolves to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
				new ComponentName("camera", "camera.Video"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("camera", "camera.Video"), capture);
		// cancelling the camera leaves nothing
		MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class, recorder).setup().get();
		Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
		// EXTRA_DURATION_LIMIT is in seconds, so the camera is asked to stop at 300 seconds.
		assertEquals(300, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		shadowOf(record).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture ends the recorder with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());

		// A fresh recorder is built for the capture that succeeds.
		record = Robolectric.buildActivity(MyRecordActivity.class, recorder).setup().get();
		// 8000 ms is eight seconds, and the recorder returns this file unchanged as video_path.
		String video = video(page, "rec.mp4", 8000);
		shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(video))));
		assertTrue(record.isFinishing());
		Intent result = shadowOf(record).getResultIntent();
		assertEquals(video, result.getStringExtra("video_path"));
		// pic_path names a cover file with content, written from the frame registered by video.
		assertTrue(new File(result.getStringExtra("pic_path")).length() > 0);

		// The page receives the recorder's result as the answer to the recorder intent.
		shadowOf(page).receiveResult(recorder, Activity.RESULT_OK, result);
		page.findViewById(R.id.record_video_layout).performClick();
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("file://" + video, play.getStringExtra("url"));

		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		JSONObject post = lastPost("CLASS_SPACE");
		assertEquals("小朋友唱歌", post.getString("content"));
		assertEquals(1, post.getJSONArray("video_ids").length());
		// The video and its cover go out as one video id and one picture id.
		assertEquals(1, post.getJSONArray("picture_ids").length());
	}

	@Test
	public void aPickedVideoThatFitsGoesBackWhole() throws Exception {
		RecordActivity page = open("13800000002", "teach2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 7));
		// Read permission is granted before the local-video item is tapped.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowActivity.IntentForResult chooser = sheet(page, "本地视频");
		// 20000 ms is twenty seconds; the trimmer hands this file back under its own path, uncut.
		String video = video(page, "pick.mp4", 20000);
		shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(video))));
		// A chosen video goes to the trimmer under EXTRA_VIDEO_PATH instead of being attached
		// directly.
		ShadowActivity.IntentForResult trim = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(video, trim.intent.getStringExtra(RecordActivity.EXTRA_VIDEO_PATH));

		ActivityVideoTrimmer trimmer = Robolectric.buildActivity(ActivityVideoTrimmer.class, trim.intent).setup().get();
		trimmer.findViewById(R.id.trim_save).performClick();
		assertTrue(trimmer.isFinishing());
		Intent result = shadowOf(trimmer).getResultIntent();
		assertEquals(video, result.getStringExtra("video_path"));
		assertTrue(new File(result.getStringExtra("pic_path")).length() > 0);

		shadowOf(page).receiveResult(trim.intent, Activity.RESULT_OK, result);
		// Once a video is attached, the photo grid is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.addview_recycler_view).getVisibility());
		// a text-less class space post is refused before it goes out
		page.findViewById(R.id.public_head_in).performClick();
		// A class space post needs text even when a video is attached.
		assertEquals(page.getString(R.string.toast_show_notext), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		type(page, R.id.edittext_record, "运动会");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		assertEquals(1, lastPost("CLASS_SPACE").getJSONArray("video_ids").length());
	}

	@Test
	public void aParentsLongVideoIsCutToThirtySeconds() throws Exception {
		RecordActivity page = open("13900000001", "mama2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 8).putExtra("businessid", 1001L));
		// 100000 ms is a hundred seconds, longer than thirty, so saving has to cut a new file
		// instead of returning this one.
		String video = video(page, "long.mp4", 100000);
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
		// One avc track with four sample bytes is registered so the cut has a track to read from
		// the file.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[] {1, 2, 3, 4});
		Intent intent = new Intent(page, ActivityVideoTrimmer.class).putExtra("EXTRA_VIDEO_PATH", video);
		ActivityVideoTrimmer trimmer = Robolectric.buildActivity(ActivityVideoTrimmer.class, intent).setup().get();
		trimmer.findViewById(R.id.trim_save).performClick();
		// Saving a long clip shows a dialog at once, and the screen only finishes after the cut,
		// hence the wait below.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(trimmer::isFinishing);
		String cut = shadowOf(trimmer).getResultIntent().getStringExtra("video_path");
		// The result is a different file, and it exists on disk.
		assertNotEquals(video, cut);
		assertTrue(new File(cut).exists());
	}

	/** Opens the add tile's sheet, taps the item and returns the screen it starts. */
	private static ShadowActivity.IntentForResult sheet(RecordActivity page, String item) {
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		// Child 0 is the add tile while the grid is still empty; addPhoto uses the last child
		// instead because added photos come before the tile.
		photos.getChildAt(0).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		// Returns what the item started for a result, so the caller can answer it.
		return shadowOf(page).getNextStartedActivityForResult();
	}

	/** A video file of that length (ms) whose first frame the retriever can read. */
	private static String video(Activity activity, String name, int ms) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		// A few bytes make the file exist with content; its length and frame come from the
		// registrations below, not from these bytes.
		Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
				String.valueOf(ms));
		Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xffcc6633);
		// The frame registered for time 1000 is what the screens read, and the cover written to
		// pic_path comes from it.
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000, frame);
		return file.getAbsolutePath();
	}
}
