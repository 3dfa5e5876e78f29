/*
 * A fragment that shows a student's class space: a header with the class name, the student's
 * photo, name and VIP badge, and eight tiles that each open another screen. onCreateView sets the
 * static context, then initView fills the header and initClickLayout wires every tile to one
 * shared listener, which dispatches on the view id. Four tiles carry red dots. The dots are driven
 * by UpdateConfigUtil business-state keys and redrawn by refreshDot from onResume and after a
 * RESULT_OK return. onResume also re-applies the VIP badge and the video tile's visibility from
 * the current rights.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.CircleImage;

public class MainStudentSpaceActivity extends Fragment{
	/**
	 * Static context taken from BbcApplication.context in onCreateView. Every Intent below uses it
	 * as its package context, so it must be set before any tile or header click is handled.
	 */
	private static Context mApplication;
	private ImageView dot_stuspace_notice;
	private ImageView dot_stuspace_plan;
	private ImageView dot_stuspace_homework;
	private ImageView dot_stuspace_space;
	private ImageView icon_vip;
	private RelativeLayout manager_video_layout;
	private TextView public_head_title;
	private Button public_head_in;
	private CircleImage headview;
	private TextView nametext;
	/**
	 * One listener serves all eight tiles. The four dotted tiles launch with
	 * startActivityForResult and request code 1, so their return can redraw the dots. The other
	 * four use plain startActivity and trigger no refresh on return.
	 */
	private View.OnClickListener mOnCLickListener=new android.view.View.OnClickListener(){
		@Override
		public void onClick(View view) {
			Intent intent =new Intent();
			switch(view.getId()){
			case R.id.stu_announce_layout: //班级通知
				intent.putExtra("role", 3);
				intent.setClass(mApplication, ListAnnounceActivity.class);
				// The key string here must match the one refreshDot queries for this tile; if they
				// differ, visiting the screen no longer affects its dot.
				UpdateConfigUtil.updateBusinessState("CLASS_NOTICE");
				startActivityForResult(intent, 1);
				break;
			case R.id.stu_plan_layout: //周食谱
				// The weekly-menu screen gets "type" 5 and "islatest" true, in addition to the
				// role value 3 shared with the notice, homework, space and mail tiles.
				intent.putExtra("type", 5);
				intent.putExtra("role", 3);
				intent.putExtra("islatest", true);
				intent.setClass(mApplication, DetailCookActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_PLAN");
				startActivityForResult(intent, 1);
				break;
			case R.id.stu_homework_layout: //作业
				intent.putExtra("role", 3);
				intent.setClass(mApplication, ListHomeWorkActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_HOMEWORK");
				startActivityForResult(intent, 1);
				break;
			case R.id.stu_space_layout: //班级空间
				intent.putExtra("type", 7);
				intent.putExtra("role", 3);
				intent.setClass(mApplication, ListClassspaceOrStudentShowActivity.class);
				UpdateConfigUtil.updateBusinessState("CLASS_SPACE");
				startActivityForResult(intent, 1);
				break;
			case R.id.stu_pointtea_layout: //点评老师
				intent.setClass(mApplication, NewTeacherPoint.class);
				startActivity(intent);
				break;
			case R.id.stu_mail_layout: //给老师的一封信
				intent.putExtra("role", 3);
				intent.setClass(mApplication, ListManagerMailActivity.class);
				startActivity(intent);
				break;
			case R.id.stu_video_layout: //远程视频
				// The include_video right chooses between the video list and a confirmation
				// screen. Whether the tile is shown at all depends on a different field,
				// online_video, in onResume and initView.
				AppRightConfig config_v = AppRightUtil.getStudentRight();
				if(config_v.include_video){
					intent.setClass(mApplication, ListOnlineVideoActivity.class);
					startActivity(intent);
				}else{
					intent.setClass(mApplication, ActivityPubVideoConfirmActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.stu_mates_layout:	//人脉圈
				// Non-VIP users are sent to a confirmation screen instead of the contacts list,
				// and only the list receives the role extra 1015.
				if(AppRightUtil.isVip()){
					intent.setClass(mApplication, ListConnetctParentsActivity.class);
					intent.putExtra("role", 1015);
					startActivity(intent);
				}else{
					intent.setClass(mApplication, ActivityPubConfirmActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.n_main_student_space, container,false);
		// The context is assigned before initView and initClickLayout attach their listeners, so
		// every later click finds it set.
		mApplication=BbcApplication.context;
		initView(view);
		initClickLayout(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// These checks run on every resume, so the dots, badge and video tile reflect current
		// values rather than those at view creation.
		refreshDot();
		
		//VIP 角标
		if (AppRightUtil.isVip()) {
			icon_vip.setVisibility(View.VISIBLE);
		} else {
			icon_vip.setVisibility(View.INVISIBLE);
		}
		
		AppRightConfig config_s = AppRightUtil.getStudentRight();
		if(!config_s.online_video){
			// INVISIBLE is used rather than GONE, so the hidden tile still takes up its space and
			// the grid does not shift.
			manager_video_layout.setVisibility(View.INVISIBLE);
		}else{
			manager_video_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each of the four keys maps to its own dot. True shows the dot, and false hides it while
	 * keeping its space.
	 */
	private void refreshDot() {
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_NOTICE")){
			dot_stuspace_notice.setVisibility(View.VISIBLE);
		}else{
			dot_stuspace_notice.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_PLAN")){
			dot_stuspace_plan.setVisibility(View.VISIBLE);
		}else{
			dot_stuspace_plan.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_HOMEWORK")){
			dot_stuspace_homework.setVisibility(View.VISIBLE);
		}else{
			dot_stuspace_homework.setVisibility(View.INVISIBLE);
		}
		if(UpdateConfigUtil.getBusinessUpdateState("CLASS_SPACE")){
			dot_stuspace_space.setVisibility(View.VISIBLE);
		}else{
			dot_stuspace_space.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * A tile not wired here never reaches the listener's switch. Each cast assumes the layout
	 * declares these ids as RelativeLayout; any other view type throws ClassCastException.
	 */
	private void initClickLayout(View view){
		RelativeLayout mlayout;
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_announce_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_plan_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_homework_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_space_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_pointtea_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_mail_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_mates_layout);
		mlayout.setOnClickListener(mOnCLickListener);
		
		mlayout=(RelativeLayout)view.findViewById(R.id.stu_video_layout);
		mlayout.setOnClickListener(mOnCLickListener);
	}
	private void initView(View view){
		dot_stuspace_notice = (ImageView)view.findViewById(R.id.dot_stuspace_notice);
		dot_stuspace_plan = (ImageView)view.findViewById(R.id.dot_stuspace_plan);
		dot_stuspace_homework = (ImageView)view.findViewById(R.id.dot_stuspace_homework);
		dot_stuspace_space = (ImageView)view.findViewById(R.id.dot_stuspace_space);
		
		manager_video_layout = (RelativeLayout)view.findViewById(R.id.stu_video_layout);
		// This sets the video tile's first visibility before the first onResume repeats the same
		// check.
		AppRightConfig config_s = AppRightUtil.getStudentRight();
		if(!config_s.online_video){
			manager_video_layout.setVisibility(View.INVISIBLE);
		}else{
			manager_video_layout.setVisibility(View.VISIBLE);
		}
		// The class and student items come from the UserDataManager singleton and are dereferenced
		// directly, so both must be loaded before this fragment's view is created.
		ClassItem classroom = UserDataManager.getInstance().getClassiterm();
		public_head_title = (TextView) view.findViewById(R.id.public_head_title);
		public_head_title.setText(classroom.class_name);
		public_head_in = (Button) view.findViewById(R.id.public_head_in);
		public_head_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mApplication,ActivityStuMeSubmenuActivity.class);
				// The header button opens the submenu with "type" set to "student".
				intent.putExtra("type","student");
				startActivity(intent);
			}
		});
		headview=(CircleImage)view.findViewById(R.id.photo_view);
		nametext=(TextView)view.findViewById(R.id.baby_name);
		icon_vip=(ImageView)view.findViewById(R.id.icon_vip);
		
		StudentItem s=UserDataManager.getInstance().getStudentiterm();
		// ImageLoader fills headview asynchronously using the shared head-image options, so the
		// photo can appear after the name text.
		ImageLoader.getInstance().displayImage(s.picture_url,headview, ImageUtils.optionHead);
		nametext.setText(s.student_name);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked and requestCode is ignored. Any screen started for a result
		// that returns RESULT_OK redraws the dots, while other results leave them unchanged until
		// the next onResume.
		switch(resultCode){
		case Activity.RESULT_OK: //返回成功时刷新红点
			refreshDot();
			break;
		}
	}
}
