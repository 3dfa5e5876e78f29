/*
 * Fetches today's teacher attendance for the current school and shows it as four summary counts
 * plus a per-teacher list. The flow runs from onCreate through initView, which labels the screen
 * with today's date and wires the views. That same date string goes to requestTeacherAttendances,
 * so the header and the data refer to one day. The data object, the adapter and the count summary
 * all read one shared list. The success callback refills that list in place, recounts it and then
 * refreshes the adapter.
 */
package com.norvonix.parent.teacher_attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;

public class ActivityTeacherAttendance extends BasicAppCompatActivity {

    /**
     * Owns the list that the adapter also holds. Parsing clears and refills this list without
     * replacing it, so the adapter keeps seeing current rows.
     */
    private TeacherAttendanceData attendanceData = new TeacherAttendanceData();

    private RelativeLayout layoutProgress = null;
    private TextView txtAllTeaNum;
    private TextView txtAttendNum;
    private TextView txtLateNum;
    private TextView txtLeaveNum;
    private TeacherAttendanceAdapter adapter;
    private ListView listView;

    /**
     * Recounts from the whole list on each call rather than keeping running totals. For example,
     * three teachers with work times "08:01", empty and "07:55", work states 2, 0 and 1, and
     * off-work states 1, 0 and 2 give 3 teachers, 2 attended, 1 late and 1 left early.
     */
    public void initCountInfoView()
    {
        List<TeacherAttendanceItem> items = attendanceData.getList();
        int teacherNum = items.size();
        int attendNum = 0;
        int lateNum = 0;
        int leaveEarlyNum = 0;
        Iterator<TeacherAttendanceItem> iter = items.iterator();
        while (iter.hasNext())
        {
            TeacherAttendanceItem item = iter.next();
            // Attendance is judged by whether a clock-in time is present, not by workState.
            if (StringUtils.isNotEmpty(item.workTime))
            {
                attendNum++;
            }

            if (item.workState == 2)
            {
                lateNum++;
            }

            if (item.offWorkState == 2)
            {
                leaveEarlyNum++;
            }
        }

        txtAllTeaNum.setText(String.valueOf(teacherNum));
        txtAttendNum.setText(String.valueOf(attendNum));
        txtLateNum.setText(String.valueOf(lateNum));
        txtLeaveNum.setText(String.valueOf(leaveEarlyNum));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attendance);
        initView();
    }

    private void initView() {
        super.initLayout(false, "老师考勤", true, false, "确认");
        ImageView mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView absenceTime = (TextView) findViewById(R.id.txt_absence_time);
        Date date = new Date();
        String strDate = DateFormatUtils.format(date, "yyyy-MM-dd");
        String strWeekDay = DateUtil.getWeekDayString(date);

        String absenceTimeStr = "考勤时间：" + strDate + "  " + strWeekDay;
        absenceTime.setText(absenceTimeStr);

        txtAllTeaNum = (TextView) findViewById(R.id.txt_all_num);
        txtAttendNum = (TextView) findViewById(R.id.txt_attendance_num);
        txtLateNum = (TextView) findViewById(R.id.txt_late_num);
        txtLeaveNum = (TextView) findViewById(R.id.txt_leave_num);

        // The adapter gets the live list itself, so the later notifyDataSetChanged is enough to
        // show parsed rows without a new adapter.
        adapter = new TeacherAttendanceAdapter(this, attendanceData.getList());
        listView = (ListView) findViewById(R.id.list_tea_attendance_view);
        listView.setAdapter(adapter);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_attendance_view);
        scrollView.smoothScrollTo(0, 0);

        // Called last, so the count views and the adapter already exist when the response callback
        // uses them.
        requestTeacherAttendances(strDate);
    }

    public void requestTeacherAttendances(String date)
    {
        String[] key = {"school_id", "date"};
        // The school comes from the current user session and the date is the day shown in the
        // header.
        Object[] value = {String.valueOf(UserDataManager.getInstance().getCurrentSchoolId()), date};
        String params = Util.buildGetParams(2, key, value);
        MyAsyncHttpClient.get(this, Macro.getTeacherAttendances + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Parsing must come first, because the counts and the list both read the list it
                // fills.
                attendanceData.parseTeacherAttendancesObject(response);
                initCountInfoView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                // The list and counts keep whatever they held before, which is empty on a first
                // failed load.
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
