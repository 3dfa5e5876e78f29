/*
 * Drives a two-level checklist. Each group is a class name from list, its children are that name's
 * students in map, and every checkbox reads and writes the shared checked list. Ticking a class
 * adds or removes all of its students and expands the class. Ticking a student toggles just that
 * student. Both redraw the whole list, so class and student boxes stay in step.
 */
package com.norvonix.parent.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.Studentsimpleinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学生选择的适配器: groups are class names, children the students of that class. The fragment
 * refills the name list and the map in place while searching and then calls refresh; the checked
 * students stay checked whether or not the search shows them.
 */
public class NoticeStudentAdapter extends BaseExpandableListAdapter {

    private LayoutInflater from;
    private ExpandableListView listView;
    private ArrayList<String> list;
    private HashMap<String, ArrayList<Studentsimpleinfo>> map;
    /**
     * Kept apart from list and map, so refilling them during a search does not lose the selection.
     * Membership tests use Studentsimpleinfo's equals.
     */
    private ArrayList<Studentsimpleinfo> checked = new ArrayList<>();

    public NoticeStudentAdapter(Context context, ExpandableListView lv, ArrayList<String> list,
                                HashMap<String, ArrayList<Studentsimpleinfo>> map) {
        this.from = LayoutInflater.from(context);
        this.listView = lv;
        this.list = list;
        this.map = map;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show on the next redraw.
     */
    public ArrayList<Studentsimpleinfo> getChecked() {
        return checked;
    }

    /**
     * 刷新
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every name in list must be a key of map. getChild and getGroupView rely on this too.
        return map.get(list.get(i)).size();
    }

    @Override
    public String getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Studentsimpleinfo getChild(int i, int i1) {
        return map.get(list.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions. Child ids repeat across groups, which matters nothing while
        // hasStableIds is false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = from.inflate(R.layout.class_announce_group_item, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.class_announce_group_tv);
        final CheckBox rb = (CheckBox) view.findViewById(R.id.class_announce_group_rb);
        // An empty class makes containsAll true, so its box shows ticked.
        final ArrayList<Studentsimpleinfo> students = map.get(getGroup(i));
        tv.setText(getGroup(i));
        // the class box is ticked when every student the class shows is checked
        rb.setChecked(checked.containsAll(students));
        // The listener is replaced on every bind because the row view is recycled. It captures
        // this group's position and students.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Studentsimpleinfo s : students) {
                    // By the time of the click the box has already flipped, so isChecked is the
                    // new state. Ticking adds only students not yet present, which keeps checked
                    // free of duplicates. Unticking removes every student of the class. Example:
                    // class [A, B] with checked [A], then a tick gives [A, B].
                    if (rb.isChecked() && !checked.contains(s)) {
                        checked.add(s);
                    } else if (!rb.isChecked()) {
                        checked.remove(s);
                    }
                }
                // Expands the class so the user sees the children that just changed.
                listView.expandGroup(i);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = from.inflate(R.layout.class_announce_child, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.class_announce_child_tv);
        final CheckBox rb = (CheckBox) view.findViewById(R.id.class_announce_child_rb);
        final Studentsimpleinfo student = getChild(i, i1);
        tv.setText(student.student_name);
        // setChecked does not fire the OnClickListener, so rebinding a row never changes the
        // selection.
        rb.setChecked(checked.contains(student));
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb.isChecked()) {
                    if (!checked.contains(student)) {
                        checked.add(student);
                    }
                } else {
                    checked.remove(student);
                }
                // The redraw lets the class box re-check containsAll after one student changes.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning false keeps the list's child-click handling off. Changes come only through the
        // checkboxes.
        return false;
    }
}
