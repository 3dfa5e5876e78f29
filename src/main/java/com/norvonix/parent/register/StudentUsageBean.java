package com.norvonix.parent.register;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One child of the class-usage list (get_class_usage's student_array): state 1 once its parents
 * have been invited. Sorted by state, then by name.
 */
public class StudentUsageBean implements Comparable<StudentUsageBean>, Serializable {
	private static final long serialVersionUID = 1L;

	private long studentid;
	private String studentname;
	private int state;

	public StudentUsageBean(JSONObject json) {
		studentid = json.optLong("student_id");
		studentname = json.optString("student_name");
		state = json.optInt("state");
	}

	public long getStudentid() {
		return studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int compareTo(StudentUsageBean other) {
		if (state != other.state) {
			return state < other.state ? -1 : 1;
		}
		return studentname.compareTo(other.studentname);
	}
}
