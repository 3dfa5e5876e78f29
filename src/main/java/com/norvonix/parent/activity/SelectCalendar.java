/*
 * Lets the user step the shown year back and forth from the current one and pick a month from a
 * twelve-cell grid. The year is the only state; showYear mirrors it into the header after every
 * change. A tap on a month finishes the screen with that month formatted as text.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.util.Calendar;

/**
 * Month picker of the report screens: a year with its twelve months; the tapped month goes back
 * as RESULT_OK with the extra "key" = "yyyy-MM", the month the report requests send.
 */
public class SelectCalendar extends BasicAppCompatActivity {
	private int year;
	private TextView yearView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar);
		super.initLayout(false, "选择月份", true, false, "");
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts at the current year; stepping has no bounds in either direction.
		year = Calendar.getInstance().get(Calendar.YEAR);
		yearView = (TextView) findViewById(R.id.calendar_year);
		showYear();
		findViewById(R.id.calendar_prev_year).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				year--;
				showYear();
			}
		});
		findViewById(R.id.calendar_next_year).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				year++;
				showYear();
			}
		});
		// Labels "1月" to "12月", so the grid position runs from 0 to 11.
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		GridView grid = (GridView) findViewById(R.id.calendar_months);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, months));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Position is 0-based, so one is added: position 0 gives "01" and position 11
				// gives "12", while %04d pads the year to four digits.
				data.putExtra("key", String.format("%04d-%02d", year, position + 1));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void showYear() {
		yearView.setText(year + "年");
	}
}
