/*
 * Feeds the student page's button grid from a list of MainButtonEntity. Each cell shows the
 * entity's image, its name in the entity's text color, and a dot shown or hidden by isShowDot.
 * getView inflates a cell and a ViewHolder only when no recycled view is passed in; otherwise it
 * reuses the holder kept in the view's tag, and every call rebinds all four properties.
 */
package com.norvonix.parent.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.MainButtonEntity;

import java.util.ArrayList;

public class StudentButtonGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so the grid reflects the caller's list whenever it next asks for count or
     * views.
     */
    private ArrayList<MainButtonEntity> buttonEntities;

    public StudentButtonGridViewAdapter(Context context, ArrayList<MainButtonEntity> buttonEntities) {
        this.context = context;
        this.buttonEntities = buttonEntities;
    }

    @Override
    public int getCount() {
        return buttonEntities.size();
    }

    @Override
    public MainButtonEntity getItem(int position) {
        return buttonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            // With a null parent, the root layout_ attributes of item_student_button are not
            // applied against the GridView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_button, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainButtonEntity buttonEntity = getItem(position);
        // A null entry leaves a recycled cell showing whatever it was last bound to.
        if(buttonEntity != null) {
            holder.itemStudentButtonImage.setImageDrawable(buttonEntity.getImage());
            holder.itemStudentButtonText.setText(buttonEntity.getName());
            holder.itemStudentButtonText.setTextColor(buttonEntity.getTextColor());
            holder.itemStudentButtonDot.setVisibility(buttonEntity.isShowDot() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * The fields are filled in the constructor by ButterKnife.inject through
     * StudentButtonGridViewAdapter$ViewHolder$$ViewInjector, so ids and field names here must stay
     * in step with that class.
     */
    class ViewHolder {

        @InjectView(R.id.item_student_button_image)
        ImageView itemStudentButtonImage;

        @InjectView(R.id.item_student_button_dot)
        ImageView itemStudentButtonDot;

        @InjectView(R.id.item_student_button_text)
        TextView itemStudentButtonText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
