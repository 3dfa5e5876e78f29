/*
 * Holds one day of a course plan: a day string and its CourseSubItem entries, filled from the JSON
 * keys "day" and "details". Instances order by their day strings, from greatest to least.
 */
package com.norvonix.parent.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDayItem implements Serializable , Comparable<CourseDayItem> {

    public String              day   = new String();
    private List<CourseSubItem> list  = new ArrayList<CourseSubItem>();

    

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Entries are appended to the existing list without clearing it first, so parsing twice
     * repeats them. Null array entries are skipped, and a missing "details" leaves the list
     * unchanged.
     */
    public void parseCourseDayItem(JSONObject json) {

        day = json.optString("day");
        JSONArray details = json.optJSONArray("details");
        if (details != null) {
            int len = details.length();
            for (int j = 0; j < len; j++) {
                JSONObject temp = details.optJSONObject(j);
                if (temp != null) {
                    CourseSubItem item = new CourseSubItem();
                    item.parseCourseSubItem(temp);
                    list.add(item);
                }
            }
        }
    }

    public int getCount() {
        return list.size();
    }

    public void addCourseSubItem(CourseSubItem item) {

        // A repeat is judged by List.contains, that is by CourseSubItem's equals.
        if (item != null && !list.contains(item)) {
            list.add(item);
        }

    }

    public CourseSubItem getItem(int i) {
        CourseSubItem item = null;
        // Any index outside 0..size-1 returns null instead of throwing.
        if (i >= 0 && i <= list.size() - 1) {
            item = list.get(i);
        }
        return item;
    }

    public List<CourseSubItem> getList() {
        return list;
    }

    public void setList(List<CourseSubItem> list) {
        this.list = list;
    }

    @Override
    public int compareTo(CourseDayItem another) {
        // The other day is compared against this one, so a day "02" sorts before "01".
        return another.day.compareTo(day);  //倒排序
    }

    
}
