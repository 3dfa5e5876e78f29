/*
 * A single teacher comment read from a JSON object and passed between screens as a Serializable.
 * Every field is read with optString; ordering compares publish_time strings from newest to oldest
 * as text.
 */
package com.norvonix.parent.report.commentdetailreport;

import java.io.Serializable;

import org.json.JSONObject;

public class ReportCommentDetail implements Comparable<ReportCommentDetail>,Serializable{

	private static final long serialVersionUID = 8491822192041177131L;
	public String teacher_name;
	public String teacher_url;	
	public String type;
	public String content;
	public String account_name;
	public String picture_url;
	public String student_name;
	public String publish_time;
	public String business_id;
	public ReportCommentDetail(JSONObject temp) {		
		teacher_name = temp.optString("teacher_name");
		teacher_url = temp.optString("teacher_url");
		type = temp.optString("type");
		content = temp.optString("content");
		account_name = temp.optString("account_name");
		picture_url = temp.optString("picture_url");
		student_name = temp.optString("student_name");
		publish_time = temp.optString("publish_time");	
		business_id = temp.optString("business_id");
	}
    @Override
    public int compareTo(ReportCommentDetail item) {
    // Swapped operands give descending text order: "10:05" sorts before "09:30". If either side or
    // its publish_time is null, the result is -1.
    return  (this.publish_time != null && item != null && item.publish_time != null) ? item.publish_time.compareTo(this.publish_time) : -1;
    }
}
