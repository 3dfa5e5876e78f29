/*
 * Screen for writing and publishing a notice with a title, content, type, optional SMS flag and
 * attached images. Images arrive as activity results from the camera or the album picker and go
 * into mPathShow, which backs the NineGridView, while the global AppConfig.max_pic is kept equal
 * to the slots left. Publishing validates the input and may show an SMS segment count. It then
 * starts ScaleThread with the paths or sends an empty message straight to mHandler, which builds a
 * multipart form and posts it through ConnectionHelper. mReceiver reads the reply and finishes the
 * screen with RESULT_OK on success; publishNotice is a separate form-encoded path answered through
 * EventHandler.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.AppConfig;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileUtils;
import com.norvonix.parent.common.http.CommonParams;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.PostFileBody;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.Operation;
import com.norvonix.parent.view.NineGridView;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAnnounceActivity extends BasicActivity {

	private GridView mOperateGrid;
	private NineGridView mGridView;

	private Button mBtnPublish;// 发送
	private ImageView mBtnBack;

	/**
	 * Absolute path of the file the camera is told to write to. It is set before capture starts
	 * and read back when result 10004 arrives, because the result Intent does not have to carry
	 * the image.
	 */
	private String carmeraPath;
	public View mProgress;

	/**
	 * Content length cap while the SMS box is checked. It is enforced both while typing and at
	 * publish time.
	 */
	private static final int MAX_LEN = 200;

	private TextView pubinfo_title_value;
	private TextView pubinfo_content_value;
	private TextView viewBaby;
	private CheckBox sendSMSBox;

	/**
	 * Request id given to HttpRequest in publishNotice; EventHandler compares it against msg.arg1.
	 */
	private int PUBLISH = 1;
	private String groupIds = "";
	private String studentIds = "";
	/**
	 * Request code for the target-selection result. When groupIds and studentIds are both empty,
	 * the target label reads as the whole class.
	 */
	private int request_select = 1000;
	/**
	 * School right "send_sms". Only the value "1" shows the SMS checkbox.
	 */
	private String isSendSms = "";

	/**
	 * EventHandler holds the activity only through a WeakReference, so queued messages do not keep
	 * a finished activity alive.
	 */
	private EventHandler handler = null;

	String announcetype; // 通知类型：1表示全园，2表示全班，3表示老师

	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_record_camera:
				// max_pic counts the free image slots; zero means the grid is full, so only a
				// toast is shown.
				if (AppConfig.max_pic == 0) {
					T.showShort(getBaseContext(), R.string.toast_max_pic);
					return;
				} else {
					Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 将拍照结果保存至carmeraFile的Uri中，不保留在相册中
					File dirFile = FileUtils.getImageTakeFile(NewAnnounceActivity.this);
					// A millisecond timestamp name keeps each capture from overwriting an earlier
					// one in the same directory.
					File carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
					carmeraPath = carmeraFile.getAbsolutePath();
					Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
					// With EXTRA_OUTPUT the camera writes the full image to this file instead of
					// returning a thumbnail.
					intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(intentc, 10004);
				}
				break;

			case R.id.btn_record_photo:
				if (AppConfig.max_pic == 0) {
					T.showShort(getBaseContext(), R.string.toast_max_pic);
					return;
				} else {
					Intent intentp = new Intent(NewAnnounceActivity.this, AlbumGridActivity.class);
					// The album picker returns its list under "select_images" for request code
					// 10002.
					intentp.putExtra("operate_type", Constants.TYPE_OPERATE_PIC);
					startActivityForResult(intentp, 10002);
				}
				break;
			default:
				break;
			}

		}
	};

	private NineGridView.OnDeleteListener mOnDeleteListener = new NineGridView.OnDeleteListener() {

		@Override
		public void delete(int pos) {
			// The list shrinks first and the free slot count is then recomputed from its size, so
			// both stay consistent; for example, four images left after a delete give PIC_MAX_SIZE
			// minus 4.
			mPathShow.remove(pos);
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		}

	};

	/**
	 * Shared list backing the grid; the same object is handed to NineGridView, ScaleThread and
	 * notifyDataSetChanged.
	 */
	public ArrayList<String> mPathShow;

	public FileFilter fileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// Case-insensitive match, so both "a.jpg" and "A.JPG" pass.
			return file.getName().toLowerCase().endsWith(".jpg");
		}
	};

	public class FileComparator implements Comparator<File> {

		public int compare(File file1, File file2) {
			// Orders files newest first by lastModified.
			return (file1.lastModified() > file2.lastModified() ? -1 : 1);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_announce);
		handler = new EventHandler(this);
		initView();

		mOperateGrid = (GridView) findViewById(R.id.expression_grid);

		mGridView = (NineGridView) findViewById(R.id.addview_record);

		mPathShow = new ArrayList<String>();
		mGridView.setAdapter(mPathShow);

		mGridView.setOnDeleteListener(mOnDeleteListener);

		findViewById(R.id.btn_record_camera).setOnClickListener(mOnCLickListener);
		findViewById(R.id.btn_record_photo).setOnClickListener(mOnCLickListener);

		mProgress = findViewById(R.id.progress_record_create);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));

		// max_pic is global state, so it is reset to the full count here instead of keeping a
		// value from earlier use.
		AppConfig.max_pic = Constants.PIC_MAX_SIZE;

	}

	// 显示标题
	public void initView() {
		super.initLayout(false, "新建通知", true, true, "发布");
		sendSMSBox = (CheckBox) findViewById(R.id.smsCheckBox);
		isSendSms = (String) AppRightUtil.getSchoolRight().get("send_sms");
		if ("1".equals(isSendSms)) {
			// The box starts unchecked even when the right allows SMS.
			sendSMSBox.setChecked(false);
			sendSMSBox.setVisibility(View.VISIBLE);
		} else {
			sendSMSBox.setVisibility(View.GONE);
		}

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (Button) findViewById(R.id.public_head_in);
		pubinfo_title_value = (TextView) findViewById(R.id.pubinfo_title_value);
		pubinfo_content_value = (TextView) findViewById(R.id.pubinfo_content_value);

		pubinfo_content_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming only happens while SMS is on. Text longer than 200 chars is cut to the
				// first 200 and the cursor is moved to the end. The nested setText re-enters this
				// watcher, but the length is then exactly MAX_LEN, so the branch is not taken
				// again.
				if ("1".equals(isSendSms) && sendSMSBox.isChecked()) {
					Editable editTxt = pubinfo_content_value.getEditableText();
					int textLen = editTxt.length();
					if (textLen > MAX_LEN) {
						String content = editTxt.toString().substring(0, MAX_LEN);
						pubinfo_content_value.setText(content);
						Selection.setSelection(editTxt, MAX_LEN);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewAnnounceActivity.this.finish();
			}
		});
		mBtnPublish.setOnClickListener(mPublishListener);

		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioAnnounceGroup);
		// Role 2 can only send class notices, so the other choices are hidden. announcetype is set
		// by hand because check() runs before the change listener below is attached and would not
		// reach it.
		if (Macro.getCurrentAppRole() == 2) {
			RadioButton all = (RadioButton) this.findViewById(R.id.radioAall);
			RadioButton staff = (RadioButton) this.findViewById(R.id.radioTeacher);
			all.setVisibility(View.GONE);
			staff.setVisibility(View.GONE);
			group.check(R.id.radioClass);
			announcetype = "2";
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) NewAnnounceActivity.this.findViewById(radioButtonId);
				// The type comes from the checked button's tag, so each radio button must carry a
				// String tag.
				announcetype = (String) rb.getTag();
				// Type "3" hides and clears the SMS box. Other types only make it visible again,
				// when the right allows, and leave it unchecked.
				if ("3".equals(announcetype)) {
					sendSMSBox.setVisibility(View.GONE);
					sendSMSBox.setChecked(false);
				} else if ("1".equals(isSendSms)) {
					sendSMSBox.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	public void parsePublishsonObject(JSONObject json) {
		if (json != null) {
			// A reply without "code" reads as 1. A null reply is ignored and the screen stays
			// open.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(NewAnnounceActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				NewAnnounceActivity.this.setResult(RESULT_OK, intent);
				NewAnnounceActivity.this.finish();
			} else if (code == 2) {
				String text = json.optString("text");
				new AlertDialog.Builder(NewAnnounceActivity.this).setTitle("提示").setMessage(text)
						.setPositiveButton("确定", null).show();
			} else {
				Toast.makeText(NewAnnounceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled capture adds nothing even though
		// carmeraPath is set.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10002) {
				if (data != null && data.getExtras() != null) {
					// The picked images are added after the existing ones, and the free slot count
					// is then recomputed.
					mPathShow.addAll((ArrayList<String>) data.getExtras().get("select_images"));
					mGridView.notifyDataSetChanged(mPathShow);
					AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
				}

			} else if (requestCode == 10004) {
				if (!TextUtils.isEmpty(carmeraPath)) {
					mPathShow.add("file://" + carmeraPath);
					mGridView.notifyDataSetChanged(mPathShow);
					AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
				}
			} else if (requestCode == request_select) {
				// A missing Intent or missing extras keeps the previous ids. The label below is
				// still refreshed.
				if (data != null && data.getExtras() != null) {
					if (data.getExtras().getString("group_id") != null) {
						groupIds = data.getExtras().getString("group_id");
					} else {
						groupIds = "";
					}

					if (data.getExtras().getString("student_id") != null) {
						studentIds = data.getExtras().getString("student_id");
					} else {
						studentIds = "";
					}
				}

				if (TextUtils.isEmpty(groupIds) && TextUtils.isEmpty(studentIds)) {
					viewBaby.setText(R.string.all_class);
				} else {
					viewBaby.setText(R.string.some_baby);
				}
			}
		}
	}

	/**
	 * Checks run in this order: type chosen, title not empty, then SMS length. Over 200 chars with
	 * SMS checked is refused outright.
	 */
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Long accountid = UserDataManager.getInstance().getUser().account_id;
			Long schoolid = UserDataManager.getInstance().getSchool().school_id;

			String title = pubinfo_title_value.getText().toString();
			String content = pubinfo_content_value.getText().toString();

			if (TextUtils.isEmpty(announcetype)) {
				Toast.makeText(NewAnnounceActivity.this, "请选择通知类型", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(title)) {
				Toast.makeText(NewAnnounceActivity.this, R.string.title_null, Toast.LENGTH_SHORT).show();
			} else {
				int len = content.length();
				if (sendSMSBox.isChecked() && len > MAX_LEN) {
					new AlertDialog.Builder(NewAnnounceActivity.this).setTitle("提示").setMessage("发送短信，通知内容不能超过200个字符")
							.setNegativeButton("确定", null).show();
				} else if (sendSMSBox.isChecked()) {
					// Seven extra characters are counted on top of the content. Beyond 70 in
					// total, the segment count is (len + 7) / 64 rounded up. For example, len 150
					// gives 157, so 2 full segments plus a remainder, which makes 3. len 121 gives
					// exactly 128, which is 2. len 60 gives 67, which is sent with no prompt.
					if ((len + 7) > 70) {
						int i = 0;
						if ((len + 7) % 64 == 0) {
							i = (len + 7) / 64;
						} else {
							i = (len + 7) / 64 + 1;
						}
						new AlertDialog.Builder(NewAnnounceActivity.this).setTitle("提示")
								.setMessage("您的内容将分" + i + "条短信发送").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The same start sequence appears in all three branches.
										// Images go to ScaleThread together with mHandler; with no
										// images, an empty Message reaches mHandler directly, and
										// its null obj yields no file parts. The progress view
										// then covers the screen, and role 3 also sets
										// AppConfig.notiGrow.
										if (mPathShow.size() > 0) {
											ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
											thread.start();
										} else {
											mHandler.sendMessage(new Message());
										}
										mProgress.setVisibility(View.VISIBLE);
										if (Macro.getCurrentAppRole() == 3) {
											AppConfig.notiGrow = true;
										}
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								}).show();
					} else {
						if (mPathShow.size() > 0) {
							ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
							thread.start();
						} else {
							mHandler.sendMessage(new Message());
						}
						mProgress.setVisibility(View.VISIBLE);
						if (Macro.getCurrentAppRole() == 3) {
							AppConfig.notiGrow = true;
						}
					}

				} else {
					if (mPathShow.size() > 0) {
						ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
						thread.start();
					} else {
						mHandler.sendMessage(new Message());
					}
					mProgress.setVisibility(View.VISIBLE);
					if (Macro.getCurrentAppRole() == 3) {
						AppConfig.notiGrow = true;
					}
				}
			}
		}
	};

	/**
	 * Created on the activity's main thread. It reads the type, title and content when the message
	 * is handled, not when publish was tapped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			@SuppressWarnings("unchecked")
			ArrayList<String> path = (ArrayList<String>) msg.obj;

			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			if (path != null) {
				for (int i = 0; i < path.size(); i++) {
					String pathItem = path.get(i);
					File file = new File(pathItem);
					// Parts are indexed by position, so two paths give images[0] and images[1].
					PostFileBody body = new PostFileBody("images[" + i + "]", file);
					mapFiles.add(body);
				}
			}
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			// The reference id is the school id for types 1 and 3 and the class id for type 2. It
			// stays 0 for any other value.
			Long referenceid = 0L;
			if (announcetype.equals("1")) {
				referenceid = UserDataManager.getInstance().getSchool().school_id;
			} else if (announcetype.equals("2")) {
				referenceid = UserDataManager.getInstance().getClassiterm().class_id;
			} else if (announcetype.equals("3")) {
				referenceid = UserDataManager.getInstance().getSchool().school_id;
			}
			String title = pubinfo_title_value.getText().toString();
			String content = pubinfo_content_value.getText().toString();
			mList.add(new BasicNameValuePair("school_id", String.valueOf(UserDataManager.getInstance().getSchool()
					.school_id)));
			mList.add(new BasicNameValuePair("title", title));
			mList.add(new BasicNameValuePair("content", content));
			mList.add(new BasicNameValuePair("type", announcetype));
			// This local shadows the field and is sent as the text "true" or "false".
			String isSendSms = "false";
			if (sendSMSBox.isChecked()) {
				isSendSms = "true";
			}

			mList.add(new BasicNameValuePair("send_sms", isSendSms));
			mList.add(new BasicNameValuePair("account_id", String.valueOf(UserDataManager.getInstance().getUser()
					.account_id)));
			mList.add(new BasicNameValuePair("reference_id", String.valueOf(referenceid)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postNoticeCreate(), 0, mList, mapFiles, mReceiver);

		}
	};
	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		public void onResult(int resultCode, int reqId, Object tag, String data) {
			// The progress view is hidden first, whatever the outcome.
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			if (resultCode == RESULT_OK) {
				T.showShort(getBaseContext(), R.string.net_error);
				onResultError(reqId);
			} else if (resultCode == 500) {
				T.showShort(getBaseContext(), data);
				// A 500 reply shows the raw body and also writes it to the cache directory as a
				// file named "error" plus a timestamp.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
				String dateString = formatter.format(System.currentTimeMillis());
				String path = FileUtils.getCachDir(getBaseContext()) + "/error" + dateString + ".txt";
				FileUtils.writeFileSdcard(path, data);
				onResultError(reqId);
			} else if (resultCode == 408) {
				T.showShort(getBaseContext(), R.string.time_out);
				onResultError(reqId);
			} else {
				try {
					JSONObject object = new JSONObject(data);
					// getInt, and getString further down, throw when the key is missing; the catch
					// block then routes to onResultError.
					int code = object.getInt("code");

					// An "errors" object, when present, is toasted as raw JSON, even if the code
					// reports success.
					JSONObject errors = object.optJSONObject("errors");
					if (errors != null) {
						T.showShort(getBaseContext(), errors.toString());
					}

					if (code == Constants.JSON_CODE_SUCCESS) {
						onResultOk(object, reqId);
					} else if (code == 2) {
						String text = object.optString("text");
						new AlertDialog.Builder(NewAnnounceActivity.this).setTitle("提示").setMessage(text)
								.setPositiveButton("确定", null).show();
					} else {
						T.showShort(getBaseContext(), object.getString("message"));
						onResultError(reqId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResultError(reqId);
				}
			}
		}

		public void onRequestCanceled(int reqId, Object tag) {
			// do nothing
		}
	};

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Deletes whatever FileUtils.getFileFile returns for this context before the screen
		// closes.
		FileUtils.deleteFile(FileUtils.getFileFile(getBaseContext()));
		Toast.makeText(NewAnnounceActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		NewAnnounceActivity.this.setResult(RESULT_OK, intent);
		NewAnnounceActivity.this.finish();

	}

	/**
	 * Empty hook that every failure branch of mReceiver calls.
	 */
	public void onResultError(int reqId) {

	}

	// 发表信息
	public void publishNotice() {
		Long accountid = UserDataManager.getInstance().getUser().account_id;
		Long schoolid = UserDataManager.getInstance().getSchool().school_id;

		String title = pubinfo_title_value.getText().toString();
		String content = pubinfo_content_value.getText().toString();

		// Same checks as the publish button, but without the SMS length rules.
		if ((announcetype == null) || (announcetype.equals(""))) {
			Toast.makeText(NewAnnounceActivity.this, "请选择通知类型", Toast.LENGTH_SHORT).show();
		} else if (title.equals("")) {
			Toast.makeText(NewAnnounceActivity.this, R.string.title_null, Toast.LENGTH_SHORT).show();
		} else {
			Long referenceid = 0L;
			if (announcetype.equals("1")) {
				referenceid = UserDataManager.getInstance().getSchool().school_id;
			} else if (announcetype.equals("2")) {
				referenceid = UserDataManager.getInstance().getClassiterm().class_id;
			} else if (announcetype.equals("3")) {
				referenceid = UserDataManager.getInstance().getSchool().school_id;
			}
			// Keys and values are paired by index, and Util.buildPostParams is given the count 8.
			// picture_ids is sent empty, and slot 7 is filled with a Boolean below.
			String[] key = new String[] { "school_id", "title", "content", "type", "picture_ids", "account_id",
					"reference_id", "send_sms" };
			Object[] value = new Object[] { schoolid, title, content, announcetype, "", accountid, referenceid, null };
			if (sendSMSBox.isChecked()) {// 判断是否要发消息
				value[7] = true;
			} else {
				value[7] = false;
			}
			String params = Util.buildPostParams(8, key, value);
			// The reply comes back through EventHandler, with PUBLISH as the request id.
			new HttpRequest(handler, Macro.publishannounceURL, PUBLISH).postRequest(params);
		}

	}

	/**
	 * Builds a new ImageView for each position without reusing convertView. Operation.getId is
	 * used as a drawable resource id. getItem always returns null and getItemId always returns 0.
	 */
	private class OperationGridAdapter extends BaseAdapter {

		private ArrayList<Operation> mList;

		public OperationGridAdapter(ArrayList<Operation> operation) {
			mList = operation;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(NewAnnounceActivity.this);
			iv.setImageResource(mList.get(position).getId());
			return iv;
		}

	}

	/**
	 * Message code 272 carries a JSONObject in obj and the request id in arg1; 259 reports a
	 * failed request. Messages are dropped once the activity has been collected.
	 */
	private static class EventHandler extends Handler {

		private final WeakReference<NewAnnounceActivity> mActivity;

		public EventHandler(NewAnnounceActivity activity) {
			mActivity = new WeakReference<NewAnnounceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NewAnnounceActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				switch (what) {

				// request result object
				case 272:
					JSONObject root = (JSONObject) msg.obj;
					if (msg.arg1 == activity.PUBLISH) {
						activity.parsePublishsonObject(root);
					}
					break;

				// request failed
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

}
