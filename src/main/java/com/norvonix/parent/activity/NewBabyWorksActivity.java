/*
 * Lets a parent write a student-work post by choosing a student (optionally through a class),
 * adding photos and text, and publishing them. Photo paths live in mPathShow, a list shared with
 * PhotoAdapter and updated from picker results. AppConfig.max_pic tracks how many more photos may
 * be picked. Publishing compresses the paths on a ScaleThread and uploads each result through
 * UploadRequest, while EventHandler counts replies down in imgUploadCounter and gathers picture
 * ids in imgIds. When the count reaches zero with ids collected, uploadBabyWorks posts them with
 * the student and text, and a success reply ends the activity with RESULT_OK.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PhotoAdapter;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表页面的activity
 */
public class NewBabyWorksActivity extends BasicAppCompatActivity {

	static List<ClassItem> classes = new ArrayList<ClassItem>();
	private RecyclerView mRecyclerView;// 照片显示框
	private FloatingActionButton flaotingButton;// 照片上传
	private PhotoAdapter photoAdapter;
	public View mProgress;// 进度条
	private Context mApplication;
	private EditText mEditText;// 编辑输入的内容
	/**
	 * Set in showStudentList; 0 means no student is chosen yet, and publishing is refused until
	 * one is.
	 */
	private long selectdStudentid;
	private LinearLayout add_student;  // 选择学生
	private TextView point_selects_student;
	private AlertDialog alertDialog;
	/**
	 * Read from the launching intent; when true, choosing a student first asks for a class and
	 * loads that class's students from the server.
	 */
	private boolean isChooseClass; // 是否需要先选择班级
	private ImageView mBtnBack;// 返回键

	/**
	 * Number of upload replies still awaited for the current publish; each success reply in
	 * EventHandler decrements it.
	 */
	private int imgUploadCounter = -1;
	/**
	 * Picture ids returned by the server for this publish, later joined into img_ids; cleared on
	 * each new publish and on failure.
	 */
	private List<Long> imgIds = new ArrayList<>();
	/**
	 * Set by the first upload-failure message, so later failures show no second toast and later
	 * success replies add no ids.
	 */
	private boolean isFailed = false;
	/**
	 * Created in onCreate and handed to UploadRequest and HttpRequest, so their replies come back
	 * through EventHandler.
	 */
	private EventHandler handler = null;

	private ObservableScrollView mScrollView;
	private TextView mBtnPublish; // 发布按钮

	/**
	 * Backing list of PhotoAdapter, shared by reference, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<String> mPathShow; // 用来存贮所选图片路径的数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_babyworks);
		// Must exist before any upload starts, since uploadFile and uploadBabyWorks pass it to
		// their requests.
		handler = new EventHandler(this);
		mApplication = BbcApplication.context;
		alertDialog = ExitReminderAlertDialogHelp.createDialog(this);
		isChooseClass = getIntent().getBooleanExtra("isChooseClass", false);
		initView();
		// No photos are chosen yet, so the remaining-pick limit starts at the full maximum.
		AppConfig.max_pic = Constants.PIC_MAX_SIZE;
	}
// 监听物理按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit-reminder dialog, and returning true consumes the event so
		// the default back handling does not run.
		if(keyCode == KeyEvent.KEYCODE_BACK){//判断是否按下返回键
			alertDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Order matters: initWidgets fills the view fields that the later steps attach listeners and
	 * the adapter to.
	 */
	private void initView(){
		initWidgets();
		initTitle();
		setCheckList();
		setRecyclerView();
	}

// 初始化控件
	private void initWidgets(){
		mScrollView = (ObservableScrollView) findViewById(R.id.record_scrollView);
		mBtnBack=(ImageView) findViewById(R.id.public_head_back);
		mBtnPublish=(TextView) findViewById(R.id.public_head_in);
		mEditText=(EditText) findViewById(R.id.edittext_record);
		mRecyclerView = (RecyclerView)findViewById(R.id.addview_recycler_view);
		flaotingButton=(FloatingActionButton)findViewById(R.id.record_choose_fab);
		mProgress = findViewById(R.id.progress_record_create);
		add_student = (LinearLayout) findViewById(R.id.add_student);
		point_selects_student = (TextView) findViewById(R.id.point_selects_student);
	}
// 初始化标题栏
	private void initTitle(){
		super.initLayout(false, "学生作品", true, true, "发布");
		mBtnBack.setOnClickListener(mBackListener);
		mBtnPublish.setOnClickListener(mPublishListener);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
	}
// 用户选择学生
	private void setCheckList(){
		add_student.setOnClickListener(new CheckBoxClassListener());
	}
// 弹出底部选项弹窗
	private void setFab(){
		// Bottom sheet with a single picture option that leads to choosePhoto.
		new DialogIosSheet(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,new DialogIosSheet.OnSheetItemClickListener() {
					@Override public void onClick(int which) {
						choosePhoto();
					}
				}).show();
	}
// 初始化图片列表
	private void setRecyclerView() {
		mPathShow=new ArrayList<String>();
		// The adapter calls delete with the position to remove and showItem with a tapped
		// position; a position equal to the list size is the trailing add cell.
		photoAdapter=new PhotoAdapter(this, mPathShow, new PhotoAdapter.CallBanck() {
			//删除照片
			@Override
			public void delete(int i) {
				mPathShow.remove(i);
				photoAdapter.notifyDataSetChanged();
			}
			//显示图片，点击末尾的加号时选择图片
			@Override
			public void showItem(int i) {
				// For example, with 2 photos, positions 0 and 1 open the preview at that photo,
				// and position 2 opens the sheet.
				if (i == mPathShow.size()) {
					setFab();
				} else {
					PhotoPreview.builder()
							.setPhotos(mPathShow)
							.setCurrentItem(i)
							.start(NewBabyWorksActivity.this);
				}
			}
		});
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));//用在RecyclerView上设定其各个item呈现的方式
		mRecyclerView.setAdapter(photoAdapter);
	}
