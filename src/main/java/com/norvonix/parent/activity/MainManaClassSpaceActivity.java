package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.comment_student.NewPointActivity;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.course.DetailCourseActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.student_list.StudentlistActivity;
import com.norvonix.parent.view.PublishDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Class screen for the selected class: a grid of feature buttons with red dots, and a floating
 * button that opens a dialog for creating records.
 */
public class MainManaClassSpaceActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private StudentClassAdapter adapter;
	private ArrayList<MainButtonEntity> entitys;
	@InjectView(R.id.layout_progress)
	RelativeLayout layoutProgress;
	@InjectView(R.id.main_iv_top)
	ImageView main_iv_top;
	@InjectView(R.id.class_listview)
	GridView listview;
	@InjectView(R.id.public_head_back)
	ImageView publicHeadBack;
	@InjectView(R.id.public_head_title)
	TextView publicHeadTitle;
	@InjectView(R.id.record_choose_fab)
	ImageView recordChooseFab;
	
	private PublishDialog pDialog;
	@InjectView(R.id.public_head_in)
	TextView publicHeadIn;
	
	private RedData redData = new RedData();

	/**
	 * ButterKnife.inject must run before initView and initListview, because both use the injected
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_mana_class_space);
		ButterKnife.inject(this);
		initView();
		initListview();
		setListen();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the dots reflect items read in the screens
		// opened from here.
		upDataRedDot();
	}
	
	private void upDataRedDot() {
		// These keys must match the ones setRedPoint reads back from redData.
		String[] strings = {RedName.CLASS_PLAN,RedName.CLASS_HOMEWORK,RedName.CLASS_SPACE,RedName.CLASS_ABSENCE};
		redData.requestRedDot(strings, mResponse);
	}
	
	/**
	 * Called from the success callback, after initListview has filled entitys and created the
	 * adapter. Buttons are matched to dot keys by their display name.
	 */
	private void setRedPoint() {
		HashMap<String, Boolean> hashMap = redData.getRedpoint();
		for (MainButtonEntity entity : entitys) {
			if (entity.getName().equals(getResources().getString(R.string.student_class_teaching_plan))) {
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_PLAN)));
			}else if (entity.getName().equals(getResources().getString(R.string.student_class_child_task))) {
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_HOMEWORK)));
			}else if (entity.getName().equals(getResources().getString(R.string.student_class_space))) {
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_SPACE)));
				
			}else if (entity.getName().equals(getResources().getString(R.string.leave_management))) {
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_ABSENCE)));
				
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initView() {
		
		// Top image height is 29% of Util.getScreenHW(...)[1], truncated; e.g. 1920 gives 556.
		main_iv_top.getLayoutParams().height = (int) (Util.getScreenHW(MainManaClassSpaceActivity.this)[1]*0.29);
		publicHeadIn.setVisibility(View.GONE);
		pDialog= new PublishDialog(MainManaClassSpaceActivity.this);
		pDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// SINGLE_TOP keeps repeated taps from stacking a second copy of a screen already
				// on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				switch (v.getId()) {
				case R.id.view1:
					intent.setClass(MainManaClassSpaceActivity.this, OutRecordActivity.class);
					startActivity(intent);
					
					break;
				case R.id.view2:
					intent.setClass(MainManaClassSpaceActivity.this, NewHomeWorkActivity.class);
					startActivity(intent);
					break;
				// Passes the current class as businessid, with the same type 7 and role 2 as the
				// class space grid entry.
				case R.id.view3:
					intent.putExtra("type", 7);
					intent.putExtra("role", 2);
					intent.putExtra("businessid", UserDataManager.getInstance().getClassiterm().class_id);
					intent.putExtra("businesstype", 7);
					intent.setClass(MainManaClassSpaceActivity.this, RecordActivity.class);
					startActivity(intent);
					
					break;
				case R.id.view4:
					intent.setClass(MainManaClassSpaceActivity.this, NewPointActivity.class);
					startActivity(intent);
					break;
				case R.id.view5:
					intent.setClass(MainManaClassSpaceActivity.this, NewBabyWorksActivity.class);
					startActivity(intent);
					break;
				case R.id.view6:
					intent.setClass(MainManaClassSpaceActivity.this, NewCourseActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				// Runs after every tap, including ids that open no screen.
				pDialog.outputDialog();
			}
		});
		
		// Without a class name the title keeps the text from the layout.
		if (UserDataManager.getInstance().getClassiterm().getClass_name()!=null) {
			publicHeadTitle.setText(UserDataManager.getInstance().getClassiterm().getClass_name());
		}
	}
	
	
	private void initListview() {
		entitys = new ArrayList<MainButtonEntity>();
		// The three arrays are parallel: same length and order. The loop runs to strings.length,
		// so a shorter array throws ArrayIndexOutOfBoundsException.
		int[] strings = { R.string.student_class_space,R.string.student_class_child_task, R.string.student_class_teaching_plan,R.string.student_list,R.string.use_management};
		int[] simpleExplains = {  R.string.student_class_space_simple,R.string.student_class_child_task_simple, R.string.student_class_teaching_plan_simple,R.string.student_list_simple,R.string.use_management_simple};
		int[] drawablesSc = { R.drawable.student_class_space_sc_new,R.drawable.student_class_parent_child_task_sc_new, R.drawable.student_class_teaching_plan_sc_new,R.drawable.student_list_sc_new,R.drawable.use_management_sc_new};

		for(int i = 0;i < strings.length;i++) {
			MainButtonEntity entity = new MainButtonEntity();
			entity.setName(strings[i]);
			entity.setSimpleExplain(simpleExplains[i]);
			entity.setImageSc(drawablesSc[i]);
			// onItemClick picks the target screen by this tag, so it must equal the display name.
			entity.setTAG(entity.getName());
			entitys.add(entity);
		}
		
		adapter = new StudentClassAdapter(this, entitys);
		listview.setAdapter(adapter);
	}

	private void setListen() {
		listview.setOnItemClickListener(this);
		
		publicHeadBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordChooseFab.setVisibility(View.VISIBLE);
		recordChooseFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			
			// 跳转到切换班级的界面
			Intent intent2 = new Intent(BbcApplication.context, ActivitySwitchClassActivity.class);
		    startActivityForResult(intent2 , 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MainButtonEntity entity = adapter.getItem(position);
		String tag = entity.getTAG();
		Intent intent = new Intent();
		// Matches the tag against string resources, so routing follows the current locale's texts.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (getResources().getString(R.string.student_class_teaching_plan).equals(tag)) {
			intent.setClass(BbcApplication.context, DetailCourseActivity.class);
		}else if (getResources().getString(R.string.student_class_child_task).equals(tag)) {
			intent.setClass(BbcApplication.context, ListHomeWorkActivity.class);
		}else if (getResources().getString(R.string.student_class_live_telecast).equals(tag)) {
			intent.setClass(BbcApplication.context, ListOnlineVideoActivity.class);
		}else if (getResources().getString(R.string.student_class_space).equals(tag)) {
			// type 7 and role 2 are the same values the record dialog sends for class space.
			intent.putExtra("type", 7);
			intent.putExtra("role", 2);
			intent.setClass(BbcApplication.context, ClassSpaceActivity.class);
		}else if (getResources().getString(R.string.use_management).equals(tag)) {
			intent.setClass(BbcApplication.context, ListClassUsageActivity.class);
		}else if (getResources().getString(R.string.student_list).equals(tag)) {
			intent.setClass(BbcApplication.context, StudentlistActivity.class);
		}else if (getResources().getString(R.string.student_sign).equals(tag)) {
			intent.putExtra("title", getResources().getString(R.string.student_sign));
			intent.putExtra("showhistroy", true);
			intent.putExtra("isclass", true);
			intent.setClass(BbcApplication.context, AttendanceWebViewActivity.class);
		}else if (getResources().getString(R.string.manaandteacher_sign).equals(tag)) {
			intent.setClass(BbcApplication.context, SchoolAllStudentAttendance.class);
		}
		startActivity(intent);
	}
	/**
	 * Shared by every dot request; only success changes the dots, and a failure leaves them as
	 * they were.
	 */
	private MyJsonResponse mResponse = new MyJsonResponse(){

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onMySuccess(
				JSONObject response) {
			super.onMySuccess(response);
			redData.analysis(response);
			setRedPoint();
		}

		@Override
		public void onMyFailure(
				JSONObject response) {
			super.onMyFailure(response);
		}

		@Override
		public void onEnd() {
			super.onEnd();
		}
		
	};

}
