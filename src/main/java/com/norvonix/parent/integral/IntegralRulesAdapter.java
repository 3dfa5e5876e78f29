/*
 * Shows a list of point-change records as rows. The adapter reads the list it was given, so the
 * caller's changes to that list appear after notifyDataSetChanged. getView inflates a row only
 * when no recycled view is offered, keeps a ViewHolder in the view's tag, and fills four texts
 * from the item at that position.
 */
package com.norvonix.parent.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

import java.util.ArrayList;

public class IntegralRulesAdapter extends BaseAdapter {

	
	private Context context;
	
	/**
	 * Assigned directly from the constructor argument, and getCount follows its size.
	 */
	private ArrayList<IntegralRulesItem> list;
	
	private LayoutInflater inflater ;
	
	public IntegralRulesAdapter(Context context,ArrayList<IntegralRulesItem> list) {
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		
		
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder hoder;
		// Recycled rows already carry their holder in the tag, so only new rows pay for inflation
		// and view lookup.
		if(convertView==null) {
			convertView = inflater.inflate(R.layout.integral_rules_item,parent,false);
			hoder = new ViewHolder(convertView);
			convertView.setTag(hoder);
		}
		else {
			hoder = (ViewHolder) convertView.getTag();
		}
		
		IntegralRulesItem item=list.get(position);
		hoder.tvDetailname.setText(item.getTaskName());		//任务名称
		// Only the first ten characters of the date string are shown.
		hoder.tvItem.setText(item.date.substring(0,10)); 		//任务日期
		hoder.tvRestPoint.setText("余额："+(int)item.restPoint);	//剩余积分数
		// Sign prefix: type 1 gives "+", type 2 gives "-", and any other type gives none. For
		// example, type 2 with addPoint 5.7 shows -5, because the int cast drops the fraction.
		String gCODE="";
		if(item.type==1) {
			gCODE = "+";
		}
		else if(item.type==2) {
			gCODE="-";
		}
		hoder.tvAddPoint.setText(gCODE+(int)item.addPoint); 	//增加或减少积分数
		return convertView;
	}

	 static class ViewHolder {
		@InjectView(R.id.tv_detailname) TextView tvDetailname;
		@InjectView(R.id.tv_item) TextView tvItem;
		@InjectView(R.id.tv_rest_point) TextView tvRestPoint;
		@InjectView(R.id.tv_add_point) TextView tvAddPoint;
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	 }
}