// 返回键弹出退出提示弹窗
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			alertDialog.show();
		}
	};
// 判断文本框内是否有字符串和图片
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
// 压缩并上传图片
		@Override
		public void onClick(View v) {
			String mContent = mEditText.getText().toString();
			// Checks run in order: no text and no photos, then no student, then no photos, so a
			// post always needs a student and at least one photo.
			if (TextUtils.isEmpty(mContent) && mPathShow.size() == 0) {
				T.showShort(getBaseContext(),R.string.toast_show_notnull);
			}else if(selectdStudentid == 0){
				Toast.makeText(NewBabyWorksActivity.this, "请选择学生", Toast.LENGTH_SHORT).show();
			}
			else if(mPathShow.size() == 0){
				Toast.makeText(NewBabyWorksActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
			}else {
//				压缩图片后逐张上传
				imgUploadCounter = mPathShow.size();
				// The counter set just before expects one reply per chosen path; clearing the ids
				// and the failure flag starts each publish fresh.
				imgIds.clear();
				isFailed = false;
				mProgress.setVisibility(View.VISIBLE);
				// ScaleThread compresses the chosen images away from this listener and posts a
				// list of result paths to this handler, which starts one upload per path.
				ScaleThread thread = new ScaleThread(NewBabyWorksActivity.this, mPathShow, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ArrayList<String> mpaths = (ArrayList<String>) msg.obj;
						for(String path:mpaths){
							uploadFile(path);
						}
					}
				});
				thread.start();
			}
		}
	};
