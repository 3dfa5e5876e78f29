/*
 * Lists homework items from the BusinessManager that UserDataManager returns through
 * getDynamicContainer, and keeps that manager from construction on. Each row shows the title,
 * display time, content cut to a set length, type and publisher name, plus a NineGridView of
 * picture paths built from the item's comma-separated picurls. Row views are cached in a
 * ViewHolder set as the row's tag, and on every bind the grid is told to download its images.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.view.NineGridView;

import java.util.ArrayList;

public class HomeWorkAdapter extends BaseAdapter
{

    private Context                  context;
    /**
     * Last holder bound; getView reassigns it on each call, so it is only valid inside that call.
     */
    private ViewHolder               holder;
    private BusinessManager               container     = null;
    
    /**
     * Content longer than this many characters is cut and given a trailing ellipsis.
     */
    private static final int COMPRES_LENGTH = 80;

    public HomeWorkAdapter( Context c )
    {
        this.context = c;
        this.container = UserDataManager.getInstance( ).getDynamicContainer( );
    }

    @Override
    public int getCount()
    {
        return container.getHomeWorkCount( );
    }


    @Override
    public Object getItem( int position )
    {
       return container.getHomeWorkItem( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        DynamicItem item = ( DynamicItem ) getItem( position );

        if ( convertView == null )
        {
        	convertView = LayoutInflater.from( this.context ).inflate( R.layout.item_homework, null );
        	
             View view = convertView.findViewById( R.id.layout_list_announce );


             holder = new ViewHolder( );

             holder.title = ( TextView ) view.findViewById( R.id.announce_title );
             holder.time = ( TextView ) view.findViewById( R.id.announce_time );
             holder.content = ( TextView ) view.findViewById( R.id.announce_content );
             holder.type = ( TextView ) view.findViewById( R.id.announce_type );
             holder.publishName = ( TextView ) view.findViewById( R.id.publish_name );
             holder.images = (NineGridView)view.findViewById(R.id.item_babyshow_img_grid);
             convertView.setTag( holder );
        }
        else
             holder = ( ViewHolder ) convertView.getTag( );
        
        // A null item blanks the title, time, content and type text.
        if ( item == null )
        {
             holder.title.setText( "" );
             holder.time.setText( "" );
             holder.content.setText( "" );
             holder.type.setText( "" );
        }
        else
        {
             holder.title.setText( item.title );
             holder.time.setText( Util.getRightDisplayTime( item.publish_time ));
            
             // For example, content of 100 characters shows its first 80 plus "...", 83 in all;
             // content of 80 or fewer is shown whole.
             if(item.content.length()>COMPRES_LENGTH)
            	   holder.content.setText( item.content.substring( 0, COMPRES_LENGTH ) + "..." );
             else
            	   holder.content.setText( item.content );
             holder.type.setText( String.valueOf(item.type) );
             holder.publishName.setText( item.publisher_name);
             
             // thumbnails: swap the "/b/" path segment for "/s/"
             ArrayList<String> paths = new ArrayList<String>();
             String picNames[];
             // A null or empty picurls skips parsing, and the grid receives an empty list.
             if(!TextUtils.isEmpty(item.picurls) )
             {
            	 // split drops trailing empty strings, so "," yields no entries, the length check
            	 // below is skipped and the list stays empty.
            	 picNames = item.picurls.split(",");
            	 if(picNames.length>0)
                 {
                 	for(int i = 0 ; i < picNames.length;i++)
                 	{
                 		// Non-empty entries have every "/b/" replaced literally, so "x/b/1.jpg"
                 		// becomes "x/s/1.jpg"; an empty middle entry, as in "a,,b", is added
                 		// unchanged.
                 		if(picNames[i] != null && !picNames[i].equals(""))
                 			picNames[i] = picNames[i].replace("/b/", "/s/");
                 		paths.add(picNames[i]);
                 	}
                 }
                 // Both branches hand the grid a newly built list, so a recycled row does not
                 // carry over the previous item's paths.
                 holder.images.setAdapter(paths);
             }
             else
             {
            	 holder.images.setAdapter(paths);
             }
             
             holder.images.setNeedDownload(true);
        }

        return convertView;
    }

    static class ViewHolder
    {
        TextView content;
        NineGridView images;
        TextView publishName;
        TextView time;
        TextView title;
        TextView type;
    }
}
