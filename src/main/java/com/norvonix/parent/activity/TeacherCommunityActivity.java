/*
 * Shows a community feed screen whose header and tab checkboxes depend on the role from
 * Macro.getCurrentAppRole(), with the feed held in a TcFragment swapped into a container. onCreate
 * sets up the header through initLayout, picks the starting tab, and wires the two checkboxes so
 * that checking one unchecks the other, while unchecking the active one switches to the combined
 * view. curState holds the tab on screen and is shared by the checkbox handlers, the publish
 * button and onActivityResult. Publishing opens RecordActivity with request code 10010, and when
 * it returns the current tab is rebuilt with refresh set.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.BaseFragmentActivity;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.TcFragment;

public class TeacherCommunityActivity extends BaseFragmentActivity {
	private TextView head_title = null;
	private ImageView head_back = null;
	private Button head_in = null;

	
	/**
	 * Tab codes handed to TcFragment.curState; all (0) is used when neither checkbox is checked.
	 */
	public static final int TAB_HOME = 2;
	public static int TAB_SCHOOL = 1;
	public static final int TAB_TEACH = 3;
	public static int TAB_BABY = 4;	
	public static int all = 0;
	
	
	private CheckBox checkBox1;
	private CheckBox checkBox3;
	private ImageView mBtnBack;
	/**
	 * Tab on screen; it decides the businesstype sent on publish and which tab is reloaded after
	 * RecordActivity returns.
	 */
	private int curState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_community);
		// Role 3 hides the publish button, role 2 hides the back button and role 1 shows both; any
		// other role leaves the header as the layout defines it.
		if (Macro.getCurrentAppRole() == 3) {
			initLayout(true, "育儿知识",	true, false, "发表");
		} else if (Macro.getCurrentAppRole() == 2) {
			initLayout(true, "幼师社区",	false, true, "发表");
		} else if (Macro.getCurrentAppRole() == 1) {
			initLayout(true, "幼师社区",	true, true, "发表");
		}
		
		head_in = (Button) findViewById(R.id.public_head_in);
		mBtnBack = (ImageView)findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkBox1=(CheckBox)findViewById(R.id.checkBox1_teacher_community);
		checkBox3=(CheckBox)findViewById(R.id.checkBox3_teacher_community);
		
		if (Macro.getCurrentAppRole() == 3) {
			curState=TAB_BABY;
			showTabContent(TAB_BABY,false);
			checkBox3.setChecked(true);
		}
		else{
			curState=TAB_SCHOOL;
			showTabContent(TAB_SCHOOL,false);
			checkBox1.setChecked(true);
		}
		// Role 3 only sees the baby tab, so both checkboxes are hidden; other roles end on the
		// school tab.
		if (Macro.getCurrentAppRole() == 3) {
			checkBox1.setVisibility(View.GONE);
			checkBox3.setVisibility(View.GONE);
			curState=TAB_BABY;
			showTabContent(TAB_BABY,false);
		}
		else{
			curState=TAB_SCHOOL;
			showTabContent(TAB_SCHOOL,false);
		}
		
		checkBox1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkBox1.isChecked()){
					checkBox3.setChecked(false);
					curState=TAB_SCHOOL;
					showTabContent(TAB_SCHOOL,false);
					head_in.setVisibility(View.VISIBLE);
				}else{
					// Unchecking the active box leaves both unchecked, so the combined feed is
					// shown and the publish button keeps its current visibility.
					curState=all;
					showTabContent(all,false);
				}
			}
		});
		
		checkBox3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkBox3.isChecked()){
					checkBox1.setChecked(false);
					curState=TAB_BABY;
					showTabContent(TAB_BABY,false);
					// Publishing is hidden while the baby tab is shown.
					head_in.setVisibility(View.GONE);
				}else{
					curState=all;
					showTabContent(all,false);
				}
			}
		});
		Button publishBtn = (Button) findViewById(R.id.public_head_in);
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
				// Only the school tab posts with 10013; the baby tab and the combined view both
				// use 10014.
				if (curState == TAB_SCHOOL) {
					intent.putExtra("businesstype", 10013);
				}
				else{
					intent.putExtra("businesstype", 10014);
				}
				intent.putExtra("role", Macro.getCurrentAppRole());
				intent.putExtra("operation", 0);
				intent.setClass(TeacherCommunityActivity.this, RecordActivity.class);
				startActivityForResult(intent, 10010);
			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result code, including a cancel, as long as the request came from the
		// publish button.
		if(requestCode==10010)
			showTabContent(curState,true);

	}
	
	/**
	 * A fresh TcFragment replaces whatever fills the container, so the previous fragment's state
	 * is dropped each call.
	 */
	private void showTabContent(int mark,boolean refresh) {
		TcFragment rrc = new TcFragment();
		rrc.curState=mark;
		rrc.refresh=refresh;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.tabcontent_teacher_community, rrc, "");
		ft.commit();
	}
	/**
	 * showmenu is not read; rightName is applied only when the right button is shown.
	 */
	public void initLayout(boolean showmenu, String title,
			boolean leftshow, boolean rightshow, String rightName) {
		head_title = (TextView) findViewById(R.id.public_head_title);
		head_title.setText(title);
		if (!leftshow) {
			head_back = (ImageView) findViewById(R.id.public_head_back);
			head_back.setVisibility(View.GONE);
		} else {  
			head_back = (ImageView) findViewById(R.id.public_head_back);
		}
		if (rightshow) {
			head_in = (Button) findViewById(R.id.public_head_in);
			head_in.setText(rightName);
		} else {
			head_in = (Button) findViewById(R.id.public_head_in);
			head_in.setVisibility(View.GONE);
		}
	}

	
}
