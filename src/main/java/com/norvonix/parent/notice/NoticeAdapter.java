/*
 * Feeds a list view one row per notice from NoticeListData, showing the title, formatted publish
 * time, publisher and receivers. Rows are reused through convertView, with a ViewHolder kept as
 * its tag. The receivers row is hidden when the app type is 3, and a null item blanks all four
 * text fields.
 */
package com.norvonix.parent.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

public class NoticeAdapter extends BaseAdapter{
	
	private NoticeListData noticeListData = null;
	private Context context = null;
	/**
	 * Holds only the holder of the row bound last; getView sets it again before each use.
	 */
	private ViewHolder holder = null; 
	
	public NoticeAdapter(Context context,NoticeListData noticeListData){
		this.context = context;
		this.noticeListData = noticeListData;
	}

	@Override
	public int getCount() {
		return noticeListData.getTongzhiDataCount();
	}

	@Override
	public Object getItem(int position) {
		return noticeListData.getTongzhiData(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItem item = (NoticeItem) getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_announce, null);
			View itemAnnounce = convertView.findViewById(R.id.item_announce_layout);
			holder = new ViewHolder();
			holder.title = (TextView)itemAnnounce.findViewById(R.id.announce_title);
			holder.time = (TextView)itemAnnounce.findViewById(R.id.announce_time);
			holder.publishName = (TextView)itemAnnounce.findViewById(R.id.publish_name);
			holder.receive_name = (TextView)itemAnnounce.findViewById(R.id.receive_name);
			holder.receive_linearlayout = (LinearLayout)itemAnnounce.findViewById(R.id.receive_linearlayout);
			convertView.setTag(holder);
		}else{
			// A reused row already carries its ViewHolder, so the findViewById lookups are
			// skipped.
			holder = (ViewHolder) convertView.getTag();		
		}
		//应用类型为3时不显示接收对象
		if(UserDataManager.getInstance().getAppType() == 3){
			holder.receive_linearlayout.setVisibility(View.GONE);
		}
		// A null item clears the title, time, publisher and receivers.
		if(item == null){
			holder.title.setText("");
			holder.time.setText("");
			holder.publishName.setText("");
			holder.receive_name.setText("");
		}else{
			holder.title.setText(item.title);
			// publish_time goes through Util.TimeFormat before display.
			holder.time.setText(Util.TimeFormat(item.publish_time));
			holder.publishName.setText(item.publisher_name);
			holder.receive_name.setText(item.receivers);
		}
		return convertView;
	}
	
	static class ViewHolder{
		LinearLayout receive_linearlayout;
		TextView title;
		TextView time;
		TextView publishName;
		TextView receive_name;
	}
}
