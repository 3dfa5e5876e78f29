/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz into a temporary raw file, converts it to
 * MP3 and opens the audition screen with the MP3 path. The first tap on the start button creates a
 * fresh temp file, starts AudioRecord, starts a writer thread that copies samples to the file
 * while isRecording is true, and starts a once-per-second ticker. A second tap, allowed once the
 * ticker reaches 5 seconds, or the ticker reaching 180 seconds calls stopRecording. stopRecording
 * joins the writer, converts the file with FLameUtils and deletes the temp file. curTimeLen is
 * shared by the ticker and the button-enable rule.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pocketdigi.utils.FLameUtils;
import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.view.dialog.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *@description：宝宝说录音界面
 */
public class BabyRecordActivity extends BasicActivity {
	private static final String TAG = "BabyRecordActivity";

	public static final String RECORD_DIR = FileMgr.recordPath;

	/**
	 * Static, so it can be set without an instance; when true, onResume re-runs init, resets the
	 * prompt and start state, and clears the flag so this happens once.
	 */
	public static boolean isBack = false;
	/**
	 * Volatile because the UI thread writes it and the writer thread polls it in its loop.
	 */
	private volatile boolean isRecording = false;
	
	// 采样
	private static final int SAMPLE_RATE = 8000;
	// 录音机
	private AudioRecord mRecorder = null;
	// 文件前辍
	private static final String FILE_PREFIX = "hbb_";
	// 录制时文件后辍
	private static final String FILE_TEMP_PREFIX = "_temp";
	// 录制采样音频
	private short[] mBuffer;
	// 写入录音文件的线程
	private Thread mWriteThread;

	// 片音频destfile的文件名称
	private static String mFileName = null;

	private ImageView startBtn;
	private ImageView mBtnBack;

	private int curTimeLen;//录音时间长度，单位是秒
	private final static int REFRESH_PROGRESS=1;
	/**
	 * True between the tap that starts a recording and the tap that stops it; it selects which
	 * branch onClick takes.
	 */
	private boolean startflag = false;

	private LoadingDialog uploadTipsDlg;
	private ProgressBar timeBar;
	private TextView timeTxt;
	private TextView recordDescTxt;

