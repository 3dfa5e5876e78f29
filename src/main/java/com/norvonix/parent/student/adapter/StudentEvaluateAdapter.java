/*
 * Shows each entry of a StudentEvaluateItem as a list row with a label and a star rating. getView
 * turns the entry's name, which holds a numeric code, into one of nine fixed labels and sets the
 * rating bar from the entry's value. Rows are recycled through a ViewHolder stored in the view's
 * tag, so every field must be rewritten on each bind.
 */
package com.norvonix.parent.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.norvonix.parent.R;
import com.norvonix.parent.student.model.StudentEvaluateItem;
import com.norvonix.parent.student.model.StudentEvaluateListItem;

public class StudentEvaluateAdapter extends BaseAdapter {
	
	Context mContext;
	StudentEvaluateItem mEvaluateItems;
	
	public StudentEvaluateAdapter(Context context, StudentEvaluateItem items) {
		mContext = context;
		mEvaluateItems = items;
	}

	@Override
	public int getCount() {
		
		return mEvaluateItems.getCount();
	}

	@Override
	public StudentEvaluateListItem getItem(int position) {
		return mEvaluateItems.getEvaluateItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_recycler_evaluate_star, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_student_recycler_evalute_name);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_student_recycler_ratingbar);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry skips both setters, so a recycled row keeps the label and stars it showed
		// before.
		StudentEvaluateListItem item = getItem(position);
		if(null != item) {
			// The name must be a decimal integer such as "3"; Integer.valueOf throws
			// NumberFormatException for anything else, null included.
			switch (Integer.valueOf(item.getName())) {
			case 1:
				holder.name.setText("情绪");
				break;
			case 2:
				holder.name.setText("礼貌");
				break;
			case 3:
				holder.name.setText("锻炼");
				break;
			case 4:
				holder.name.setText("劳动");
				break;
			case 5:
				holder.name.setText("游戏");
				break;
			case 6:
				holder.name.setText("就餐");
				break;
			case 7:
				holder.name.setText("学习");
				break;
			case 8:
				holder.name.setText("卫生");
				break;
			case 9:
				holder.name.setText("睡眠");
				break;

			// Codes outside 1–9 have no label, so the text is cleared.
			default:
				holder.name.setText("");
				break;
			}
			// The value is passed as it is; the rating bar decides how many stars that draws.
			holder.ratingBar.setStar(item.getValue());
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView name;
		RatingBar ratingBar;
	}

}
