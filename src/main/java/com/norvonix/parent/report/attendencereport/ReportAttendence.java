package com.norvonix.parent.report.attendencereport;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One class's attendance row. All fields are kept as strings, and optString turns a missing key
 * into an empty string.
 */
public class ReportAttendence implements Comparable<ReportAttendence>,
Serializable {
  /**
   * A fixed id keeps serialized instances readable after compatible changes to the class.
   */
  private static final long serialVersionUID = -5422050147207768999L;
    public String class_type;
    public String class_name;
    public String attendance_rate;//出勤率

  public ReportAttendence(JSONObject json) {
	  class_type=json.optString("class_type");
	  class_name=json.optString("class_name");
	  attendance_rate=json.optString("attendance_rate");
	  
  }

@Override
public boolean equals(Object o) {
	  if (o instanceof ReportAttendence) {
		  ReportAttendence temp = (ReportAttendence) o;
		  // Rows count as equal when their class_name matches. Type and rate are ignored.
		  return this.class_name == null ? temp.class_name == null : this.class_name.equals(temp.class_name);

	  }
	  else {
		  return super.equals(o);
	  }
  }
@Override
public int compareTo(ReportAttendence another) {
	// Orders rows by attendance_rate descending, comparing the values as numbers (as text when
	// they are not numbers). It returns -1 whenever either rate or the other row is null.
	int ret=-1;
	if(attendance_rate!=null
	&&another!=null
	&&another.attendance_rate!=null){
	try{
	ret=Double.compare(Double.parseDouble(another.attendance_rate), Double.parseDouble(attendance_rate));
	}catch(NumberFormatException e){
	ret=another.attendance_rate.compareTo(attendance_rate);
	}
	}
	return ret;
}



}
