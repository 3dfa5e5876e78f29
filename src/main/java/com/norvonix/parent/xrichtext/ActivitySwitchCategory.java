/*
 * Lists the category names passed in the launching intent and returns the index of the tapped row
 * to the caller. onCreate sets the layout and lets ButterKnife fill switchListview. It then
 * attaches an adapter backed by the "categoryName" string list and a click handler. That handler
 * sets RESULT_OK with the row index in extra "position" and finishes the activity.
 */
package com.norvonix.parent.xrichtext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;

import java.util.ArrayList;

public class ActivitySwitchCategory extends BasicActivity {

	@InjectView(R.id.switch_listview)
	ListView switchListview;
	private ArrayList<String> categoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_switch_category);
		// Must follow setContentView so the lookup can find switch_listview in the inflated
		// layout.
		ButterKnife.inject(this);
		// getCount and getView read this list directly, so the caller must supply the extra.
		categoryName = getIntent().getStringArrayListExtra("categoryName");
		switchListview.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return categoryName.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHodler viewhouder;
				// Rows are inflated only when no recycled view is offered; otherwise the holder
				// stored in the tag saves a repeated findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(ActivitySwitchCategory.this).inflate(R.layout.item_change, null);
					viewhouder = new ViewHodler();
					viewhouder.tv = (TextView) convertView.findViewById(R.id.change_name);
					convertView.setTag(viewhouder);
				} else {
					viewhouder = (ViewHodler) convertView.getTag();
				}
				viewhouder.tv.setText(categoryName.get(position));
				return convertView;
			}

		});
		switchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is the list row index, which is also the index into categoryName,
				// so the caller can map it back to a name.
				intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Per-row cache of the name TextView, kept as the row view's tag.
	 */
	public class ViewHodler {
		TextView tv;
	}

}
