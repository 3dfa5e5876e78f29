/*
 * Shows the conversation list, where each row pairs a Conversation with the UserInfo of the other
 * party. getView reuses or inflates an item_conversation row, then fills in the avatar, nickname,
 * last message summary, formatted time and an unread badge. Rows are read straight from the
 * caller's list on each call.
 */
package com.norvonix.parent.adapter.imadapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.model.immodel.Conversation;
import com.norvonix.parent.model.immodel.ImMessageItem;
import com.norvonix.parent.model.immodel.UserInfo;

import java.util.List;

public class ConversationAdapter extends BaseAdapter{

	private Context context;

	private List<ImMessageItem> list;	
	private View view;
	private ViewHolder viewHolder;
	private int resourceId;
	
	public ConversationAdapter(Context context, int resourceId, List<ImMessageItem> messageList) {
		
		this.context = context;
		list = messageList;	
		this.resourceId = resourceId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImMessageItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if( convertView != null ) {
			
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else {
			
			view = LayoutInflater.from(context).inflate(R.layout.item_conversation, null);	
			viewHolder = new ViewHolder();
			
			viewHolder.tvName = (TextView) view.findViewById(R.id.name);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
			viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
			viewHolder.time = (TextView) view.findViewById(R.id.message_time);
			viewHolder.unread = (TextView)view.findViewById(R.id.unread_num);
			view.setTag(viewHolder);
		}
		
		Conversation chatdata = getItem(position).getConversation();
		UserInfo userInfoItem = getItem(position).getUserInfoItem();

		// With no face URL, the row falls back to the drawable resource the Conversation supplies;
		// otherwise the URL is loaded as a circular image.
		if(userInfoItem.getFaceUrl().isEmpty() || userInfoItem.getFaceUrl().equals("")){
			viewHolder.avatar.setImageResource(chatdata.getAvatar());
		}else{
			ImageLoader.getInstance().displayImage(userInfoItem.getFaceUrl(), viewHolder.avatar, ImageUtils.circleImageOption);
		}

		viewHolder.tvName.setText(userInfoItem.getNickName());
		viewHolder.lastMessage.setText(chatdata.getLastMessageSummary());
		viewHolder.time.setText(Util.getTimeStr(chatdata.getLastMessageTime()));

		// Badge rules: 0 or less hides the badge but keeps its space; 1 to 9 shows the number on
		// point1; 10 and up uses point2, and above 99 the number is replaced by the time_more
		// string. For example, 7 shows "7" on point1, 42 shows "42" on point2, and 150 shows the
		// time_more text.
		long unRead = chatdata.getUnreadNum();
		if(unRead <= 0){
			viewHolder.unread.setVisibility(View.INVISIBLE);
		}else{

			viewHolder.unread.setVisibility(View.VISIBLE);
			String unReadStr = String.valueOf(unRead);
			if(unRead < 10){
				viewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.point1));
			}else{
				viewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.point2));
				if(unRead > 99){
					unReadStr = context.getResources().getString(R.string.time_more);
				}
			}
			viewHolder.unread.setText(unReadStr);
		}

		return view;
	}

	/**
	 * Views of one row, cached in the row's tag so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		
		public ImageView avatar;
		public TextView tvName;
		public TextView lastMessage;
		public TextView time;
		public TextView unread;

	}
}
