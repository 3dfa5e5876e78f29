/*
 * A screen for composing and publishing a post with a title, content text and either a set of
 * photos or one video. The action sheet in setFab decides which attachments can be added, and it
 * is driven by operationtype, so photos and a video are never sent together. Publishing runs from
 * mPublishListener to mHandler, which builds the multipart request, and then to mReceiver, which
 * handles the server reply. mPathShow is the same list object that PhotoAdapter displays, so every
 * change to it is followed by notifyDataSetChanged. The back key and the back button both show an
 * exit reminder dialog instead of closing directly.
 */
package com.norvonix.parent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.ObservableScrollView;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.MyRecordActivity;
import com.norvonix.parent.adapter.PhotoAdapter;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.http.PostFileBody;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.video_compression.ActivityVideoTrimmer;
import com.norvonix.parent.video_compression.videotrimmer.utils.FileUtils;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the initLayout and onResultOk hooks of BasicAppCompatActivity. Picked photos, the video and
 * the class selection are all kept in the instance fields below.
 */
public class NewHomeWorkActivity extends BasicAppCompatActivity {

	/**
	 * Compared with msg.arg1 for 272 messages in EventHandler, so only a result tagged with this
	 * value is parsed as a publish reply.
	 */
	private int PUBLISH = 1;

	private TextView mBtnPublish;

	/*班级选择*/
	private String groupIds = "";
	private String studentIds = "";
	/**
	 * Request code for the selection screen; its result rewrites groupIds and studentIds and the
	 * viewBaby label.
	 */
	private int request_select = 1000;
	private TextView viewBaby;
	private ObservableScrollView mScrollView;

	private AlertDialog dialog;

	private ImageView mBtnBack;

	/**
	 * Paths of the picked photos, in display order; their count also limits how many more the
	 * picker may offer.
	 */
	public  ArrayList<String> mPathShow;

	/**
	 * Set together from the trimmer or recorder result and cleared together by video_delete; when
	 * a video is present, mHandler uploads both paths.
	 */
	private String videoPath;
	private String videoPicPath;

	/**
	 * setFab reads this value to choose which sheet items to offer.
	 */
	private int operationtype = 0;//操作类型：0无，10002图片，10003本地视频，10005拍摄视频
	private ImageView item_image_video;
	private RelativeLayout item_video_layout;
	private ImageView video_delete;

	private ImageView flaotingButton;
	private RecyclerView mRecyclerView;
	private PhotoAdapter photoAdapter;

	private TextView pubinfo_title_value;
	private TextView pubinfo_content_value;

	/**
	 * Shown while a publish is in flight and hidden again by mReceiver.
	 */
	public View mProgress;

	private EventHandler handler = null;

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a closed
	 * screen reachable; handleMessage returns early once it is gone.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<NewHomeWorkActivity> mActivity;

		public EventHandler(NewHomeWorkActivity fragment) {
			mActivity = new WeakReference<NewHomeWorkActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NewHomeWorkActivity activity = mActivity.get();
			if (null == activity)
				return;

			// 272 carries a JSONObject in msg.obj; 259 only shows the network error toast.
			switch (msg.what) {
				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					if (msg.arg1 == activity.PUBLISH) {
						activity.parsePublishsonObject(root);
					}
					break;
				}
				case 259:
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Application-wide context, used for toasts shown from picker results.
	 */
	private Context mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_homework);
		// Created once here and shown from both onKeyDown and the back button.
		dialog= ExitReminderAlertDialogHelp.createDialog(this);
		this.handler = new EventHandler(this);

		mApplication = BbcApplication.context;

		initView();

