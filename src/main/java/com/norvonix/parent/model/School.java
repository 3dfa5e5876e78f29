/*
 * Reads a school's id, name, description and picture URLs from a JSON object; missing fields
 * become 0, "" or an empty array.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school of the signed-in account (schoolInfoUrl's "target").
 */
public class School implements Serializable {
	private static final long serialVersionUID = 1L;

	public Long school_id;
	public String school_name;
	public String school_desc;
	public String[] pictures;

	public School(JSONObject target) {
		school_id = target.optLong("school_id");
		school_name = target.optString("school_name");
		school_desc = target.optString("school_desc");
		JSONArray array = target.optJSONArray("pictures");
		// A missing or non-array "pictures" gives a zero-length array, never null, so the loop
		// does not run and callers can iterate safely.
		pictures = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = array.optString(i);
		}
	}

	public Long getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}
}
