/*
 * Lays out the trimming screen in code (video, range text, two-thumb bar, cancel and save buttons)
 * and keeps the chosen range in milliseconds. setVideoURI reads the length and sets the first
 * range. Bar drags come back through onSeek, which turns thumb percents into milliseconds and
 * pulls the other end along when the range exceeds the maximum. Saving either returns the source
 * unchanged or runs trim on a worker thread, which copies samples from MediaExtractor into
 * MediaMuxer and then posts the result or the error to the main thread. setMaxDuration must come
 * before setVideoURI, which reads the maximum when it sets the first range.
 */
package com.norvonix.parent.video_compression.videotrimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnK4LVideoListener;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnRangeSeekBarListener;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnTrimVideoListener;
import com.norvonix.parent.video_compression.videotrimmer.view.RangeSeekBarView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * The trimming screen's view: plays the video, lets the user pick a range of at most the maximum
 * duration on a {@link RangeSeekBarView}, and on save cuts that range into a new mp4 (the samples
 * copied as they are, from the key frame before the start). A range that is the whole video hands
 * back the source itself.
 */
public class K4LVideoTrimmer extends FrameLayout implements OnRangeSeekBarListener {

	private final VideoView mVideoView;
	private final TextView mInfo;
	private final RangeSeekBarView mRangeSeekBar;
	/**
	 * Main-thread handler; the worker in onSave posts through it, so the listener's result and
	 * error calls from the worker run on the UI thread.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private OnTrimVideoListener mOnTrimVideoListener;
	private OnK4LVideoListener mOnK4LVideoListener;
	private Uri mSrc;
	/** All in milliseconds. */
	private int mMaxDuration;
	/**
	 * Video length from metadata. It is 0 when the length could not be read, which makes percent
	 * report 100 and onSeek map every thumb to 0.
	 */
	private int mDuration;
	private int mStartPosition;
	private int mEndPosition;

