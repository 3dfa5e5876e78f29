/*
 * Shows a child's growth records in three tabs (list, height and weight), switched by three check
 * boxes that act as a radio group. onCreate reads the StudentItem from the "item" extra, clears
 * the stored growth items, requests that student's health records and clicks the first box so the
 * list tab appears at once. Every tab change builds a new BabyHealthFragment from curState, the
 * student, sex and the static growthItems list, and swaps it into the content container. A success
 * reply with code 100200 replaces growthItems and clicks the first box again. The header's right
 * button opens NewHealthActivity for a result, and a returning result redraws the current tab with
 * refresh set.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.BaseFragmentActivity;
import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GrowthItem;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.BabyHealthFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * Description: 宝宝发育的界面
 * </p>
 */
public class ListGrowthActivity extends BaseFragmentActivity {
	/**
	 * These tab ids are kept in curState and handed to the fragment, which decides what to draw.
	 */
	public static int TAB_LIST = 1;
	public static int TAB_HEIGHT = 2;
	public static int TAB_WEIGHT = 3;
	private int curState;
	/**
	 * Static so that the static initChartData can reach it from the handler; onDestroy nulls it.
	 */
	private static CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;

	private static EventHandler handler = null;
	/**
	 * Static and shared across instances. Each fragment gets this reference, and a reply assigns a
	 * new list rather than mutating it, so fragments built earlier keep the old data.
	 */
	private static List<GrowthItem> growthItems = new ArrayList<GrowthItem>();
	private StudentItem student;
	/**
	 * Request code for the add-record page; onActivityResult also treats 10010 the same way.
	 */
	private int ADD_HEALTH = 1;
	private int sex;

	private static void initChartData() {
		// performClick toggles the box before its listener runs, and the listener shows the list
		// tab whether the box ends up checked or not.
		checkBox1.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babygrowth_chart);
		handler = new EventHandler(this);
		initLayout(false, "宝宝发育", true, true,
				"添加");
		student = (StudentItem) getIntent().getSerializableExtra("item");
		checkBox1 = (CheckBox) this.findViewById(R.id.checkBox1_teacher_community);
		checkBox2 = (CheckBox) this.findViewById(R.id.checkBox2_teacher_community);
		checkBox3 = (CheckBox) this.findViewById(R.id.checkBox3_teacher_community);

