/*
 * Lists BabyShowItem entries held by the BusinessManager from UserDataManager, and the isLatest
 * flag chosen at construction picks which of that manager's two show lists every read and write
 * uses. clear and addItem change the chosen list, and getCount and getItem read it, which getView
 * then binds. Each row shows the name, play count, publisher and a thumbnail loaded through
 * ImageLoader, and items of type 10016 also get a like count, a time and a resized picture.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyShowItem;

public class LatestShowAdapter extends BaseAdapter
{

    private Context   context;

    static class ViewHolder
    {
        TextView    showName;
        LinearLayout likeLayout;
        TextView    likeNum;
        TextView    playNum;
        TextView    publisher;
        ImageView   leftPic;
        TextView    time;
    }

    private ViewHolder  holder;
    private BusinessManager container = null;
    /**
     * Fixed at construction: true selects the single-latest list and false the latest list, for
     * clear, addItem, getCount and getItem alike.
     */
    private boolean isLatest = false;
    
    public LatestShowAdapter( Context context , boolean isLatest)
    {
        this.context = context;
        this.isLatest = isLatest;
        this.container = UserDataManager.getInstance( ).getDynamicContainer( );
        
    }

    /**
     * Neither clear nor addItem calls notifyDataSetChanged.
     */
    public void clear()
    {
    	if(isLatest)
    		 this.container.clearSingleLatestShow( );
    	else
            this.container.clearLatestShow( );
    }
    
    public void addItem(BabyShowItem bsi)
    {
    	if(isLatest)
    		this.container.addSingleLatestShow( bsi );
    	else
            this.container.addLatestShow( bsi );
    }
    
    @Override
    public int getCount() {
    	return isLatest?this.container.getSingleLatestShowCount( ):this.container.getLatestShowCount( );
    }

    @Override
    public BabyShowItem getItem( int position )
    {
    	return isLatest?this.container.getSingleLatestShow( position ):this.container.getLatestShow( position );
    }

    @Override
    public long getItemId( int position )
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
    	// getView uses this item's fields directly, so the manager must return a non-null item for
    	// every position below getCount.
    	BabyShowItem bsi = getItem( position );
    	if( convertView == null )
    	{
    		this.holder = new ViewHolder( );
    		convertView = LayoutInflater.from( this.context ).inflate( R.layout.item_latest_show, null );
    		View view = convertView.findViewById( R.id.latest_item_view );
            this.holder.showName = ( TextView ) view.findViewById( R.id.show_item_label );
            // The like layout is looked up from the whole row, not from the inner latest_item_view
            // container.
            this.holder.likeLayout = ( LinearLayout ) convertView.findViewById( R.id.like_layout );
            this.holder.likeNum = ( TextView ) view.findViewById( R.id.like_count_view  );
            this.holder.playNum = ( TextView )view.findViewById( R.id.play_times );
            this.holder.publisher = (TextView)view.findViewById( R.id.publisher );
            this.holder.leftPic = (ImageView)view.findViewById( R.id.show_icon );
            this.holder.time = (TextView)view.findViewById( R.id.show_time );
            convertView.setTag( this.holder );
    	}
    	else
    	{
    		this.holder = (ViewHolder)convertView.getTag();
    	}
    	
        this.holder.leftPic.setTag(bsi.picUrl);
        this.holder.showName.setText( bsi.showName );
        this.holder.playNum.setText( bsi.playNum + "" );
        this.holder.publisher.setText( bsi.publisherName );
        // Type 10016 rows show the like count and time and get a 60 by 60 dip thumbnail with a 10
        // dip right margin; other rows hide the like layout entirely and make the time invisible,
        // so it still takes up its space.
        if(bsi.type == 10016)
        {
        	this.holder.likeLayout.setVisibility( View.VISIBLE);
        	this.holder.likeNum.setText( bsi.praiseNum + "");
        	LinearLayout.LayoutParams leftPicLP = new LinearLayout.LayoutParams( Util.dip2px( context, 60 ), Util.dip2px( context, 60 ) );
        	leftPicLP.rightMargin = Util.dip2px( context, 10 );
            this.holder.leftPic.setLayoutParams( leftPicLP );
        	this.holder.time.setText( bsi.time );
        	this.holder.time.setVisibility( View.VISIBLE );
        }
        else
        {
        	this.holder.likeLayout.setVisibility( View.GONE );
        	this.holder.time.setVisibility( View.INVISIBLE  );
        }
        
        // The tag was set to picUrl above, so the load runs whenever picUrl is non-null;
        // replaceAll turns every "/b/" into "/s/", so "x/b/1.jpg" becomes "x/s/1.jpg".
        if (this.holder.leftPic.getTag() != null && this.holder.leftPic.getTag().equals(bsi.picUrl))
            ImageLoader.getInstance().displayImage( bsi.picUrl.replaceAll("/b/", "/s/"), this.holder.leftPic, ImageUtils.optionHead );
    	return convertView;
    }
  
    
}