	public K4LVideoTrimmer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mVideoView = new VideoView(context);
		// Height 0 with weight 1, so the video takes whatever height the text, bar and buttons
		// leave.
		column.addView(mVideoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mInfo = new TextView(context);
		mInfo.setTextColor(getResources().getColor(R.color.white));
		mInfo.setGravity(Gravity.CENTER);
		column.addView(mInfo);
		mRangeSeekBar = new RangeSeekBarView(context, null);
		// 48 dp in pixels; at density 2.0 that is 96 px.
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
		column.addView(mRangeSeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		LinearLayout buttons = new LinearLayout(context);
		column.addView(buttons);
		Button cancel = new Button(context);
		cancel.setId(R.id.trim_cancel);
		cancel.setText(R.string.trim_cancel);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button save = new Button(context);
		save.setId(R.id.trim_save);
		save.setText(R.string.trim_save);
		buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.stopPlayback();
				if (mOnTrimVideoListener != null) {
					mOnTrimVideoListener.cancelAction();
				}
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mOnK4LVideoListener != null) {
					mOnK4LVideoListener.onVideoPrepared();
				}
			}
		});
		mRangeSeekBar.addOnRangeSeekBarListener(this);
	}

	/** In seconds. */
	public void setMaxDuration(int maxDuration) {
		// Seconds to milliseconds, so 15 becomes 15000. A value of 0 or less means no limit, since
		// every check tests mMaxDuration > 0.
		mMaxDuration = maxDuration * 1000;
	}

	public void setOnTrimVideoListener(OnTrimVideoListener listener) {
		mOnTrimVideoListener = listener;
	}

	public void setOnK4LVideoListener(OnK4LVideoListener listener) {
		mOnK4LVideoListener = listener;
	}

	public void setVideoInformationVisibility(boolean visible) {
		mInfo.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Reads the video's length and starts with the longest range the maximum allows. */
	public void setVideoURI(Uri videoURI) {
		mSrc = videoURI;
		mDuration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoURI.getPath());
			// extractMetadata gives milliseconds as text. A missing key (null) or an unreadable
			// file lands in the catch, since NumberFormatException and the retriever's failures
			// are RuntimeExceptions.
			mDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
			mDuration = 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// released already
			}
		}
		mStartPosition = 0;
		// Example: a 60000 ms video with a 15000 ms maximum starts as 0 to 15000, and a 10000 ms
		// video starts as its whole length.
		mEndPosition = mMaxDuration > 0 && mDuration > mMaxDuration ? mMaxDuration : mDuration;
		mRangeSeekBar.setThumbValue(1, percent(mEndPosition));
		mRangeSeekBar.setThumbValue(0, 0);
		mVideoView.setVideoURI(videoURI);
		showInfo();
	}

	public void destroy() {
		mVideoView.stopPlayback();
	}

	private float percent(int position) {
		// Milliseconds to the bar's 0–100 scale: 15000 of 60000 gives 25.
		return mDuration <= 0 ? 100 : position * 100f / mDuration;
	}

	private void showInfo() {
		// Shows start and end as mm:ss plus the length in whole seconds. Integer division makes a
		// 14999 ms range show 14.
		mInfo.setText(String.format(Locale.CHINA, "%s - %s（%d 秒）", time(mStartPosition), time(mEndPosition),
				(mEndPosition - mStartPosition) / 1000));
	}

	private static String time(int ms) {
		int s = ms / 1000;
		// 75000 ms gives 01:15; minutes are not wrapped into hours.
		return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
	}

	@Override
	public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
		// Pauses so playback does not run while the range changes.
		mVideoView.pause();
	}

	/** Moves one end; when the range grows past the maximum, the other end follows. */
	@Override
	public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
		// Percent back to milliseconds: 50 on a 60000 ms video gives 30000.
		int position = (int) (mDuration * value / 100);
		if (index == 0) {
			mStartPosition = position;
			// Moving the start left can stretch the range past the maximum, so the end is pulled
			// back to start plus maximum and its thumb follows.
			if (mMaxDuration > 0 && mEndPosition - mStartPosition > mMaxDuration) {
				mEndPosition = mStartPosition + mMaxDuration;
				mRangeSeekBar.setThumbValue(1, percent(mEndPosition));
			}
		} else {
			mEndPosition = position;
			// Example with a 15000 ms maximum: with start 0 and the end dragged to 30000, the
			// range is 30000 ms, so the start becomes 15000 and its thumb moves to 25.
			if (mMaxDuration > 0 && mEndPosition - mStartPosition > mMaxDuration) {
				mStartPosition = mEndPosition - mMaxDuration;
				mRangeSeekBar.setThumbValue(0, percent(mStartPosition));
			}
		}
		showInfo();
	}

	@Override
	public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
		// After a drag of either thumb, the video shows the range's start.
		mVideoView.seekTo(mStartPosition);
	}

	private void onSave() {
		if (mOnTrimVideoListener == null || mSrc == null) {
			return;
		}
		mVideoView.pause();
		// The range is the whole video, so the source Uri is handed back and no file is written.
		if (mStartPosition <= 0 && mEndPosition >= mDuration) {
			mOnTrimVideoListener.getResult(mSrc);
			return;
		}
		mOnTrimVideoListener.onTrimStarted();
		final String src = mSrc.getPath();
		// The output name is made unique by the current time and lives in the video cache
		// directory.
		final File out = new File(FileUtil.getVideoCacheDir(getContext()),
				"trim_" + System.currentTimeMillis() + ".mp4");
		// Long multiplication, since in int, ms times 1000 would overflow beyond about 2147
		// seconds.
		final long startUs = mStartPosition * 1000L;
		final long endUs = mEndPosition * 1000L;
		// The copy runs off the main thread, and the listener hears back through mMain.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done;
				try {
					trim(src, out.getAbsolutePath(), startUs, endUs);
					done = true;
				} catch (Exception e) {
					// A failed trim may leave a partial file, so it is removed before the error is
					// reported.
					out.delete();
					done = false;
				}
				final boolean ok = done;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							mOnTrimVideoListener.getResult(Uri.fromFile(out));
						} else {
							mOnTrimVideoListener.onError(getContext().getString(R.string.trim_failed));
						}
					}
				});
			}
		}).start();
	}

	/** Copies the audio and video samples from startUs to endUs into a new mp4. */
	private static void trim(String src, String dst, long startUs, long endUs) throws Exception {
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(src);
			muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int count = extractor.getTrackCount();
			// Maps each extractor track to its muxer track. Tracks that are neither video nor
			// audio get -1 and are never selected, so the extractor gives no samples from them.
			int[] tracks = new int[count];
			// Starts at 1 MiB and is raised to the largest KEY_MAX_INPUT_SIZE of a kept track, so
			// a sample from a track that declares its size fits.
			int bufferSize = 1024 * 1024;
			for (int i = 0; i < count; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				tracks[i] = -1;
				if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
					extractor.selectTrack(i);
					tracks[i] = muxer.addTrack(format);
					if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
						bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
					}
				}
			}
			// Starts at the key frame at or before startUs so the video can decode from its first
			// frame; the output may therefore begin a little before the chosen start.
			extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			// MediaMuxer takes no tracks after start, so this call comes after every addTrack.
			muxer.start();
			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			long firstUs = -1;
			while (true) {
				info.offset = 0;
				info.size = extractor.readSampleData(buffer, 0);
				if (info.size < 0) {
					break;
				}
				long timeUs = extractor.getSampleTime();
				// The first sample past endUs, from any track, ends the copy for all tracks.
				if (timeUs > endUs) {
					break;
				}
				if (firstUs < 0) {
					firstUs = timeUs;
				}
				int track = tracks[extractor.getSampleTrackIndex()];
				if (track >= 0) {
					// Shifts times so the output starts at 0: a first sample at 4000000 µs is
					// written at 0, and the next at 4033000 is written at 33000.
					info.presentationTimeUs = timeUs - firstUs;
					// Only the sync flag is carried over, as the muxer's key-frame flag.
					info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
							? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
					muxer.writeSampleData(track, buffer, info);
				}
				extractor.advance();
			}
			// Finishes the mp4. The release calls in finally run on every path, including errors.
			muxer.stop();
		} finally {
			extractor.release();
			if (muxer != null) {
				muxer.release();
			}
		}
	}
}
