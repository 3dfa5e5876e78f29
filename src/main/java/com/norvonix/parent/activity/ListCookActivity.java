/*
 * Shows a history list of either courses or recipes, picked by the "type" intent extra: 5 means
 * courses, and any other value is treated as recipes (6). onCreate wires the adapter and header,
 * shows the progress overlay and asks BusinessRequest for the latest items of that kind.
 * EventHandler parses the reply by its arg1 code, then calls initData whatever the outcome.
 * initData clears that kind from the shared dynamic container, reloads it from the local database
 * and refreshes the adapter. Tapping a row opens DetailCookActivity, marked as not the latest
 * item.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.CookAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.database.CookCourseBase;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ListCookActivity extends BasicActivity {
	private ImageView mBtnBack;
	private TextView historyTitle;
	private CookAdapter adapter = null;
	private ListView listView = null;
	private RelativeLayout layoutProgress = null;
	/**
	 * Static, so each newly created instance replaces the handler of the previous one.
	 */
	private static EventHandler handler = null;
	/**
	 * The default 0, used when the extra is absent, falls into the recipe branch everywhere
	 * because only 5 is tested.
	 */
	int type;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_cook);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		type = getIntent().getIntExtra("type", 0);
		// Built before initDynamicData, which attaches it to the list view.
		this.adapter = new CookAdapter(this,type);
		handler = new EventHandler(ListCookActivity.this);
		// Must run before the title text is set below, since it assigns historyTitle.
		initView();
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		showObtaining();
		initDynamicData(type);
		// Example: type 0 or 6 takes the else branch and requests recipes with the "历史食谱" title.
		if (type == 5) {
			// 获取历史课程
			BusinessRequest.getInstance().requestLatestCourse(handler);
			// historyTitle is the header title view, so this replaces the title text that
			// initLayout put there.
			historyTitle.setText("历史课程");
		}else{
			BusinessRequest.getInstance().requestLatestCook(handler);
			historyTitle.setText("历史食谱");
		}
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private static class EventHandler extends Handler {
		private final WeakReference<ListCookActivity> mActivity;

		public EventHandler(ListCookActivity activity) {
			mActivity = new WeakReference<ListCookActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ListCookActivity activity = mActivity.get();
			if (activity != null) {
				int what = msg.what;
				// The overlay is hidden on every message, whatever its code.
				activity.dismissObtaining();
				switch (what) {
				case 259:
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				case 272: // 返回正确的回复，并且更新view
					JSONObject object = (JSONObject) msg.obj;
					int statusCodes = msg.arg1;
					// arg1 5 is parsed as courses and 6 as recipes; other codes parse nothing but
					// still reach initData.
					if (statusCodes == 5) {
						BusinessParseResponseData.getInstance().parseCourseJsonObject(object,false);
					} else if (statusCodes == 6) {
						BusinessParseResponseData.getInstance().parseCookJsonObject(object,false);
					}
					break;
				}
				// Runs for network errors (259) too, so the list is still filled from locally
				// stored rows.
				activity.initData();
			}
		}
	}
	/**
	 * 从本地获取有更新的食谱或课程列表
	 */
	public void getAllCookList(int type) {
		// Reads the rows of the requested kind for the current school and class from the local
		// table, adds each one to the shared container, then sorts. Example: type 5 loads kind-5
		// rows and calls sortCourseData.
		Long schoolid = UserDataManager.getInstance().getSchool().school_id;
		Long classid = UserDataManager.getInstance().getClassiterm().class_id;
		if (type==5) {
			DataBaseHelper.getInstance(BbcApplication.context).getMaxid(
					"id", "table_cook_course", "type", String.valueOf(5));
			List<DynamicItem> cooks = new CookCourseBase().getLocalData(schoolid, classid, 5);
			for (DynamicItem item : cooks) {
				UserDataManager.getInstance().getDynamicContainer().addDynamicItem(item, 5);
			}
			// Sorting happens once, after every row has been added.
			UserDataManager.getInstance().getDynamicContainer().sortCourseData();
		}else {
			DataBaseHelper.getInstance(BbcApplication.context).getMaxid("id", "table_cook_course", "type", String.valueOf(6));
			List<DynamicItem> cooks = new CookCourseBase().getLocalData(schoolid, classid, 6);
			for (DynamicItem item : cooks) {
				UserDataManager.getInstance().getDynamicContainer().addDynamicItem(item, 6);
			}
			UserDataManager.getInstance().getDynamicContainer().sortCookData();
		}
	}

	public void initData() {
		// Entries of the loaded kind (course 5 or cook 6) are cleared first, so reloading them
		// from the database does not duplicate them.
		UserDataManager.getInstance().getDynamicContainer()
				.clearDynamicData(type == 5 ? 5 : 6);
		getAllCookList(type);
		// The adapter is only notified after the container has been cleared and refilled.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The parameter is final so the click listener can capture it; it hides the field of the same
	 * name.
	 */
	public void initDynamicData(final int type) {
		listView = (ListView) findViewById(R.id.cook_dynamic_list);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		// 点击查看详细解析动态信息
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position, so tapping position 1 opens adapter item
				// 0.
				DynamicItem item = (DynamicItem) adapter
						.getItem(position - 1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				// 查看的不是最新的学校食谱
				intent.putExtra("islatest", false);
				intent.putExtra("type", type);
				intent.setClass(ListCookActivity.this,
						DetailCookActivity.class);
				intent.putExtra("role", 3);
				// 页面已在栈顶时不重复创建
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	public void initView() {
		int currentAppRole = Macro.getCurrentAppRole();
		if (currentAppRole== 2) {
			initLayout(false, "学校食谱",
					true, false, "历史食谱");
		} else {
			
			initLayout(false, "学校食谱",
					true, false, "历史食谱");
		}
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Later read by onCreate, which sets the history title after initView returns.
		historyTitle = (TextView) findViewById(R.id.public_head_title);
	}
}
