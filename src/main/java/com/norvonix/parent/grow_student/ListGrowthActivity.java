/*
 * Shows a child's growth records under three tabs (list, height, weight) and opens a form for
 * adding a record. The constructor creates one GrowData that is shared by every fragment this
 * screen builds. The student's records are fetched by id and parsed into that shared object, and
 * the current tab is then redrawn. Each tab switch or reload replaces the content area with a new
 * BabyHealthFragment, which is given the tab, the student, the student's sex and the shared data.
 * When the add form returns, the records are cleared and fetched again.
 */
package com.norvonix.parent.grow_student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import org.json.JSONObject;

public class ListGrowthActivity extends BasicAppCompatActivity {
	protected RelativeLayout titleBack;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	public static int TAB_LIST = 1;
	public static int TAB_HEIGHT = 2;
	public static int TAB_WEIGHT = 3;
    /**
     * Tracks the tab that is showing, so that a reload or a returning form redraws that same tab.
     */
    private int curState;
	private StudentItem student;
	/**
	 * Every reload refills this same instance, so fragments built earlier still point at the
	 * current records.
	 */
	private GrowData growData;
	private int sex;
	/**
	 * Request code for opening the add-record form; onActivityResult reloads whatever code comes
	 * back.
	 */
	private int ADD_HEALTH = 1;
	private TextView head_title = null;
    private ImageView head_back = null;
    private TextView  head_in = null;
	public ListGrowthActivity() {
		growData = new GrowData();
	}

	/**
	 * Goes through checkBox1's listener, so the list tab is shown the same way a user tap would
	 * show it. The box is cleared first, so the click leaves it checked; both branches of the listener pick
	 * the same tab.
	 */
	private void initChartData() {// 初始化，主动发生点击
		checkBox1.setChecked(false);
		checkBox1.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babygrowth_chart);
		Util.hintKeyboard(this);
        initLayout(false, "宝宝发育", true, true);

		// Uses the student passed in the intent, or falls back to the one cached in
		// UserDataManager, so the sex and student_id read below come from one of these two
		// sources.
		student = (StudentItem) this.getIntent().getSerializableExtra("item");
		if (student == null) {
			student = UserDataManager.getInstance().getStudentiterm();
		}
		sex = student.sex;

		checkBox1 = ((CheckBox) findViewById(R.id.checkBox1_teacher_community));
		
		checkBox2 = ((CheckBox) findViewById(R.id.checkBox2_teacher_community));
		
		checkBox3 = ((CheckBox) findViewById(R.id.checkBox3_teacher_community));
		
		// The three boxes work as tab buttons: checking one clears the other two. Tapping a box
		// that is already checked unchecks it, but the else branch still shows its tab.
		checkBox1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkBox1.isChecked()) {
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
                    curState = TAB_LIST;
                    showTabContent(TAB_LIST, false);
				}else{
                    curState = TAB_LIST;
                    showTabContent(TAB_LIST, false);
                }
			}
		});
		checkBox2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkBox2.isChecked()) {
					checkBox1.setChecked(false);
					checkBox3.setChecked(false);
                    curState = TAB_HEIGHT;
                    showTabContent(TAB_HEIGHT, false);
				}else{
                    curState = TAB_HEIGHT;
                    showTabContent(TAB_HEIGHT, false);
                }
			}
		});
		checkBox3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkBox3.isChecked()) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
                    curState = TAB_WEIGHT;
                    showTabContent(TAB_WEIGHT, false);
				}else{
                    curState = TAB_WEIGHT;
                    showTabContent(TAB_WEIGHT, false);
                }
			}
		});
		// Empties the shared records before the fetch refills them.
		growData.clearGrowItems();
		requestSingleStuHealth();
		// Shows the list tab at once. The success callback redraws the current tab with the
		// loaded data.
		initChartData();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, including a cancelled form, so the records are
		// always fetched again.
		growData.clearGrowItems();
		requestSingleStuHealth();
        // This draws the tab at once, with refresh set and the records still cleared; the success
        // callback redraws it later with refresh false.
        showTabContent(curState, true);
        // Reports success to this screen's own caller whenever a child screen returns here.
        setResult(Activity.RESULT_OK);
	}

	private void showTabContent(int state, boolean refresh) {
		// A new fragment is built on every call and its fields are set directly, before the
		// transaction attaches it.
		BabyHealthFragment fragment = new BabyHealthFragment();
		fragment.curState = state;
		fragment.refresh = refresh;
		fragment.parentActivity = this;
		fragment.student = this.student;
		fragment.growths = this.growData;
		fragment.sex = this.sex;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.tabcontent_teacher_community, fragment, "");
		// Unlike commit, this does not throw when the network callback arrives after the activity
		// has saved its state.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void initLayout(boolean showmenu, String title, boolean leftshow,
			boolean rightshow){
		head_title = (TextView) findViewById(R.id.public_head_title);
		head_title.setText(title);
		// When leftshow is false the back arrow is hidden; otherwise it closes this screen.
		if (!leftshow) {
		    head_back = (ImageView) findViewById(R.id.public_head_back);
			head_back.setVisibility(View.GONE);
		} else {
		    head_back = (ImageView) findViewById(R.id.public_head_back);

			head_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ListGrowthActivity.this.finish();
				}
			});
		}

		head_in = (TextView) findViewById(R.id.public_head_in);

        head_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check short-circuits, so isVipNotice runs only for role 3, and that role
                // reaches the form only if the user is VIP.
                if ((Macro.getCurrentAppRole() != 3)||(isVipNotice() == true)) {
                    Intent intent = new Intent();
                    intent.setClass(ListGrowthActivity.this, NewHealthActivity.class);
                    intent.putExtra("item", student);
                    startActivityForResult(intent, ADD_HEALTH);
                }
            }
        });

	}
	private boolean isVipNotice(){
		boolean isVip = AppRightUtil.isVip();
		// A non-VIP user is sent to the confirmation screen, and the false result keeps the form
		// from opening.
		if(isVip!= true){
			Intent intent = new Intent();
			intent.setClass(ListGrowthActivity.this, ActivityPubConfirmActivity.class);
			this.startActivity(intent);
		}

		return isVip;
	}
	public void requestSingleStuHealth() {
		// Fetches the records with a GET on the growth list URL, with student_id as the query
		// parameter.
		MyAsyncHttpClient.get(this, Macro.get_growthList + "?student_id="
				+ student.student_id, new MyJsonResponse() {
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				// Redraws the current tab so the view is rebuilt from the freshly parsed records.
				growData.parseHealthList(response);

					showTabContent(curState, false);

			}

			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				// On failure only a toast is shown, and the records stay as they were after
				// clearing.
				Toast.makeText(ListGrowthActivity.this.getApplicationContext(),
						"获取失败", Toast.LENGTH_SHORT).show();
			}

		});
	}
}