		// AppConfig.max_pic is global; it is reset to the full limit here and lowered later as
		// photos are picked.
		AppConfig.max_pic = Constants.PIC_MAX_SIZE;
	}


	/**
	 * initWidgets must run first, because initTitle and onClick use the views it looks up.
	 */
	public void initView(){
		initWidgets();
		initTitle();
		setRecyclerView();
		onClick();
	}

	private void onClick() {

		// Removing the video brings back the photo grid and resets operationtype to 0, so the next
		// sheet offers all three choices again.
		video_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRecyclerView.setVisibility(View.VISIBLE);
				item_video_layout.setVisibility(View.GONE);
				videoPath=null;
				videoPicPath=null;
				operationtype=0;
			}
		});

	}

	private void initWidgets() {
		mBtnBack=(ImageView)findViewById(R.id.public_head_back);
		mBtnPublish=(TextView)findViewById(R.id.public_head_in);

		item_video_layout=(RelativeLayout)findViewById(R.id.record_video_layout);

		mScrollView=(ObservableScrollView)findViewById(R.id.record_scrollView);
		item_image_video=(ImageView)findViewById(R.id.image_video);
		mRecyclerView = (RecyclerView) findViewById(R.id.addview_recycler_view);
		flaotingButton=(ImageView)findViewById(R.id.record_choose_fab);

		video_delete=(ImageView)findViewById(R.id.video_delete);

		mProgress = findViewById(R.id.progress_record_create);

		pubinfo_title_value = (TextView)findViewById(R.id.point_title_value);
		pubinfo_content_value = (TextView)findViewById(R.id.point_content_value);
	}


	/**
	 * Returning true consumes the back key, so the screen stays open until the dialog decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	private void initTitle() {
		super.initLayout(false,"亲子任务",true,true,"发布");
  		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		// mProgress is looked up in initWidgets, which runs earlier, so it is not null here.
		mBtnPublish.setOnClickListener(mPublishListener);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
	}

	private void setRecyclerView(){
		mPathShow=new ArrayList<String>();
		photoAdapter=new PhotoAdapter(this, mPathShow, new PhotoAdapter.CallBanck() {
			@Override
			public void delete(final int i) {
				// operationtype is recomputed after each removal, so deleting the last photo lets
				// a video be chosen again.
				mPathShow.remove(i);
				photoAdapter.notifyDataSetChanged();
				if (mPathShow.size()!=0){
					operationtype= 10002;
				}else {
					operationtype=0;
				}

			}
			@Override
			public void showItem(int i) {
				// An index equal to the list size lies one past the last photo and opens the add
				// sheet. For example, with 2 photos, index 2 opens the sheet, while index 0 or 1
				// opens the preview.
				if (i==mPathShow.size()){
					setFab();
				}else {
					PhotoPreview.builder()
							.setPhotos(mPathShow)
							.setCurrentItem(i)
							.start(NewHomeWorkActivity.this);
				}

			}
		});
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(photoAdapter);
	}

	/**
	 * With a video present, only another video can be taken or chosen. With photos present, only
	 * more photos can be added. With nothing attached, all three options are offered.
	 */
	private void setFab(){
		if (operationtype==10005||operationtype==10003){
			new DialogIosSheet(NewHomeWorkActivity.this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍摄视频", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									takeVideo();

								}
							})
					.addSheetItem("本地视频", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									chooseVideo();
								}
							}).show();
		}else if(operationtype==10002){
			new DialogIosSheet(NewHomeWorkActivity.this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("上传图片", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									choosePhoto();
								}
							}).show();
		}else {
			new DialogIosSheet(NewHomeWorkActivity.this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("上传图片", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									choosePhoto();
								}
							})
					.addSheetItem("拍摄视频", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									takeVideo();

								}
							})
					.addSheetItem("本地视频", DialogIosSheet.SheetItemColor.Blue,
							new DialogIosSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									chooseVideo();
								}
							}).show();
		}

	}

	/**
	 * Without read permission, this only asks for it and returns, so the user has to tap again
	 * after granting. The chosen video goes through the REQUEST_VIDEO_TRIMMER result and then on
	 * to the trimmer.
	 */
	public void chooseVideo(){
		if (ActivityCompat.checkSelfPermission(NewHomeWorkActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
					getString(R.string.permission_read_storage_rationale),
					REQUEST_CODE_PERMISSION_SELECT);
			return;
		}else{
			Intent intent = new Intent();
			intent.setTypeAndNormalize("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), REQUEST_VIDEO_TRIMMER);
			return;
		}
	}

	/**
	 * initPermission only starts the storage request and does not wait for it, so the recorder
	 * opens at once with a videotime extra of 300.
	 */
	public void takeVideo(){
		boolean isCameraUseable = Util.isCameraUseable();
		if (!isCameraUseable) {
			Toast.makeText(NewHomeWorkActivity.this, "请打开摄像头权限", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			initPermission();
			Intent intent = new Intent();
			intent.setClass(NewHomeWorkActivity.this,  MyRecordActivity.class);
			intent.putExtra("videotime", 300);
			startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
		}
	}

	/**
	 * The picker is allowed only the remaining slots. For example, if the limit were 9 and 4
	 * photos were picked, 9 - 4 = 5 could still be chosen; at 0 a toast is shown instead.
	 */
	public void choosePhoto() {
		if (mPathShow!=null){
			AppConfig.max_pic=Constants.PIC_MAX_SIZE-mPathShow.size();
		}else {
			AppConfig.max_pic=Constants.PIC_MAX_SIZE;
		}
		if (AppConfig.max_pic>0){
			PhotoPicker.builder()
					.setPhotoCount(AppConfig.max_pic)//最大的选择照片数量
					.setShowCamera(true)//显示相机
					.setShowGif(true)//显示GIF
					.setPreviewEnabled(true)//是否有预览
					.start(NewHomeWorkActivity.this, REQUEST_SELECT);
		}else {
			T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
		}
	}

		/**
		 * Called from EventHandler. A missing code field defaults to 1, and success sets RESULT_OK
		 * and finishes like onResultOk does, but without deleting files.
		 */
		public void parsePublishsonObject(JSONObject jsobj){
		if (jsobj!=null){
			int code=jsobj.optInt("code",1);
			if (code==Constants.JSON_CODE_SUCCESS){
				//成功
				Toast.makeText(NewHomeWorkActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else {
				Toast.makeText(NewHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String title = pubinfo_title_value.getText().toString();
			if(TextUtils.isEmpty(title))
			{
				Toast.makeText(NewHomeWorkActivity.this,  R.string.title_null, Toast.LENGTH_SHORT).show();
			}else
			{
				// Disabled until mReceiver or a cancel enables it again, which prevents a double
				// submit.
				mBtnPublish.setEnabled(false);
				if(mPathShow.size()>0){
					// With photos, ScaleThread gets the paths and mHandler. Without photos, an
					// empty Message is sent whose obj is null, which tells mHandler to attach the
					// video, if there is one.
					ScaleThread thread=new ScaleThread(getBaseContext(),mPathShow,mHandler);
					thread.start();
				}else{
					Message msg = new Message();
					mHandler.sendMessage(msg);
				}

				mProgress.setVisibility(View.VISIBLE);
				// Sets the global AppConfig.notiGrow flag only when Macro reports app role 3.
				if(Macro.getCurrentAppRole() == 3){
					AppConfig.notiGrow = true;
				}
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there even when ScaleThread is the sender.
	 * msg.obj is read as the list of file paths to upload.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> files = (ArrayList<String>)msg.obj;

			// A null list means no photos. The video and its cover are then added only when
			// videoPath is non-empty, giving files = [video, cover].
			if (files==null){
				if (videoPath!=null){
					if (videoPath.length()>0){
						if (files==null){
							files=new ArrayList<String>();
						}
						files.add(videoPath);
						files.add(videoPicPath);
					}
				}
			}

			//创建要发的文件
			List<PostFileBody> bodies = new ArrayList<PostFileBody>();
			if(files != null) {
				for (int i = 0; i < files.size(); i++) {
					String onefile = files.get(i);
					File localFile = new File(onefile);
					// Each part is named images[i] by its position, including the video, so a
					// video upload sends images[0] as the video and images[1] as the cover.
					PostFileBody body = new PostFileBody("images[" + i + "]", localFile);
					bodies.add(body);
				}
			}
			//参数
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			String title = pubinfo_title_value.getText().toString();
			String content = pubinfo_content_value.getText().toString();
			// Class id and teacher id come from the current class and user held by
			// UserDataManager.
			mList.add(new BasicNameValuePair("class_id", String.valueOf(UserDataManager.getInstance().getClassiterm().class_id)));
			mList.add(new BasicNameValuePair("title", title));
			mList.add(new BasicNameValuePair("content", content));
			mList.add(new BasicNameValuePair("teacher_id", String.valueOf(UserDataManager.getInstance().getUser().account_id)));

			// Sent with request id 0; the reply arrives in mReceiver.
			ConnectionHelper.obtainInstance().httpPost(Macro.publicPicHomework,
					0, mList, bodies, mReceiver);
		}
	};

	/**
	 * Every outcome first hides the progress view and enables the publish button again.
	 */
	public ConnectionHelper.RequestReceiver mReceiver=new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int resultCode, int reqId,
				 Object tag, String info) {

			if(mProgress != null)
			{
				mProgress.setVisibility(View.GONE);
			}
			mBtnPublish.setEnabled(true);

			// -1 means a network failure, 500 a server error, 408 a timeout; anything else is
			// parsed as a JSON reply.
			if (-1 == resultCode) {
				T.showShort(getBaseContext(), R.string.net_error);
				onResultError(reqId);
			} else if (500 == resultCode) {
				T.showShort(getBaseContext(), info);
				// The server error text is saved in the cache directory as error followed by 14
				// digits in yyyyMMddHHmmss form, then .txt.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String    str    = formatter.format(System.currentTimeMillis());
				String fileName = FileUtil.getCacheDir(getBaseContext()) + "/error"+str+".txt";
				FileUtil.writeFileSdcard(fileName, info);

				onResultError(reqId);
			}else if (408==resultCode){
				T.showShort(getBaseContext(), R.string.time_out);

				onResultError(reqId);
			} else {
				try {
					JSONObject object = new JSONObject(info);
					// getInt throws when code is missing, which lands in the catch block and
					// onResultError.
					int iCode = object.getInt("code");

					// An errors object is shown whenever it is present, even on a successful code.
					JSONObject err = object.optJSONObject("errors");
					if(err != null){
						T.showShort(getBaseContext(), err.toString());
					}

					boolean bSuc = (iCode == Constants.JSON_CODE_SUCCESS);
					if (bSuc) {
						onResultOk(object, reqId);
					} else {
						// A missing message field also throws and ends in the catch block.
						String msg = object.getString("message");
						T.showShort(getBaseContext(), msg);
						onResultError(reqId);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					onResultError(reqId);
				}
			}
		}

		 @Override
		 public void onRequestCanceled(int reqId, Object tag) {
			mBtnPublish.setEnabled(true);
		 }

	 };

	/**
	 * Only RESULT_OK is handled, so a cancelled picker, trimmer or recorder leaves every
	 * attachment unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// New paths are appended; a path already in the list is skipped with a toast for each
			// duplicate. Afterwards max_pic and operationtype are recomputed from the new count.
			if (requestCode == REQUEST_SELECT){
				List<String> pathList = null;
				if(data != null) {
					pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
				}
				if (pathList!=null){
					for (String phonto : pathList) {
						if(!mPathShow.contains(phonto)) {
							mPathShow.add(phonto);
						}
						else {
							T.showShort(mApplication,"重复的图片将不会添加");
						}
					}
				}
				photoAdapter.notifyDataSetChanged();
				AppConfig.max_pic=Constants.PIC_MAX_SIZE-mPathShow.size();
				if (mPathShow.size()!=0){
					operationtype= 10002;
				}else {
					operationtype=0;
				}

			}else if (requestCode == REQUEST_VIDEO_TRIMMER){
				// The picked content URI is handed to the trimmer, whose result returns under
				// REQUEST_VIDEO_TRIMMER_RESULT.
				Uri selectedUri = data.getData();
				if (selectedUri != null) {
					startTrimActivity(selectedUri);
				} else {
					T.showLong(this, R.string.toast_cannot_retrieve_selected_video);
				}
			}else if (requestCode==BAK_SAVE){
				List<String> pathList = null;
				if(data != null) {
					pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
				}
				if (pathList!=null){
					mPathShow.clear();
					mPathShow.addAll(pathList);
				}
				photoAdapter.notifyDataSetChanged();
				AppConfig.max_pic=Constants.PIC_MAX_SIZE-mPathShow.size();
				if (mPathShow.size()!=0){
					operationtype= 10002;
				}else {
					operationtype=0;
				}
			}else if (requestCode == REQUEST_VIDEO_TRIMMER_RESULT){//视频处理结果
				mRecyclerView.setVisibility(View.GONE);
				Bundle bundle=data.getExtras();
				videoPath=bundle.getString("video_path");
				videoPicPath=bundle.getString("pic_path");
				item_video_layout.setVisibility(View.VISIBLE);
				GlideUtil.showAngleImage(this, "file://" + videoPicPath, item_image_video);
				operationtype=10003;//本地视频
			}else if (requestCode==REQUEST_VIDEO_CAPTURE){
				// Same as the trimmer branch, but guarded against missing extras; it marks the
				// attachment as a captured video.
				if (data!=null&&data.getExtras()!=null){
					mRecyclerView.setVisibility(View.GONE);
					Bundle bundle=data.getExtras();
					videoPath=bundle.getString("video_path");
					videoPicPath=bundle.getString("pic_path");
					item_video_layout.setVisibility(View.VISIBLE);
					GlideUtil.showAngleImage(this, "file://" + videoPicPath, item_image_video);
					operationtype=10005;//拍摄视频
				}
			}else if (requestCode==request_select){
				// A missing id resets to an empty string. When both ids are empty, the label shows
				// the whole class.
				if (data!=null&&data.getExtras()!=null){
					if (data.getExtras().getString("group_id")!=null){
						groupIds=data.getExtras().getString("group_id");
					}else {
						groupIds="";
					}

					if (data.getExtras().getString("student_id")!=null){
						studentIds=data.getExtras().getString("student_id");
					}else {
						studentIds="";
					}
				}

				if(TextUtils.isEmpty(groupIds) && TextUtils.isEmpty(studentIds))
				{
					viewBaby.setText(R.string.all_class);
				}else
				{
					viewBaby.setText(R.string.some_baby);
				}
			}
		}

	}

	/**
	 * The URI is turned into a file path with FileUtils.getPath, and a 300 videotime extra is
	 * passed along, as with the recorder.
	 */
	private void startTrimActivity(@NonNull Uri uri) {
		Intent intent = new Intent(this, ActivityVideoTrimmer.class);
		intent.putExtra("videotime",300);

		intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(this, uri));
		startActivityForResult(intent, REQUEST_VIDEO_TRIMMER_RESULT);
	}

	public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
	/**
	 * Request codes must differ from each other so that onActivityResult sends each result to the
	 * right branch.
	 */
	private static final int REQUEST_SELECT = 233;
	private static final int BAK_SAVE = 666;
	private static final int REQUEST_VIDEO_TRIMMER = 10014;
	private static final int REQUEST_VIDEO_TRIMMER_RESULT = 10015;
	private static final int REQUEST_VIDEO_CAPTURE = 10005;

	private static final int REQUEST_CODE_PERMISSION_SELECT = 101; // 请求访问外部存储

	/**
	 * Deletes whatever FileUtil.getFileFile returns, then sets RESULT_OK and closes the screen.
	 */
	@Override
	public void onResultOk(JSONObject obj, int reqId) {
		super.onResultOk(obj, reqId);
		FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));

		Toast.makeText(NewHomeWorkActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Left empty; mReceiver already shows a toast before each call.
	 */
	public void onResultError(int reqId) {
	}

	/**
	 * Accepts names ending in .jpg, ignoring case.
	 */
	public FileFilter fileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.getName().toLowerCase().endsWith(".jpg");
		}
	};

	public class FileComparator implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			// A newer lastModified sorts first; equal times return 1.
			return file1.lastModified() > file2.lastModified() ? -1 : 1;
		}
	}

	/**
	 * Does nothing below Android M. Otherwise it collects the missing write and read permissions
	 * and asks for them in a single request using RecordActivity's request code.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		@SuppressLint({"NewApi", "LocalSuppress"})
		int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		@SuppressLint({"NewApi", "LocalSuppress"})
		int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);


		List<String> permissions = new ArrayList<String>();
		if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (!permissions.isEmpty()) {
			requestPermissions(permissions.toArray(new String[permissions.size()]),
					RecordActivity.REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
		}
	}
	// 用于展示请求权限理由的Dialog
	private void requestPermission(final String permission, String rationale, final int requestCode) {
		// When the system says a reason should be shown, a dialog asks first and only its OK
		// button triggers the request, while cancel does nothing; otherwise the request is made at
		// once.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.permission_title_rationale));
			builder.setMessage(rationale);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(NewHomeWorkActivity.this, new String[]{permission}, requestCode);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
	}

}
