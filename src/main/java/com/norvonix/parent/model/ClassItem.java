/*
 * Holds one class's details, either left empty or read from a JSON object. Every field read from
 * JSON uses the opt getters, so a missing or wrongly typed value becomes 0 or "" instead of
 * throwing.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One class of the school (classInfoUrl's "target", or an entry of multyClassInfoUrl).
 */
public class ClassItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public long class_id;
	public String class_name;
	public String grade_name;
	public int class_type;
	public int class_state;
	public String school_id;
	public int student_number;
	public int teacher_number;
	public int absence_count;
	public int attend_school;
	public String main_teacher_icon;

	public ClassItem() {
	}

	/**
	 * A missing class_name, grade_name, school_id or main_teacher_icon becomes "", not null, so
	 * these strings can be shown without null checks.
	 */
	public ClassItem(JSONObject target) {
		class_id = target.optLong("class_id");
		class_name = target.optString("class_name");
		grade_name = target.optString("grade_name");
		class_type = target.optInt("class_type");
		class_state = target.optInt("class_state");
		school_id = target.optString("school_id");
		student_number = target.optInt("student_number");
		teacher_number = target.optInt("teacher_number");
		absence_count = target.optInt("absence_count");
		attend_school = target.optInt("attend_school");
		main_teacher_icon = target.optString("main_teacher_icon");
	}

	public long getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}
}
