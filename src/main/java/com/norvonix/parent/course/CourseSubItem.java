package com.norvonix.parent.course;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One lesson of a weekday in a text plan: desc holds its times ("08:00-08:45"), value its text.
 */
public class CourseSubItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc = "";
    private String value = "";

    public void parseCourseSubItem(JSONObject json) {
        desc = json.optString("desc");
        value = json.optString("value");
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }
}
