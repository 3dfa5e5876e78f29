package com.norvonix.parent.cook;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One dish row of a menu day: desc its meal or time, value the dishes, pic an optional picture.
 * belong is the weekday (1 = Monday) a new row was written for.
 */
public class CookSubItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String pic;
	public String desc = "";
	public String value = "";
	public int belong;

	public void parseCookSubItem(JSONObject json) {
		pic = json.isNull("pic") || json.optString("pic").isEmpty() ? null : json.optString("pic");
		desc = json.optString("desc");
		value = json.optString("value");
	}
}
