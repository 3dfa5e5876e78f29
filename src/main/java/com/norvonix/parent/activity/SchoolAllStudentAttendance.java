/*
 * Shows a school-wide summary of today's student attendance and one row per class. On every resume
 * it empties the shared report data and reloads it from the server for the current user's school.
 * On success it fills the count labels and creates or refreshes the list. Tapping a class opens
 * that class's attendance screen, the header link opens the history web view, and refresh reloads
 * the data. Analytics page start and end are paired in onResume and onPause.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.AllStudentAttendanceAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.report.classroomreport.ReportClassItem;
import com.norvonix.parent.report.classroomreport.ReportClassesData;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SchoolAllStudentAttendance extends BasicAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.refresh)
    Button refresh;
    @InjectView(R.id.today_time)
    TextView todayTime;
    @InjectView(R.id.going_school)
    TextView goingSchool;
    @InjectView(R.id.not_goschool)
    TextView notGoschool;
    @InjectView(R.id.get_out_school)
    TextView getOutSchool;
    @InjectView(R.id.class_num)
    TextView classNum;
    /**
     * Created once, on the first successful load. Later loads only notify it.
     */
    private AllStudentAttendanceAdapter adapter;
    /**
     * Created on the first onResume and kept after that. The adapter shares this object, so
     * clearing its items and notifying empties the list.
     */
    private ReportClassesData reportClassesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_all_student_attendance);

        ButterKnife.inject(this);
        setTitle();
        setListen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("全校学生考勤（校长端）");
        MobclickAgent.onResume(this);
        // Returning to the screen clears stale rows first, so the list stays empty while the
        // reload runs.
        if (reportClassesData != null) {
            reportClassesData.getClassitems().clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            reportClassesData = new ReportClassesData();
        }
        getClassesReport();
    }

    private void setTitle() {
        publicHeadIn.setText("历史记录");
        publicHeadTitle.setText("学生考勤");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        // Shows the device's current date in its default time zone as year-month-day.
        todayTime.setText(df.format(new Date()));
    }

    private void setListen() {
        publicHeadIn.setOnClickListener(this);
        publicHeadBack.setOnClickListener(this);
        refresh.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    private void dissLoad() {
        layoutProgress.setVisibility(View.GONE);
    }

    private void showLoad() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    public void getClassesReport() {
        // Requires a logged-in user with a school set; getSchool() is dereferenced without a
        // check.
        Long schoolid = UserDataManager.getInstance().getSchool().getSchool_id();
        String[] replykey = {"school_id"};
        Object[] replyvalue = {schoolid};
        String absenceparams = Util.buildGetParams(1, replykey, replyvalue);
        MyAsyncHttpClient.get(this, Macro.getClassesReport + absenceparams, new MyJsonResponse() {

            @Override
            public void onStart() {
                super.onStart();
                showLoad();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dissLoad();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Parses into the same object the adapter already holds, then setView updates the
                // labels and the list.
                reportClassesData.pareseGetClassesReport(response);
                setView();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Rows were cleared before the request, so after a failure the list stays empty
                // while the count labels keep their earlier text.
                Toast.makeText(SchoolAllStudentAttendance.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setView() {
        classNum.setText("总人数:" + reportClassesData.student_number);
        goingSchool.setText("已入园:" + reportClassesData.current_inschool);
        notGoschool.setText("未入园:" + reportClassesData.absence_school);
        getOutSchool.setText("已出园:" + reportClassesData.leave_school);
        if (adapter == null) {
            adapter = new AllStudentAttendanceAdapter(reportClassesData, this);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.public_head_in:
                Intent intent = new Intent(this, AttendanceWebViewActivity.class);
                intent.putExtra("showhistroy", false);
                startActivity(intent);
                break;
            case R.id.refresh:
                // Does the same clear-then-reload as onResume, so a tap drops the current rows at
                // once.
                reportClassesData.getClassitems().clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getClassesReport();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows only exist once setView has created the adapter, so adapter is non-null whenever a
        // row can be tapped.
        ReportClassItem reportClassItem = adapter.getItem(position);
        Intent intent = new Intent(SchoolAllStudentAttendance.this, StudentOrTeacherAttendanceActivity.class);
        intent.putExtra("classid", reportClassItem.class_id);
        intent.putExtra("name", reportClassItem.class_name);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume under the same page name.
        MobclickAgent.onPageEnd("全校学生考勤（校长端）");
        MobclickAgent.onPause(this);
    }
}
