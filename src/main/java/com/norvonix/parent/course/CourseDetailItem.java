/*
 * Fills the inherited BaseItem fields, the plan's picture and its weekday list from one JSON
 * object; compareTo and equals both go by message_id. The content text is parsed a second time as
 * JSON to build the weekdays, and the list is cleared first so parsing again replaces the days.
 */
package com.norvonix.parent.course;

import com.norvonix.parent.model.BaseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One weekly teaching plan: its period, its publisher, and either a picture (pic_url) or the
 * weekdays of a text plan, which the "content" field carries as a JSON string
 * {"content":[{day, details:[{desc, value}]}]}.
 */
public class CourseDetailItem extends BaseItem {

    private static final long serialVersionUID = 1L;

    private String pic_url;
    private List<CourseDayItem> list = new ArrayList<CourseDayItem>();

    public void parseCourseDetailItem(JSONObject json) {
        // The server's business_id and account fields land in BaseItem's message_id and publisher
        // fields.
        message_id = json.optLong("business_id");
        publish_time = json.optString("publish_time");
        publisher_id = json.optLong("account_id");
        publisher_name = json.optString("account_name");
        begin_time = json.optString("begin_date");
        end_time = json.optString("end_date");
        pic_url = json.optString("pic_url");
        content = json.optString("content");
        list.clear();
        try {
            // Empty content skips parsing; content that is not a JSON object throws JSONException,
            // caught below, leaving the list empty.
            JSONArray days = content.isEmpty() ? null : new JSONObject(content).optJSONArray("content");
            for (int i = 0; days != null && i < days.length(); i++) {
                JSONObject day = days.optJSONObject(i);
                if (day != null) {
                    CourseDayItem item = new CourseDayItem();
                    item.parseCourseDayItem(day);
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            // a picture plan has no weekdays
        }
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public long getPublisher_id() {
        return publisher_id;
    }

    public List<CourseDayItem> getList() {
        return list;
    }

    /** Newest (largest id) first. */
    @Override
    public int compareTo(BaseItem another) {
        // Compared directly rather than by subtraction, so distant ids cannot overflow; ids 5 and
        // 8 give 1, putting 5 after 8.
        return message_id > another.message_id ? -1 : (message_id < another.message_id ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CourseDetailItem) {
            // Two plans with the same id are equal whatever their other fields; any other object
            // falls back to BaseItem's equals.
            return ((CourseDetailItem) o).message_id == message_id;
        }
        return super.equals(o);
    }
}
