/*
 * Collects CourseDetailItems parsed from a server response, keeps them sorted by their own
 * compareTo, and stores the first item's message id as the max id for the class-plan red point.
 * The stored id, read back by getMaxid, and the last item's id, from getMinid, serve as paging
 * bounds for later requests.
 */
package com.norvonix.parent.course;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.redpoint.RedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListData implements Serializable {

    public ArrayList<CourseDetailItem> list = new ArrayList<CourseDetailItem>();
    public int          minid;
    public int          maxid;

    /**
     * Only a response whose code equals JSON_CODE_SUCCESS and whose "target" array is non-empty
     * changes anything. New items are appended to those already held, and then the whole list is
     * re-sorted.
     */
    public void parseCourseJsonObject(JSONObject response) {
        if (response != null) {
            int code = response.optInt("code");
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray target = response.optJSONArray("target");
                if (target != null) {
                    int len = target.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject temp = target.optJSONObject(i);
                            if (temp != null) {
                                CourseDetailItem item = new CourseDetailItem();
                                item.parseCourseDetailItem(temp);
                                list.add(item);
                            }
                        }
                        Collections.sort(list);
                        // After sorting, index 0 is the first item in compareTo order, and its id
                        // is what getMaxid later returns.
                        UpdateConfigUtil.updateMaxId(RedName.CLASS_PLAN, list.get(0).getMessage_id());
                    }
                }
            }
        }
    }

    public int getCount() {

        return list.size();
    }

    public void addCourseDetailItem(CourseDetailItem item) {

        if (item != null && !list.contains(item)) {
            list.add(item);
        }
    }

    /**
     * Only the first item whose message id matches is removed; an unknown id leaves the list
     * unchanged.
     */
    public void delCourseDetailItem(long message_id) {

        CourseDetailItem temp = null;
        for (int i = 0; i < list.size(); i++) {
            CourseDetailItem cookDetailItem = list.get(i);
            if (message_id == cookDetailItem.getMessage_id()) {
                temp = cookDetailItem;
                break;
            }
        }
        if (temp != null) {
            list.remove(temp);
        }
    }

    public CourseDetailItem getItem(int i) {
        CourseDetailItem item = null;
        // An out-of-range index, including any index on an empty list, returns null.
        if (i >= 0 && i <= list.size() - 1) {
            item = list.get(i);
        }
        return item;
    }

    public List<CourseDetailItem> getListData() {
        return list != null ? list : new ArrayList<CourseDetailItem>();
    }

    public void clearData() {
        list.clear();
    }

    /**
     * Returns 0 for an empty list, otherwise the id of the last item in sorted order.
     */
    public long getMinid() {
        long id = 0;
        if (list.size() > 0) {
            id = list.get(list.size() - 1).getMessage_id();
        }
        return id;
    }

    /**
     * The value is read from the stored config rather than from the list, so it is not reset by
     * clearData.
     */
    public long getMaxid() {
        return UpdateConfigUtil.getMaxId(RedName.CLASS_PLAN);
    }

}
