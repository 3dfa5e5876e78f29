/*
 * Holds one absence request and fills it from a server JSON object through one of two parsers,
 * depending on whether the feed is the teacher feed or the student feed. Two items count as equal
 * when their message_id matches, and items sort by message_id in descending order. AbsenceListData
 * relies on both rules to skip duplicates and to read the largest id from index 0.
 */
package com.norvonix.parent.absence.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AbsenceItem implements Comparable<AbsenceItem>, Serializable{
	private static final long serialVersionUID = 722415225892911885L;
	
	public int picid;
	
	public Long message_id; //信息id
	public Long teacherid;
	public String teachername;
	public Long classid;
	public Long studentid;
	public String guardianname;
	public String studentName;
	public String parentid;
	public String headUrl;
	public String begin_time;
	public String end_time;
	public String reason;
	public int type; //0：病假，1：事假，2：其他
	public int state;
	public String publish_time;
	private String cancelUserName;

	private long school_id; //学校id
	
	public String getCancelUserName() {
		return cancelUserName;
	}
	
	/**
	 * The teacher feed stores the teacher's id and name in studentid and studentName, so the row's
	 * name field shows the teacher. This feed also fills school_id and the confirming teacher's
	 * id.
	 */
	public void parseAbsenceItemTeacher(JSONObject temp) {
		// optLong yields 0 for a missing key, so message_id is never null after either parser
		// runs.
		message_id = temp.optLong("business_id");
		studentid = temp.optLong("teacher_id");
		studentName = temp.optString("teacher_name");
		begin_time = temp.optString("begin_date");
		end_time = temp.optString("end_date");
		type = temp.optInt("type");
		state = temp.optInt("state"); // 0:未确认 1：已确认
		cancelUserName = temp.optString("cancel_user_name");
		teacherid = temp.optLong("confirm_id"); //被确认老师的id 的号码
		teachername = temp.optString("confirm_name");
		headUrl = temp.optString("teacher_url");
		school_id = temp.optLong("school_id");//学校id
		reason = temp.optString("reason");
		publish_time = temp.optString("publish_time");
	}
	
	/**
	 * The student feed adds class, parent and guardian fields and takes the head image from
	 * student_url.
	 */
	public void parseAbsenceItem(JSONObject temp) {
		message_id = temp.optLong("business_id");
		teacherid = temp.optLong("teacherid");
		teachername = temp.optString("teacher_name");
		classid = temp.optLong("class_id");
		studentid = temp.optLong("student_id");
		studentName = temp.optString("student_name");
		headUrl = temp.optString("student_url");
		parentid = temp.optString("parentid");
		publish_time = temp.optString("publish_time");
		begin_time = temp.optString("begin_date");
		end_time = temp.optString("end_date");
		reason = temp.optString("reason");
		type = temp.optInt("type");
		state = temp.optInt("state"); // 0:未确认 1：已确认
		guardianname = temp.optString("guardianname");
		cancelUserName = temp.optString("cancel_user_name");
	}
	
	/**
	 * Equality looks only at message_id. This is what lets list.contains in
	 * AbsenceListData.addDynamicItem find an item again; a non-AbsenceItem falls back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if( o instanceof AbsenceItem ) {
			AbsenceItem temp = (AbsenceItem)o;
			return message_id.equals(temp.message_id);
		}
		return super.equals(o);
	}

	/**
	 * The operands are swapped to sort in descending order: comparing an item with id 5 to one
	 * with id 9 gives 9.compareTo(5) = 1, so the item with id 9 sorts first.
	 */
	@Override
	public int compareTo(AbsenceItem another) {
		return another.message_id.compareTo(message_id);
	}
}
