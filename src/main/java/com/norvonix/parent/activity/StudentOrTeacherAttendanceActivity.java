/*
 * Shows today's attendance for either a class's students or a school's teachers, and lets the user
 * check selected people in or out. onCreate binds the views, then initData picks the mode (mType)
 * and builds the grid adapter, initView fills labels and installs listeners, and a first GET fills
 * the grid. Three tabs choose which adapter list (not in, in, left) is shown; the select-all box,
 * per-item clicks and the sign button all act on the current tab's list. A successful sign POST
 * re-fetches the data, and each fetch resets the counts and the selection.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.attendance.StudentOrTeacherAttendanceGridAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.student_attendance.ImageItem;
import com.norvonix.parent.teacher_attendance.TeacherAttendanceData;
import com.norvonix.parent.teacher_attendance.TeacherAttendanceItem;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能：学生考勤和教师考勤界面
 */

public class StudentOrTeacherAttendanceActivity extends BasicAppCompatActivity {

    @InjectView(R.id.public_head_back)
    ImageView mBtnBack;
    @InjectView(R.id.public_head_title)
    TextView mTitle;
    @InjectView(R.id.public_head_in)
    TextView mBtnHistroy;
    @InjectView(R.id.stu_tea_attendance_textview_date)
    TextView mTextDate;
    @InjectView(R.id.stu_tea_attendance_textview_class)
    TextView mTextClass;
    @InjectView(R.id.stu_tea_attendance_textview_count)
    TextView mTextCount;
    @InjectView(R.id.stu_tea_attendance_btn_refresh)
    Button mBtnRefresh;
    @InjectView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @InjectView(R.id.grid_view)
    GridView mGridView;
    @InjectView(R.id.stu_tea_attendance_checkBox)
    CheckBox mCheckBox;
    @InjectView(R.id.stu_tea_attendance_btn_sign)
    TextView mBtnSign;
    @InjectView(R.id.stu_tea_attendance_textview_selectCount)
    TextView mTextSelectCount;
    @InjectView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;

    @InjectView(R.id.radio_left)
    RadioButton radioLeft;
    @InjectView(R.id.radio_center)
    RadioButton radioCenter;
    @InjectView(R.id.radio_right)
    RadioButton radioRight;
    @InjectView(R.id.stu_tea_attendance_textview_select)
    TextView mTextSelect;
    @InjectView(R.id.layout_progress)
    RelativeLayout mLayoutProgress;