// 发布成功后的处理
	private void uploadSuccess() {
		// App type 3 skips the points request, while other types first ask IntegralAddHttp for the
		// tPubStudentWork score. Every branch ends with RESULT_OK and finish; flag 0 shows the
		// points toast, and other flags show a plain success toast.
		if(UserDataManager.getInstance().getAppType()!=3){
			IntegralAddHttp.getIntegralScore(this, "tPubStudentWork", new IntegralAddHttp.CallBack() {
				@Override
				public void doNext(int flag, Double score) {
					if(flag==0){
						IntegralAddHttp.getToast(NewBabyWorksActivity.this, "tPubStudentWork", score);
						Intent intent = new Intent();
						NewBabyWorksActivity.this.setResult(RESULT_OK, intent);
						NewBabyWorksActivity.this.finish();
					}else{
						Toast.makeText(NewBabyWorksActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						NewBabyWorksActivity.this.setResult(RESULT_OK, intent);
						NewBabyWorksActivity.this.finish();
					}
				}
			});
		}else{
			Toast.makeText(NewBabyWorksActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			NewBabyWorksActivity.this.setResult(RESULT_OK, intent);
			NewBabyWorksActivity.this.finish();
		}
	}
// 检查是否是改变了屏幕方向
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
// 获取照片
	public void choosePhoto() {
		// Remaining picks equal the maximum minus the photos already chosen; for example, a
		// maximum of 9 with 3 chosen lets the picker select 6.
		if (mPathShow != null)
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		else
			AppConfig.max_pic = Constants.PIC_MAX_SIZE;

		if (AppConfig.max_pic > 0) {
			// Request code 233 is matched in onActivityResult, where the picks are appended.
			PhotoPicker.builder()//与照相相关的一些设置
					.setPhotoCount(AppConfig.max_pic)//照片数量
					.setShowCamera(true)
					.setShowGif(true)
					.setPreviewEnabled(true)
					.start(this, 233);
		} else {
			T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
		}
	}
// 处理选图和预览返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes the list, so a cancelled picker or preview leaves mPathShow as it
		// was.
		if(resultCode ==RESULT_OK){

			if(requestCode ==233) {
				// 选中的照片集合
				List<String> photos = null;
				if (data != null) {
					photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
				}
				if (photos != null) {
					for(String s:photos){
						// A path already in the list is skipped with a toast, so picking the same
						// photo twice adds it once.
						if(!mPathShow.contains(s))
							mPathShow.add(s);
						else T.showShort(mApplication,"重复的图片将不会添加");
					}
				}
				photoAdapter.notifyDataSetChanged();
				AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();

			}else if(requestCode==666) {
				// For request code 666, the returned list replaces mPathShow entirely; a missing
				// extra leaves the list unchanged.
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
			}
		}
	}
// 上传单张图片
	private void uploadFile(String path) {
		// Sends one file; its reply, whether success or failure, arrives in EventHandler.
		new UploadRequest(handler, Macro.uploadUrl, 0, path, "").uploadRequest();
	}
// 将图片的id和其他信息提交给服务器
	private void uploadBabyWorks() {
		User user = UserDataManager.getInstance().getUser();
		// Joins the ids with commas, then drops the trailing one, so ids 12 and 34 give "12,34".
		// It needs at least one id, which EventHandler checks before calling.
		StringBuilder ids = new StringBuilder();
		for (Long id:imgIds) {
			ids.append(id).append(",");
		}
		String imgIds = ids.deleteCharAt(ids.length() -1).toString();
		String[] key = {"account_id", "student_id", "school_id", "img_ids", "description"};
		Object[] value = {user.account_id, selectdStudentid, BusinessRequest.getInstance().getCurrentSchoolId(), imgIds, mEditText.getText().toString()};
		// Posts the five key/value pairs; tag 21 lets EventHandler's request-reply branch
		// recognise the answer through arg1.
		String params = Util.buildPostParams(5, key, value);
		new HttpRequest(handler, Macro.uploadBabyWorks, 21).postRequest(params);
	}
// 上传成功的处理
	@Override
	public void onResultOk(JSONObject result, int flag) {
		super.onResultOk(result, flag);
		// Removes what FileUtil.getFileFile returns, then shows the server's message; a missing
		// message is ignored, and the activity still finishes with RESULT_OK.
		FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));
		try {
			T.showShort(getBaseContext(), result.getString("message"));
		} catch (JSONException e) {
		}
		this.setResult(RESULT_OK);
		finish();
	}

