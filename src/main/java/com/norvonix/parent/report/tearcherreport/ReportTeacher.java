/*
 * One report entry read from JSON, with its name, value and sort kept as strings (empty when
 * absent); equality compares name only.
 */
package com.norvonix.parent.report.tearcherreport;

import java.io.Serializable;

import org.json.JSONObject;

public class ReportTeacher implements Comparable<ReportTeacher>,Serializable{
	
	private static final long serialVersionUID = 2464237845665115089L;
	public String name;
	public String value;
	public String sort;
	public ReportTeacher(JSONObject temp) {
		name = temp.optString("name");
		value = temp.optString("value");
		sort = temp.optString("sort");
	}
	
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof ReportTeacher) {
			
			ReportTeacher att = (ReportTeacher) o;
			return this.name == null ? att.name == null : this.name.equals(att.name);
		} 
		return super.equals(o);
	}

	@Override
	public int compareTo(ReportTeacher another) {
		if(sort == null || another == null || another.sort == null){
			return -1;
		}
		// The reversed string comparison puts larger sort strings first, compared character by
		// character, so sort "9" comes before "10".
		return another.sort.compareTo(sort);
	}
	
}
