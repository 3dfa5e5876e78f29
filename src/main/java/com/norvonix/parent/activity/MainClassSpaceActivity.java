/*
 * Shows the current class: a header with the class name, a student list and shortcut entries, each
 * with an update dot. Student data lives in the shared UserDataManager list. When that list is
 * empty, a GET tagged 3002 is sent, and EventHandler parses the reply into the list, sorts it and
 * redraws the adapter. A class switch comes back through onActivityResult, which stores the new
 * class, clears cached data and the database, then fetches the students and privileges again. The
 * dots are recomputed on resume and after every activity that returns a result.
 */
package com.norvonix.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.StudentAdapter;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.StudentDetailListener;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.MainClassListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MainClassSpaceActivity extends Fragment {
	private EventHandler handler;
	private StudentAdapter studentdapter;
	private StudentListData studentlist;
	/**
	 * Static, so it is shared by every instance; it is set in onCreateView and used as the Context
	 * for each Intent and Toast here.
	 */
	private static Context mApplication;
	private MainClassListView listView=null;
	private TextView head_title;
	private View mProgress;
	private RelativeLayout public_change;
	private Button mBtnin;
	private RelativeLayout ol_com_layout;
	private ImageView dot_class_homework,dot_class_plan,dot_class_space,dot_class_apply;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.n_main_class_space,
				container, false);
		mApplication = BbcApplication.context;
		// The handler must exist before initData, because initData may send the request whose
		// reply is posted to it.
		handler = new EventHandler(this);
		// initView runs first because initData uses mProgress and studentdapter, which initView
		// assigns.
		initView(view);
		initData();
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		refreshDot();
		// Redraws the list from the shared student data, which may have changed while the fragment
		// was paused.
		studentdapter.notifyDataSetChanged();
	}

	private void initData() {
		List<StudentItem> students = UserDataManager.getInstance().getStudentListData().getDataList();
		// With no cached students, the spinner is shown and a fetch starts; EventHandler hides the
		// spinner on any message it receives, including errors.
		if (students.size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			getStudentInfoByClass();
		} else {
			// Sorts the shared list in place by StudentItem's natural order, which
			// Collections.sort requires StudentItem to define.
			Collections.sort(students);
			studentdapter.notifyDataSetChanged();
		}

	}

	private void initView(View view) {
		ClassItem classroom = UserDataManager.getInstance().getClassiterm();
		head_title = (TextView) view.findViewById(R.id.public_head_title);
		// Assumes a current class is already set in UserDataManager.
		head_title.setText(classroom.class_name);
		mBtnin = (Button) view.findViewById(R.id.public_head_in);
		mBtnin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication, ActivityTeaMeSubmenuActivity.class);
				startActivity(intent);
			}
		});
		public_change = (RelativeLayout) view.findViewById(R.id.public_change);
		// class switching is only offered with several targets or for role 1
		if(!Macro.isMultiTargetID()&&Macro.getCurrentAppRole()!=1){
			public_change.setVisibility(View.GONE);
		}else{
			public_change.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mApplication,ActivitySwitchClassActivity.class);
					intent.putExtra("type", "class");
					// Request code 0 identifies the switch screen.
					startActivityForResult(intent, 0);
				}
			});
		}

		mProgress = view.findViewById(R.id.progress_school_fragment);
		studentdapter = new StudentAdapter(mApplication,mListener);
		studentdapter.setTxtColor(Color.BLACK);
		listView = (MainClassListView) view.findViewById(R.id.student__xlist);
		listView.setPullRefreshEnable(true);
		listView.setAdapter(studentdapter);
		ol_com_layout = (RelativeLayout) listView.findViewById(R.id.ol_video_layout);
		// hide the online video entry unless the school right allows it
		if(AppRightUtil.getSchoolRight() != null){
			String strvideo = (String) AppRightUtil.getSchoolRight().get("online_video");
			if(strvideo != null){
				if(!strvideo.equals("")){
					// Integer.valueOf throws on non-numeric text. For example, "1" keeps the entry
					// visible, while "0", an empty string or a missing key hides it. With no
					// school rights at all, the entry stays visible.
					int supportVideo = Integer.valueOf(strvideo);
					if(supportVideo == 0)
						ol_com_layout.setVisibility(View.INVISIBLE);
				}else
					ol_com_layout.setVisibility(View.INVISIBLE);
			}else
				ol_com_layout.setVisibility(View.INVISIBLE);
		}
		// The dots and shortcut layouts are looked up inside the list view rather than the root
		// view; refreshDot relies on these four fields being set.
		dot_class_homework = (ImageView) listView.findViewById(R.id.dot_class_homework);
		dot_class_plan = (ImageView) listView.findViewById(R.id.dot_class_plan);
		dot_class_space = (ImageView) listView.findViewById(R.id.dot_class_space);
		dot_class_apply = (ImageView) listView.findViewById(R.id.dot_class_apply);
		initClickLayout(listView);
	}

	private void initClickLayout(View view){
		RelativeLayout homework_layout = (RelativeLayout) view.findViewById(R.id.homework_layout);
		homework_layout.setOnClickListener(mOnCLickListener);
		RelativeLayout teach_plan_layout =(RelativeLayout) view.findViewById(R.id.teach_plan_layout);
		teach_plan_layout.setOnClickListener(mOnCLickListener);

		RelativeLayout class_space_layout = (RelativeLayout) view.findViewById(R.id.class_space_layout);
		class_space_layout.setOnClickListener(mOnCLickListener);

		RelativeLayout student_file_layout = (RelativeLayout) view.findViewById(R.id.student_file_layout);
		student_file_layout.setOnClickListener(mOnCLickListener);

		RelativeLayout left_student_layout = (RelativeLayout) view.findViewById(R.id.left_student_layout);
		left_student_layout.setOnClickListener(mOnCLickListener);

		RelativeLayout ol_video_layout = (RelativeLayout) view.findViewById(R.id.ol_video_layout);
		ol_video_layout.setOnClickListener(mOnCLickListener);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * One listener serves all six shortcut layouts and picks the target by view id. It is a field
	 * initializer, so it already exists when initClickLayout attaches it.
	 */
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.homework_layout:
				
				intent.setClass(mApplication, ListHomeWorkActivity.class);
				intent.putExtra("role", 2);
				// The key passed here is the same one refreshDot reads for this entry's dot.
				UpdateConfigUtil.updateBusinessState("CLASS_HOMEWORK");
				// Request code 1 makes onActivityResult run on return, so the dot is recomputed
				// right after the screen closes.
				startActivityForResult(intent, 1);
				break;
			case R.id.teach_plan_layout:
				intent.putExtra("type", 5);
				intent.putExtra("islatest", true);
				intent.putExtra("role", 2);
				intent.setClass(mApplication, DetailCookActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_PLAN");
				startActivityForResult(intent, 1);
				break;

			case R.id.class_space_layout:
				intent.putExtra("type", 7);
				intent.putExtra("role", 2);
				intent.setClass(mApplication, ListClassspaceOrStudentShowActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_SPACE");
				startActivityForResult(intent, 1);
				break;
			case R.id.student_file_layout:
				intent.setClass(mApplication, ListClassUsageActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_APPLY");
				startActivityForResult(intent, 1);
				break;
			// These two entries use startActivity, so no result comes back and the dots are not
			// refreshed on return.
			case R.id.left_student_layout:
				intent.setClass(mApplication, ListSchoolOutActivity.class);
				startActivity(intent);
				break;
			case R.id.ol_video_layout:
				intent.setClass(mApplication, ListOnlineVideoActivity.class);
				startActivity(intent);
				break;
			}
		}

	};


	
	/**
	 * Each callback looks up the StudentItem at the adapter position and passes it as the "item"
	 * extra.
	 */
	private StudentDetailListener mListener = new StudentDetailListener() {
		@Override
		public void onStuDetailClik(int pos) {
			Intent intent = new Intent();
			StudentItem item = (StudentItem) studentdapter.getItem(pos);
			intent.putExtra("item", item);
			intent.setClass(mApplication,
					ModifyStudentInfoActivity.class);
			startActivity(intent);
		}

		@Override
		public void onStuAlbumnClick(int pos) {
			StudentItem item = (StudentItem) studentdapter.getItem(pos);
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.putExtra("name", item.student_name);
			// Type 8 with the student id as business_id opens the same list screen as the class
			// space entry, but for one student. It uses the current app role instead of the fixed
			// role 2.
			intent.putExtra("type", 8);
			intent.putExtra("business_id", item.student_id);
			intent.putExtra("role", Macro.getCurrentAppRole());
			intent.setClass(mApplication,  ListClassspaceOrStudentShowActivity.class);
			startActivity(intent);
		}

		@Override
		public void onStuPointClick(int pos) {
			StudentItem item = (StudentItem) studentdapter.getItem(pos);
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.setClass(mApplication,
					ListSingleStudentCommentsActivity.class);
			startActivity(intent);
		}

		@Override
		public void onStuHealthClick(int pos) {
			StudentItem item = (StudentItem) studentdapter.getItem(pos);
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.setClass(mApplication, ListGrowthActivity.class);
			startActivity(intent);

		}
	};

	private void getStudentInfoByClass() {
		// This check skips the request when the shared list already has students, so repeated
		// calls do not fetch twice. The URL is classStudentsUrl followed by "?class_id=" and the
		// current class id.
		if (UserDataManager.getInstance().getStudentListData().getCount() == 0)
			new HttpRequest(
					handler,
					Macro.classStudentsUrl+"?class_id="+BusinessRequest.getInstance().getCurrentClassid(),
					3002).getRequest();
	}
	
	private void parseStudentsJsonObject(JSONObject json) {
		// The reply is parsed into the shared list object rather than a private copy, so the
		// adapter and other readers of UserDataManager see the new students.
		studentlist = UserDataManager.getInstance().getStudentListData();
		studentlist.parseJsonObject(json);
		Collections.sort(studentlist.getDataList());
		studentdapter.notifyDataSetChanged();

	}

	/**
	 * The fragment is held through a WeakReference, so a reply arriving after the fragment is
	 * collected is ignored.
	 */
	private class EventHandler extends Handler {
		private final WeakReference<MainClassSpaceActivity> mActivity;

		public EventHandler(MainClassSpaceActivity activity) {
			mActivity = new WeakReference<MainClassSpaceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainClassSpaceActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				// The spinner is hidden for every message, before the code is inspected.
				mProgress.setVisibility(View.GONE);
				switch (what) {
				case 259:
					Toast.makeText(mApplication, R.string.net_error,Toast.LENGTH_SHORT).show();
					break;
				// Code 272 carries a JSONObject in obj, and arg1 holds the request tag it answers.
				case 272:
					JSONObject json = (JSONObject) msg.obj;
					switch (msg.arg1) {

					case 3002:
						activity.parseStudentsJsonObject(json);
						break;
					case 70030:
						// Stored rights are read only in initView, so the online video entry's
						// visibility changes the next time the view is created.
						AppRightUtil.saveSchoolRight(json);//保存权限信息
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code: any started activity that returns
		// 0 with non-null data is handled as a class switch.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {// 切换班级
			if (data != null) {
				changeClassSuccess(data);
			}
		}
		// Dots are refreshed for every result, not just class switches.
		refreshDot();
	}

	/**
	 * Each dot is shown when its key's update state is true; otherwise it is set INVISIBLE, which
	 * keeps its layout space.
	 */
	private void refreshDot(){
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_HOMEWORK")){
			dot_class_homework.setVisibility(View.VISIBLE);
		}else{
			dot_class_homework.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_PLAN")){
			dot_class_plan.setVisibility(View.VISIBLE);
		}else{
			dot_class_plan.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_SPACE")){
			dot_class_space.setVisibility(View.VISIBLE);
		}else{
			dot_class_space.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_APPLY")){
			dot_class_apply.setVisibility(View.VISIBLE);
		}else{
			dot_class_apply.setVisibility(View.INVISIBLE);
		}
	}
	private void changeClassSuccess(Intent data) {
		// Assumes the switch screen put a ClassItem under "class".
		ClassItem classItem = (ClassItem) data.getSerializableExtra("class");

		try {
			UserDataManager.getInstance().setClassiterm(classItem);
			// The new class is saved under "class", and the stored user's default_target_id is set
			// to it, so both saved records point to the same class.
			ShareUtil.getInstance().saveObject("class", classItem);
			User user = (User) ShareUtil.getInstance().getObject("userinfo");
			// Assumes a saved "userinfo" object exists; a null here throws before any cleanup.
			user.default_target_id = classItem.class_id;
			ShareUtil.getInstance().saveObject("userinfo", user);
			head_title.setText(classItem.class_name);
			// Cached business data, shared data and the database are cleared before the student
			// fetch. The fetch runs only when the shared student count is 0.
			UserDataManager.getInstance().getDynamicContainer().clearBusinessManager();
			UserDataManager.getInstance().clearAllData();
			DataBaseHelper.getInstance(mApplication).clearDataBase();
			getStudentInfoByClass();
			// The privileges reply arrives as 70030 and is saved by EventHandler.
			BusinessRequest.getInstance().getPrivilegesInfo(handler);
		} catch (IOException e) {
		}
		Toast.makeText(mApplication, "切换成功", Toast.LENGTH_SHORT).show();

	}


}
