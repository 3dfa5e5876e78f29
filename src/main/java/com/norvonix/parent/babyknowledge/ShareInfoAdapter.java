/*
 * Adapts a ShareInfoData list to rows of the item_advise layout. getView takes a recycled row's
 * ViewHolder from its tag, or builds one by looking up each view under layout_advise. It then
 * fills the title, relative time, image, display time and body from the ShareInfoItem at that
 * position.
 */
package com.norvonix.parent.babyknowledge;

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
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.RelativeDateFormat;
import com.norvonix.parent.common.util.Util;

public class ShareInfoAdapter  extends BaseAdapter {
	private Context context;
	private ShareInfoData data;
	public ShareInfoAdapter(Context context, ShareInfoData shareInforData){
		this.context=context;
		data=shareInforData;

	}
	@Override
	public int getCount() {
		// The count and the items come straight from the shared ShareInfoData, so adding to it and
		// calling notifyDataSetChanged is enough to show new rows.
		return data.getCount();
	}

	@Override
	public Object getItem(int position) {
		return data.getShareInfoItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * A single holder field shared by all getView calls; it points only at the holder of the row
     * being bound right now.
     */
    private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ShareInfoItem holdData=(ShareInfoItem)this.getItem(position);		
		if(convertView==null){
		convertView=LayoutInflater.from(context).inflate(R.layout.item_advise, null);
		View rootView=convertView.findViewById(R.id.layout_advise);
		
		holder=new ViewHolder();
		holder.titleTime=(TextView)rootView.findViewById(R.id.text_publish_time);
		holder.title=(TextView)rootView.findViewById(R.id.text_title);
		holder.contentPic=(ImageView)rootView.findViewById(R.id.layout_body_image);
		holder.publishTime=(TextView)rootView.findViewById(R.id.text_title_time);
		holder.content=(TextView)rootView.findViewById(R.id.layout_body_text);
		holder.tailLayout=(RelativeLayout)rootView.findViewById(R.id.layout_tail);
		convertView.setTag(holder);
		}
		else{
		    holder=(ViewHolder)convertView.getTag();
		}

		// A null item blanks the four texts, and the image view is not touched.
		if(holdData == null){
			holder.titleTime.setText("");
			holder.title.setText("");
			holder.publishTime.setText("");
			holder.content.setText("");
		}
		else{
			holder.title.setText(holdData.title);
			holder.titleTime.setText(RelativeDateFormat.format(holdData.publishTime));
			holder.contentPic.setTag(holdData.contentUrl);
			// The tag was just set to contentUrl, so this test fails only when contentUrl is null;
			// the image at picUrl is loaded whenever contentUrl is not null.
			if(holder.contentPic.getTag()==null?true:!holder.contentPic.getTag().equals(holdData.contentUrl)){
				
			}else{
				ImageLoader.getInstance().displayImage(holdData.picUrl, holder.contentPic, ImageUtils.optionAlbum);
			}
			holder.publishTime.setText(Util.getRightDisplayTime(holdData.publishTime));
			holder.content.setText(holdData.content);
		
		}
				return convertView;	
	}

	 static class ViewHolder{
		TextView title;
		TextView publishTime;
		TextView titleTime;
		ImageView contentPic;
		TextView content;
		RelativeLayout tailLayout;
	}
}
