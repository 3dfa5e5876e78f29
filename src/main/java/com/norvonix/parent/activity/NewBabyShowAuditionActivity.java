/*
 * Plays back a recorded audio file and publishes it as a baby show in two requests. The play
 * button drives a MediaPlayer created on the first tap. 上传 checks the title, shows the loading
 * dialog and uploads the file. EventHandler takes the media id from the upload answer's
 * target.picture_id and posts the show through submitBabyShow, then opens the list of shows when
 * the code is "0". Every failure dismisses the dialog; back and 重新录制 set BabyRecordActivity.isBack
 * before closing.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Listens to a "baby says" recording (extra resourceUrl, an mp3 file) and uploads it as a baby
 * show: the file first (uploadUrl), then the show with the file's id (uploadBabyShow). Back or
 * 重新录制 returns to the recorder, which then starts afresh.
 */
public class NewBabyShowAuditionActivity extends BasicAppCompatActivity {

	/** show_type of an audio show (a video show is 1). */
	private static final int SHOW_TYPE_AUDIO = 0;

	/**
	 * A local file path, used both as the player's data source and as the file to upload.
	 */
	private String path;
	private EditText nameEdit;
	private ImageView playView;
	private MediaPlayer mediaPlayer;
	private LoadingDialog uploadTipsDlg;
	/**
	 * The handler keeps only a weak reference to the screen, so an answer arriving after the
	 * screen is gone is dropped.
	 */
	private final EventHandler handler = new EventHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_babyshow_audition);
		path = getIntent().getStringExtra("resourceUrl");
		initLayout(false, "试听", true, true, "上传");
		nameEdit = (EditText) findViewById(R.id.show_name);
		playView = (ImageView) findViewById(R.id.audition_play);
		playView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		View.OnClickListener reRecord = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the return for BabyRecordActivity, so the recorder knows the user came
				// back from here.
				BabyRecordActivity.isBack = true;
				finish();
			}
		};
		findViewById(R.id.public_head_back).setOnClickListener(reRecord);
		findViewById(R.id.re_record).setOnClickListener(reRecord);
		findViewById(R.id.public_head_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void playOrPause() {
		// If setDataSource or prepare throws, the player is released and nulled, so the next tap
		// tries again from scratch.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only the icon is reset; the next tap calls start, which plays again from the
					// beginning after completion.
					playView.setImageResource(R.drawable.play);
				}
			});
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
				T.showShort(this, "录音文件无法播放");
				return;
			}
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playView.setImageResource(R.drawable.play);
		} else {
			mediaPlayer.start();
			playView.setImageResource(R.drawable.pause);
		}
	}

	private void upload() {
		// A title made only of spaces is rejected; the same trimmed text is later sent as
		// show_name.
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			T.show(this, "请设置一个标题吧", Toast.LENGTH_SHORT);
			return;
		}
		// Created once and reused if the user uploads again after a failure.
		if (uploadTipsDlg == null) {
			uploadTipsDlg = new LoadingDialog(this, "正在上传...", true);
		}
		uploadTipsDlg.show();
		new UploadRequest(handler, Macro.uploadUrl, SHOW_TYPE_AUDIO, path, "").uploadRequest();
	}

	private void submitBabyShow(long mediaId) {
		User user = UserDataManager.getInstance().getUser();
		StudentItem student = UserDataManager.getInstance().getStudentiterm();
		String[] key = { "account_id", "student_id", "media_id", "bg_img_id", "show_name", "show_type" };
		// mediaId is the picture_id taken from the file upload's answer in EventHandler.
		Object[] value = { user.account_id, student.student_id, mediaId, 0, nameEdit.getText().toString().trim(), SHOW_TYPE_AUDIO };
		new HttpRequest(handler, Macro.uploadBabyShow, 19).postRequest(Util.buildPostParams(6, key, value));
	}

	/** Shows the child's shows, the new one on top; back from there returns to the paradise tab. */
	private void uploadSuccess() {
		Intent intent = new Intent(this, ListPersonalShowActivity.class);
		// SINGLE_TOP reuses the list screen if it is already on top instead of stacking a second
		// copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isBackParadise", true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground and resets the icon to match the
		// paused state.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playView.setImageResource(R.drawable.play);
		}
	}

	@Override
	public void onBackPressed() {
		BabyRecordActivity.isBack = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; it may still be null if play was never tapped or
		// preparing failed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private static class EventHandler extends Handler {
		private final WeakReference<NewBabyShowAuditionActivity> mActivity;

		EventHandler(NewBabyShowAuditionActivity activity) {
			mActivity = new WeakReference<NewBabyShowAuditionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewBabyShowAuditionActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 275: // the file is up
				JSONObject target = ((JSONObject) msg.obj).optJSONObject("target");
				// A missing target and an id of 0 both count as a failed upload.
				long mediaId = target == null ? 0 : target.optLong("picture_id");
				if (mediaId != 0) {
					activity.submitBabyShow(mediaId);
					return;
				}
				activity.uploadFailed("上传失败");
				break;
			case 272: // the show is saved
				// arg1 19 matches the id given to HttpRequest in submitBabyShow.
				if (msg.arg1 == 19) {
					// optString turns a numeric 0 into "0" as well, so the code matches whether
					// the server sends a number or a string.
					if ("0".equals(((JSONObject) msg.obj).optString("code"))) {
						activity.uploadTipsDlg.dismiss();
						activity.uploadSuccess();
					} else {
						activity.uploadFailed("服务器错误，上传失败");
					}
				}
				break;
			// Every other message, whatever its code, dismisses the dialog and shows the network
			// error.
			default: // 259 network error, 276 upload failed
				activity.uploadTipsDlg.dismiss();
				T.showShort(activity, R.string.net_error);
				break;
			}
		}
	}

	/**
	 * Used when a request got an answer but no usable result: a modal alert keeps the reason on
	 * screen until the user confirms it.
	 */
	private void uploadFailed(String message) {
		uploadTipsDlg.dismiss();
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
	}
}
