/*
 * Shows the school's students grouped by class in an expandable list and filters them by name as
 * the user types. onCreateView inflates and binds the layout, starts the request, and attaches the
 * search listener. jiexi fills two sets of class names and per-class lists from the response: one
 * for display and one kept whole. The adapter is created only after a successful response. Each
 * search rebuilds the display set from the whole set and refreshes the adapter. isActive and null
 * checks keep late callbacks away from destroyed views.
 */
package com.norvonix.parent.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.Studentsimpleinfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeStudentFragment extends Fragment {

    private NoticeStudentAdapter adapter;

    @InjectView(R.id.progressBar1)
    ProgressBar progressBar1;
    @InjectView(R.id.info_load)
    TextView infoLoad;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.search_edit_text)
    EditText searchEditText;
    @InjectView(R.id.search_layout)
    RelativeLayout searchLayout;
    @InjectView(R.id.elistview)
    ExpandableListView elistview;

    /**
     * classname and map are what the list shows. classnameSearch and mapSearch keep the full
     * parsed data. jiexi puts the same list objects into both maps, but filtering replaces entries
     * in map with new lists, so mapSearch stays unchanged.
     */
    private ArrayList<String> classname = new ArrayList<>();
    private HashMap<String,ArrayList<Studentsimpleinfo>> map = new HashMap<>();
    private ArrayList<String> classnameSearch = new ArrayList<>();
    private HashMap<String,ArrayList<Studentsimpleinfo>> mapSearch = new HashMap<>();
    private View view;

    /**
     * Cleared in onDestroy so that a response arriving later skips building the adapter and hiding
     * the progress layout.
     */
    private boolean isActive = true;
    public NoticeStudentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_notice, container, false);
        ButterKnife.inject(this, view);

        // The adapter does not exist until the request succeeds, so the listener attached next
        // checks it for null.
        initDate();
        setLinten();

        return view;
    }

    private void setLinten() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Groups are collapsed using the old class count, before classname is rebuilt.
                for (int j =0;j<classname.size();j++){
                    elistview.collapseGroup(j);
                }

                String str = s.toString().trim();
                classname.clear();
                map.clear();

                for (String string:classnameSearch) {
                    ArrayList<Studentsimpleinfo> list = new ArrayList<Studentsimpleinfo>();
                    ArrayList<Studentsimpleinfo> listCollection = mapSearch.get(string);
                    for (Studentsimpleinfo s1:listCollection) {
                        // Matching is a case-sensitive substring test on the trimmed query. "Li"
                        // keeps "Lily" but not "lily". An empty query keeps every student, and
                        // classes left with no students are dropped from the display.
                        if (!TextUtils.isEmpty(str) && s1.student_name != null && s1.student_name.contains(str)) {
                            list.add(s1);
                        } else if (TextUtils.isEmpty(str)) {
                            list.add(s1);
                        }
                    }
                    if ( 0 != list.size()){
                        classname.add(string);
                        map.put(string,list);
                    }
                }
                if (adapter != null) {
                    adapter.refresh();
                }
                // Groups expand only for a non-empty query, so clearing the search leaves every
                // group collapsed.
                if (!TextUtils.isEmpty(str)){
                    for (int j =0;j<classname.size();j++){
                        elistview.expandGroup(j);
                    }
                }
            }
        });
    }

    private void initView() {
        // The adapter is given the display collections that afterTextChanged rebuilds.
        adapter = new NoticeStudentAdapter(getActivity(),elistview,classname,map);
        elistview.setAdapter(adapter);
        elistview.setGroupIndicator(null);
    }

    private void initDate() {

        // The school_id and account_id of the current user are appended as query parameters.
        MyAsyncHttpClient.get(getActivity(), Macro.getAllPartent+ "?school_id="+ UserDataManager.getInstance().getUser().school_id+"&account_id="+

                UserDataManager.getInstance().getUser().account_id, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                jiexi(response);
                // elistview is null after onDestroyView resets the bindings. Either check failing
                // skips creating the adapter.
                if(isActive && elistview != null) {
                    initView();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                // Failure only calls super. The progress layout is still hidden in onEnd.
                super.onMyFailure(response);
            }


            @Override
            public void onEnd() {
                super.onEnd();
                // onEnd hides the progress layout after both success and failure, unless the
                // fragment is gone.
                if(isActive && layoutProgress != null) {
                    layoutProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every injected view, so any callback that runs after this must test the views
        // before using them.
        ButterKnife.reset(this);
    }

    private void jiexi(JSONObject object) {
        // All four collections are cleared first, so a repeated response does not duplicate
        // classes. Classes with an empty student list go into neither set.
        JSONArray array = object.optJSONArray("target");
        classname.clear();
        map.clear();
        classnameSearch.clear();
        mapSearch.clear();

        try {
            for (int i=0;i<array.length();i++) {
                JSONObject j = (JSONObject) array.get(i);
                String className = j.optString("className");
                ArrayList<Studentsimpleinfo> list = new ArrayList<>();
                JSONArray a = j.optJSONArray("studentList");

                for (int k=0;k<a.length();k++){
                    JSONObject m = (JSONObject) a.get(k);
                    Studentsimpleinfo info = new Studentsimpleinfo();
                    info.student_id = m.optLong("student_id");
                    info.student_name = m.optString("student_name");
                    info.picture_url = m.optString("picture_url");
                    info.is_vip = m.optBoolean("is_vip");
                    list.add(info);
                }
                if( 0 != list.size()){
                    classname.add(className);
                    map.put(className,list);
                    classnameSearch.add(className);
                    mapSearch.put(className, list);
                }
            }
        } catch (JSONException e) {
            // Anything parsed before the exception stays in the collections and is shown.
            e.printStackTrace();
        }
    }

}
