/*
 * Holds one teacher's attendance row and fills it from either of two JSON shapes, each with its
 * own key names. Work fields are set only by the attendance parser, and inOutState only by the
 * in/out parser.
 */
package com.norvonix.parent.teacher_attendance;

import org.json.JSONObject;

public class TeacherAttendanceItem
{
    public Long teacherId;
    public String teacherName;
    public String picUrl;
    public String workTime;
    // 上班考勤状态 0未刷卡 1正常 2迟到
    public int workState;
    public String offWorkTime;
    // 下班考勤状态 0未刷卡 1正常 2早退
    public int offWorkState;

    // 出入状态
    public int inOutState;

    public void parseTeacherAttendanceItem(JSONObject temp)
    {
        // Missing keys fall back to the org.json defaults of 0 or an empty string rather than
        // failing.
        this.teacherId = temp.optLong("teacher_id");
        this.teacherName = temp.optString("teacher_name");
        this.picUrl = temp.optString("pic_url");

        this.workTime = temp.optString("work_time");
        this.workState = temp.optInt("work_state");
        this.offWorkTime = temp.optString("off_work_time");
        this.offWorkState = temp.optInt("off_work_state");
    }

    public void parseTeacherInOut(JSONObject temp)
    {
        // Reads from different key names than the attendance parser and leaves the work and
        // off-work fields at their defaults.
        this.teacherId = temp.optLong("userId");
        this.teacherName = temp.optString("name");
        this.inOutState = temp.optInt("state");
        this.picUrl = temp.optString("pictureUrl");
    }
}
