/*
 * Feeds a list of chat messages to a list view, one row per message. getView reuses a recycled
 * row's ViewHolder or inflates item_imchat and caches its views, loads both avatars, and then
 * hands the holder to the message's own showMessage, which fills in the rest of the row. The
 * adapter keeps the caller's list rather than a copy, so changes the caller makes to it show up
 * the next time rows are drawn.
 */
package com.norvonix.parent.adapter.imadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;
import com.norvonix.parent.model.immodel.ImChatMessage;

import java.util.List;

public class ChatAdapter extends BaseAdapter{

	private final String TAG = "ChatAdapter";
	private Context context;
	private List<ImChatMessage> messages;
	/**
	 * Scratch fields for the row being bound; each getView call overwrites both, so they mean
	 * nothing outside that call.
	 */
	private View view;
	private ViewHolder viewHolder;
	/**
	 * Read once in the constructor; the right-hand avatar on every row uses this snapshot's
	 * picture_url.
	 */
	private User user;
	/**
	 * Face URL of the other party, loaded into the left-hand avatar on every row.
	 */
	private String chaterFaceUrl;

	public ChatAdapter(Context context, String chaterFaceUrl, List<ImChatMessage> messages) {

		this.context = context;

		this.chaterFaceUrl = chaterFaceUrl;
		this.messages = messages;
		user = UserDataManager.getInstance().getUser();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, stored there when it was first
		// inflated in the branch below.
		if( convertView != null ) {
			
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else {
			
			view = LayoutInflater.from(context).inflate(R.layout.item_imchat, null);
			viewHolder = new ViewHolder();

			viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
			viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
			viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
			viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
			viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
			viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
			viewHolder.sender = (TextView) view.findViewById(R.id.sender);
			viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
			viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
			viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
			viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
			view.setTag(viewHolder);
		}
    
		// Both avatars are loaded for every row, whatever the message; showMessage then receives
		// the whole holder.
		ImageLoader.getInstance().displayImage(user.picture_url, viewHolder.rightAvatar, ImageUtils.circleImageOption);
		ImageLoader.getInstance().displayImage(chaterFaceUrl, viewHolder.leftAvatar, ImageUtils.circleImageOption);

		ImChatMessage data = messages.get(position);
		data.showMessage(viewHolder, context);

		return view;
	}

	/**
	 * Public so that a message's showMessage can reach the panels, status views and system text
	 * through the holder it is given.
	 */
	public class ViewHolder {

		public ImageView leftAvatar;
		public ImageView rightAvatar;

		public RelativeLayout leftPanel;
		public RelativeLayout rightPanel;
		
		public RelativeLayout leftMessage;
		public RelativeLayout rightMessage;
		
		public TextView rightDesc;

		public ProgressBar sending;

		public ImageView error;
		
		public TextView sender;

		public TextView systemMessage;

	}
	
	
	
}
