/*
 * Holds one student's attendance records and the ids used to page through them. Parsing appends
 * the records from a server response, sorts the list so the greatest sign_time comes first, and
 * stores the first record's id under "BABY_INOUT" as the maximum id. getMinCacheInout sorts the
 * list and returns the last record's id, which is the starting point for requesting older records.
 */
package com.norvonix.parent.InOutByParent;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生出入园
 */
public class InOutData {

  /**
   * Sorted by InoutItem.compareTo, which puts the greatest sign_time string at index 0.
   */
  private List<InoutItem> inOutItemList;

  public InOutData() {
    inOutItemList = new ArrayList<InoutItem>();
  }

  public int getSingleStudentInoutCount() {
    return inOutItemList.size();
  }

  public InoutItem getSingleStuInoutItem(int position) {
    return inOutItemList.get(position);
  }

  public List<InoutItem> getSingleStuInOutList() {
    return inOutItemList;
  }

  public void setStuInOutItemList(List<InoutItem> items) {
    inOutItemList = items;
  }

  /**
   * Returns 0 for an empty list. The last element after sorting holds the smallest sign_time.
   */
  public Long getMinCacheInout() {
    sort();
    return getSingleStuInOutList().size() > 0 ? getSingleStuInOutList()
        .get(getSingleStuInOutList().size() - 1).message_id : Long.valueOf(0L);
  }

  public Long getMaxCacheInout() {
    return UpdateConfigUtil.getMaxId("BABY_INOUT");
  }

  public void sort() {
    Collections.sort(this.inOutItemList);
  }

  /**
   * Index 0 is the greatest sign_time only if the list has been sorted since the last change.
   */
  public InoutItem getLatestSignin() {
    return !inOutItemList.isEmpty() ? inOutItemList.get(0) : null;
  }


  public void pareseSingleStudentSininout(JSONObject target) {
    if (target != null) {
      int code = target.optInt("code");
      if (code == Constants.JSON_CODE_SUCCESS) {
        JSONArray jstar = target.optJSONArray("target");
        if (jstar != null) {
          int len = jstar.length();
          for (int i = 0; i < len; i++) {
            JSONObject temp = jstar.optJSONObject(i);
            if (temp == null) {
              continue;
            }

            InoutItem item = new InoutItem(temp);
            inOutItemList.add(item);
          }

          // The list is sorted before index 0 is read, so the stored maximum comes from the record
          // with the greatest sign_time and not from the last record appended.
          sort();
          if (!inOutItemList.isEmpty()) {
            UpdateConfigUtil.updateMaxId("BABY_INOUT", inOutItemList.get(0).message_id);
          }
        }
      }
    }
  }
}
