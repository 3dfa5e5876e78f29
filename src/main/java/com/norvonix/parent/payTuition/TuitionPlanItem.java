/*
 * Holds one plan read from a JSON object. Every field uses an opt getter, so a missing key gives 0
 * for numbers and an empty string for text.
 */
package com.norvonix.parent.payTuition;

import org.json.JSONObject;

public class TuitionPlanItem {

    String plan_name;
    long plan_id;

    int charge;
    int plan_type;
    String deadline;

    public TuitionPlanItem(JSONObject object) {
        this.plan_id = object.optLong("plan_id");
        this.plan_name = object.optString("plan_name");
        this.charge = object.optInt("charge");
        this.plan_type = object.optInt("plan_type");
        this.deadline = object.optString("deadline");

    }
}