		// The other two boxes are unchecked only when this one ends up checked. Example: tapping a
		// checked box unchecks it, leaves the others alone and redraws the same tab.
		checkBox1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkBox1.isChecked()) {
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);

					curState = TAB_LIST;
					showTabContent(TAB_LIST, false);

				} else {
					curState = TAB_LIST;
					showTabContent(TAB_LIST, false);
				}
			}
		});

		checkBox2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkBox2.isChecked()) {
					checkBox1.setChecked(false);
					checkBox3.setChecked(false);

					curState = TAB_HEIGHT;
					showTabContent(TAB_HEIGHT, false);
				} else {
					curState = TAB_HEIGHT;
					showTabContent(TAB_HEIGHT, false);
				}
			}
		});

		checkBox3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkBox3.isChecked()) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);

					curState = TAB_WEIGHT;
					showTabContent(TAB_WEIGHT, false);
				} else {
					curState = TAB_WEIGHT;
					showTabContent(TAB_WEIGHT, false);
				}
			}
		});

		// Old items are cleared before the new request, so stale records from another student are
		// not merged in.
		UserDataManager.getInstance().getDynamicContainer().clearGrowItems();
		BusinessRequest.getInstance().requestSingleStuHealth(handler, student);// 学生成长日志

		// Shows the list tab right away with whatever growthItems currently holds, before the
		// reply arrives.
		checkBox1.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Statics are cleared only if the handler still belongs to this instance; a newer instance
		// that already replaced them keeps its own.
		if (handler != null && handler.mActivity.get() == this) {
			handler = null;
			checkBox1 = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a cancelled child page still triggers a redraw with
		// refresh set.
		if (requestCode == 10010) {
			showTabContent(curState, true);
		}

		if (requestCode == ADD_HEALTH) {
			showTabContent(curState, true);
		}
	}

	private void showTabContent(int state, boolean refresh) {
		// A new fragment is made on each switch and its fields are assigned directly, before the
		// replace transaction is committed.
		BabyHealthFragment fragment = new BabyHealthFragment();
		fragment.curState = state;
		fragment.refresh = refresh;
		fragment.parentActivity = this;
		fragment.student = student;
		fragment.growths = growthItems;
		fragment.sex = sex;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.tabcontent_teacher_community, fragment, "");
		transaction.commit();
	}

	private static class EventHandler extends Handler {
		private final WeakReference<ListGrowthActivity> mActivity;

		public EventHandler(ListGrowthActivity activity) {
			mActivity = new WeakReference<ListGrowthActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ListGrowthActivity activity = mActivity.get();
			// The this == handler test drops replies that arrive at a handler superseded by a
			// newer instance or cleared in onDestroy.
			if (activity != null && this == handler) {
				int what = msg.what;
				switch (what) {

				case 272: {
					JSONObject root = (JSONObject) msg.obj;
					int statusCodes = msg.arg1;
					if (statusCodes == 100200) {
						growthItems = BusinessParseResponseData
								.getInstance().parseHealthList(root);
						// Clicking the first box again shows the list tab, now built from the
						// parsed list.
						initChartData();
					}
				}
					break;

				}
			}
		}
	}


	protected RelativeLayout titleBack;
	private TextView head_title = null;
	private ImageView head_back = null;
	private Button head_in = null;

	/**
	 * 初始化title
	 * 
	 * @param title
	 *            标题内容
	 * @param leftshow
	 *            左边是否显示
	 * @param rightName
	 *            右边按钮文字
	 * **/
	public void initLayout(boolean showmenu, String title, boolean leftshow,
			boolean rightshow, String rightName) {
		// When leftshow is false the back button is only hidden and gets no listener. When it is
		// true, pressing it returns RESULT_OK with an empty intent before finishing.
		head_title = (TextView) findViewById(R.id.public_head_title);// 初始化标题
		head_title.setText(title);
		if (!leftshow) {
			head_back = (ImageView) findViewById(R.id.public_head_back);
			head_back.setVisibility(View.GONE);
		} else {
			head_back = (ImageView) findViewById(R.id.public_head_back);

			head_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					Intent intent = new Intent();
					ListGrowthActivity.this.setResult(RESULT_OK, intent);
					
					finish();
				}
			});
		}

		// **************右边按钮******************
		head_in = (Button) findViewById(R.id.public_head_in);
		// The right button opens the add page for result under ADD_HEALTH, so a return redraws the
		// current tab.
		head_in.setText(rightName);

		head_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Role 3 goes through the VIP check first; every other role opens the add page
				// directly.
				if (Macro.getCurrentAppRole() == 3 ) {
					if (isVipNotice()) {
					Intent intent = new Intent();
					intent.setClass(ListGrowthActivity.this,
							NewHealthActivity.class);
					intent.putExtra("item", student);
					startActivityForResult(intent, ADD_HEALTH);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(ListGrowthActivity.this,
							NewHealthActivity.class);
					intent.putExtra("item", student);
					startActivityForResult(intent, ADD_HEALTH);
				}
			}
		});

	}
	/**
	 * VIP权限检查，非VIP时打开提示页面
	 * @return 是否为VIP
	 */
	private boolean isVipNotice() {
		// A non-VIP user is sent to ActivityPubConfirmActivity, and false stops the caller from
		// opening the add page.
		if (!AppRightUtil.isVip()) {
			Intent intent = new Intent();
			intent.setClass(ListGrowthActivity.this, ActivityPubConfirmActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}
}
