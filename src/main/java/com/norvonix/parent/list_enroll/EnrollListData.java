/*
 * Holds the loaded applications, kept in descending id order, and supplies the id bounds used for
 * paging. analysis appends the parsed items, re-sorts the whole list and records the newest id
 * under RedName.APPLICATION through UpdateConfigUtil.
 */
package com.norvonix.parent.list_enroll;

import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollListData {
    public ArrayList<EnrollListItem> list = new ArrayList<>();

    /**
     * The list is sorted in descending order, so its first element has the largest id. An empty
     * list gives 0, which the activity treats as a full reload.
     */
    public long getMaxId() {
        long id;
        if (list.size() == 0) {
            id = 0L;
        } else {
            id = list.get(0).applicationid;
        }
        return id;
    }

    /**
     * The last element has the smallest id, which is the anchor for loading older rows. An empty
     * list gives 0.
     */
    public long getMinId() {
        long id;
        if (list.size() == 0) {
            id = 0L;
        } else {
            id = list.get(list.size() - 1).applicationid;
        }
        return id;
    }

    public void analysis(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("target");
        // When the target array is missing, the list and the stored max id stay unchanged.
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                EnrollListItem listItem = new EnrollListItem(item);
                list.add(listItem);
            }
            Collections.sort(list);
            UpdateConfigUtil.updateMaxId(RedName.APPLICATION, getMaxId());
        }

    }

}
