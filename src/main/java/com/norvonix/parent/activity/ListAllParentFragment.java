/*
 * Shows a school's students grouped by class in an expandable list, loads them with one server
 * request, and filters them by name as the user types. jiexi parses the response into two copies
 * of the same groups. classname and map feed the adapter, while classnameSearch and mapSearch keep
 * the full set. Each text change rebuilds classname and map from the full set and refreshes the
 * adapter. Tapping a student opens ListContactStinglPearent with that student's id.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.Studentsimpleinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllParentFragment extends Fragment {


    private View view;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.elistview)
    ExpandableListView elistview;
    private Myadapter adapter;
    /**
     * Groups the adapter shows: group i is named classname.get(i) and its children are map.get of
     * that name, so both must always change together.
     */
    private ArrayList<String> classname = new ArrayList<>();
    private Map<String, ArrayList<Studentsimpleinfo>> map = new HashMap<>();
    @InjectView(R.id.search_edit_text)
    EditText searchEditText;
    /**
     * The full data from the load, which the filter never changes, so clearing the search text
     * restores every class.
     */
    private  ArrayList<String> classnameSearch = new ArrayList<>();
    private Map<String, ArrayList<Studentsimpleinfo>> mapSearch = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_all_parent, container, false);
        ButterKnife.inject(this, view);
        // initView must have set adapter before onMySuccess runs, since that callback calls
        // adapter.notifyDataSetChanged.
        initDate();
        initView();
        setLinten();

        return view;
    }

    private void setLinten() {
        elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long l) {
                Studentsimpleinfo studentsimpleinfo = adapter.getChild(group, child);
                Intent intent = new Intent(getActivity(), ListContactStinglPearent.class);
                intent.putExtra("studentId",studentsimpleinfo.student_id);
                startActivity(intent);
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Collapses groups by their current positions before the lists are rebuilt, so no
                // expanded state stays on a position that will hold a different class.
                for (int i = 0; i < classname.size(); i++) {
                    elistview.collapseGroup(i);
                }
                // Trimmed first, so text of only spaces is treated as empty and keeps every
                // student.
                String text = editable.toString().trim();
                classname.clear();
                map.clear();
                // Example: with text "An", a class of "Ann" and "Bo" keeps only "Ann", and a class
                // with no match is left out entirely. With empty text every class is kept whole.
                for (String string : classnameSearch) {
                    ArrayList<Studentsimpleinfo> studentsimpleinfos = new ArrayList<Studentsimpleinfo>();
                    for (Studentsimpleinfo s : mapSearch.get(string)) {
                        // The match is a case-sensitive substring test, and a student with a null
                        // name is kept only when the text is empty.
                        if (!TextUtils.isEmpty(text)&&s.student_name != null && s.student_name.contains(text)) {
                            studentsimpleinfos.add(s);
                        } else  if (TextUtils.isEmpty(text)) {
                            studentsimpleinfos.add(s);
                        }
                    }
                    if (studentsimpleinfos.size() != 0) {
                        classname.add(string);
                        map.put(string, studentsimpleinfos);
                    }
                }
                // refresh posts a message, so notifyDataSetChanged runs from the adapter's handler
                // instead of inside this text callback.
                adapter.refresh();
                // Matching groups are expanded only while filtering; with empty text they stay
                // collapsed from the loop above.
                if (!TextUtils.isEmpty(text)) {
                    for (int i = 0; i < classname.size(); i++) {
                        elistview.expandGroup(i);
                    }
                }

            }
        });
    }

    private void initView() {
        adapter = new Myadapter();
        elistview.setAdapter(adapter);
        elistview.setGroupIndicator(null);
    }

    private void initDate() {
        // The query carries the current user's school_id and account_id, so getUser must return a
        // user by the time this fragment's view is created.
        MyAsyncHttpClient.get(getActivity(), Macro.getAllPartent + "?school_id=" + UserDataManager.getInstance().getUser().school_id
                + "&account_id=" + UserDataManager.getInstance().getUser().account_id, new MyJsonResponse() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress layout stays visible until onEnd hides it.
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Adds the parsed classes to both list pairs, then redraws the list from classname
                // and map.
                jiexi(response);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // onEnd can arrive after onDestroyView has nulled the injected views through
                // ButterKnife.reset, so the null check keeps it from touching a view that is gone.
                if (layoutProgress != null) {
                    layoutProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void jiexi(JSONObject response) {
        JSONArray target = response.optJSONArray("target");
        try {
            for (int i = 0; i < target.length(); i++) {
                // get can throw JSONException; the catch is outside both loops, so parsing stops
                // there while the classes already added stay in place.
                JSONObject o = (JSONObject) target.get(i);
                String classname_s = o.optString("className");
                ArrayList<Studentsimpleinfo> studentsimpleinfos = new ArrayList<>();
                JSONArray studentList = o.optJSONArray("studentList");
                for (int j = 0; j < studentList.length(); j++) {
                    JSONObject o1 = (JSONObject) studentList.get(j);
                    Studentsimpleinfo studentsimpleinfo = new Studentsimpleinfo();
                    // optLong and optBoolean fall back to 0 and false when a student field is
                    // missing.
                    studentsimpleinfo.student_id = o1.optLong("student_id");
                    studentsimpleinfo.student_name = o1.optString("student_name");
                    studentsimpleinfo.picture_url = o1.optString("picture_url");
                    studentsimpleinfo.is_vip = o1.optBoolean("is_vip");
                    studentsimpleinfos.add(studentsimpleinfo);
                }
                // A class with no students is never added, so every group from a load has at least
                // one child.
                if (studentsimpleinfos.size()!=0) {
                    classname.add(classname_s);
                    map.put(classname_s, studentsimpleinfos);
                    // The same list object goes into both maps. The filter never changes these
                    // lists; it only builds new ones for map.
                    classnameSearch.add(classname_s);
                    mapSearch.put(classname_s, studentsimpleinfos);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the injected fields are null, which is why onEnd checks layoutProgress before
        // using it.
        ButterKnife.reset(this);
    }

    /**
     * Reads classname and map on each call, so it shows whatever state the last load or search
     * left; groups are classes and children are students.
     */
    class Myadapter extends BaseExpandableListAdapter {
        /**
         * Sends an empty message to handler, whose handleMessage calls notifyDataSetChanged on the
         * handler's looper thread.
         */
        public void refresh() {
            handler.sendMessage(new Message());
        }

        @Override
        public int getGroupCount() {
            return classname.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return map.get(classname.get(i)).size();
        }

        @Override
        public String getGroup(int i) {
            return classname.get(i);
        }

        @Override
        public Studentsimpleinfo getChild(int i, int i1) {
            return map.get(classname.get(i)).get(i1);
        }

        /**
         * Every group and child id is 0 and hasStableIds is false, so the list cannot tell rows
         * apart by id across data changes.
         */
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

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            ViewHolderGroup viewHolder;
            // A recycled row keeps its holder in its tag; a new row is inflated only when none is
            // passed in.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_student_expandable_group, viewGroup, false);
                viewHolder = new ViewHolderGroup(view);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolderGroup) view.getTag();
            viewHolder.tv.setText(classname.get(i));
            // b tells whether the group is expanded, and it picks the down image or the plain
            // arrow.
            if (b) {
                viewHolder.iv_arrow.setImageResource(R.drawable.down);
            } else {
                viewHolder.iv_arrow.setImageResource(R.drawable.ic_arrow);
            }
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_student_expandable_child, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            Studentsimpleinfo studentsimpleinfo = map.get(classname.get(i)).get(i1);
            // Image and name are set on every call, so a recycled row never keeps the previous
            // student's picture or name.
            GlideUtil.showImage(getActivity(), studentsimpleinfo.picture_url, viewHolder.teacher_item_image);
            viewHolder.teacher_item_name.setText(studentsimpleinfo.student_name);
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Always reports non-empty, even before any class has loaded.
         */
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
         * Holds the child row's image and name views so getChildView finds them once per inflated
         * row.
         */
        class ViewHolder {
            ImageView teacher_item_image;
            TextView teacher_item_name;

            public ViewHolder(View view) {
                teacher_item_image = (ImageView) view.findViewById(R.id.teacher_item_image);
                teacher_item_name = (TextView) view.findViewById(R.id.teacher_item_name);
            }
        }

        class ViewHolderGroup {
            TextView tv;
            ImageView iv_arrow;

            public ViewHolderGroup(View view) {
                tv = (TextView) view.findViewById(R.id.item_expandable_group);
                iv_arrow = ((ImageView) view.findViewById(R.id.iv_arrow));
            }
        }

        /**
         * Binds to the looper of the thread that constructs the adapter, which is initView on the
         * fragment's view-creation thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };

    }
}
