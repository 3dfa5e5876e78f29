/*
 * Shows the students held by UserDataManager as rows with a checkbox and a name, allowing a single
 * selection. The selection lives in each StudentItem's isSelected flag, so it stays in that data
 * and any other holder of it sees it too. changeCheckState marks only the given position selected
 * and refreshes, and getView copies each flag into its row's checkbox.
 */
package com.norvonix.parent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckboxAdapter extends BaseAdapter {
	private Context mContext;
	private StudentListData studentList;
	private List<Boolean> checkStateList = new ArrayList<Boolean>();

	public CheckboxAdapter(Context context) {
		this.mContext = context;
		// Fetched once here; every later call works on this same reference.
		studentList = UserDataManager.getInstance().getStudentListData();
	}

	public void changeCheckState(int position) {
		// Each pass deselects every index except the target, which is selected. For example,
		// position 2 among four students leaves only item 2 selected, and a position outside the
		// range leaves none selected.
		for (int i = 0; i < studentList.getCount(); i++) {
			if (position != i) {
				studentList.getItem(i).setSelected(false);
			}
			if (position == i) {
				studentList.getItem(position).setSelected(true);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return studentList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return studentList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentItem item = studentList.getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.item_checkbox, null);
			holder.ckBox = (SmoothCheckBox) convertView.findViewById(R.id.item_checkbox);
			holder.stuName = (TextView) convertView.findViewById(R.id.tv_item_text);
			// With the box itself unclickable, touches go to the list row and the box only shows
			// the state set in getView.
			holder.ckBox.setClickable(false);// 必须加上
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item == null) {
			holder.stuName.setText("");
		} else {
			holder.stuName.setText(item.student_name);
		}
        // Reapplied on every bind because a recycled row still shows the previous student's check
        // state.
        holder.ckBox.setChecked(item.isSelected);

		return convertView;
	}

	class ViewHolder {
		SmoothCheckBox ckBox;
		TextView stuName;
	}

}
