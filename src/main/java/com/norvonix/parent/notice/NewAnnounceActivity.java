/*
 * Lets a user write an announcement with a title, a body, recipients and photos up to
 * Constants.PIC_MAX_SIZE, then publish it. Recipients come back from PublicAnnounceActivity
 * through onActivityResult, which sets announcetype and relation_ids. Photos come from PhotoPicker
 * or PhotoPreview into mPathShow, which PhotoAdapter shows in a grid. Publishing runs as a chain:
 * the click listener validates the form and then either starts ScaleThread or posts an empty
 * message to mHandler. mHandler starts one Util.uploadFile per path it receives, nHander counts
 * the replies in n and gathers picture_ids, and the last reply calls submit, which posts the form.
 * AppConfig.max_pic is shared global state that is kept equal to the number of photo slots left.
 */
package com.norvonix.parent.notice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.adapter.PhotoAdapter;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

public class NewAnnounceActivity extends BasicAppCompatActivity{


	private TextView mBtnPublish;//发布
	private RecyclerView mRecyclerView;
	private TextView recipientTv;//接受者
	private TextView pubinfo_title_value;//输入文本框
	private TextView pubinfo_content_value;//输入文本框

	//退出提醒对话框
	private android.support.v7.app.AlertDialog dialog;
	private ImageView mBtnBack;//返回
	private ProgressDialog mProgress;
	private CheckBox sendSMSBox;//发送短信
	/**
	 * Holds the school's "send_sms" right; only "1" lets the SMS box appear and the 200-character
	 * limit in the text watcher apply.
	 */
	private String isSendSms = "";
	/**
	 * Recipient type as a decimal string from the picker result; it stays null until a recipient
	 * is chosen, and publishing is refused while it is empty.
	 */
	private String announcetype;
	/**
	 * Request code that separates the recipient-picker result from the photo results in
	 * onActivityResult.
	 */
	private int publicAnnounActivityCode = 21;
	private Context mApplication;
	private static final int MAX_LEN = 200;//200个字符
	private PhotoAdapter photoAdapter;
	/**
	 * Local paths of the chosen photos in grid order; showItem treats position size() as the extra
	 * tile after the last photo.
	 */
	public ArrayList<String> mPathShow;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_announce);

		dialog = ExitReminderAlertDialogHelp.createDialog(this);
		mApplication = BbcApplication.context;
		initView();

		// Resets the global picker limit to the full quota, because mPathShow starts empty.
		AppConfig.max_pic = Constants.PIC_MAX_SIZE;
	}

	public void initView() {
		// Must run first, since every later step uses the views it looks up.
		initWidgets();
		initProgress();//初始化加载的
		initTitle();
		setLinten();
		setRecyclerView();
		setEditText();
		setSMSBox();
		setRadioButton();
	}




	/**
	 * 单击事件
	 */
	private void setLinten() {
		mBtnPublish.setOnClickListener(mPublishListener);//发布信息
		recipientTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewAnnounceActivity.this,
						PublicAnnounceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The chosen names, ids and announcetype come back under publicAnnounActivityCode.
				startActivityForResult(intent, publicAnnounActivityCode);
			}
		});
	}

	private void initProgress(){
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("发送中...");
		mProgress.setCanceledOnTouchOutside(false);
	}

	private void setRadioButton() {
	}

	//发送短信时限制内容字符数为200
	private void setEditText() {
		pubinfo_content_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Trims only when the school allows SMS and the box is checked; for example,
				// pasting 250 characters keeps the first 200 and puts the cursor at 200. The
				// setText call fires this watcher again, but at 200 characters it changes nothing,
				// so it does not loop.
				if ("1".equals(isSendSms) &&
						sendSMSBox.isChecked()) {
					Editable editTxt = pubinfo_content_value.getEditableText();
					int textLen = editTxt.length();
					if (textLen > 200) {
						String content = editTxt.toString().substring(0, 200);
						pubinfo_content_value.setText(content);
						Selection.setSelection(pubinfo_content_value.getEditableText(), 200);//将光标移到txt的最后
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

	}

	//发送短信设置
	private void setSMSBox() {
		isSendSms = AppRightUtil.getSchoolRight()
				.get("send_sms");
		// The box starts hidden and is shown only after a recipient type other than "5" is picked.
		sendSMSBox.setVisibility(View.GONE);
	}

	private void initWidgets() {
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		mRecyclerView = (RecyclerView)findViewById(R.id.addview_recycler_view);
		pubinfo_title_value = (TextView) findViewById(R.id.pubinfo_title_value);
		pubinfo_content_value = (TextView) findViewById(R.id.pubinfo_content_value);
		sendSMSBox = (CheckBox) findViewById(R.id.smsCheckBox);
		recipientTv = (TextView) findViewById(R.id.recipient);//接受者
	}

	private void initTitle() {
		super.initLayout(false, "新建通知", true, true, "发布");
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit reminder instead of closing; returning true consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setRecyclerView() {

		mPathShow = new ArrayList<>();
		photoAdapter = new PhotoAdapter(this, mPathShow, new PhotoAdapter.CallBanck() {
			@Override
			public void delete(int position) {
				mPathShow.remove(position);
				photoAdapter.notifyDataSetChanged();
			}

			@Override
			public void showItem(int position) {
				// Position equal to size() is the tile after the last photo and opens the source
				// sheet; any other position previews all photos starting at that one.
				if (position == mPathShow.size()) {
					setFab();
				} else {

					PhotoPreview.builder()
							.setPhotos(mPathShow)
							.setCurrentItem(position)
							.start(NewAnnounceActivity.this);
				}
			}
		});
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		mRecyclerView.setAdapter(photoAdapter);
	}

	//点带入加号的按钮
	private void setFab() {

		new DialogIosSheet(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,
						new DialogIosSheet.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								choosePhoto();
							}
						}).show();
	}

	public void choosePhoto() {

		if (mPathShow != null) {
			// Lets the picker take only the free slots; for example, with a quota of 9 and 4
			// photos chosen it allows 5, and at 0 it shows the limit toast instead.
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		} else {
			AppConfig.max_pic = Constants.PIC_MAX_SIZE;
		}
		if (AppConfig.max_pic > 0) {
			PhotoPicker.builder()
					.setPhotoCount(AppConfig.max_pic)
					.setShowCamera(true)
					.setShowGif(true)
					.setPreviewEnabled(true)
					.start(this, PhotoPicker.REQUEST_CODE);
		} else {
			T.showShort(mApplication,
					getApplicationContext().getResources().getString(
							R.string.toast_max_pic));
		}
	}

	/**
	 * Maps the server code: success shows a toast and finishes with RESULT_OK, 2 shows the
	 * server's text in a dialog, and any other code shows a network error. A missing code reads as
	 * 1, and a null object does nothing.
	 */
	public void parsePublishsonObject(JSONObject jsonObject){
		if(jsonObject != null){
			int code = jsonObject.optInt("code",1);
			if(code == Constants.JSON_CODE_SUCCESS){
				Toast.makeText(this,R.string.bbshow_all_success,Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}
			else if(code == 2){
				String text = jsonObject.optString("text");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示")
						.setMessage(text).setPositiveButton("确定", null)
						.show();
			}
			else{
				Toast.makeText(this,R.string.net_error,Toast.LENGTH_SHORT).show();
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
		// Only RESULT_OK results are handled, so a cancelled picker leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == PhotoPicker.REQUEST_CODE) {

				List<String> photos = null;
				if (data != null) {
					photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
				}
				if (photos != null) {
					for (String photo : photos) {
						// Skips paths already in the list and shows a toast for each one; for
						// example, picking A and B when A is present adds only B.
						if(!mPathShow.contains(photo)){
							mPathShow.add(photo);
						}else{
							T.showShort(mApplication,"重复的图片将不会添加");
							continue;
						}
					}
				}
				photoAdapter.notifyDataSetChanged();
				// Recomputes the free slots after the merge so the next picker call uses the right
				// limit.
				AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();

			} else if (requestCode == 666) {

				List<String> photos = null;
				if (data != null) {
					photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
				}
				if (photos != null) {
					mPathShow.clear();
					mPathShow.addAll(photos);
				}
				photoAdapter.notifyDataSetChanged();
				AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();

			} else if(requestCode == publicAnnounActivityCode){
				ArrayList<String> s = data.getStringArrayListExtra("names");
				ArrayList<Long> idses = (ArrayList<Long>)data.getSerializableExtra("ids");
				String type = String.valueOf(data.getIntExtra("announcetype", -1));

				// -1 is the default when the result has no announcetype extra; it counts as bad
				// data and keeps the previous selection.
				if("-1".equals(type)){
					T.showShort(this, "数据出错");
				}else{
					announcetype = type;
					// Each new selection unchecks the box, so an earlier SMS choice never carries
					// over to a different recipient type.
					if(!"5".equals(announcetype) &&
							"1".equals(isSendSms)){
						sendSMSBox.setVisibility(View.VISIBLE);
						sendSMSBox.setChecked(false);
					}else{
						sendSMSBox.setVisibility(View.GONE);
						sendSMSBox.setChecked(false);
					}

					StringBuilder stringBuilder = new StringBuilder();
					if("1".equals(announcetype)){
						recipientTv.setText("接受者：全员");
					}else{
						for(String s1 : s){
							stringBuilder.append(s1 + ",");
						}
						String names = stringBuilder.toString();
						// Drops the trailing comma; for example, names A and B build "A,B," and
						// become "A,B".
						names = names.substring(0, names.length() -
								1);
						recipientTv.setText("接受者：" + names);
					}
					stringBuilder = new StringBuilder();
					for(Long idse : idses){
						stringBuilder.append(idse + ",");
					}
					// Comma-joined recipient ids, for example 12 and 34 give "12,34", which submit
					// sends as relation_ids.
					relation_ids = stringBuilder.toString();
					relation_ids = relation_ids.substring(0, relation_ids.length() -
								1);
				}
			}
		}
	}

	/**
	 * Clears the file given by FileUtil.getFileFile, reports success and closes with RESULT_OK.
	 */
	@Override
	public void onResultOk(JSONObject response, int requestId) {
		super.onResultOk(response, requestId);
		FileUtil.deleteFile(FileUtil.getFileFile(this.getBaseContext()));
		Toast.makeText(this,R.string.bbshow_all_success,Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		finish();
	}

	private String relation_ids;

	private View.OnClickListener mPublishListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String account_id = UserDataManager.getInstance().getUser().account_id + "";
			String school_id = UserDataManager.getInstance().getSchool().school_id + "";
			String title = pubinfo_title_value.getText().toString();
			String content = pubinfo_content_value.getText().toString();

			// Checks run in order (recipient, then title, then content); the first one that fails
			// shows a toast and stops publishing.
			if (TextUtils.isEmpty(announcetype)) {
				Toast.makeText(NewAnnounceActivity.this, "请选择一个接受者", Toast.LENGTH_SHORT).show();
			}
			else {
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(NewAnnounceActivity.this, R.string.title_null, Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(NewAnnounceActivity.this, R.string.content_null, Toast.LENGTH_SHORT).show();
					} else {
						int len = content.length();
						// Over 200 characters with SMS checked blocks publishing; the text watcher
						// trims only when the school's right is "1", so this is checked here as
						// well.
						if (sendSMSBox.isChecked() && len > 200) {
							new AlertDialog.Builder(
									NewAnnounceActivity.this)
									.setTitle("提示")
									.setMessage("发送短信，通知内容不能超过200个字符")
									.setNegativeButton("确定",
											null).show();

						} else if (sendSMSBox.isChecked()) {
							// Adds 7 characters to the length; if the total is above 70, it splits
							// into 64-character parts rounded up and asks the user to confirm. For
							// example, 150 characters give 157, 157/64 is 2 with 29 left over, so
							// 3 messages.
							if (len + 7 > 70) {
								// 计算需要拆分成的短信条数
								int count = (len + 7) % 64 == 0 ? (len + 7) / 64
										: (len + 7) / 64 + 1;
								new AlertDialog.Builder(
										NewAnnounceActivity.this)
										.setTitle("提示")
										.setMessage(
												"您的内容将分" + count
														+ "条短信发送")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// With photos, ScaleThread gets the paths and
														// mHandler; without photos, an empty Message has a
														// null obj, so mHandler goes straight to the 199
														// submit path.
														if (mPathShow.size() > 0) {
															ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
															thread.start();
														} else {
															mHandler.sendMessage(new Message());
														}
														mProgress.show();
														// Role 3 also sets the global AppConfig.notiGrow
														// flag.
														if (Macro.getCurrentAppRole() == 3) {
															AppConfig.notiGrow = true;
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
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
								mProgress.show();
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
							mProgress.show();
							if (Macro.getCurrentAppRole() == 3) {
								AppConfig.notiGrow = true;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Receives one message per upload reply. 275 adds the returned picture_id and a comma, while
	 * 259 and 276 count the file without an id. When n reaches mPathShow.size(), it drops the
	 * trailing comma and calls submit. 199 submits with no photos, and any other code only shows a
	 * network error without advancing n.
	 */
	private Handler nHander = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject jo = (JSONObject)msg.obj;
			switch(msg.what){
				case 275:
					n++;
					long pic_id = jo.optJSONObject("target").optLong("picture_id");
					picture_ids += pic_id + ",";
					// 这里判断上传的文件是否是最后一个
					if(n == mPathShow.size()){
						picture_ids = picture_ids.substring(0,picture_ids.length()-1);
						submit();
					}
					break;
				case 259:
				case 276:
					n++;
					// 这里判断上传的文件是否是最后一个
					if(n == mPathShow.size()){
						// If no upload returned an id, picture_ids is still empty and has no comma
						// to drop.
						if(picture_ids.length() > 0)
							picture_ids = picture_ids.substring(0, picture_ids.length() -
									1);
						submit();
					}
					break;
				case 199:
					submit();
					break;
				default:
					Toast.makeText(mApplication, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Reset to 0, along with picture_ids, only in submit's failure callback, so a retry counts its
	 * uploads from zero.
	 */
	int n = 0;//计数上传获得id时,每获取一个就会加一次
	private String picture_ids = "";//所有已经上传的 图片路径的id


	/**
	 * Receives the list of scaled paths in msg.obj and starts one upload per path, with every
	 * reply going to nHander; a null or empty list sends 199 to submit directly.
	 */
	private Handler mHandler = new Handler(){//压缩图片 完成后任务的执行

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			@SuppressWarnings("unchecked")
			ArrayList<String> t = (ArrayList<String>) msg.obj;

			if(t != null && t.size()>0){
				for(String s : t){
					Util.uploadFile(s, nHander);//上传文件
				}
			}else{
				Message msg1 = new Message();
				msg1.what = 199;
				nHander.sendMessage(msg1);
			}

		}

	};



	//发布通知 发布通告
	private void submit(){
		// key and v are parallel arrays, so the value at each index pairs with the key at the same
		// index; the current school id is sent both as school_id and as reference_id.
		String[] key = new String[]{"school_id", "title", "content", "type", "picture_ids", "account_id",
				"reference_id", "relation_ids", "send_sms"};
		Object[] v = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(),
				pubinfo_title_value.getText().toString(),
				pubinfo_content_value.getText().toString(),
				announcetype, picture_ids,
				UserDataManager.getInstance().getUser().account_id,
				UserDataManager.getInstance().getCurrentSchoolId(),
				relation_ids, sendSMSBox.isChecked() ? "1" : "0" };
		RequestParams requestParams = Util.buildPostParams(key,v);

		MyAsyncHttpClient.post(
				this,
				Macro.publishannounceURL,
				requestParams,
				new MyJsonResponse(){

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);

						Toast.makeText(
								NewAnnounceActivity.this,
								"发布成功",
								Toast.LENGTH_SHORT)
								.show();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);

						Toast.makeText(NewAnnounceActivity.this, "发布失败检查网络", Toast.LENGTH_SHORT).show();
						// Clears the upload count and ids so the next attempt does not reuse ids
						// from this one.
						n = 0;
						picture_ids = "";
					}

					@Override
					public void onEnd() {
						super.onEnd();
						// Dismisses the progress dialog that the publish listener showed.
						mProgress.dismiss();

					}
				});
	}
}
