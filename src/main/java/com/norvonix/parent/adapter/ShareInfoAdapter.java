/*
 * Backs the activity and home-school lists with share items from the shared business container,
 * choosing between two data sets by the tab state given at construction. getCount and getItem
 * route to the same data set for a given state. getView inflates item_advise rows, caches their
 * widgets in a tagged ViewHolder and fills a title, a relative and an absolute publish time, body
 * text and a picture.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.TeacherCommunityActivity;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.RelativeDateFormat;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ShareInfoItem;

/**
 *  活动、家园共育 列表的adapter
 *  
 */
public class ShareInfoAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Fixed at construction: 3 selects the shared-info data set and
	 * TeacherCommunityActivity.TAB_BABY selects the parent share data set.
	 */
	private int type; // 活动 家园共育
	private BusinessManager container = null;
	private ViewHolder holder;
	
	public  ShareInfoAdapter(Context context,int curstate) {
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
		this.type = curstate;
	}

	@Override
	public int getCount() {
		int num = 0;
		 // Any other state yields a count of 0, so the list stays empty.
		 if (type == 3) {
			num = container.getShareInfoDataCount();
		}else if(type == TeacherCommunityActivity.TAB_BABY){
			num = container.getparentShareInfoDataCount();
		}
		 return num;
	}

	@Override
	public Object getItem(int pos) {
		// Stays null for states other than the two handled, and getView then treats the row as
		// empty.
		ShareInfoItem item = null;
		if (type == 3) {
			item = container.getShareinfoData(pos);
		}else if(type == TeacherCommunityActivity.TAB_BABY){
			item = container.getparentShareinfoData(pos);
		}
		return item;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ShareInfoItem mDynamic=(ShareInfoItem) getItem(position);
        View mItemLayout=null;
        if(convertView==null){
            mItemLayout=LayoutInflater.from(context).inflate(R.layout.item_advise, null);
            View holderView = mItemLayout.findViewById(R.id.layout_advise);
            holder = new ViewHolder();

            holder.titleTime = (TextView) holderView.findViewById(R.id.text_publish_time);
            holder.title = (TextView) holderView.findViewById(R.id.text_title);
            holder.contentPic = (ImageView) holderView.findViewById(R.id.layout_body_image);
            holder.publishTime = (TextView) holderView.findViewById(R.id.text_title_time);
            holder.content = (TextView) holderView.findViewById(R.id.layout_body_text);
            holder.tailLayout=(RelativeLayout) holderView.findViewById(R.id.layout_tail);
            mItemLayout.setTag(holder);
        }else{
            mItemLayout=convertView;
            holder=(ViewHolder) mItemLayout.getTag();
        }
        // A null item blanks the four texts; the picture is left unchanged.
        if(mDynamic==null){
            holder.titleTime.setText("");
            holder.title.setText("");
            holder.publishTime.setText("");
            holder.content.setText("");
        }else{

        	holder.title.setText(mDynamic.title);
        	// The same publishTime feeds two fields: a relative form from RelativeDateFormat here
        	// and Util's display form further down.
        	holder.titleTime.setText(RelativeDateFormat.format(mDynamic.publishTime));
        	// The tag is set to contentUrl and compared with it straight away, so picUrl is loaded
        	// only when contentUrl is non-null; a null contentUrl leaves the picture as it was.
        	holder.contentPic.setTag(mDynamic.contentUrl);
    		if (holder.contentPic.getTag() != null && holder.contentPic.getTag().equals(mDynamic.contentUrl)) {
    			ImageLoader.getInstance().displayImage(mDynamic.picUrl, holder.contentPic, ImageUtils.optionAlbum); 
    		}
            holder.publishTime.setText(Util.getRightDisplayTime(mDynamic.publishTime));
            holder.content.setText(mDynamic.content);
        }
        return mItemLayout;
    }
    static class ViewHolder{
        TextView titleTime;
        TextView title;
        ImageView contentPic;
        TextView publishTime;
        TextView content;
        RelativeLayout tailLayout;
    }
}
