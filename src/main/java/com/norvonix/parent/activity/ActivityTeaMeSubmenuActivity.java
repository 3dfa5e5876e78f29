/*
 * Presents a menu of quick-publish actions. Each tapped entry opens its editing screen and then
 * finishes this menu. Most entries only start an activity. The class-space and academic-affairs
 * entries first copy ids from UserDataManager into extras for RecordActivity. One click listener
 * serves all seven entries and tells them apart by view id, so each id bound in onCreate needs a
 * matching case in the switch.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;

/**
 * 
 * 我的子菜单动作点击页面,红色显示的快速发布
 */

public class ActivityTeaMeSubmenuActivity extends Activity{

	private LinearLayout add_news;		//发通知
	private LinearLayout add_homework;	//布置作业
	private LinearLayout add_space;		//班级空间
	private LinearLayout add_babyalbumn;	//儿童相册
	private LinearLayout add_babypoint;		//儿童点评
	/**
	 * Bound to the view with id add_baby_works, which is the id the click switch matches for this
	 * entry.
	 */
	private LinearLayout add_babyworks;		//孩子作品
	private LinearLayout add_teach;			//教务
	
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A fresh intent is made per click, so extras put for one entry never carry over to
			// another.
			Intent intent = new Intent();
			switch (v.getId()) {
			//发单个孩子动态信息，这里包括:拍几张照片，编辑编辑内容发布
			case R.id.add_babypoint:
				intent.setClass(ActivityTeaMeSubmenuActivity.this, NewPointActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.add_babyalbumn: //新增儿童相册
				intent.setClass(ActivityTeaMeSubmenuActivity.this, OutRecordActivity.class);
				startActivity(intent);
				finish();
				break;	
				
			case R.id.add_news://新增通知
				intent.setClass(ActivityTeaMeSubmenuActivity.this, NewAnnounceActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.add_homework://布置作业
				intent.setClass(ActivityTeaMeSubmenuActivity.this, NewHomeWorkActivity.class);
				startActivity(intent);
				finish();
				break;
				
			//分享班级动态信息，多张照片显示并上传服务器显示
			case R.id.add_space:	//新增空间
				//班级空间
				intent.putExtra("type", 7);
				// For class space, type and businesstype both carry 7 and business_id carries the
				// current class id from UserDataManager. Role is fixed at 2 here, while the
				// academic entry takes it from Macro.
				intent.putExtra("role", 2);
				intent.putExtra("business_id", UserDataManager.getInstance().getClassiterm().class_id);
				intent.putExtra("businesstype", 7);
				intent.setClass(ActivityTeaMeSubmenuActivity.this, RecordActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.add_teach://新增教务
				//教务
				intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
				intent.putExtra("businesstype", 10013);
				intent.putExtra("role", Macro.getCurrentAppRole());
				intent.putExtra("operation", 0);
				
				intent.setClass(ActivityTeaMeSubmenuActivity.this, RecordActivity.class);
				// Started for a result with request code 10010, yet the menu still finishes
				// immediately afterwards, like every other entry. The class defines no
				// onActivityResult.
				startActivityForResult(intent, 10010);
				finish();
				break;
				
			case R.id.add_baby_works:	//新增宝贝作品
				intent.setClass(ActivityTeaMeSubmenuActivity.this, NewBabyWorksActivity.class);
				// The isFromTeacherMe extra set to true is the only difference from a plain launch
				// of NewBabyWorksActivity.
				intent.putExtra("isFromTeacherMe", true);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_tea_submenu_me);
		add_news = (LinearLayout) findViewById(R.id.add_news);
		add_news.setOnClickListener(mOnCLickListener);
		add_homework = (LinearLayout) findViewById(R.id.add_homework);
		add_homework.setOnClickListener(mOnCLickListener);
		add_space = (LinearLayout) findViewById(R.id.add_space);
		add_space.setOnClickListener(mOnCLickListener);
		add_babyalbumn =(LinearLayout) findViewById(R.id.add_babyalbumn);
		add_babyalbumn.setOnClickListener(mOnCLickListener);
		add_babypoint = (LinearLayout) findViewById(R.id.add_babypoint);
		add_babypoint.setOnClickListener(mOnCLickListener);
		add_babyworks = (LinearLayout) findViewById(R.id.add_baby_works);
		add_babyworks.setOnClickListener(mOnCLickListener);
		add_teach = (LinearLayout) findViewById(R.id.add_teach);
		add_teach.setOnClickListener(mOnCLickListener);
	}
	
	/**
	 * Touches outside the entries close the menu without opening anything.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//touch任意地方finish
		finish();
		return true;
	}
}
