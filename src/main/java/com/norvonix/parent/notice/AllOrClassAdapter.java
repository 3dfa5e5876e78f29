/*
 * Drives a two-level checkbox list in which grade names are the groups and their classes are the
 * children. Every selection lives in one shared list, chelist, which the group boxes, child boxes
 * and the fragment's select-all box all modify. After each click the adapter collapses and
 * re-expands the group so its rows rebind from chelist, then reports the total selected count
 * through AllCbCallBack. Group and child rows reuse recycled views through small holder classes.
 */
package com.norvonix.parent.notice;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.ClassItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部班级和班级选择的适配器
 */
public class AllOrClassAdapter implements ExpandableListAdapter{

    private Context context;
    private LayoutInflater from;
    /**
     * Group titles in display order. Each one must be a key in map, or the lookups in
     * getChildrenCount, getChild and getGroupView fail.
     */
    private ArrayList<String> list;
    private HashMap<String,ArrayList<ClassItem>> map;
    /**
     * Selected classes. The same list object is returned by getChelist, so the fragment's
     * select-all clears and refills it directly.
     */
    private ArrayList<ClassItem> chelist;

    public ArrayList<ClassItem> getChelist() {
        return chelist;
    }

    /**
     * Kept so the click handlers can collapse and re-expand a group, which rebuilds that group's
     * rows with their new checked states.
     */
    private ExpandableListView listView;

    public AllOrClassAdapter(Context context,ExpandableListView lv,ArrayList<String> list, HashMap<String,ArrayList<ClassItem>> map) {
        this.context = context;
        this.listView = lv;
        this.list = list;
        this.map = map;
        this.from = LayoutInflater.from(context);
        this.chelist = new ArrayList<>();
        this.provisional = new ArrayList<>();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return map.get(list.get(i)).size();
    }

    @Override
    public String getGroup(int i) {
        return list.get(i);
    }

    @Override
    public ClassItem getChild(int i, int i1) {
        return map.get(list.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Scratch list that getGroupView reuses to count a group's selected classes. It is cleared
     * before and after each use.
     */
    private ArrayList<ClassItem> provisional;

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        final String name = getGroup(i);
        final ViewHouderByGroup group;
        if (view==null){
            view = from.inflate(R.layout.class_announce_group_item,viewGroup,false);
            group = new ViewHouderByGroup(view);
            view.setTag(group);
        }else{
            group = (ViewHouderByGroup) view.getTag();
        }
        group.tv.setText(name);
        //判断是是否全选状态
        provisional.clear();
        // The group box is checked only when every class in the grade is selected. For example, 3
        // of 3 selected gives checked, while 2 of 3 gives unchecked.
        for (ClassItem c:chelist){
            if (c.grade_name.equals(name)){
                provisional.add(c);
            }
        }
        if (provisional.size() == map.get(name).size()){
            group.rb.setChecked(true);
        }else {
            group.rb.setChecked(false);
        }

        provisional.clear();
        group.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. Checked adds each class of the group not yet selected, and unchecked
                // removes each one.
                if(group.rb.isChecked()){
                    for (ClassItem c:map.get(getGroup(i))){
                        if (!chelist.contains(c)){
                            chelist.add(c);
                        }
                    }
                }else{
                    for (ClassItem c:map.get(getGroup(i))){
                        if (chelist.contains(c)){
                            chelist.remove(c);
                        }
                    }
                }
                //更新
                listView.collapseGroup(i);
                // Re-expanding right after collapsing rebuilds this group's child rows so their
                // boxes show the updated selection.
                listView.expandGroup(i);
                // Reports the total selected across all groups, not just this one.
                if (callBack!=null){
                    callBack.doNext(chelist.size());
                }
            }
        });

        return view;
    }

    @Override
    public View getChildView(final int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        String grounpName = getGroup(i);
        final ClassItem classItem = getChild(i, i1);
        ViewHolder holder;
        if (view==null){
            view = from.inflate(R.layout.class_announce_child,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Each bind sets both the text and the checked state, because a recycled view still
        // carries the previous row's values. Membership in chelist is decided by ClassItem's
        // equals.
        holder.tv.setText(classItem.class_name);
        //判断是否存在
        if(chelist.contains(classItem)){
            holder.rb.setChecked(true);
        }else{
            holder.rb.setChecked(false);
        }
        final ViewHolder finalHolder = holder;
        holder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds or removes only this class, then redraws its group and reports the new
                // total, just as the group handler does.
                if(finalHolder.rb.isChecked()){
                    if(!chelist.contains(classItem)){
                        //存入缓存中
                        chelist.add(classItem);
                    }
                }else{
                    if (chelist.contains(classItem)){
                        chelist.remove(classItem);
                    }
                }
                //更新
                listView.collapseGroup(i);
                listView.expandGroup(i);
                if (callBack!=null){
                    callBack.doNext(chelist.size());
                }
            }
        });

        return view;
    }

    private AllCbCallBack callBack ;

    public void setCallBack(AllCbCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }

    /**
     * Caches a child row's text and checkbox views so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView tv;
        CheckBox rb;

        public ViewHolder(View view) {
            tv = (TextView) view.findViewById(R.id.class_announce_child_tv);
            rb = (CheckBox) view.findViewById(R.id.class_announce_child_rb);

        }
    }

    /**
     * The same view caching, for group header rows.
     */
    static class ViewHouderByGroup{
        TextView tv;
        CheckBox rb;

        public ViewHouderByGroup(View view) {
            tv = (TextView) view.findViewById(R.id.class_announce_group_tv);
            rb = (CheckBox) view.findViewById(R.id.class_announce_group_rb);
        }
    }

    /**
     * 刷新
     */
    public void refresh(){
        // Expands and then collapses every group so each row rebinds against the current chelist,
        // leaving all groups collapsed. For example, after select-all each group box is set
        // checked again.
        for (int i=0;i<getGroupCount();i++){
            listView.expandGroup(i);
            listView.collapseGroup(i);
        }
    }
}