    /**
     * -1 means no class; it stays -1 in teacher mode, where it is never sent.
     */
    private long mClassId;
    /**
     * Student rows for modes 1 and 2, refilled in place by each student fetch and created there if
     * null.
     */
    private StudentListData mStudentListData = null;
    private TeacherAttendanceData mTeacherAttendanceData;
    /**
     * Holds the three status lists and the current tab state (0, 1 or 2) that every selection path
     * reads.
     */
    private StudentOrTeacherAttendanceGridAdapter mAdapter;
    private int mType;//1：当前班级学生；2：传入班级的学生；3：本校教师

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_teacher_attendance);
        // Views must be bound before initData, because the adapter is built with mGridView, and
        // before initView, which uses every bound field.
        ButterKnife.inject(this);

        // initData must come first: initView reads mType and attaches mAdapter to the grid.
        initData();
        initView();

        // Mode 3 loads teachers for the current school; every other mode loads students for
        // mClassId.
        if (mType == 3) {
            requestTeacherInfo();
        } else {
            requestStudentInfo(mClassId);
        }
    }

    private void initView() {
        //标题设置
        if (mType == 3) {
            mTitle.setText("教师考勤");
        } else {
            mTitle.setText("学生考勤");
        }

        //历史记录按钮设置
        mBtnHistroy.setText("历史记录");

        //班级信息设置
        String name = "";
        // The class name comes from the stored current class in mode 1 and from the Intent's name
        // extra in mode 2; any other mode shows the school name.
        if (mType == 1) {
            name = UserDataManager.getInstance().getClassiterm().class_name;
        } else if (mType == 2) {
            name = getIntent().getStringExtra("name");
        } else {
            name = UserDataManager.getInstance().getSchool().school_name;
        }
        // A null name leaves the layout's own text in place.
        if (name != null) mTextClass.setText(name);
        if (mType != 3) {
            mBtnSign.setText("入园");
        } else {
            mBtnSign.setText("上班");
        }

        // Starts at 0 because nothing can be selected before data arrives.
        mTextSelectCount.setText("0");
        //单选按钮组监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets the adapter state, and the sign label names the action for that
                // tab; in teacher mode the last tab reuses the clock-in label.
                switch (checkedId) {
                    case R.id.radio_left:
                        mAdapter.setState(0);
                        if (mType != 3) {
                            mBtnSign.setText("入园");
                        } else {
                            mBtnSign.setText("上班");
                        }
                        break;
                    case R.id.radio_center:
                        mAdapter.setState(1);
                        if (mType != 3) {
                            mBtnSign.setText("出园");
                        } else {
                            mBtnSign.setText("下班");
                        }
                        break;
                    case R.id.radio_right:
                        mAdapter.setState(2);
                        if (mType != 3) {
                            mBtnSign.setText("恢复在园");
                        } else {
                            mBtnSign.setText("上班");
                        }
                        break;
                }
                //清除所有选项
                for (ImageItem item : mAdapter.getNotAtSchool()) {
                    item.setSelect(false);
                }
                for (ImageItem item : mAdapter.getAtSchool()) {
                    item.setSelect(false);
                }
                for (ImageItem item : mAdapter.getLeaveSchool()) {
                    item.setSelect(false);
                }
                // If the box was checked, unchecking fires its listener, which clears the new
                // tab's list again and also sets the count to 0.
                mCheckBox.setChecked(false);
                mTextSelectCount.setText("0");
                mAdapter.notifyDataSetChanged();
            }
        });

        //显示时间
        String time = Util.getTime();
        // The date line is Util's current time followed by the weekday name.
        String xingqi = Util.getCurrentWeekDay();

        mTextDate.setText(time + " " + xingqi);

        //gridView设置数据适配器
        mGridView.setAdapter(mAdapter);
        // Per-item select clicks inside the adapter go to mAdapterCheckListener, which recounts
        // the selection.
        mAdapter.setSelectClickListener(mAdapterCheckListener);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentOrTeacherAttendanceActivity.this, AttendanceWebViewActivity.class);
                intent.putExtra("showhistroy", true);
                intent.setFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP);
                if (mType != 3) {
                    // The adapter item's object is a StudentItem or a TeacherAttendanceItem
                    // depending on mode, matching the data type initData gave the adapter.
                    StudentItem studentItem = (StudentItem) mAdapter.getItem(position).getObject();
                    long user_id = studentItem.student_id;
                    intent.putExtra("studentId", user_id);
                    intent.putExtra("title", "学生考勤");
                } else {
                    TeacherAttendanceItem teacherItem = (TeacherAttendanceItem) mAdapter.getItem(position).getObject();
                    long user_id = teacherItem.teacherId;
                    intent.putExtra("teacherId", user_id);
                    intent.putExtra("title", "教师考勤");
                }
                startActivity(intent);
            }
        });
        //CheckBox监听器
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // ignoreChange is set by updateSelectCount just before it unchecks the box, so
                // that one callback is skipped and the user's partial selection survives.
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                List<ImageItem> list = null;
                // The list follows the tab: state 0 is not in, 1 is in, 2 is left.
                switch (mAdapter.getState()) {
                    case 0:
                        list = mAdapter.getNotAtSchool();
                        break;
                    case 1:
                        list = mAdapter.getAtSchool();
                        break;
                    case 2:
                        list = mAdapter.getLeaveSchool();
                        break;
                }
                // Checking selects every item in the current list and shows its size; unchecking
                // clears them and shows 0. For example, with 6 people not yet in, checking on tab
                // 0 shows 6.
                if (!isChecked) {
                    mTextSelectCount.setText("0");
                } else {
                    mTextSelectCount.setText(String.valueOf(list.size()));
                }
                for (ImageItem item : list) {
                    item.setSelect(isChecked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        mClassId = getIntent().getLongExtra("classid", -1);
        if(mClassId != -1) {
            mType = 2;
        } else if(UserDataManager.getInstance().getAppType() == 2) {
            mType = 1;
            mClassId = UserDataManager.getInstance().getCurrentClassid();
        } else if(UserDataManager.getInstance().getAppType() == 1) {
            mType = 3;
        }
        if (mType != 3) {
            mStudentListData = new StudentListData();
            mAdapter = new StudentOrTeacherAttendanceGridAdapter(this, 1, 0, mStudentListData, mGridView);
        } else {
            mTeacherAttendanceData = new TeacherAttendanceData();
            mAdapter = new StudentOrTeacherAttendanceGridAdapter(this, 2, 0, mTeacherAttendanceData, mGridView);
        }
    }

    /**
     * Set only by updateSelectCount and cleared by the next box callback, so it suppresses exactly
     * one change.
     */
    private boolean ignoreChange = false;//是否忽略CheckBox
    //GridView数据适配器点击监听器
    private View.OnClickListener mAdapterCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as the item's position, so updateItem and the recount act on the
            // clicked item.
            int position = (int) v.getTag();
            mAdapter.updateItem(position);
            updateSelectCount();
        }
    };

    @SuppressWarnings("unused")
    @OnClick({
            R.id.public_head_back,
            R.id.public_head_in,
            R.id.stu_tea_attendance_btn_refresh,
            R.id.stu_tea_attendance_btn_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_head_back://返回按钮
                finish();
                break;
            case R.id.public_head_in://历史记录按钮
                Intent intent = new Intent(this, AttendanceWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //区分查看全部老师或者全部学生的历史记录
                if (mType != 3) {
                    intent.putExtra("isclass", true);
                    intent.putExtra("classid", mClassId);
                } else {
                    intent.putExtra("isteacher", true);
                }
                startActivity(intent);
                break;
            case R.id.stu_tea_attendance_btn_refresh://刷新按钮
                // Refresh repeats onCreate's choice of request for the current mode.
                if (mType == 3) {
                    requestTeacherInfo();
                } else {
                    requestStudentInfo(mClassId);
                }
                break;
            case R.id.stu_tea_attendance_btn_sign://签入签出按钮

                sign();
                break;
        }
    }

    //更新总人数及各状态人数
    private void updateCount() {
        // Each tab label shows the size of its list; for example, lists of 3, 15 and 2 students
        // give labels ending in (3), (15) and (2).
        if (mType != 3) {
            mTextCount.setText("学生数：" + mStudentListData.getCount());
            radioLeft.setText("未入园(" + mAdapter.getNotAtSchool().size() + ")");
            radioCenter.setText("已入园(" + mAdapter.getAtSchool().size() + ")");
            radioRight.setText("已出园(" + mAdapter.getLeaveSchool().size() + ")");
        } else {
            mTextCount.setText("教师数：" + mTeacherAttendanceData.getCount());
            radioLeft.setText("未上班(" + mAdapter.getNotAtSchool().size() + ")");
            radioCenter.setText("上班(" + mAdapter.getAtSchool().size() + ")");
            radioRight.setText("已下班(" + mAdapter.getLeaveSchool().size() + ")");
        }
        // If the box was checked, unchecking fires its listener, which deselects the current list
        // and zeroes the count, so fresh data starts with nothing selected.
        mCheckBox.setChecked(false);
    }

    //更新选中人数及全选按钮状态
    private void updateSelectCount() {
        // Counts the selected items in the current tab's list and keeps the select-all box in step
        // with that count.
        int count = 0;
        List<ImageItem> list = null;
        switch (mAdapter.getState()) {
            case 0:
                list = mAdapter.getNotAtSchool();
                break;
            case 1:
                list = mAdapter.getAtSchool();
                break;
            case 2:
                list = mAdapter.getLeaveSchool();
                break;
        }
        for (ImageItem item : list) {
            if (item.isSelect()) count++;
        }
        mTextSelectCount.setText(String.valueOf(count));
        // When every item is picked, the box is checked, and its listener selects the same items
        // again and shows the same count. An empty list also matches here (0 == 0), so the box
        // turns on with nothing to select.
        if (count == list.size()) {
            mCheckBox.setChecked(true);
        } else if (mCheckBox.isChecked()) {
            ignoreChange = true;
            mCheckBox.setChecked(false);
        }
    }

    private void requestStudentInfo(@NonNull  long classid) {
        // On success the list is rebuilt in place, handed to the adapter, and the counts
        // refreshed. onStart and onEnd show and hide the progress layer around the request.
        MyAsyncHttpClient.get(getApplicationContext(), Macro.classStudentsUrl + "?class_id=" + classid, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (mStudentListData == null) {
                    mStudentListData = new StudentListData();
                }
                mStudentListData.clearData();
                mStudentListData.parseStudentListData(response);
                mAdapter.setData(mStudentListData);
                mAdapter.notifyDataSetChanged();
                updateCount();
                // In mode 1 the fresh list is also copied into the student list held by
                // UserDataManager, replacing its previous contents.
                if (mType == 1) {
                    UserDataManager.getInstance().getStudentListData().clearData();
                    UserDataManager.getInstance().getStudentListData().getDataList().addAll(mStudentListData.getDataList());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mLayoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), "获取学生信息失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mLayoutProgress.setVisibility(View.GONE);
            }
        });
    }

    //签入或者签出
    private void sign() {
        // Builds one POST that covers every selected person in the current tab.
        long creatorId = UserDataManager.getInstance().getUser().account_id;
        long schoolId = UserDataManager.getInstance().getCurrentSchoolId();
        int state = -1;
        List<ImageItem> list = null;
        boolean hasCheck = false;
        int relationId = -1;
        // Maps the tab to the state sent: not in (0) sends 1, in (1) sends 2, and left (2) sends 1
        // again, returning people to in.
        switch (mAdapter.getState()) {
            case 0:
                state = 1;
                list = mAdapter.getNotAtSchool();
                break;
            case 1:
                state = 2;
                list = mAdapter.getAtSchool();
                break;
            case 2:
                state = 1;
                list = mAdapter.getLeaveSchool();
                break;
        }

        StringBuilder builder = new StringBuilder();

        // relationType is 1 for students and 2 for teachers; the ids come from the matching item
        // class.
        if (mType != 3) {
            relationId = 1;
            //判断是否选中了学生
            for (ImageItem item : list) {
                if (item.isSelect()) {
                    hasCheck = true;
                    StudentItem studentItem = (StudentItem) item.getObject();
                    // Ids are joined with a trailing comma; for example, students 12 and 15 give
                    // "12,15,".
                    builder.append(studentItem.student_id).append(",");
                }
            }
            // With nothing selected, a toast is shown and no request is made.
            if (!hasCheck) {
                Toast.makeText(getApplicationContext(), "您还未选择任何学生，请选择学生", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            relationId = 2;
            //判断是否选中了任何老师
            for (ImageItem item : list) {
                if (item.isSelect()) {
                    hasCheck = true;
                    TeacherAttendanceItem teacherItem = (TeacherAttendanceItem) item.getObject();
                    builder.append(teacherItem.teacherId).append(",");
                }
            }
            if (!hasCheck) {
                Toast.makeText(getApplicationContext(), "您还未选择任何教师，请选择教师", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //开始签入签出
        String[] key = {"schoolId", "relationIds", "relationType", "state", "creatorId"};
        Object[] value = {schoolId, builder.toString(), relationId, state, creatorId};
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(getApplicationContext(), Macro.sign, params, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                Toast.makeText(getApplicationContext(), "签入/签出成功!", Toast.LENGTH_SHORT).show();
                // The re-fetch resets the counts and the selection; its own onEnd also hides the
                // progress layer that this request's onStart showed.
                mTextSelectCount.setText("0");
                if (mType == 3) {
                    requestTeacherInfo();
                } else {
                    requestStudentInfo(mClassId);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mLayoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), "签入/签出失败!", Toast.LENGTH_SHORT).show();
                // This request's onEnd leaves the progress layer up, so failure hides it here,
                // while success leaves that to the re-fetch.
                mLayoutProgress.setVisibility(View.GONE);
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }

    private void requestTeacherInfo() {
        // Teachers are fetched by the current school id, not by mClassId.
        long school_id = UserDataManager.getInstance().getCurrentSchoolId();

        MyAsyncHttpClient.get(getApplicationContext(), Macro.getTeacherAttendanceToday + "?schoolId=" + school_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (mTeacherAttendanceData == null) {
                    mTeacherAttendanceData = new TeacherAttendanceData();
                }
                mTeacherAttendanceData.clearTeacherAttendanceData();
                mTeacherAttendanceData.parseTeacherInOut(response);
                mAdapter.setData(mTeacherAttendanceData);
                mAdapter.notifyDataSetChanged();
                updateCount();
            }

            @Override
            public void onStart() {
                super.onStart();
                mLayoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), "获取教师信息失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mLayoutProgress.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics can
        // pair each visit's start and end.
        MobclickAgent.onPageStart("手动签到（包含老师和学生）");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("手动签到（包含老师和学生）");
        MobclickAgent.onPause(this);
    }
}
