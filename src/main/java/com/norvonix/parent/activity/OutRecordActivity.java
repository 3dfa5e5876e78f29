/*
 * Lets a user attach photos, choose students and publish them together as one multipart upload.
 * Photos come back from the PhotoPicker and PhotoPreview screens through onActivityResult into
 * mPathShow, which the grid adapter shows, while the student dialog fills students. Publishing
 * checks both lists, has ScaleThread compress the photos and post the resulting paths to mHandler,
 * which builds the form fields and file parts and sends them with ConnectionHelper. mReceiver then
 * routes the reply to onResultOk or onResultError. The static AppConfig.max_pic holds how many
 * more photos may be picked and is recomputed after each change to mPathShow.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.ObservableScrollView;
import com.norvonix.parent.AppConfig;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.PhotoAdapter;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.http.PostFileBody;
import com.norvonix.parent.common.threadpool.ScaleThread;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.view.DialogIosSheet;
import com.norvonix.parent.view.ExitReminderAlertDialogHelp;

import java.io.File;
import java.io.FileFilter;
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

public class OutRecordActivity extends BasicAppCompatActivity {

	private EditText mEditText;
	private TextView mBtnPublish;
	private Context mApplication;
	private ImageView mBtnBack;
	private ObservableScrollView mScrollView;
	private ImageView flaotingButton;
	private RelativeLayout add_student;
	/**
	 * Paths of the photos to upload, in display order; each change to it is followed by
	 * notifyDataSetChanged so the grid stays in step.
	 */
	public ArrayList<String> mPathShow;
	private PhotoAdapter photoAdapter;
	private RecyclerView mRecyclerView;
	public View mProgress;
	private int type;
	private Long businessid;
	private int role;
	private StudentListData studentlist;
	/**
	 * Students chosen in the dialog; publishing is refused while this is empty, and their ids
	 * become the reference_id field.
	 */
	private List<StudentItem> students = new ArrayList<>();
	private AlertDialog dialog;
	private List<String> tags = new ArrayList<String>();
	private ListView studentCheckListView;
	private TextView point_selects_student;
	private String selectdStudentids;
	private TextView viewBaby;
	/**
	 * Request code that onActivityResult matches to read back group_id and student_id extras.
	 */
	private int request_select = 1000;
	private String groupIds = "";
	private String studentIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outactivity_record);
		mApplication = BbcApplication.context;
		dialog = ExitReminderAlertDialogHelp.createDialog(this);
		initData();
		initView();
		// Resets the shared pick limit to the full maximum, since no photo is attached yet when
		// the screen opens.
		AppConfig.max_pic = Constants.PIC_MAX_SIZE;
	}

	private void initData() {
		type = getIntent().getIntExtra("businesstype", 0);
		role = getIntent().getIntExtra("role", 0);
		businessid = getIntent().getLongExtra("businessid", 0);
		studentlist = UserDataManager.getInstance().getStudentListData();
	}

	public void initView(){
		initWidgets();
		initTitle();
		setCheckBox();
		setRecyclerView();
	}

	private void setCheckBox(){
		add_student.setOnClickListener(new CheckBoxClickListener());
	}
	
	private void initWidgets(){
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		mProgress = findViewById(R.id.progress_record_create);
		point_selects_student=(TextView) findViewById(R.id.point_selects_student);
		mEditText = (EditText) findViewById(R.id.edittext_record);
		mScrollView=(ObservableScrollView) findViewById(R.id.record_scrollView);
		add_student=(RelativeLayout)findViewById(R.id.add_student);
		mRecyclerView = (RecyclerView)findViewById(R.id.addview_recycler_view);
		flaotingButton=(ImageView)findViewById(R.id.record_choose_fab);
		mProgress = findViewById(R.id.progress_record_create);
	}
	
	private void initTitle() {
		super.initLayout(false, "学生相册", true, true, "发布");
		mBtnBack.setOnClickListener(mBackListener);
		mBtnPublish.setOnClickListener(mPublishListener);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
	}
	
	private void setRecyclerView(){
		mPathShow = new ArrayList<String>();
		photoAdapter= new PhotoAdapter(OutRecordActivity.this, mPathShow, new PhotoAdapter.CallBanck() {
			@Override
			public void delete(int i) {
				// Removes by position, so i must be a current index of mPathShow.
				mPathShow.remove(i);
				photoAdapter.notifyDataSetChanged();
			}
			@Override
			public void showItem(int i) {
				// An index equal to the list size, one past the last photo, opens the add sheet
				// instead of the preview.
				if (i == mPathShow.size()){
					setFab();
				} else {
					PhotoPreview
							.builder()
							.setPhotos(mPathShow)
							.setCurrentItem(i)
							.start(OutRecordActivity.this);
				}
			}
		});
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(photoAdapter);
	}
	
	private void setFab(){
	    new DialogIosSheet(OutRecordActivity.this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						choosePhoto();
					}
				}).show();
	}
	
	public void choosePhoto() {
		if (mPathShow != null) {
			// The picker may only return as many photos as are still free; for example, with 4
			// photos shown it is offered four fewer than Constants.PIC_MAX_SIZE.
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		} else {
			AppConfig.max_pic = Constants.PIC_MAX_SIZE;
		}
		// When the limit is already reached the picker is not opened and a toast explains why.
		if (AppConfig.max_pic > 0) {
			PhotoPicker.builder().setPhotoCount(AppConfig.max_pic).setShowCamera(true).setShowGif(true).setPreviewEnabled(true)
					.start(this, PhotoPicker.REQUEST_CODE);
		} else {
			T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, preview or selection screen leaves all state unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == PhotoPicker.REQUEST_CODE) {
			ArrayList<String> photos = null;
			if (data != null) {
				photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
			}
			if (photos != null) {
				for (String photo:photos){
					// A path already in the list is skipped with a toast, so the same file is
					// never uploaded twice.
					if (!mPathShow.contains(photo)) {
						mPathShow.add(photo);
					} else {
						T.showShort(mApplication, "重复的图片将不会添加");
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		} else if (requestCode == PhotoPreview.REQUEST_CODE) {
			ArrayList<String> photos = null;
			if (data != null) {
				photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
			}
			if (photos != null) {
				// The preview screen returns the full remaining list after deletions, so it
				// replaces mPathShow instead of being appended.
				mPathShow.clear();
				mPathShow.addAll(photos);
			}
			photoAdapter.notifyDataSetChanged();
			AppConfig.max_pic = Constants.PIC_MAX_SIZE - mPathShow.size();
		} else if (requestCode==request_select) {
			// Missing extras fall back to empty strings, and two empty values mean the whole class
			// is targeted, which selects the all_class label.
			if (data!=null&&data.getExtras() != null) {
				if (data.getExtras().getString("group_id") != null){
					groupIds = data.getExtras().getString("group_id");
				} else {
					groupIds = "";
				}
				if (data.getExtras().getString("student_id") != null){
					studentIds = data.getExtras().getString("student_id");
				} else {
					studentIds = "";
				}
			}
			if (TextUtils.isEmpty(groupIds) && TextUtils.isEmpty(studentIds)){
				viewBaby.setText(R.string.all_class);
			} else {
				viewBaby.setText(R.string.some_baby);
			}
		}
	}

	// 按"发布"按钮的监听
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both checks run before any compression starts: at least one photo, then at least one
			// student.
			if (mPathShow.size() == 0) {
				T.showShort(getBaseContext(), R.string.toast_show_notnull);
			} else {
				if (students.isEmpty()){
					Toast.makeText(OutRecordActivity.this,R.string.select_pic_student,Toast.LENGTH_SHORT).show();
					return;
				}
				if (mPathShow.size() > 0) {
					// Compression runs off the main thread; ScaleThread reports the compressed
					// paths to mHandler, which performs the upload.
					ScaleThread thread = new ScaleThread(getBaseContext(),mPathShow,mHandler);
					thread.start();
				} else {
					mHandler.sendMessage(new Message());
				}
				mProgress.setVisibility(View.VISIBLE);
				// For app role 3 the shared notiGrow flag is raised when a publish starts.
				if (Macro.getCurrentAppRole() == 3) {
					AppConfig.notiGrow = true;
				}
			}
		}
	};
	// 新建相册时把异步压缩完的文件传给后台
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj carries the compressed file paths; if it is null the request is sent with no
			// file parts.
			ArrayList<String> mPathComp = (ArrayList<String>) msg.obj;
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			if (mPathComp != null) {
				for (int i = 0; i < mPathComp.size(); i++) {
					String path = mPathComp.get(i);
					File file = new File(path);
					// Each file is sent under an indexed field name, images[0], images[1] and so
					// on, in the order of the compressed list.
					PostFileBody body = new PostFileBody("images[" + i + "]", file);
					mapFiles.add(body);
				}
			}
			selectdStudentids = null;
			// Joins the chosen ids with a trailing comma; for students with ids 7 and 12 this
			// yields "7,12,".
			for (StudentItem studentItem : students) {
				if (selectdStudentids == null) {
					selectdStudentids = studentItem.student_id + ",";
				} else {
					selectdStudentids = selectdStudentids + studentItem.student_id + ",";
				}
			}
			final String content = mEditText.getText().toString();
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("content", content));
			mList.add(new BasicNameValuePair("reference_id", selectdStudentids));
			mList.add(new BasicNameValuePair("type", "3"));
			// The typed text is sent both as the content and as the title.
			mList.add(new BasicNameValuePair("title", content));
			mList.add(new BasicNameValuePair("account_id", String.valueOf(UserDataManager.getInstance().getUser().account_id)));
			ConnectionHelper.obtainInstance().httpPost(Macro.multiuploadUrl, 0, mList, mapFiles, mReceiver);
		};
	};

	// 按返回按钮的监听
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Back does not close the screen directly; the exit reminder dialog asks first.
			dialog.show();
		}
	};

	public FileFilter fileFilter = new FileFilter() {
		public boolean accept(File file) {
			// Matches names ending in .jpg regardless of case, so PHOTO.JPG is accepted too.
			return file.getName().toLowerCase().endsWith(".jpg");
		}
	};
	
	private android.content.DialogInterface.OnClickListener sureClick = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			finish();
		}
	};

	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		public void onRequestCanceled(int reqId, Object tag) {}
		public void onResult(int resultCode, int reqId, Object tag, String resp) {
			// The progress view shown at publish time is hidden whatever the outcome.
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			if (resultCode == RESULT_OK) {
				T.showShort(getBaseContext(), R.string.net_error);
				onResultError(reqId);
			} else if (resultCode == 500) {
				T.showShort(getBaseContext(), resp);
				// A 500 reply is shown as a toast and also written to a timestamped error file in
				// the cache directory, for example error20240101120000.txt.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String now = formatter.format(System.currentTimeMillis());
				String path = FileUtil.getCacheDir(getBaseContext()) + "/error" + now + ".txt";
				FileUtil.writeFileSdcard(path, resp);
				onResultError(reqId);
			} else if (resultCode == 408) {
				T.showShort(getBaseContext(), R.string.time_out);
				onResultError(reqId);
			} else {
				int code;
				try {
					// Any other result code is read as JSON: a "code" equal to
					// Constants.JSON_CODE_SUCCESS counts as success, any other code shows
					// "message", and unparseable text is treated as an error.
					JSONObject object = new JSONObject(resp);
					code = object.getInt("code");
					JSONObject errorObj = object.optJSONObject("errors");
					if (errorObj != null) {
						T.showShort(getBaseContext(), errorObj.toString());
					} 
					
					if (code == Constants.JSON_CODE_SUCCESS) {
						onResultOk(object, reqId);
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
	};
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Clears the cached files once the server has accepted the upload.
		FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));
		// Album count and time are bumped in the shared student list once the server confirms.
		final StudentListData studentlist = UserDataManager.getInstance().getStudentListData();
		for (StudentItem toitem : studentlist.getDataList()) {
			for (StudentItem stu : students) {
				// Ids are compared as Long values; the inner loop stops at the first chosen
				// student that matches, so each shared item is bumped at most once.
				if (Long.valueOf(stu.student_id).compareTo(Long.valueOf(toitem.student_id)) == 0) {
					toitem.albumn_number = toitem.albumn_number + 1;
					toitem.albumn_time = Util.getTime();
					break;
				}
			}
		}
		Toast.makeText(this,R.string.bbshow_all_success,Toast.LENGTH_SHORT).show();
		// RESULT_OK tells the caller a post was created before the screen closes.
		setResult(RESULT_OK);
		finish();
	}
	
	public void onResultError(int reqId) {

	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
			    // Only the back key is intercepted; every other key goes to the default handling.
			    if (keyCode == KeyEvent.KEYCODE_BACK) {  
			    	dialog.show();
			        return true; 
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}

	public void addTag(View v) {
		// v must be a CheckBox whose tag is a String; checking adds the tag and unchecking removes
		// its first occurrence.
		CheckBox box = (CheckBox) v;
		String tag = (String) v.getTag();
		if (box.isChecked()) {
			tags.add(tag);
		} else {
			tags.remove(tag);
		}
	}

	public class FileComparator implements Comparator<File> {
		/**
		 * Orders files newest first by last modification time.
		 */
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * @param tempList
	 *            复制的表示所有学生的集合
	 * @param b
	 *            已选的学生
	 * @param tempStatus
	 *            新选的学生
	 */
	public void dealRel(List<StudentItem> tempList, boolean[] b, boolean[] tempStatus) {
		// Adds every student whose checked state differs from the stored isSelected flag; for
		// flags [false,true,false] ending as [true,true,false], only the student at index 0 is
		// added.
		for (int j = 0; j < tempStatus.length; j++) {
			if (b[j] != tempStatus[j]) {
				StudentItem stu = studentlist.getItem(j);
				students.add(stu);
			}
		}
		// Drops the first and last character of the list's text, the brackets that
		// ArrayList.toString adds, so the label reads like "A, B".
		if (students.toString() !=null && !TextUtils.isEmpty(students.toString())) {
			String stuName = students.toString().substring(1, students.toString().length() - 1);
			point_selects_student.setText(stuName);
		}
	}

	class CheckBoxClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Each opening of the dialog starts from an empty selection, so what is shown is only
			// what the latest confirmation adds.
			students.clear();
			int size = studentlist.getCount();
			String items[] = new String[size];
			String values[] = new String[size];
			final boolean tempStatus[];
			final boolean b[];
			b = new boolean[size];
			tempStatus = new boolean[size];
			for (int i = 0; i < size; i++) {
				StudentItem stu = studentlist.getItem(i);
				values[i] = String.valueOf(stu.student_id);
				items[i] = stu.student_name;
				// Initial checks come from each student's stored isSelected flag.
				b[i] = stu.isSelected;
			}
			// 复制一份数据供修改
			System.arraycopy(b, 0, tempStatus, 0, b.length);
			// 复制一份数据供判断状态是否改变
			final boolean bb[] = new boolean[b.length];
			System.arraycopy(b, 0, bb, 0, b.length);
			final List<StudentItem> tempList = studentlist.getDataList();
			// The dialog writes its changes straight into tempStatus, while bb keeps the original
			// flags for dealRel to compare against once the user confirms.
			AlertDialog ad = new AlertDialog.Builder(OutRecordActivity.this).setTitle("选择学生").setMultiChoiceItems(items, tempStatus, new DialogInterface.OnMultiChoiceClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
					tempStatus[whichButton] = isChecked;
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dealRel(tempList, bb, tempStatus);
				}
			}).setNegativeButton("取消",null).create();

			studentCheckListView = ad.getListView();
			ad.show();
		}
	}
}
