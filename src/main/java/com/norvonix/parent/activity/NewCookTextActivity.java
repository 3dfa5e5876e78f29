/*
 * Builds a weekly text menu. onCreate inflates one section per weekday, and each dish row that
 * comes back from NewSubCookActivity is added both to that day's list and to that day's row
 * layout. The publish button turns the chosen begin and end dates and every non-empty day into one
 * POST. The two date pickers report back through returnDate, keyed by the "begin" or "end" string
 * each button passes. days and dayViews are filled together in onCreate, so index i of each always
 * refers to the same weekday.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.calendar.DatePickerFragment;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.cook.CookSubItem;
import com.norvonix.parent.manager.UserDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字食谱: dish rows per weekday, each written in NewSubCookActivity, posted for a date range to
 * setCookPic with no picture and the rows as content
 * {"content":[{"day":"星期一","details":[{"desc":..,"value":..}]}]}, the form the menu parses.
 */
public class NewCookTextActivity extends BasicAppCompatActivity implements DatePickerFragment.TheListener {

	/**
	 * Request code for NewSubCookActivity; onActivityResult acts only on results carrying it.
	 */
	private static final int ADD_TAG = 10;
	/**
	 * The order here fixes both the 1-based weekday sent as the "add" extra (index plus one) and
	 * the "day" label posted, so reordering changes both.
	 */
	private static final String[] DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

	private TextView beginPicker, endPicker;
	/** Rows of each weekday, Monday first; the row views of day i are in dayViews[i]. */
	private final List<List<CookSubItem>> days = new ArrayList<List<CookSubItem>>();
	private final LinearLayout[] dayViews = new LinearLayout[DAYS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_cook_text);
		super.initLayout(false, "每周食谱", true, true, "发布");
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header's right button is the one that publishes.
		findViewById(R.id.public_head_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		beginPicker = (TextView) findViewById(R.id.datePicker1);
		endPicker = (TextView) findViewById(R.id.datePicker2);
		findViewById(R.id.select_date1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These type strings must match the ones compared in returnDate, or the picked
				// date is dropped.
				showDatePickerDialog("begin");
			}
		});
		findViewById(R.id.select_date2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog("end");
			}
		});
		LinearLayout container = (LinearLayout) findViewById(R.id.cook_days);
		for (int i = 0; i < DAYS.length; i++) {
			// 1-based, so Monday is 1 and Sunday 7; copied into a final local so each section's
			// listener keeps its own day.
			final int weekday = i + 1;
			View day = LayoutInflater.from(this).inflate(R.layout.item_cook, container, false);
			((TextView) day.findViewById(R.id.cook_detail_itemtitle)).setText(DAYS[i] + " +");
			day.findViewById(R.id.cook_detail_itemtitle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(NewCookTextActivity.this, NewSubCookActivity.class)
							.putExtra("add", weekday), ADD_TAG);
				}
			});
			// Kept so onActivityResult can append a row to this day without looking the section up
			// again.
			dayViews[i] = (LinearLayout) day.findViewById(R.id.layout_cookdetail);
			// One empty list per day, added in the same loop as dayViews so their indices stay
			// aligned.
			days.add(new ArrayList<CookSubItem>());
			container.addView(day);
		}
	}

	private void showDatePickerDialog(String type) {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.setButtonType(type);
		datePicker.show(getFragmentManager(), "datePicker");
	}

	@Override
	public void returnDate(String date, String type) {
		// Any type other than "begin" or "end" is ignored.
		if (type.equals("begin")) {
			beginPicker.setText(date);
		} else if (type.equals("end")) {
			endPicker.setText(date);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, other request codes and results without data add nothing.
		if (requestCode == ADD_TAG && resultCode == RESULT_OK && data != null) {
			CookSubItem item = (CookSubItem) data.getSerializableExtra("key");
			// belong is used as a 1-based weekday, so belong 3 goes to days[2] and dayViews[2],
			// both Wednesday; the list and the view are updated together so what is posted matches
			// what is shown.
			days.get(item.belong - 1).add(item);
			View row = LayoutInflater.from(this).inflate(R.layout.item_cookdetail, dayViews[item.belong - 1], false);
			((TextView) row.findViewById(R.id.cook_itle)).setText(item.desc);
			((TextView) row.findViewById(R.id.cook_content)).setText(item.value);
			dayViews[item.belong - 1].addView(row);
		}
	}

	private void submit() {
		String begin = beginPicker.getText().toString();
		String end = endPicker.getText().toString();
		// Both ends of the range are required before anything else is checked.
		if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
			T.showShort(this, "请选择食谱周期");
			return;
		}
		try {
			// The pattern matches the "yyyy-MM-dd" text the date picker writes; only an end
			// strictly before the begin is rejected, so a single-day range passes.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (sdf.parse(end).getTime() < sdf.parse(begin).getTime()) {
				Toast.makeText(this, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (ParseException e) {
		}
		// Days without rows are left out, so rows only on Tuesday and Friday give a two-element
		// array, still in Monday-to-Sunday order.
		JSONArray content = new JSONArray();
		try {
			for (int i = 0; i < DAYS.length; i++) {
				if (!days.get(i).isEmpty()) {
					JSONArray details = new JSONArray();
					for (CookSubItem item : days.get(i)) {
						details.put(new JSONObject().put("desc", item.desc).put("value", item.value));
					}
					content.put(new JSONObject().put("day", DAYS[i]).put("details", details));
				}
			}
		} catch (JSONException e) {
		}
		// A range with no rows at all is refused.
		if (content.length() == 0) {
			T.showShort(this, "请填写食谱内容");
			return;
		}
		// The two arrays are paired by position, so a new field needs an entry at the same index
		// in both; content is sent as JSON text wrapping the array in an object.
		String[] key = {"account_id", "begin_date", "end_date", "pic_id", "content"};
		Object[] value = {UserDataManager.getInstance().getUser().account_id, begin, end, "",
				"{\"content\":" + content + "}"};
		RequestParams params = Util.buildPostParams(key, value);
		// On success the caller gets RESULT_OK and the screen closes; on failure it stays open
		// with its rows, so the user can retry.
		MyAsyncHttpClient.post(this, Macro.setCookPic, params, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				T.showShort(NewCookTextActivity.this, "提交成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onMyFailure(JSONObject response) {
				super.onMyFailure(response);
				T.showShort(NewCookTextActivity.this, "提交失败，请检查网络");
			}
		});
	}
}
