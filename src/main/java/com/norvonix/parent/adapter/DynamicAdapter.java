/*
 * Feeds a list with dynamic items from the DynamicManager that UserDataManager returns, reading
 * count and items from it on every call instead of keeping a copy. Each row is inflated once, and
 * its views are cached in a ViewHolder stored as the row's tag for reuse on later binds. Binding
 * fills the title, time, content and type text, shows or hides a count badge from the item's
 * state, and starts an avatar load through ImageLoader.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.DynamicManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;

public class DynamicAdapter extends BaseAdapter
{
    private Context     context;

    static class ViewHolder
    {
        ImageView leftPic;
        TextView  title;
        TextView  time;
        TextView  content;
        TextView  type;
        TextView  number;
        BadgeView badge;
    }

    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
     * is only meaningful inside that call.
     */
    private ViewHolder  holder;
    private DynamicManager container = null;

    public DynamicAdapter( Context context )
    {
        this.context = context;
        this.container = UserDataManager.getInstance( ).getDynamicManager( );
    }

    @Override
    public int getCount()
    {
        return container.getDynamicCount( );
    }

    @Override
    public Object getItem( int position )
    {
        return container.getDynamicItem( position );
    }

    @Override
    public long getItemId( int position )
    {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        DynamicItem item = ( DynamicItem ) getItem( position );

        if ( convertView == null )
        {
        	convertView = LayoutInflater.from( this.context ).inflate( R.layout.item_dynamic, null );
        	
            View view = convertView.findViewById( R.id.layout_list_dynamic );

            holder = new ViewHolder( );

            holder.leftPic = ( ImageView ) view.findViewById( R.id.dynamic_leftpic );
            holder.title = ( TextView ) view.findViewById( R.id.dynamic_title );
            holder.time = ( TextView ) view.findViewById( R.id.dynamic_time );
            holder.content = ( TextView ) view.findViewById( R.id.dynamic_content );
            holder.type = ( TextView ) view.findViewById( R.id.dynamic_type );
            holder.number = (TextView) view.findViewById(R.id.number);
            // The badge is attached to the number view once per inflated row, then reused and
            // toggled with show and hide on each bind.
            holder.badge = new BadgeView(context,holder.number);
            convertView.setTag( holder );
        }
        else
            holder = ( ViewHolder ) convertView.getTag( );
        
        // A null item blanks the four text fields so a recycled row shows no stale text.
        if ( item == null )
        {
            holder.title.setText( "" );
            holder.time.setText( "" );
            holder.content.setText( "" );
            holder.type.setText( "" );
        }
        else
        {
            /**加载头像*/
            
            if(item.state==0){
            	// Only state 0 shows the badge, with item.number as its text at size 10; any other
            	// state hides it, which also clears a badge left visible on a recycled row.
            	BadgeView classAlbumnbadge = holder.badge;
            	classAlbumnbadge.setText(String.valueOf(item.number));
            	classAlbumnbadge.setTextSize(10f);
            	classAlbumnbadge.show();
            }
            else
            	holder.badge.hide();
            
            holder.leftPic.setTag(item.head_url);

            // The tag was set to head_url just above, so this test passes whenever head_url is
            // non-null, and the avatar then loads with the head display options.
            if (holder.leftPic.getTag() != null && holder.leftPic.getTag().equals(item.head_url))
                ImageLoader.getInstance().displayImage( item.head_url, holder.leftPic, ImageUtils.optionHead );

            // Titles longer than 25 characters are cut: a 30-character title shows its first 25
            // characters plus three dots, 28 in all.
            if( item.title.length( ) > 25 )
                holder.title.setText( item.title.substring( 0, 25 ) + "..." );
            else
                holder.title.setText( item.title );

            holder.time.setText( Util.getRightDisplayTime( item.publish_time ) );
            holder.content.setText( item.contentAlias );
            holder.type.setText( String.valueOf(item.type) );
        }

        return convertView;
    }
}
