/*
 * Backs a ListView of teachers with one checkbox per row and keeps the checked teachers in the
 * list checd, which the fragment and the announcement screen read. getView binds each row from the
 * TeacherItem at its position and restores the checkbox from checd. It shows the letter header
 * only on rows whose firstLetter is set. Each checkbox click adds or removes its teacher, then
 * reports the new count through the AllCbCallBack, if one is set, so the caller can keep its
 * select-all box in step.
 */
package com.norvonix.parent.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.model.TeacherItem;

import java.util.ArrayList;

public class NoticeTeaherAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TeacherItem> list;
    private LayoutInflater layoutInflater;
    private AllCbCallBack cbCallBack;
    /**
     * Selected teachers. Starts empty and is changed in place by row clicks and by callers through
     * getChecd; a row click adds a teacher only when contains says it is absent.
     */
    private ArrayList<TeacherItem> checd;
 public ArrayList<TeacherItem> getChecd() {
  return checd;
 }

 /**
  * Replaces the list object, so a caller still holding the old one from getChecd will no longer
  * see row clicks.
  */
 public void setChecd(ArrayList<TeacherItem> checd) {
  this.checd = checd;
 }

 public NoticeTeaherAdapter(Context context, ArrayList<TeacherItem> list) {
        this.context=context;
        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        checd=new ArrayList<TeacherItem>();
    }

    public void setCbCallBack(AllCbCallBack cbCallBack) {
        this.cbCallBack = cbCallBack;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed to the constructor, so changes made to that same
        // list show after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeacherItem  teacherItem = list.get(position);
        ViewHolder holder;
       if (convertView==null){
           convertView=layoutInflater.inflate(R.layout.noticeteacher_adaoter_item,parent,false);
           holder=new ViewHolder(convertView);
           convertView.setTag(holder);
       }else{
           holder= (ViewHolder) convertView.getTag();
       }
     // Rows are recycled, so the checkbox is set both ways from checd; without the else branch a
     // reused row would keep the previous teacher's tick. contains relies on TeacherItem's equals.
     if (checd.contains(teacherItem)){
         holder.class_announce_child_rb.setChecked(true);
     }else{
         holder.class_announce_child_rb.setChecked(false);
     }
        GlideUtil.showImage(context, teacherItem.picture_url, holder.teacher_item_image);
        holder.teacher_item_name.setText(teacherItem.teacher_name);
        holder.teacher_position.setText(teacherItem.position);

        // The fragment sets firstLetter only on the first teacher of each letter group, so the
        // header appears once per group.
        if (teacherItem.firstLetter != null) {
            holder.title_text.setText(teacherItem.firstLetter);
            holder.title_text.setVisibility(View.VISIBLE);
        } else {
            holder.title_text.setVisibility(View.GONE);
        }

     // Final copy so the anonymous listener below can read the holder.
     final ViewHolder holder1 = holder;
     // A new listener replaces the old one on every bind, so a recycled checkbox acts on the
     // teacher it now shows. By the time onClick runs the CheckBox has already toggled, so
     // isChecked gives the new state.
     holder.class_announce_child_rb .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder1.class_announce_child_rb.isChecked()){
                    if (!checd.contains(teacherItem)){
                        checd.add(teacherItem);
                    }
                }else{
                    if (checd.contains(teacherItem)){
                        checd.remove(teacherItem);
                    }

                }
                // Passing the size lets the fragment compare it with the full list to tick or
                // untick select-all.
                if (cbCallBack!=null)
                cbCallBack.doNext(checd.size());
            }
        });
        return convertView;
    }
    /**
     * Holds each row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
      TextView teacher_position;
      TextView title_text;
      TextView teacher_item_name;
      CheckBox class_announce_child_rb;
      ImageView teacher_item_image;

        public ViewHolder(View v) {
            title_text = (TextView) v.findViewById(R.id.title_text);
            teacher_item_name = (TextView) v.findViewById(R.id.teacher_item_name);

            teacher_position = (TextView) v.findViewById(R.id.teacher_position);
            class_announce_child_rb = (CheckBox) v.findViewById(R.id.class_announce_child_rb);
            teacher_item_image = (ImageView) v.findViewById(R.id.teacher_item_image);
        }
    }
}
