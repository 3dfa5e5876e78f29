/*
 * Lets the user trim a video chosen by path and returns the trimmed file plus a JPEG thumbnail to
 * the caller through setResult. The K4LVideoTrimmer view does the trimming and calls back into
 * getResult, which either hands the trimmed path straight back or, for files of 10 MiB or more,
 * transcodes them first with PLShortVideoTranscoder into a fixed cache file. An ffmpeg-based
 * AsyncTask path shares the same output path, progress dialog and result extras. Pressing back on
 * the progress dialog runs cancel, which stops whichever transcoder is active and closes the
 * screen.
 */
package com.norvonix.parent.video_compression;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.video_compression.videotrimmer.K4LVideoTrimmer;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnK4LVideoListener;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Trimmer Activity
 */
public class ActivityVideoTrimmer extends BasicAppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

	private ProgressDialog mProgressDialog;
	private Context mApplication;
	private K4LVideoTrimmer mVideoTrimmer;
	/**
	 * Replaced in onCreate by the EXTRA_VIDEO_PATH extra, which may be null if the caller did not
	 * set it.
	 */
	private String path = "";
	/**
	 * Filled from the trimmer's result URI; refreshCurrentPath and getResult fall back to path
	 * while it is empty.
	 */
	private String cutPath = "";
	private String picPath="";
	private String TAG = "ActivityVideoTrimmer";
	private String vkLogPath = "";
	/**
	 * Shared target of both transcoding routes; execCommand deletes any earlier file here before
	 * running ffmpeg.
	 */
	private String currentOutputVideoPath = "";
	private String workFolder;
	/**
	 * Maximum clip length passed to the trimmer and shown to the user in onVideoPrepared.
	 */
	private int videoLimitTime;

	// 转码码率，按档位下标选择
	private static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
		500000,
		800000,
		1000000,
		1200000,
		1600000,
		2000000,
		2500000,
		4000000,
		8000000,
	};
	private int videotime = 0;
	/**
	 * Kept so cancel can stop the ffmpeg task while it is pending or running.
	 */
	TranscdingBackground task;
	private PLShortVideoTranscoder mShortVideoTranscoder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trimmer);
		// Cache locations must be set before anything builds an ffmpeg command or output file from
		// them.
		GeneralUtils.checkForPermissionsMAndAbove(this, true);
		workFolder = FileUtil.getCacheDir(getApplicationContext());
		vkLogPath = workFolder + File.separator + "vk.log";
		currentOutputVideoPath = FileUtil.getVideoCacheDir(this) + File.separator + "out.mp4";
		mApplication = BbcApplication.context;
		Intent extraIntent = getIntent();
		if (extraIntent != null) {
			path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
		}

		// Must run before the trimmer is configured, because setMaxDuration reads videoLimitTime.
		setTimeByType();
		mProgressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by the system; the key listener turns a back press into a
		// full cancel instead.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.trimming_progress));
		mProgressDialog.setOnKeyListener(onKeyListener);

		mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
		if (mVideoTrimmer != null) {
			mVideoTrimmer.setMaxDuration(videoLimitTime);
			mVideoTrimmer.setOnTrimVideoListener(this);
			mVideoTrimmer.setOnK4LVideoListener(this);
			mVideoTrimmer.setVideoURI(Uri.parse(path));
			mVideoTrimmer.setVideoInformationVisibility(true);
		}
	}

	private void setTimeByType() {

		// A non-zero "videotime" extra wins; for example 30 sets a 30 s limit regardless of role.
		videotime = getIntent().getIntExtra("videotime",0);
		if(videotime!=0) {
			videoLimitTime = videotime;
		}else {
			// For roles other than 1, 2 or 3, videoLimitTime stays 0.
			int appType = Macro.getCurrentAppRole();
			switch (appType){
				case 1:
					videoLimitTime = Constants.VIDEORECORD_TIME_MANAGER;
					break;
				case 2:
					videoLimitTime = Constants.VIDEORECORD_TIME_TEACHER;
					break;
				case 3:
					videoLimitTime = Constants.VIDEORECORD_TIME_PARENTS;
					break;
			}
		}
	}

	@Override
	public void onTrimStarted() {
		showDialog();
	}

	@Override
	public void getResult(final Uri uri) {
		cutPath = uri.getPath();
		// When the trimmer hands back the same path it was given, the progress dialog is shown
		// here because a transcode may follow.
		if(!TextUtils.isEmpty(cutPath)&&cutPath.equals(path)){
			showDialog();
		}

		File file = FileUtil.createFile(cutPath);
		picPath = createVideoThumbnail(file);
		// 10 * 1024 * 1024 = 10485760 bytes; a 12 MB clip is transcoded, a 4 MB clip is returned
		// as is.
		if(file.length() >= 10 * 1024 * 1024){
			// cutPath is used unless empty, in which case the original path is transcoded.
			newVideoCompress(TextUtils.isEmpty(cutPath) ? path : cutPath);
		}else {
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("video_path",cutPath);
			bundle.putString("pic_path",picPath);
			mIntent.putExtras(bundle);
			this.setResult(RESULT_OK, mIntent);
			this.finish();
		}
	}

	/**
	 * Reads the source dimensions so the output keeps the same width and height, only re-encoding
	 * at a lower bitrate.
	 */
	private void newVideoCompress(String path){
		if(TextUtils.isEmpty(path)) {
			T.showShort(this, "请先选择转码文件");
			return;
		}else{

			mShortVideoTranscoder = new PLShortVideoTranscoder(this, path, currentOutputVideoPath);
			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			retr.setDataSource(path);
			String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 视频高度
			String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度
			String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION); // 视频的角度
			// release can throw on some platform versions; failure is only logged because the
			// metadata has already been read.
			try {
				retr.release();
			} catch (RuntimeException | IOException ex) {
				L.d(TAG, "newVideoCompress - release:" + ex);
			}

			// Index 7 selects 4000000 from ENCODING_BITRATE_LEVEL_ARRAY, i.e. a 4 Mbit/s target.
			int transcodingBitrateLevel = 7;

			// If the width or height metadata is missing, parseInt throws before any transcoding
			// starts.
			mShortVideoTranscoder.transcode(Integer.parseInt(width),
				Integer.parseInt(height), getEncodingBitrateLevel(transcodingBitrateLevel), false, new PLVideoSaveListener() {
				// Success returns the transcoded file path, not cutPath, together with the
				// thumbnail made from the trimmed file.
				@Override public void onSaveVideoSuccess(String s) {

					dissmissDialog();
					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("video_path",currentOutputVideoPath);
					bundle.putString("pic_path",picPath);
					mIntent.putExtras(bundle);
					ActivityVideoTrimmer.this.setResult(RESULT_OK, mIntent);
					ActivityVideoTrimmer.this.finish();
				}

				// Known library error codes get specific messages; any other code gets a generic
				// failure toast and is logged.
				@Override public void onSaveVideoFailed(final int error) {

					dissmissDialog();
					ActivityVideoTrimmer.this.runOnUiThread(new Runnable() {
						@Override public void run() {
							switch (error) {
								case 13:
									showToast("该文件没有视频信息！");
									break;
								case 14:
									showToast("源文件路径和目标路径不能相同！");
									break;
								case 15:
									showToast("手机内存不足，无法对该视频进行时光倒流！");
									break;
								default:
									showToast("视频压缩失败！");
									Log.e("transcode failed: ", error + "");
							}
						}
					});
				}

				@Override public void onSaveVideoCanceled() {

					dissmissDialog();
				}

				@Override public void onProgressUpdate(float v) {

				}
			});
		}
	}

	private void dissmissDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	private void showDialog(){
		if(mProgressDialog!=null&&!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}

	/**
	 * No bounds check: position must lie between 0 and 8.
	 */
	private int getEncodingBitrateLevel(int position) {
		return ENCODING_BITRATE_LEVEL_ARRAY[position];
	}

	@Override
	public void cancelAction() {
		mProgressDialog.cancel();
		mVideoTrimmer.destroy();
		finish();
	}

	@Override
	public void onError(final String message) {
		mProgressDialog.cancel();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActivityVideoTrimmer.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onVideoPrepared() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				T.showShort(ActivityVideoTrimmer.this,"您当前可上传"+videoLimitTime+"s");
			}
		});
	}
	//生成视频截屏图
	private String createVideoThumbnail(File newf) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(newf.getPath());
			bitmap = retriever.getFrameAtTime(1000);
		} catch (IllegalArgumentException ex) {
			L.d(TAG, "createVideoThumbnail - IllegalArgumentException:" + ex);
		} catch (RuntimeException ex) {
			L.d(TAG, "createVideoThumbnail - RuntimeException:" + ex);
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				L.d(TAG, "createVideoThumbnail - RuntimeException:" + ex);
			}
		}
		return bitmap2File(bitmap);

	}

	/**
	 * Names the file with the current time in milliseconds so successive captures do not collide;
	 * writes JPEG at quality 65 and returns null on a null bitmap or write error.
	 */
	public String bitmap2File(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		String cacheDir = FileUtil.getImageCacheDir(this);

		File f = new File(cacheDir, System.currentTimeMillis() + "video_capture" + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 65, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			return null;
		}
		return f.getAbsolutePath();
	}

	/**
	 * Rebuilds cmd from the current paths: scale to width 360 keeping aspect ratio, 25 fps, 700k
	 * video and 96k stereo audio at 44.1 kHz.
	 */
	private void refreshCurrentPath(){
		String p = TextUtils.isEmpty(cutPath) ? path : cutPath;
		cmd = 	"ffmpeg" + " -y -i "+ p
				+ " -strict -2 -vf scale=360" +
					":-1 -r 25"
				+ " -b:v 700k -ab 48000 -ar 44100 -ac 2 -b:a 96k "
				+ currentOutputVideoPath;

	}
	/**
	 * Initialised when the object is built, before onCreate sets path and the output path, so
	 * those parts are empty until refreshCurrentPath runs.
	 */
	String cmd = "ffmpeg -y -i " + path + "-strict -2 -vf scale=360" +
			":-1 -r 25 -b:v 700k -ab 48000 -ar 44100 -ac 2 -b:a 96k "
		+ currentOutputVideoPath;


	private void execCommand(String cmd) {

		File mFile = new File(currentOutputVideoPath);
		if(mFile.exists()){
			mFile.delete();
		}


		// A weak reference lets the task outlive the activity without keeping it in memory; each
		// phase checks it before use.
		task = new TranscdingBackground(new WeakReference<ActivityVideoTrimmer>(
				ActivityVideoTrimmer.this));

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

	}
	/**
	 * Runs the ffmpeg command through LoadJNI off the UI thread; onPostExecute reads the outcome
	 * from vk.log and finishes the activity only on a successful status.
	 */
	public static class TranscdingBackground extends AsyncTask<String, Integer, Integer> {
		private String cmd = "";
		private long startTime;
		private boolean canceled = false;
		private WeakReference<ActivityVideoTrimmer> reference;

		public TranscdingBackground(WeakReference<ActivityVideoTrimmer> act) {
			reference = act;
		}
		private ActivityVideoTrimmer getActivity() {
			return reference != null && reference.get() != null ? reference.get() : null;
		}
		/**
		 * Sets the canceled flag checked by doInBackground and onPostExecute, and asks a running
		 * LoadJNI instance to exit.
		 */
		public void stop() {
			canceled = true;
			ActivityVideoTrimmer act = getActivity();
			if(act!= null && this.vk != null){
				this.vk.fExit(act.getApplicationContext());
			}
		}

		@Override
		protected void onPreExecute() {
			this.startTime = System.currentTimeMillis();
			ActivityVideoTrimmer act = getActivity();
			if(act!=null) {
				// Refreshes the activity's command right before the background run so it uses the
				// latest trimmed path.
				act.refreshCurrentPath();
				this.cmd = act.cmd;
			}
		}

		@Override
		protected Integer doInBackground(String... paths) {
			// Returns -2 when stopped or when the activity is gone, 0 when ffmpeg ran without
			// throwing, and -1 when it threw.
			if(canceled){
				return -2;
			}
			ActivityVideoTrimmer act = getActivity();
			if(act == null ){
				return -2;
			}
			int commandValidationFailedFlag = 0;

			Log.i("ffmpeg4android", "doInBackground started...");

			// delete vk.log
			boolean isDeleted = GeneralUtils.deleteFileUtil(act.workFolder + "/vk.log");
			Log.i("ffmpeg4android", "vk deleted: " + isDeleted);
			PowerManager powerManager = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running during a long transcode with the screen
			// off; the finally block always releases it.
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
			Log.d("ffmpeg4android", "Acquire wake lock");
			wakeLock.acquire();

			this.vk = new LoadJNI();
			try {
				// complex commands as one string
				this.vk.run(GeneralUtils.utilConvertToComplex(act.cmd), act.workFolder, act.getApplicationContext());

			} catch (CommandValidationException e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
				commandValidationFailedFlag = -1;
			} catch (Throwable e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
				commandValidationFailedFlag = -1;
			} finally {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				} else {
					Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
				}
			}
			if (commandValidationFailedFlag == 0) {
				Log.i("ffmpeg4android", "doInBackground finished");
			}
			return Integer.valueOf(commandValidationFailedFlag);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
			Log.i("ffmpeg4android", "onCancelled");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A stopped task skips all UI work, since the activity is already finishing.
			if(canceled){
				return;
			}
			Log.i("ffmpeg4android", "onPostExecute");
			super.onPostExecute(result);

			ActivityVideoTrimmer act = getActivity();
			if( act != null ) {
				act.mProgressDialog.cancel();
				String rc = null;
				if (result.intValue() == -1) {
					rc = "Command Vaidation Failed";
				} else {
					rc = GeneralUtils.getReturnCodeFromLog(act.vkLogPath);
				}
				final String status = rc;
				// Only the two known status strings trigger a toast; any other status only closes
				// the dialog.
				if (status.equals("Transcoding Status: Failed")) {
					Toast.makeText(act.mApplication, "视频压缩失败", Toast.LENGTH_LONG).show();
				} else if (status.equals("Transcoding Status: Finished OK")) {
					// Elapsed seconds since onPreExecute, e.g. 12500 ms becomes 12.
					long time = (System.currentTimeMillis() - startTime) / 1000;
					Toast.makeText(act, "压缩完成，用时" + (time) + "s", Toast
						.LENGTH_SHORT).show();
					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("video_path",act.currentOutputVideoPath);
					bundle.putString("pic_path",act.picPath);
					mIntent.putExtras(bundle);
					act.setResult(RESULT_OK, mIntent);
					act.finish();
				}
			}



		}

		private LoadJNI vk;
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts on the key-down event only, so a single back press cancels once; returning
			// false leaves further handling to the dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				cancel();
			}
			return false;
		}
	};

	/**
	 * Stops both transcoding routes, since either may be active, then cancelAction closes the
	 * dialog and the screen.
	 */
	private void cancel() {
		if(task!=null) {
			AsyncTask.Status status = task.getStatus();
			if (status == AsyncTask.Status.RUNNING
					|| status == AsyncTask.Status.PENDING) {
				task.stop();
			}
		}
		if (mShortVideoTranscoder != null) {
			mShortVideoTranscoder.cancelTranscode();
		}
		cancelAction();
	}
}
