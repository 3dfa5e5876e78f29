/*
 * Shows one teaching plan (type 5) or school menu (other types) as a list of days. onCreate takes
 * the item from the intent, or reads the highest-id row of table_cook_course for the type. If no
 * item is found, it sets a placeholder title and asks the server for the latest one through the
 * static EventHandler. A reply with code 272 is parsed and then reinit reads the newest row again.
 * initData turns the item's content JSON into CookDetailData entries in UserDataManager's dynamic
 * container, and initDataView binds the adapter to the list.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.CookDetailAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.database.CookCourseBase;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CookDetailData;
import com.norvonix.parent.model.CookSubItemData;
import com.norvonix.parent.model.DynamicItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCookActivity extends BasicActivity {

	CookDetailAdapter cookDetailAdapter;
	DynamicItem item;
	List<CookDetailData> cookDetails;
	/**
	 * Replaced on each onCreate; the handler holds the activity only weakly, so a reply arriving
	 * after the activity is gone is dropped.
	 */
	private static EventHandler handler = null;
	private ImageView mBtnBack;
	private TextView headTitle;
	private Button mBtnHistoryCook;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_cook);

		Intent intent = getIntent();
		intent.getIntExtra("role", 0);
		type = intent.getIntExtra("type", 0);
		cookDetailAdapter = new CookDetailAdapter(this, type);

		handler = new EventHandler(this);
		boolean islatest = intent.getBooleanExtra("islatest", false);

		// Must run before the branches below, because they use mBtnHistoryCook and headTitle,
		// which initView assigns.
		initView(type);

		// 查看已发布记录
		if (!islatest) {
			// Viewing a published record hides the history button; if the "item" extra is absent,
			// item stays null and the network request below runs.
			mBtnHistoryCook.setVisibility(View.INVISIBLE);
			item = (DynamicItem) intent.getSerializableExtra("item");
		}
		// 取本地最新一条
		else {
			// Type 5 reads course rows; every other type reads rows stored with type 6.
			if (type == 5) {
				Long temp = DataBaseHelper.getInstance(BbcApplication.context)
						.getMaxid("id", "table_cook_course", "type", String.valueOf(5));
				CookCourseBase cookCourseBase = new CookCourseBase();

				item = cookCourseBase.find(temp, 5);
			} else {
				Long temp = DataBaseHelper.getInstance(BbcApplication.context)
						.getMaxid("id", "table_cook_course", "type", String.valueOf(6));
				CookCourseBase cookCourseBase = new CookCourseBase();

				item = cookCourseBase.find(temp, 6);
			}
		}

		// For types other than 5 and 6 with an item present, no title is set but the data is still
		// parsed and shown.
		if (item == null) {

			if (type == 5) {
				headTitle.setText("没有最新课程");
				BusinessRequest.getInstance().requestLatestCourse(handler);
			} else {
				headTitle.setText("没有最新食谱");
				BusinessRequest.getInstance().requestLatestCook(handler);
			}
		} else {

			TextView cookTitle = (TextView) findViewById(R.id.cook_title);
			if (type == 5) {
				headTitle.setText("最新计划");
				cookTitle.setText(Util.getRightDisplayTime(item.begin_time)
						+ "--" + Util.getRightDisplayTime(item.end_time)
						+ "课程");

			} else if (type == 6) {
				headTitle.setText("最新食谱");
				cookTitle.setText(Util.getRightDisplayTime(item.begin_time)
						+ "--" + Util.getRightDisplayTime(item.end_time)
						+ "食谱");
			}
			initData(item, type);
			initDataView();
		}

	}

	private static class EventHandler extends Handler {

		private final WeakReference<DetailCookActivity> mActivity;

		public EventHandler(DetailCookActivity activity) {
			mActivity = new WeakReference<DetailCookActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailCookActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// Success reply: arg1 selects the course (5) or menu (6) parser; any other arg1
				// skips parsing but still calls reinit.
				case 272: {
					JSONObject root = (JSONObject) msg.obj;

					if (msg.arg1 == 5) {
						BusinessParseResponseData.getInstance()
								.parseCourseJsonObject(root, false);
					} else if (msg.arg1 == 6) {
						BusinessParseResponseData.getInstance()
								.parseCookJsonObject(root, false);
					}
					activity.reinit();

					break;
				}
				// Network failure only shows a toast; the placeholder title stays.
				case 259: {
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * 数据更新后，重新读取最新食谱、课程并建立界面
	 */
	public void reinit() {

		if (type == 5) {
			Long temp = DataBaseHelper.getInstance(BbcApplication.context)
					.getMaxid("id", "table_cook_course", "type", String.valueOf(5));
			CookCourseBase cookCourseBase = new CookCourseBase();

			item = cookCourseBase.find(temp, 5);
		} else {
			Long temp = DataBaseHelper.getInstance(BbcApplication.context)
					.getMaxid("id", "table_cook_course", "type", String.valueOf(6));
			CookCourseBase cookCourseBase = new CookCourseBase();

			item = cookCourseBase.find(temp, 6);
		}
		// If the refreshed lookup still finds nothing, the placeholder title and the current list
		// are left as they are.
		if (item == null) {
			return;
		}
		TextView cookTitle = (TextView) findViewById(R.id.cook_title);
		if (type == 5) {

			headTitle.setText("最新课程");
			cookTitle.setText(Util.getRightDisplayTime(item.begin_time) + "--"
					+ Util.getRightDisplayTime(item.end_time) + "课程");

		} else if (type == 6) {
			headTitle.setText("最新食谱");
			cookTitle.setText(Util.getRightDisplayTime(item.begin_time) + "--"
					+ Util.getRightDisplayTime(item.end_time) + "食谱");
		}

		initData(item, type);
		initDataView();
	}

	public void initView(int cooktype) {

		if (cooktype == 5) {

			if (Macro.getCurrentAppRole() == 2) {
				// initLayout gets the page title and the label of the right-hand header button;
				// the public_head_* views are looked up after it.
				super.initLayout(false, "教学计划", true, true, "历史课程");
			} else {
				super.initLayout(false, "教学计划", true, true, "历史课程");
			}
		} else {

			if (Macro.getCurrentAppRole() == 2) {
				super.initLayout(false, "学校食谱", true, true, "历史食谱");
			} else {
				super.initLayout(false, "学校食谱", true, true, "历史食谱");
			}
		}

		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The caller receives RESULT_OK when the back button is used.
				setResult(RESULT_OK);
				DetailCookActivity.this.finish();
			}
		});

		mBtnHistoryCook = (Button) findViewById(R.id.public_head_in);
		mBtnHistoryCook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The history list opens with the same type and the current app role.
				intent.putExtra("type", type);
				intent.putExtra("role", Macro.getCurrentAppRole());
				intent.setClass(DetailCookActivity.this, ListCookActivity.class);
				startActivity(intent);
			}
		});
		headTitle = (TextView) findViewById(R.id.public_head_title);

	}

	public void initData(DynamicItem item, int type) {

		// 先清除
		UserDataManager.getInstance().getDynamicContainer()
				.clearDynamicData(1019);

		String str = item.content;
		// Empty content adds nothing, so the list shows only what remains after the clear.
		boolean isNull = str.equals("");
		try {

			if (!isNull) {
				// Expected shape is {"content":[{"day":..,"details":[{"pic","desc","value"}]}]}.
				// Only this constructor throws on malformed text, and the empty catch then leaves
				// the container cleared. The opt* calls below return null or "" for missing keys.
				JSONObject obj = new JSONObject(str);

				JSONArray ja = obj.optJSONArray("content");
				if (ja != null) {
					int jsonlens = ja.length();
					cookDetails = new ArrayList<CookDetailData>();
					for (int i = 0; i < jsonlens; i++) {
						JSONObject pjobj = ja.optJSONObject(i);
						// Non-object array entries are skipped. For example, two day objects with
						// three details each give two CookDetailData entries of three sub-items.
						if (pjobj != null) {
							CookDetailData cookDayDetail = new CookDetailData();

							cookDayDetail.day = pjobj.optString("day");

							JSONArray pdetailjsonarray = pjobj
									.optJSONArray("details");
							// A day without a "details" array still gets an entry with an empty
							// sub-item list.
							int detaillens = pdetailjsonarray == null ? 0
									: pdetailjsonarray.length();

							List<CookSubItemData> subitemdata = new ArrayList<CookSubItemData>();
							for (int j = 0; j < detaillens; j++) {
								JSONObject detaildata = pdetailjsonarray
										.optJSONObject(j);

								if (detaildata != null) {
									CookSubItemData subItem = new CookSubItemData();
									// Pictures are read only for menus; course sub-items keep pic
									// unset.
									if (type == 6) {
										subItem.pic = detaildata.optString("pic");
									}
									subItem.desc = detaildata.optString("desc");
									subItem.value = detaildata
											.optString("value");
									subitemdata.add(subItem);

								}
							}
							cookDayDetail.setList(subitemdata);
							UserDataManager.getInstance()
									.getDynamicContainer()
									.addCookDetail(cookDayDetail);
						}

					}

				}
			}
		} catch (JSONException e) {
		}

	}

	public void initDataView() {

		ListView listView = (ListView) findViewById(R.id.cook_dynamic_list);
		listView.setAdapter(cookDetailAdapter);
		// Notifying after setAdapter makes the adapter redraw when reinit calls this a second time
		// with new data.
		cookDetailAdapter.notifyDataSetChanged();
	}

}
