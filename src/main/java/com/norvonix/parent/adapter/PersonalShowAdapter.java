/*
 * Feeds a list view with PersonalShowItem rows from a caller-supplied list, which is held by
 * reference, so delItem and any outside change to that list show up once the list view is
 * refreshed. getView reuses row views through a ViewHolder kept in each row's tag. It then styles
 * the time marker according to isFirst, picks the play icon by showType, and fills in the name and
 * counters.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.PersonalShowItem;

import java.util.List;

public class PersonalShowAdapter extends BaseAdapter {
	
	private Context context;
	private List<PersonalShowItem> dataList;
    /**
     * Holder for the row currently being bound. It is a field rather than a local and is
     * reassigned on every getView call, so it only means something within a single call.
     */
    private ViewHolder holder;
    
	public PersonalShowAdapter(Context context, List<PersonalShowItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public PersonalShowItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Scans for the first item with a matching businessId and removes that object from the shared
	 * list. Nothing here notifies the list view, so the caller must call notifyDataSetChanged
	 * afterwards for the row to disappear.
	 */
	public void delItem(long businessId){
		PersonalShowItem delItem = null;
		for (PersonalShowItem psi : dataList) {
			if(psi.businessId == businessId){
				delItem = psi;
				break;
			}
		}
		if(null != dataList){
			dataList.remove(delItem);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonalShowItem bsi = getItem(position);
        // Child views are inflated and looked up only for a new row. A recycled row already
        // carries its ViewHolder in the tag, so findViewById is not repeated.
        if(convertView == null){
        	holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personalshow,null);
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			holder.showName = (TextView) convertView.findViewById(R.id.show_item_label);
			holder.playNum = (TextView) convertView.findViewById(R.id.play_times);
			holder.praiseNum = (TextView) convertView.findViewById(R.id.like_num);
			holder.date = ((TextView) convertView.findViewById(R.id.date));
			holder.day = ((TextView) convertView.findViewById(R.id.day));
			holder.show_play = ((ImageView) convertView.findViewById(R.id.show_play));
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder)convertView.getTag();
		}
		
		// The first item of a date group gets a 70dp square time marker showing the date and day.
		// Other items get a 10dp dot with both texts hidden. Each branch sets the size and
		// visibility, so a recycled row never keeps the previous item's state.
		if(bsi.isFirst){
			 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dip2px(context, 70), Util.dip2px(context, 70),
		                Gravity.CENTER);
		        holder.timeLayout.setLayoutParams(lp);
		        holder.date.setText(bsi.publishDate);
		        holder.day.setText(bsi.publishDay);
		        holder.date.setVisibility(View.VISIBLE);
		        holder.day.setVisibility(View.VISIBLE);
		}else{
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dip2px(context, 10), Util.dip2px(context, 10),
		                Gravity.CENTER);
		        holder.timeLayout.setLayoutParams(lp);
		        holder.date.setVisibility(View.GONE);
		        holder.day.setVisibility(View.GONE);
		}
        
        // A showType of 1 selects the edenplay icon; any other value uses show_play.
        if(bsi.showType==1){
        	holder.show_play.setImageResource(R.drawable.edenplay);
        }else{
        	holder.show_play.setImageResource(R.drawable.show_play);
        }
        
        holder.showName.setText(bsi.showName);
        // Concatenating with "" turns the counts into strings, so setText receives text; a bare
        // int would pick the resource-id overload.
        holder.playNum.setText(""+bsi.playNum);
        holder.praiseNum.setText(""+bsi.praiseNum);
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout timeLayout;
		TextView date;
		TextView day;
		TextView showName;
		TextView praiseNum;
		TextView playNum;
		ImageView show_play;
		
	}


}