	/**
	 * Splits seconds into minutes and seconds, e.g. 125 gives "02:05".
	 */
	public String getTimeTxt(int progress) {
		String strTime="";
		strTime=String.format("%02d:%02d", progress / 60, progress % 60);
		return strTime;
	}
	private AnimationDrawable bgImgAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_record);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isBack) {
			init();
			recordDescTxt.setText("点击开始");
			isBack = false;
			startflag = false;
		}
	}
	
	/**
	 * Resets the elapsed count and the progress and time displays, so onResume can reuse it to
	 * reset the screen.
	 */
	private void init(){
		curTimeLen = 0;
		super.initLayout(false, "录音", true, false, "");
		
		ImageView bgImg = (ImageView) this.findViewById(R.id.audition_bg_img);
		bgImgAnim = (AnimationDrawable) bgImg.getBackground(); 
		
		startBtn = ((ImageView) findViewById(R.id.start_record));
		
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {  
				finish();
			}
		});
		
		
		timeBar  = ((ProgressBar) findViewById(R.id.record_progress));
		timeBar.setBackgroundColor(getResources().getColor(R.color.progressbar_bgc));
		timeBar.setProgress(0);
		
		timeTxt = ((TextView) findViewById(R.id.playing_time));
		timeTxt.setText("00:00");
		recordDescTxt = ((TextView) findViewById(R.id.record_txt_desc));
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.start_record:
			
			if(startflag){//正在录音的情况下
				startflag = false;
				startBtn.setImageResource(R.drawable.micro);
				pHandler.removeCallbacks(updateProgress);
				recordDescTxt.setText("完成");
				bgImgAnim.stop();
				stopRecording();

			}else{
			startflag = true;
			// After init, curTimeLen is 0, so the button starts disabled and the ticker enables it
			// at 5 seconds.
			if(curTimeLen<5){//小于5s,录音时间太短，暂不能结束
				startBtn.setImageResource(R.drawable.micro_no_disable);
				startBtn.setEnabled(false);
			}else{//达到5s则就可以结束录音了
				startBtn.setImageResource(R.drawable.micro_no);
				startBtn.setEnabled(true);
			}
			// Each recording gets a new timestamped temp file; on failure no recorder or ticker is
			// started and startflag stays true.
			boolean isSuccess = createDestFileName();
			if(isSuccess){
				startRecording();
				bgImgAnim.start();
				recordDescTxt.setText("点击完成");
			}else{
				Toast.makeText(BabyRecordActivity.this, "音频文件创建错误", Toast.LENGTH_SHORT).show();
			}
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * One ticker step: it sends REFRESH_PROGRESS, whose handler reposts this runnable after 1000
	 * ms, forming the per-second loop until curTimeLen passes 180.
	 */
	private Runnable updateProgress=new Runnable() {
		@Override
		public void run() {
			if(curTimeLen<=180){
				Message msg=new Message();
				msg.what=REFRESH_PROGRESS;
				pHandler.sendMessage(msg);
			}else{
				pHandler.removeCallbacks(this);
			}
		}
	};


	private Handler pHandler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROGRESS:
				// At 180 seconds the recording stops; curTimeLen then becomes 181, so the next run
				// of updateProgress stops posting.
				if(curTimeLen==180){//3分钟
					startBtn.setImageResource(R.drawable.micro);
					recordDescTxt.setText("完成");
					stopRecording();
				}
				curTimeLen++;
				timeBar.setProgress(curTimeLen);
				timeTxt.setText(getTimeTxt(curTimeLen));
				if(curTimeLen>=5){//达到5s则就可以结束录音了
					startBtn.setImageResource(R.drawable.micro_no);
					startBtn.setEnabled(true);
				}
				// onClick's removeCallbacks cancels this pending repost when the user stops early.
				pHandler.postDelayed(updateProgress, 1000);
				break;
			default:
				break;
			}
		};
	};
	

	private void finishRecord() {

		Intent intent=new Intent();
		intent.putExtra("resourceUrl", mFileName);
		intent.setClass(BabyRecordActivity.this, NewBabyShowAuditionActivity.class);
		// SINGLE_TOP reuses the audition screen if it is already on top instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

	private boolean createDestFileName() {
		// E.g. RECORD_DIR + "hbb_1700000000000_temp.raw"; stopRecording relies on the "_temp.raw"
		// ending to derive the MP3 name.
		mFileName = RECORD_DIR + FILE_PREFIX + System.currentTimeMillis() + FILE_TEMP_PREFIX +".raw";
		
		boolean isSuccess = false;
		
		File file = new File(mFileName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		
		// A same-named file is removed first, so the new recording starts from an empty file.
		if (file.exists()) {
			file.delete();
		}
		
		// isSuccess turns false only if createNewFile throws; its boolean result is not checked.
		try {
			file.createNewFile();
			isSuccess = true;
		} catch (IOException e) {
		}
		return isSuccess;
	}

	private void startRecording() {
		// 创建AudioRecord ,要设MediaRecorder.AudioSource.MIC权限。
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The minimum size the platform reports for this format also sets how many samples each
		// read in the writer thread asks for.
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		// 开始录音
		mRecorder.startRecording();
		// 启动缓冲区写入线程
		startBufferedWrite(mFileName);
		isRecording = true;
		
		// Starts the ticker at once; each step then schedules the next.
		pHandler.post(updateProgress);

	}

	private void stopRecording() {
		if (null != mRecorder) {
			// Clearing isRecording ends the loop in the writer thread, which flushes and closes the
			// raw file before it is converted.
			mRecorder.stop();
			isRecording = false;
			try {
				// Waiting for the writer thread guarantees the raw file is flushed and closed
				// before the converter reads it.
				mWriteThread.join();
			} catch (InterruptedException e) {
			}

			if(uploadTipsDlg == null){
				uploadTipsDlg = new LoadingDialog(BabyRecordActivity.this, "正在转码...", true);
			}
			uploadTipsDlg.show();
			
			// Converts with the recording's own sample rate, so the MP3 keeps the recording's
			// timing.
			FLameUtils lameUtils = new FLameUtils(1, SAMPLE_RATE, 96); 
			// E.g. ".../hbb_123_temp.raw" becomes ".../hbb_123.mp3".
			String formalPath = mFileName.replace("_temp.raw", ".mp3");
			boolean isConvertOk = lameUtils.raw2mp3(mFileName, formalPath);
			
			uploadTipsDlg.dismiss();
			
			// On failure the raw file and the recorder are kept; onDestroy then releases the
			// recorder.
			if (isConvertOk) {
				File tempF = new File(mFileName);
				if (tempF.exists()) {
					tempF.delete();
				}
				// From here mFileName is the MP3 path that finishRecord sends as "resourceUrl".
				mFileName = formalPath;

				mRecorder.release();
				mRecorder = null;
				finishRecord();
				
			}else {
				Toast.makeText(this, "转码失败", Toast.LENGTH_LONG).show();
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the recorder if it is still held, for example after a failed conversion or when
		// the screen closes while recording; the writer thread is ended first.
		isRecording = false;
		if (null != mRecorder) {
			try {
				mWriteThread.join();
			} catch (InterruptedException e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void startBufferedWrite(final String fileUrl) {
		final File file = new File(fileUrl);
		mWriteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					// Runs until stopRecording or onDestroy clears isRecording; mRecorder and
					// mBuffer are the fields startRecording set before starting this thread.
					while (isRecording) {
						int bufferReadResult = mRecorder.read(mBuffer, 0,
								mBuffer.length);
						// A negative error code from read skips the copy, so the loop only polls
						// the flag again.
						for (int i = 0; i < bufferReadResult; i++) {
							// DataOutputStream writes each sample as two bytes, high byte first.
							output.writeShort(mBuffer[i]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block flushes and closes even after an IOException, so the join
					// in stopRecording always sees a closed file.
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		mWriteThread.start();
	}

}
