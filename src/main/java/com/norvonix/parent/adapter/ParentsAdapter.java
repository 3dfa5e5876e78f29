/*
 * Lists guardians from a GuardianBean list, each row showing the account name, the relation to the
 * child and the account number. Rows are inflated from account_status_item, and the three text
 * views are found inside its account_layout child. The holder is cached in the row tag so recycled
 * rows skip the lookups.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.GuardianBean;

import java.util.List;

public class ParentsAdapter extends BaseAdapter {
	private Context context;
	private List<GuardianBean> data;
	/**
	 * Holds the holder of the row bound last; getView reassigns it before each use.
	 */
	private ViewHolder holder;
	public ParentsAdapter(Context context, List<GuardianBean> in) {
		this.context = context;
		this.data = in;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GuardianBean item =  (GuardianBean)getItem(position);
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.account_status_item, null);

			final View parentInfo = view
					.findViewById(R.id.account_layout);

			holder = new ViewHolder();
			holder.name = (TextView) parentInfo
					.findViewById(R.id.name_txt);
			holder.relation = (TextView) parentInfo
					.findViewById(R.id.role_txt);
			holder.phone = (TextView) parentInfo
					.findViewById(R.id.phone_txt);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A null guardian clears all three fields so a recycled row shows nothing stale.
		if(item == null){
			holder.name.setText("");
			holder.relation.setText("");
			holder.phone.setText("");
		}else {
			
			holder.name.setText(item.account_name);
			holder.relation.setText(item.relation);
			// account_no fills the phone field.
			holder.phone.setText(item.account_no);
		}
		return view;

	}
	
	static class ViewHolder {
		TextView name;
		TextView relation;
		ImageView inout;
		TextView phone;
	}

}
