/*
 * Turns the plans JSON array into TuitionPlanItem objects and appends them to the public list in
 * array order, without clearing earlier entries.
 */
package com.norvonix.parent.payTuition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTuitionDate {
    public ArrayList<TuitionPlanItem> list = new ArrayList<>();

    public void analysis(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            TuitionPlanItem item = new TuitionPlanItem(jsonObject);
            list.add(item);
        }
    }
}
