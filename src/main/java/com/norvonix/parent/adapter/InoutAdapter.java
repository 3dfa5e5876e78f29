/*
 * Lists one student's attendance sign records from the BusinessManager that UserDataManager
 * returns, reading count and items from it on every call. Each row shows the sign date, the clock
 * time, the confirming teacher's name and, by record type, an icon and a state label. Row views
 * are cached in a ViewHolder kept as the row's tag, together with the state label's original text
 * colors.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.InoutItem;

public class InoutAdapter extends BaseAdapter
{

    private Context   context;

    static class ViewHolder
    {
        TextView  time;
        TextView  hour;
        TextView  confirmname;
        TextView  state;
        ImageView event;
        /**
         * Text colors of the state label as inflated, kept so each bind can undo the red that type
         * 3 sets.
         */
        ColorStateList stateColors;
    }

    private ViewHolder holder;

    public InoutAdapter( Context context )
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return UserDataManager.getInstance( ).getDynamicContainer( ).getSingleStudentInoutCount( );
    }

    @Override
    public Object getItem( int position )
    {
        return UserDataManager.getInstance( ).getDynamicContainer( ).getSingleStudentInout( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        InoutItem item = ( InoutItem ) getItem( position );

        if ( convertView == null )
        {
            convertView = LayoutInflater.from( this.context ).inflate( R.layout.item_attendence, null );

            View view = convertView.findViewById( R.id.attentdence_layout );

            holder = new ViewHolder( );
            holder.time = ( TextView ) view.findViewById( R.id.text_att_time );
            holder.event = ( ImageView ) view.findViewById( R.id.text_att_event );
            holder.hour = ( TextView ) view.findViewById( R.id.text_att_hour );
            holder.confirmname = ( TextView ) view.findViewById( R.id.text_att_confirm );
            holder.state = ( TextView ) view.findViewById( R.id.text_att_state );
            // Captured once right after inflation, before any bind has changed the color.
            holder.stateColors = holder.state.getTextColors( );

            convertView.setTag( holder );
        }
        else
        holder = ( ViewHolder ) convertView.getTag( );
        
        // A null item blanks the date, hour and teacher name.
        if ( item == null ) {
            holder.time.setText( "" );
            holder.hour.setText( "" );
            holder.confirmname.setText( "" );
        }
        else
        {
            holder.time.setText( Util.getYmd( item.sign_time ) );
            holder.event.setTag( item.type );
            // Restoring the saved colors first matters because rows are recycled: without it, a
            // row once bound to type 3 would stay red for later records.
            holder.state.setTextColor( holder.stateColors );
            // Types 1, 2 and 3 each pick an icon and a label; only type 3 also turns the label
            // red.
            if(item.type==1){
            	holder.event.setImageResource( R.drawable.inout_out );
            	holder.state.setText("入园");
            }else if(item.type==2){
            	holder.event.setImageResource( R.drawable.inout_in );
            	holder.state.setText("出园");
            }else if(item.type==3){
            	holder.event.setImageResource( R.drawable.icon_attend_bingjia );
            	holder.state.setText("请假");
            	holder.state.setTextColor(Color.rgb(255,0,0));
            }
            holder.hour.setText( Util.getHms( item.sign_time ) );
            holder.confirmname.setText( item.teacher_name );
        }

        return convertView;
    }
}