// 接受消息处理
	private static class EventHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are pending; messages
		 * arriving after that are dropped by the null check.
		 */
		private final WeakReference<NewBabyWorksActivity> mActivity;

		public EventHandler(NewBabyWorksActivity activity) {
			mActivity = new WeakReference<NewBabyWorksActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewBabyWorksActivity activity = mActivity.get();
			if (activity != null) {

				switch (msg.what) {

					// 图片上传失败
					case 276: {
						// Only the first failure acts: it hides the progress view, shows a toast,
						// resets the pick limit and clears the collected ids. It leaves
						// imgUploadCounter untouched, so only success replies count down.
						if (!activity.isFailed) {
							activity.isFailed = true;
							activity.mProgress.setVisibility(View.GONE);
							Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
							AppConfig.max_pic = Constants.PIC_MAX_SIZE;
							activity.imgIds.clear();
							activity.photoAdapter.notifyDataSetChanged();
						}
					}
					break;

					// 图片上传完成
					case 275 : {
						JSONObject picture = (JSONObject) msg.obj;
						// Only code "0" with a non-zero picture_id adds an id, and none once the
						// batch has failed. Anything else, including a null message object, just
						// counts down.
						if (picture != null && !activity.isFailed && "0".equals(picture.optString("code"))) {
							JSONObject jsonObject = picture.optJSONObject("target");
							long pId = jsonObject.optLong("picture_id");
							if (pId != 0) {
								activity.imgIds.add(pId);
							}
						}

						// With three photos where one reply carries a code other than "0", the
						// counter goes 3, 2, 1, 0 and imgIds holds two ids, so the post goes out
						// with those two.
						activity.imgUploadCounter --;

						if (activity.imgUploadCounter == 0 && activity.imgIds.size() > 0) {
							activity.uploadBabyWorks();
							activity.photoAdapter.notifyDataSetChanged();
						} else if (activity.imgUploadCounter == 0 && !activity.isFailed) {
							// Zero with no ids and no earlier failure means no reply gave a usable
							// id; after a failure, the toast has already been shown.
							activity.mProgress.setVisibility(View.GONE);
							Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
						}

					}
					break;

					// 请求返回
					case 272: {
						JSONObject job = (JSONObject) msg.obj;
						// arg1 carries the request tag, and only 21, the post from
						// uploadBabyWorks, is handled.
						switch (msg.arg1) {
//						学生作品发布
							case 21: {
								if ("0".equals(job.optString("code"))) {
									activity.mProgress.setVisibility(View.GONE);
									activity.uploadSuccess();
								} else {
									// A code other than "0" clears the ids, so a retry gathers
									// fresh ones from new uploads.
									activity.mProgress.setVisibility(View.GONE);
									activity.imgIds.clear();
									new AlertDialog.Builder(activity).setTitle("提示").setMessage("服务器错误，发布失败").setPositiveButton("确定", null).show();
								}
							}
							break;
						}
					}
					break;

					// 网络错误
					case 259: {
						// Only shows a toast; the progress view and the counters are left as they
						// were.
						Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds the dialog from the student list currently held by UserDataManager, which
	 * geteStudentList refreshes for a chosen class. Picking a row stores that student's id and
	 * shows the name; an empty list gives a dialog with no rows.
	 */
	public void showStudentList() {
		final StudentListData studentlist = UserDataManager.getInstance().getStudentListData();
		int listSize = studentlist.getCount();
		final String[] ids = new String[listSize];
		final String[] choiceItems = new String[listSize];
		for (int j = 0; j < listSize; j++) {
			StudentItem item = studentlist.getItem(j);
			ids[j] = String.valueOf(item.student_id);
			choiceItems[j] = item.student_name;
		}
		AlertDialog ad = new AlertDialog.Builder(this).setTitle("选择学生").setIcon(R.drawable.icon)
				.setItems(choiceItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int index) {
						selectdStudentid = studentlist.getItem(index).student_id;
						point_selects_student.setText(choiceItems[index]);
						arg0.dismiss();
					}
				}).setNegativeButton("取消", null).create();
		ad.show();
	}

	/**
	 * Loads the given class's students into the shared StudentListData and then opens
	 * showStudentList; on failure it only shows a toast, and the previous list stays.
	 */
	private void geteStudentList(long class_id){
		MyAsyncHttpClient.get(getApplicationContext(), Macro.classStudentsUrl + "?class_id=" + class_id,
				new MyJsonResponse() {
					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						StudentListData studentListData = UserDataManager.getInstance().getStudentListData();
						studentListData.parseStudentListData(response);
						showStudentList();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(
								getApplicationContext(),
								"获取班级学生信息失败！", Toast.LENGTH_SHORT).show();
					}
				});
	}
	// 选择班级或学生
	class CheckBoxClassListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Without class selection, the held student list is shown directly; otherwise a class
			// dialog comes first, and its index picks the class id whose students are fetched.
			if(!isChooseClass){
				showStudentList();
			}else{
				ArrayList<ClassItem> classs = UserDataManager.getInstance().getClasss();
				final long[] ids = new long[classs.size()];
				final String[] choiceItems = new String[classs.size()];
				for (int i = 0; i < classs.size(); i++) {
					ids[i] = classs.get(i).class_id;
					choiceItems[i] = classs.get(i).class_name;
				}
				AlertDialog ad = new AlertDialog.Builder(NewBabyWorksActivity.this).setTitle("选择班级").setIcon(R.drawable.icon)
						.setItems(choiceItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, final int index) {
								geteStudentList(ids[index]);
								arg0.dismiss();
							}
						}).setNegativeButton("取消", null).create();
				ad.show();
			}

		}

	}
}
