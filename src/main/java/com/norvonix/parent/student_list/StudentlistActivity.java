/*
 * Shows the students held by UserDataManager, sorted, with a letter side bar that scrolls to the
 * first student for each letter. Adapter taps reach mListener, which opens a detail screen for the
 * tapped student. Setup happens in steps: onCreate binds the views and hides the side bar, the
 * first onResume builds the letter index and the adapter, and later resumes only refresh the
 * adapter. Analytics calls for the page start in onResume and end in onPause.
 */
package com.norvonix.parent.student_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ListTemperatureActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.albumn.ListClassspaceOrStudentShowActivity;
import com.norvonix.parent.comment_student.ListSingleStudentCommentsActivity;
import com.norvonix.parent.common.util.StudentDetailListener;
import com.norvonix.parent.grow_student.ListGrowthActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StudentlistActivity extends BasicAppCompatActivity implements OnQuickSideBarTouchListener {
    /**
     * Maps each first letter to the index, in the sorted listdata, of the first student with that
     * letter. initData fills it and onLetterChanged reads it.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    public QuickSideBarView quickSideBarView;
    /**
     * Application context used as the Intent's component context. The activity's own startActivity
     * launches the screen.
     */
    private Context mApplication = BbcApplication.context;
    /**
     * Set in initData and sorted in place. onResume reads its size, so it must be assigned before
     * that check runs.
     */
    List<StudentItem> listdata;
    private StudentAdapter adapter;
    /**
     * Each callback receives an adapter position and resolves the student through adapter.getItem.
     * It then starts a screen with either the whole StudentItem under "item" or selected fields.
     */
    private StudentDetailListener mListener = new StudentDetailListener() {
        @Override
        public void onStuDetailClik(int pos) {
            Intent intent = new Intent();
            StudentItem item = (StudentItem) adapter.getItem(pos);
            intent.putExtra("item", item);
            intent.setClass(mApplication, ModifyStudentInfoActivity.class);
            startActivity(intent);
        }

        @Override
        public void onStuAlbumnClick(int pos) {
            StudentItem item = (StudentItem) adapter.getItem(pos);
            Intent intent = new Intent();
            intent.putExtra("name", item.student_name);
            intent.putExtra("business_id", item.student_id);
            intent.setClass(mApplication, ListClassspaceOrStudentShowActivity.class);
            startActivity(intent);
        }

        @Override
        public void onStuPointClick(int pos) {
            StudentItem item = (StudentItem) adapter.getItem(pos);
            Intent intent = new Intent();
            intent.putExtra("item", item);
            intent.setClass(mApplication, ListSingleStudentCommentsActivity.class);
            startActivity(intent);
        }

        @Override
        public void onStuHealthClick(int pos) {
            StudentItem item = (StudentItem) adapter.getItem(pos);
            Intent intent = new Intent();
            intent.putExtra("item", item);
            intent.setClass(mApplication, ListGrowthActivity.class);
            startActivity(intent);
        }

        @Override
        public void onTemperatureClick(int pos) {
            StudentItem item = (StudentItem) adapter.getItem(pos);
            Intent intent = new Intent();
            // Unlike the other callbacks, this one passes the id and the temperature value as
            // separate extras rather than the whole item.
            intent.putExtra("studentid", item.student_id);
            intent.putExtra("temperaturenum", item.temperature_num);
            intent.setClass(mApplication, ListTemperatureActivity.class);
            startActivity(intent);
        }
    };
    @InjectView(R.id.list_student)
    ListView listStudent;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.layout_info_error)
    LinearLayout noData;
    @InjectView(R.id.text_msg_error)
    TextView noDataTxt;

    /**
     * Opens the temperature screen with the whole item under "item", which differs from the
     * separate extras sent by onTemperatureClick.
     */
    public void jump(StudentItem item) {
        Intent intent = new Intent();
        intent.putExtra("item", item);
        intent.setClass(mApplication, ListTemperatureActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentlist);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        // Stays hidden until initData has given it the letters of the loaded students.
        quickSideBarView.setVisibility(View.GONE);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        // Injection must follow setContentView, or the lookups would find no views and throw; the
        // bound fields are null until this runs.
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null only on the first resume, so the data and letter index are built
        // once. Later resumes just redraw rows from the adapter's current data.
        if (null == adapter) {
            initData();
        } else {
            adapter.notifyDataSetChanged();
        }

        MobclickAgent.onPageStart("学生列表");
        MobclickAgent.onResume(this); //统计时长
        // Shows the empty-list message when the list loaded in initData has no students.
        if (listdata.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            noDataTxt.setText("此班级暂时没有学生");
        }
    }

    private void initData() {
        publicHeadIn.setVisibility(View.GONE);
        publicHeadTitle.setText(R.string.student_list);
        listdata = UserDataManager.getInstance().getStudentListData().getDataList();
        // Collections.sort needs StudentItem to be Comparable, and its compareTo decides the
        // order. The indexes stored below are positions in this sorted order and are used as list
        // view rows.
        Collections.sort(listdata);
        ArrayList<String> customLetters = new ArrayList<>();
        // For sorted first letters A, A, B, the loop gives customLetters [A, B] and letters {A:0,
        // B:2}. firstLetter is assigned on items 0 and 2 only.
        for (int i = 0; i < listdata.size(); i++) {
            StudentItem item = listdata.get(i);
            String firstLetter = item.getFirstLetter();
            if (!customLetters.contains(firstLetter)) {
                customLetters.add(firstLetter);
                letters.put(firstLetter, i);
                item.firstLetter = firstLetter;
            }
        }
        quickSideBarView.setLetters(customLetters);
        quickSideBarView.setVisibility(View.VISIBLE);
        // The adapter reads its StudentListData from UserDataManager itself rather than from
        // listdata.
        adapter = new StudentAdapter(mApplication, mListener);
        listStudent.setAdapter(adapter);
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentlistActivity.this.finish();
            }
        });
    }


    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // Letters with no student are ignored, so touching them does not move the list.
        if (letters.containsKey(letter)) {
            listStudent.setSelection(letters.get(letter));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume so the analytics session for this
        // page is closed.
        MobclickAgent.onPageEnd("学生列表");
        MobclickAgent.onPause(this); //统计时长
    }

}
