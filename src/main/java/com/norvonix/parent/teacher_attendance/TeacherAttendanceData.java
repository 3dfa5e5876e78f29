/*
 * Holds the attendance list and fills it from server JSON in two formats. The first parser
 * replaces the list with daily attendance rows, but only on a success code with a target array.
 * The second parser appends in/out records without clearing. Callers that hold the list from
 * getList see every change, because the list object is never replaced.
 */
package com.norvonix.parent.teacher_attendance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class TeacherAttendanceData
{
    private List<TeacherAttendanceItem> teacherAttendanceItems;

    public TeacherAttendanceData()
    {
        this.teacherAttendanceItems = new ArrayList<TeacherAttendanceItem>();
    }

    public void addTeacherAttendanceData(TeacherAttendanceItem item)
    {
        this.teacherAttendanceItems.add(item);
    }

    public void clearTeacherAttendanceData()
    {
        this.teacherAttendanceItems.clear();
    }

    public List<TeacherAttendanceItem> getList()
    {
        return teacherAttendanceItems;
    }

    public void parseTeacherAttendancesObject(JSONObject json)
    {
        if (json != null)
        {
            // A missing code is read as 1. Any code other than the success constant leaves the
            // list untouched.
            int code = json.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS)
            {
                JSONArray array = json.optJSONArray("target");
                if (array != null)
                {
                    // Clearing happens only once a target array exists, so a failed or malformed
                    // response keeps the previous rows. Non-object entries are skipped, so the
                    // count can be smaller than the array length.
                    this.getList().clear();
                    int len = array.length();
                    for (int i = 0; i < len; i++)
                    {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null)
                        {
                            TeacherAttendanceItem item = new TeacherAttendanceItem();
                            item.parseTeacherAttendanceItem(temp);
                            this.getList().add(item);
                        }
                    }
                } // end of if (array != null)
            } // end of if (code == Constants.JSON_CODE_SUCCESS)
        } // end of if (json != null)
    }

    /**
     * Unlike the attendance parser, this one checks no code and does not clear, so each call adds
     * to the existing rows.
     */
    public void parseTeacherInOut(JSONObject json)
    {
        if (json != null)
        {
            JSONArray array = json.optJSONArray("target");
            if (array != null)
            {
                int len = array.length();
                for (int i = 0; i < len; i++)
                {
                    JSONObject temp = array.optJSONObject(i);
                    if (temp != null)
                    {
                        TeacherAttendanceItem item = new TeacherAttendanceItem();
                        item.parseTeacherInOut(temp);
                        this.teacherAttendanceItems.add(item);
                    }
                } // end of for
            } // end of if (array != null)
        }
    }

    public int getCount()
    {
        return this.teacherAttendanceItems.size();
    }
}
