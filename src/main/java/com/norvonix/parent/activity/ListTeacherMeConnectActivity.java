/*
 * Shows a contact list in one of two modes chosen by a radio group. Role 1014 fetches the school's
 * teacher list over HTTP into TeachersAdapter. Role 1015 uses the student list already held by
 * UserDataManager in ConnectParentsAdapter. Both paths sort the list in place, record the index of
 * the first entry for each first letter, and hand those letters to the QuickSideBarView, so
 * touching a letter scrolls the list to that index. The role field is shared by the click listener
 * and the handler. The handler drops teacher responses that arrive after the user has switched to
 * student mode.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ConnectParentsAdapter;
import com.norvonix.parent.adapter.TeachersAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.TeacherItem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ListTeacherMeConnectActivity extends BasicAppCompatActivity implements OnQuickSideBarTouchListener {


    private ImageView mBtnBack;
    private ConnectParentsAdapter parentsdapter;
    private TeachersAdapter teacheradapter;

    private List<TeacherItem> teacherlist;
    private String TAG = "ListTeacherMeConnectActivity";
    /**
     * Selects the mode. It is only set to 1014 after initView has run, so the TeachersAdapter
     * built in initView receives 0.
     */
    int role;
    private List<String> UserIdList = new ArrayList<String>();
    private ListView listView = null;

    public QuickSideBarView quickSideBarView;
    /**
     * Maps a first letter to the list index of its first item. A later put for the same letter
     * overwrites the stored index.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    private RelativeLayout layoutProgress = null;

    private EventHandler handler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_teacherme_connect);
        // Must run before the listener and initRequest, because both use listView,
        // quickSideBarView and layoutProgress, which are looked up here.
        initView();

        RadioGroup titlegroup = (RadioGroup) findViewById(R.id.radioConnectGroup);

        titlegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) ListTeacherMeConnectActivity.this.findViewById(radioButtonId);
                // Each RadioButton's tag must be a numeric string. Otherwise Integer.valueOf
                // throws NumberFormatException.
                role = Integer.valueOf(rb.getTag().toString());
                initRequest();
            }
        });
        // Teacher mode is the default view on first open.
        role = 1014;
        initRequest();
    }

    private void initRequest(){
                        // The teacher list cleared here is the same object the teacher parser
                        // fills later, so old entries are removed before new ones are added.
                        UserDataManager.getInstance().getTeacherListData().clear();
                        UserDataManager.getInstance().getGuardianListData().clear();
                        // Hidden until new letters have been computed for the mode being loaded.
                        quickSideBarView.setVisibility(View.GONE);

                        if (role == 1014) {
                            //老师
                            showObtaining();
                            listView.setAdapter(teacheradapter);

                            getTeachersInfoBySchool();
                        } else if (role == 1015) {
                            listView.setAdapter(parentsdapter);
                            parseTeachersConnectParentJsonObject();
                        }
    }


    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }
    private void getTeachersInfoBySchool() {
        // The handler only parses a response whose arg1 is 1014, the same value passed here.
        new HttpRequest(handler, Macro.schoolTeachersUrl + "?school_id=" + UserDataManager.getInstance().getSchool().school_id, 1014).getRequest();
    }

    public void initView() {
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListTeacherMeConnectActivity.this.finish();
            }
        });

        handler = new EventHandler(this);
        listView = (ListView) findViewById(R.id.teacher_xlist);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarView.setVisibility(View.GONE);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        // role is still 0 at this point because onCreate has not yet assigned 1014.
        teacheradapter = new TeachersAdapter(ListTeacherMeConnectActivity.this, role);
        listView.setAdapter(teacheradapter);

        parentsdapter = new ConnectParentsAdapter(ListTeacherMeConnectActivity.this);

        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only student mode reacts to taps. Teacher rows do nothing.
                if (role == 1015 && parentsdapter != null) {
					Intent intent = new Intent(ListTeacherMeConnectActivity.this,
							ListContactStinglPearent.class);
                    // Opens the per-student parent contact screen for the tapped student's id.
                    intent.putExtra("studentId", parentsdapter.getItem(position).student_id);
                    ListTeacherMeConnectActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void parseTeachersConnectParentJsonObject() {
        List<StudentItem> listdata = UserDataManager.getInstance().getStudentListData().getDataList();
        // Sorts the list held by UserDataManager in place, so its order changes for any other user
        // of that list.
        Collections.sort(listdata);
        ArrayList<String> customLetters = new ArrayList<>();
        // Walks the sorted list and keeps the first index for each letter. For example, first
        // letters A, A, B give the sidebar [A, B], with A mapped to 0 and B to 2.
        for (int i = 0; i < listdata.size(); i++) {
            StudentItem studentItem = listdata.get(i);
            String firstLetter = studentItem.getFirstLetter();
            if (!customLetters.contains(firstLetter)) {
                customLetters.add(firstLetter);
                letters.put(firstLetter, i);
                // Only the first item of each letter group gets its firstLetter field assigned
                // here.
                studentItem.firstLetter = firstLetter;
            }
        }
        quickSideBarView.setLetters(customLetters);
        quickSideBarView.setVisibility(View.VISIBLE);
        parentsdapter.notifyDataSetChanged();
    }
    private void parseTeachersConnectTeacherJsonObject(JSONObject json) {
        teacherlist = UserDataManager.getInstance().getTeacherListData();
        // The parser fills teacherlist in place, so the sort and letter pass below act on the
        // shared UserDataManager list.
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(json, teacherlist);
        Collections.sort(teacherlist);
        ArrayList<String> customLetters = new ArrayList<>();
        for (int i = 0; i < teacherlist.size(); i++) {
            String firstLetter = teacherlist.get(i).getFirstLetter();
            if (!customLetters.contains(firstLetter)) {
                customLetters.add(firstLetter);
                letters.put(firstLetter, i);
                teacherlist.get(i).firstLetter = firstLetter;
            }
        }
        quickSideBarView.setLetters(customLetters);
        quickSideBarView.setVisibility(View.VISIBLE);
        teacheradapter.notifyDataSetChanged();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        if (letters.containsKey(letter)) {
            // Jumps the list to the first entry for that letter. Letters with no entry in the map
            // are ignored.
            listView.setSelection(letters.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics under its page name. The name must match the one passed
        // to onPageEnd in onPause.
        MobclickAgent.onPageStart("通讯录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通讯录");
        MobclickAgent.onPause(this);
    }


    private static class EventHandler extends Handler {
        private final WeakReference<ListTeacherMeConnectActivity> mActivity;

        public EventHandler(ListTeacherMeConnectActivity activity) {
            mActivity = new WeakReference<ListTeacherMeConnectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListTeacherMeConnectActivity activity = mActivity.get();
            if (activity != null) {
                int type = msg.what;
                // Dismissed for any message, even a teacher reply that is dropped below.
                activity.dismissObtaining();
                switch (type) {
                    case 259:
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 272:
                        JSONObject responseObj = (JSONObject) msg.obj;
                        // Both checks are needed. If the user switches to 1015 before the teacher
                        // reply arrives, the reply is discarded so it cannot overwrite the student
                        // view's sidebar.
                        if (msg.arg1 == 1014 && activity.role == 1014) {
                            activity.parseTeachersConnectTeacherJsonObject(responseObj);
                        }
                        break;
                }
            }
        }
    }
}
