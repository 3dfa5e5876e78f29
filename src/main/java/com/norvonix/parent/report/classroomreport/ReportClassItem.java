/*
 * One class room entry from the class report, built from a JSON object and passed between screens
 * as a Serializable. Two entries are equal when their class_id values match, and they order by
 * class_type descending.
 */
package com.norvonix.parent.report.classroomreport;

import java.io.Serializable;

import org.json.JSONObject;

public class ReportClassItem implements Comparable<ReportClassItem>,Serializable{

	private static final long serialVersionUID = -7149607940154640695L;
	/**
	 * Filled by optLong, so after construction it is never null; a missing key gives 0.
	 */
	public Long class_id;
	public String class_type;
	public String class_name;
	public String teacher_name;
	public String teacher_url;
	public int student_number;
	public int attend_school;
	public int leave_school;
	/**
	 * Read from the "absence_count" key, not "absence_school".
	 */
	public int absence_school;
	public int current_inschool;
	public int sort;
	public ReportClassItem(JSONObject obj){
		class_id=obj.optLong("class_id");
		class_type=obj.optString("class_type");
		class_name=obj.optString("class_name");
		teacher_name=obj.optString("teacher_name");
		teacher_url=obj.optString("teacher_url");
		student_number=obj.optInt("student_number");
		attend_school=obj.optInt("attend_school");
		leave_school=obj.optInt("leave_school");
		absence_school=obj.optInt("absence_count");
		current_inschool=obj.optInt("current_inschool");
		sort=obj.optInt("sort");
	}
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof ReportClassItem) {
			ReportClassItem item = (ReportClassItem) o;
			if (this.class_id != null ? this.class_id.equals(item.class_id) : item.class_id == null) {
				flag = true;
			}
		} else {
			flag = super.equals(o);
		}
		return flag;
	}
	@Override
	public int hashCode() {
		return class_id != null ? class_id.hashCode() : 0;
	}
	@Override
	public int compareTo(ReportClassItem item) {
		// Swapped operands give descending order: with class_type "b" and "a", "b" sorts first. If
		// either side or its class_type is null, the result is -1.
		return  (this.class_type != null && item != null && item.class_type != null) ? item.class_type.compareTo(this.class_type) : -1;
	}
}
