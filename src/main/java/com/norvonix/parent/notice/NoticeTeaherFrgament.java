/*
 * Shows the school's teachers as an alphabetised, checkable list with a letter side bar and a
 * select-all box. onCreateView binds the views, starts the HTTP load and wires the side bar and
 * select-all listeners. On success the response is parsed into the list, sorted and grouped by
 * first letter, and only then is the adapter built or refreshed. aBoolean turns false in
 * onDestroyView, so late HTTP callbacks leave the unbound views alone. The adapter's checd list is
 * the selection that the hosting activity reads through getAdapter.
 */
package com.norvonix.parent.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class NoticeTeaherFrgament extends Fragment {
    /**
     * True while the view is bound. The success, failure and end callbacks check it because
     * ButterKnife.reset nulls the view fields.
     */
    private boolean aBoolean = true;
    @InjectView(R.id.progressBar1)
    ProgressBar progressBar1;
    @InjectView(R.id.info_load)
    TextView infoLoad;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.quickSideBarView)
    QuickSideBarView quickSideBarView;
    @InjectView(R.id.teacher_xlist)
    ListView listview;
    @InjectView(R.id.connect_pic1)
    RelativeLayout connectPic1;
    @InjectView(R.id.all_class_announce_cb)
    CheckBox allClassAnnounceCb;
    private View view;
    private ArrayList<TeacherItem> teacherlist = new ArrayList<TeacherItem>();
    /**
     * Maps each first letter to the list index of its first teacher; the side bar uses it to
     * scroll.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    private NoticeTeaherAdapter adapter;

    /**
     * Null until the first successful load, so callers must check it before reading the selection.
     */
    public NoticeTeaherAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notice_teher, container, false);
        ButterKnife.inject(this, view);
        // Set again on each new view, because onDestroyView cleared it and the same fragment
        // instance can receive a new view.
        aBoolean = true;
        initDate();
        setLinten();
        return view;

    }

    private void setLinten() {
        quickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterTouching(boolean touching) {
            }

            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // 有此key则获取位置并滚动到该位置
                if (letters.containsKey(letter)) {
                    listview.setSelection(letters.get(letter));
                }
            }
        });
        allClassAnnounceCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load there is no adapter and nothing to select.
                if (adapter == null) {
                    return;
                }
                // The click has already toggled the box, so checked means select every teacher.
                // checd is cleared and refilled rather than reassigned, so the adapter keeps the
                // same list object.
                if (allClassAnnounceCb.isChecked()){
                    adapter.getChecd().clear();
                    adapter.getChecd().addAll(teacherlist);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.getChecd().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the adapter once; on later loads it reattaches it if needed and refreshes the rows.
     * The callback ticks select-all only when the checked count equals the list size: 12 of 12
     * ticks it, 11 of 12 unticks it.
     */
    private void initView() {
        if (adapter == null) {
            adapter = new NoticeTeaherAdapter(getActivity(), teacherlist);
            adapter.setCbCallBack(new AllCbCallBack() {
                @Override
                public void doNext(int totel) {
                    if (teacherlist.size() == totel) {
                        allClassAnnounceCb.setChecked(true);
                    } else {
                        allClassAnnounceCb.setChecked(false);
                    }
                }
            });
            listview.setAdapter(adapter);
        } else {
            // After the view is recreated, the new ListView has no adapter, so the existing one is
            // set again.
            if (listview.getAdapter() != adapter) {
                listview.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending HTTP callbacks from touching the views that reset is about to null.
        aBoolean = false;
        ButterKnife.reset(this);
    }

    private void initDate() {
        // Requests the teachers of the current user's school, appending school_id as a query
        // parameter to the base URL.
        MyAsyncHttpClient.get(getActivity(), Macro.schoolTeachersUrl + "?school_id=" + UserDataManager.getInstance().getSchool().school_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (aBoolean) {
                    parseTeachersConnectTeacherJsonObject(response);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                if (aBoolean)
                    T.showShort(getActivity(), "老师联系人获取失败，请从新获取");
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (aBoolean) {
                    layoutProgress.setVisibility(View.GONE);
                }

            }
        });
    }

    private void parseTeachersConnectTeacherJsonObject(JSONObject response) {
        // Takes the list from UserDataManager and clears it before parsing, so teacherlist points
        // at that list when initView builds the adapter; the cast requires it to be an ArrayList.
        teacherlist = (ArrayList<TeacherItem>) UserDataManager.getInstance().getTeacherListData();
        teacherlist.clear();
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(response, teacherlist);
        // Sorting happens before indexing, so the positions stored in letters match the rows the
        // adapter shows.
        Collections.sort(teacherlist);
        final ArrayList<String> customLetters = new ArrayList<>();
        // 记录每个字母首次出现的位置
        for (int i = 0; i < teacherlist.size(); i++) {
            String l = teacherlist.get(i).getFirstLetter();
            // Only the first teacher of each letter gets firstLetter and a map entry. For letters
            // A, A, B the map gets A→0 and B→2, and the side bar shows A, B in order of first
            // appearance.
            if (!customLetters.contains(l)) {
                customLetters.add(l);
                letters.put(l, i);
                teacherlist.get(i).firstLetter = l;
            }
        }
        quickSideBarView.setLetters(customLetters);
        quickSideBarView.setVisibility(View.VISIBLE);
        // The adapter is built only after the data and headers are ready, so no row is bound
        // before its firstLetter is set.
        initView();
    }

}
