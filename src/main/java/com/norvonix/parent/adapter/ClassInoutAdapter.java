/*
 * Shows students three to a row: each list entry is a List<StudentItem> whose first three students
 * fill the head and name slots. Each head image works as a toggle whose state is kept in its
 * content description as "enable" or "disable". A click flips both that text and the checkbox
 * drawable drawn over the student picture. Binding resets all three slots, then sets each used
 * slot to the student's bitmap or a default picture, unselected. Because the toggle state lives
 * only in the views, rebinding a row after scrolling clears any selection made on it.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.StudentItem;

import java.util.List;

public class ClassInoutAdapter extends BaseAdapter {
	private Context context;
	int color = Color.WHITE; // 记录文字颜色

	/**
	 * Reassigned on each getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	// 设置文字颜色
	public void setTxtColor(int color) {
		this.color = color;
	}

	/**
	 * The outer list holds one entry per row and the inner lists hold that row's students; entries
	 * past index 2 are never shown.
	 */
	List<List<StudentItem>> studentist;

	public ClassInoutAdapter(Context context, List<List<StudentItem>> tabStudents) {
		this.context = context;
		this.studentist = tabStudents;
	}

	@Override
	public int getCount() {
		return studentist.size();
	}

	@Override
	public Object getItem(int position) {
		return studentist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<StudentItem> studentItem = (List<StudentItem>) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_inout, null);
			holder = new ViewHolder();
			holder.head1 = (ImageView) convertView.findViewById(R.id.Image001);
			holder.head2 = (ImageView) convertView.findViewById(R.id.Image002);
			holder.head3 = (ImageView) convertView.findViewById(R.id.Image003);
			holder.name1 = (TextView) convertView.findViewById(R.id.text001);
			holder.name2 = (TextView) convertView.findViewById(R.id.text002);
			holder.name3 = (TextView) convertView.findViewById(R.id.text003);

			// Listeners are attached only when the row is inflated. They read and write state on
			// the clicked view alone, so they stay correct after the row is recycled to another
			// position.
			holder.head1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView head = (ImageView) v;
					// getView sets the description to "disable" for every filled slot, so a bound
					// head always has a String here to compare.
					if (((String) head.getContentDescription()).equals("disable")) {
						head.setImageResource(R.drawable.checkbox_select);
						head.setContentDescription("enable");
					} else {
						head.setImageResource(R.drawable.checkbox_rect_unselect);
						head.setContentDescription("disable");
					}
				}
			});
			holder.head2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView head = (ImageView) v;
					if (((String) head.getContentDescription()).equals("disable")) {
						head.setImageResource(R.drawable.checkbox_select);
						head.setContentDescription("enable");
					} else {
						head.setImageResource(R.drawable.checkbox_rect_unselect);
						head.setContentDescription("disable");
					}
				}
			});
			holder.head3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView head = (ImageView) v;
					if (((String) head.getContentDescription()).equals("disable")) {
						head.setImageResource(R.drawable.checkbox_select);
						head.setContentDescription("enable");
					} else {
						head.setImageResource(R.drawable.checkbox_rect_unselect);
						head.setContentDescription("disable");
					}
				}
			});
			holder.bg = (RelativeLayout) convertView.findViewById(R.id.layout_class_inout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null row only blanks the names; the head images keep whatever the recycled view last
		// showed.
		if (studentItem == null) {
			holder.name1.setText("");
			holder.name2.setText("");
			holder.name3.setText("");
		} else {

			// All slots are cleared first, so a row with two students leaves slot three blank
			// instead of showing a name or photo from a recycled row.
			holder.name1.setText("");
			holder.name2.setText("");
			holder.name3.setText("");
			holder.head1.setBackgroundDrawable(null);
			holder.head2.setBackgroundDrawable(null);
			holder.head3.setBackgroundDrawable(null);
			// 根据学生数赋值
			for (int i = 0; i < studentItem.size(); i++) {
				StudentItem student = studentItem.get(i);
				switch (i) {
				case 0:
					Bitmap bitmap = student.bitmap;
					if (bitmap != null) {
						// The student picture goes in the background, leaving the foreground image
						// free for the checkbox overlay.
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						holder.head1.setBackgroundDrawable(bd);
					} else {
						holder.head1.setBackgroundResource(R.drawable.default_img);
					}
					// Every bind starts the slot unselected, so a toggle made before the row was
					// rebound is lost.
					holder.head1.setImageResource(R.drawable.checkbox_rect_unselect);
					holder.head1.setContentDescription("disable");// 默认不选择
					holder.name1.setText(student.student_name);
					break;
				case 1:
					Bitmap bitmap2 = student.bitmap;
					if (bitmap2 != null) {
						BitmapDrawable bd = new BitmapDrawable(bitmap2);
						holder.head2.setBackgroundDrawable(bd);
					} else {
						holder.head2.setBackgroundResource(R.drawable.default_img);
					}
					holder.head2.setImageResource(R.drawable.checkbox_rect_unselect);
					// Same reset to unselected as the first slot, kept in step with the drawable
					// set just above.
					holder.head2.setContentDescription("disable");
					holder.name2.setText(student.student_name);
					break;
				case 2:
					Bitmap bitmap3 = student.bitmap;
					if (bitmap3 != null) {
						BitmapDrawable bd = new BitmapDrawable(bitmap3);
						holder.head3.setBackgroundDrawable(bd);
					} else {
						holder.head3.setBackgroundResource(R.drawable.default_img);
					}
					holder.head3.setImageResource(R.drawable.checkbox_rect_unselect);
					// Third slot gets the same unselected reset, which the click listener reads on
					// the next tap.
					holder.head3.setContentDescription("disable");
					holder.name3.setText(student.student_name);
					break;
				default:
					break;
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout bg;
		ImageView head1;
		ImageView head2;
		ImageView head3;
		TextView name1;
		TextView name2;
		TextView name3;
	}
}
