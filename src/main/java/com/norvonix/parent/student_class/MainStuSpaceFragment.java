/*
 * Shows the class-space tab: a header with the class name, a top image sized from the screen, and
 * a grid of feature buttons. initButton builds the buttons from three parallel resource arrays and
 * leaves out live video unless the student rights allow online video. Each tap is routed by
 * comparing the button's tag with resource strings, and the match starts its activity. Whenever
 * the tab resumes or becomes visible it asks RedData for the red-dot state of four keys. When the
 * reply arrives, the buttons whose names match those keys are marked and the grid is redrawn.
 */
package com.norvonix.parent.student_class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubVideoConfirmActivity;
import com.norvonix.parent.activity.ActivityWebLeave;
import com.norvonix.parent.activity.ListOnlineVideoActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.NewTeacherEvaluate;
import com.norvonix.parent.activity.StudentClassAdapter;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.course.DetailCourseActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.report.managermailreport.ListManagerMailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainStuSpaceFragment extends Fragment implements OnItemClickListener {

	@InjectView(R.id.student_class_listview)
	GridView listView;
	@InjectView(R.id.main_iv_top)
	ImageView main_iv_top;
	@InjectView(R.id.public_title_left)
	TextView publicTitleLeft;
	@InjectView(R.id.public_head_title)
	TextView publicHeadTitle;
	@InjectView(R.id.public_title_right)
	TextView publicTitleRight;
	private View view;
	/**
	 * Application context, used as the Intent context when activities are started from a tap.
	 */
	private Context mApplication = BbcApplication.context;
	private StudentClassAdapter studentClassAdapter;
	private ArrayList<MainButtonEntity> buttonEntities;

	/**
	 * Lives as long as the fragment; setRedPoint reads back the map that analysis fills from the
	 * last reply.
	 */
	private RedData redData = new RedData();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_student_class, container,
                false);
		// Must run before initView, which reads the injected views.
		ButterKnife.inject(this, view);
		initView();

		setOnClick();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		((MainActivity) getActivity()).updateRedDot();

		// Only a tab being shown refreshes the dots and re-reads the class name from
		// UserDataManager.
		if (!hidden) {
			upDataRedDot();
			String classname = UserDataManager.getInstance().getClassiterm().getClass_name();
			publicHeadTitle.setText(classname);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		((MainActivity) getActivity()).updateRedDot();
		upDataRedDot();
	}

	private void upDataRedDot(){
		String[] strings = new String[]{RedName.CLASS_PLAN, RedName.CLASS_HOMEWORK, RedName.CLASS_SPACE,
		RedName.CLASS_ABSENCE};
		redData.requestRedDot(strings, mResponse);
	}

	private void setRedPoint(){
		HashMap<String, Boolean> hashMap = redData.getRedpoint();
		
		for(MainButtonEntity entity : buttonEntities){
			// Buttons are matched by their display string, so a renamed string resource breaks the
			// link; a missing or false key in the map clears the dot.
			if(entity.getName().equals(getResources().getString(R.string.student_class_teaching_plan))){
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_PLAN)));
			}else if(entity.getName().equals(getResources().getString(R.string.student_class_child_task))){
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_HOMEWORK)));
			}else if(entity.getName().equals(getResources().getString(R.string.student_class_space))){
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_SPACE)));
			}else if (entity.getName().equals(getResources().getString(R.string.leave_management))){
				entity.setShowDot(Boolean.TRUE.equals(hashMap.get(RedName.CLASS_ABSENCE)));
			}
		}
		
		// Dot flags set on the entities appear only once the adapter redraws.
		studentClassAdapter.notifyDataSetChanged();
	}

	private MyJsonResponse mResponse = new MyJsonResponse(){

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onMySuccess(JSONObject response) {
			super.onMySuccess(response);
			redData.analysis(response);
			// a reply that comes after the tab has left its screen only keeps the dots
			if (isAdded()) {
				setRedPoint();
			}
		}

		@Override
		public void onMyFailure(JSONObject response) {
			super.onMyFailure(response);
		}

		@Override
		public void onEnd() {
			super.onEnd();
		}

	};

	private void setOnClick() {
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		// The height is the second value from Util.getScreenHW times 0.29, truncated; for example,
		// 2000 gives 580.
		main_iv_top.getLayoutParams().height = (int) (Util
				.getScreenHW(getActivity())[1] * 0.29);
		publicTitleLeft.setVisibility(View.GONE);
		publicTitleRight.setVisibility(View.GONE);

		String classname = UserDataManager.getInstance().getClassiterm().getClass_name();
		publicHeadTitle.setText(classname);
		// Must run before the adapter is built, because the adapter receives buttonEntities.
		initButton();
		studentClassAdapter = new StudentClassAdapter(getActivity(),
                buttonEntities);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		listView.setAdapter(studentClassAdapter);
	}

	private void initButton() {
		buttonEntities = new ArrayList<MainButtonEntity>();

		// The three arrays are parallel, so index i in each describes the same button; they must
		// keep the same length and order.
		int[] strings = new int[] { R.string.student_class_space,
				R.string.student_class_live_telecast,
				R.string.student_class_child_task,
				R.string.student_class_teaching_plan,
				R.string.student_class_mailbox,
				R.string.student_class_evaluate};

		int[] simple_explain = new int[] { R.string.student_class_space_simple,
				R.string.student_class_live_telecast_simple,
				R.string.student_class_child_task_simple,
				R.string.student_class_teaching_plan_simple,
				R.string.student_class_mailbox_simple,
				R.string.student_class_evaluate_simple};

		int[] draw_sc = new int[] { R.drawable.student_class_space_sc_new,
				R.drawable.student_class_live_telecast_sc_new,
				R.drawable.student_class_parent_child_task_sc_new,
				R.drawable.student_class_teaching_plan_sc_new,
				R.drawable.student_class_mailbox_sc_new,
				R.drawable.student_class_evaluate_sc_new};

		AppRightConfig appRightConfig = AppRightUtil.getStudentRight();
		for (int i = 0; i < strings.length; i++) {
			MainButtonEntity button = new MainButtonEntity();
			button.setName(strings[i]);
			button.setSimpleExplain(simple_explain[i]);
			button.setImageSc(draw_sc[i]);
			// The tag is the resolved name string, which onItemClick compares against resource
			// strings.
			button.setTAG(button.getName());
			// Every button is kept except live video, which appears only when online_video is
			// granted.
			if (appRightConfig.online_video
					|| !(button.getName().equals(getResources().getString(R.string.student_class_live_telecast)))) {
				buttonEntities.add(button);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clears the injected views so none outlive the fragment's view.
		ButterKnife.reset(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MainButtonEntity mainButtonEntity = studentClassAdapter
				.getItem(position);
		// Routing uses the tag rather than the position because the grid may omit the live video
		// button, which shifts the positions after it.
		String tag = mainButtonEntity.getTAG();
		Intent intent = new Intent();
		if (getResources().getString(R.string.student_class_teaching_plan)
				.equals(tag)) {

			intent.setClass(mApplication, DetailCourseActivity.class);
			startActivity(intent);

		} else if (getResources().getString(R.string.student_class_child_task)
				.equals(tag)) {

			intent.setClass(mApplication, ListHomeWorkActivity.class);
			startActivity(intent);

		} else if (getResources()
				.getString(R.string.student_class_live_telecast).equals(tag)) {
			AppRightConfig appRight = AppRightUtil.getStudentRight();
			// Within live video, include_video chooses between the video list and a confirmation
			// screen.
			if(appRight.include_video) {
				intent.setClass(mApplication, ListOnlineVideoActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(mApplication, ActivityPubVideoConfirmActivity.class);
				startActivity(intent);
			}
			
		} else if (getResources().getString(R.string.student_class_space)
				.equals(tag)) {

			intent.putExtra("type", 7);
			intent.putExtra("role", 3);
			intent.setClass(mApplication, ClassSpaceActivity.class);
			startActivity(intent);

		} else if (getResources().getString(R.string.student_class_mailbox)
				.equals(tag)) {

			intent.setClass(mApplication, ListManagerMailActivity.class);
			startActivity(intent);

		} else if (getResources().getString(R.string.student_class_evaluate)
				.equals(tag)) {

			intent.setClass(mApplication, NewTeacherEvaluate.class);
			startActivity(intent);
		}else if (getResources().getString(R.string.leave_management)
				.equals(tag)) {

			Bundle bundle = new Bundle();
			bundle.putInt("itemtype", 3);
			intent.putExtras(bundle);
			intent.setClass(BbcApplication.context, ActivityWebLeave.class);
			startActivity(intent);
		}
		
	}

}
