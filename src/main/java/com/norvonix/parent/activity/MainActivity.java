package com.norvonix.parent.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.Forum.MainForumFragment;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.redpoint.RedName;
import com.norvonix.parent.school.MainPubSchoolFragment;
import com.norvonix.parent.service.PollSessionStateService;
import com.norvonix.parent.student.MainStudentFragment;
import com.norvonix.parent.student_class.MainStuSpaceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The tab host opened after sign-in. Each tab's fragment is added once and then shown or hidden,
 * so the fragments refresh in onHiddenChanged. The int extra "selTabIndex" and the "CURINDEX"
 * broadcast (extra "curIndex") pick the tab by its fixed position in the role's full tab bar
 * (parent: 0 school, 1 class, 2 baby, 3 paradise, 4 me; teacher and head: 0 school, 1 class,
 * 2 forum, 3 me), also while some of the tabs are not there.
 */
public class MainActivity extends BasicAppCompatActivity {

	/** The tab bar; the school tab hides it while its comment bar is open. */
	public LinearLayout mTabHost;

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<String[]> redKeys = new ArrayList<String[]>();
	/** The fixed position of each tab present. */
	private final List<Integer> positions = new ArrayList<Integer>();
	private int curIndex = -1;
	private final RedData redData = new RedData();

	private final BroadcastReceiver indexReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			selectTab(intent.getIntExtra("curIndex", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (LinearLayout) findViewById(R.id.main_tabhost);
		addTabs();
		registerReceiver(indexReceiver, new IntentFilter("CURINDEX"));
		selectTab(getIntent().getIntExtra("selTabIndex", positions.isEmpty() ? 0 : positions.get(0)));
		// watches for a sign-in of this account elsewhere
		startService(new Intent(this, PollSessionStateService.class));
		// the call buttons dial only with CALL_PHONE granted: ask for it once signed in
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
		}
	}

	/** The role's tabs, in the order of their positions, which the screens that pick a tab rely on. */
	private void addTabs() {
		addTab(0, "学校", new MainPubSchoolFragment(), new String[] { RedName.SCHOOL_WORKS, RedName.SCHOOL_COOK });
		String[] classKeys = { RedName.CLASS_PLAN, RedName.CLASS_HOMEWORK, RedName.CLASS_SPACE, RedName.CLASS_ABSENCE };
		if (UserDataManager.getInstance().getAppType() == 3) {
			addTab(1, "班级", new MainStuSpaceFragment(), classKeys);
		} else if (UserDataManager.getInstance().getAppType() == 2) {
			addTab(1, "班级", new MainClassSpaceFragment(), classKeys);
		} else {
			addTab(1, "班级", new MainManaClassSpaceFragment(), new String[0]);
		}
		if (UserDataManager.getInstance().getAppType() == 3) {
			addTab(2, "宝宝", new MainStudentFragment(), new String[] { RedName.SYSTEM_ANNOUNCE, RedName.NOTICE,
					RedName.USER_ABSENCE, RedName.ABSENCE_MANAGEMENT });
		}
		if (UserDataManager.getInstance().getAppType() != 3) {
			addTab(2, "社区", new MainForumFragment(), new String[0]);
		}
		if (UserDataManager.getInstance().getAppType() == 3) {
			addTab(3, "乐园", new MainStuZoneActivity(), new String[0]);
		}
		addTab(UserDataManager.getInstance().getAppType() == 3 ? 4 : 3, "我的", new MainSettingActivity(), new String[0]);
	}

	private void addTab(final int position, String title, Fragment fragment, String[] keys) {
		positions.add(position);
		TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item, mTabHost, false);
		tab.setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(position);
			}
		});
		mTabHost.addView(tab);
		tabs.add(tab);
		fragments.add(fragment);
		redKeys.add(keys);
		String tag = "tab" + position;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
		if (restored != null) {
			ft.remove(restored);
		}
		// committed, not run now: run in onStart, the fragment has its view before onHiddenChanged
		ft.add(R.id.main_content, fragment, tag).hide(fragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent.getIntExtra("selTabIndex", curIndex < 0 ? -1 : positions.get(curIndex)));
	}

	/** Shows the tab at this position of the role's full tab bar, if it is there. */
	private void selectTab(int position) {
		int index = positions.indexOf(position);
		if (index < 0 || index == curIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curIndex >= 0) {
			ft.hide(fragments.get(curIndex));
			tabs.get(curIndex).setSelected(false);
		}
		ft.show(fragments.get(index)).commit();
		if (fragments.get(index).getView() != null) {
			// past onStart: show it at once
			getSupportFragmentManager().executePendingTransactions();
		}
		tabs.get(index).setSelected(true);
		curIndex = index;
	}

	/** Asks the server which tabs have news and marks them with a dot. */
	public void updateRedDot() {
		List<String> keys = new ArrayList<String>();
		for (String[] tabKeys : redKeys) {
			for (String key : tabKeys) {
				keys.add(key);
			}
		}
		if (keys.isEmpty()) {
			return;
		}
		redData.requestRedDot(keys.toArray(new String[keys.size()]), new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				redData.analysis(response);
				HashMap<String, Boolean> map = redData.getRedpoint();
				for (int i = 0; i < tabs.size(); i++) {
					boolean news = false;
					for (String key : redKeys.get(i)) {
						news |= Boolean.TRUE.equals(map.get(key));
					}
					tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, news ? R.drawable.red_dot : 0, 0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(indexReceiver);
		super.onDestroy();
	}
}
