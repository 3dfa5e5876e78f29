/*
 * Holds the school-wide totals and per-class entries of the class report parsed from a server JSON
 * reply. pareseGetClassesReport sets the totals from the "target" object and builds a new list
 * from its "class_rooms" array; ClassroomAdapter reads that list through getClassitems.
 */
package com.norvonix.parent.report.classroomreport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ReportClassesData {
	private ArrayList<ReportClassItem> classitems;
	public int student_number;
	public int attend_school;
	public int leave_school;
	public int absence_school;
	public int current_inschool;	
	public ReportClassesData(){
		classitems=new ArrayList<ReportClassItem>();
	}
	
	public ArrayList<ReportClassItem> getClassitems() {
		return classitems;
	}

	public void setClassitems(ArrayList<ReportClassItem> classitems) {
		this.classitems = classitems;
	}

	/**
	 * Silent on failure: a null response, a non-success code or a missing "target" leaves every
	 * field as it was.
	 */
	public void pareseGetClassesReport(JSONObject response) {
		if (response != null) {
			// Unlike the other report parsers, a missing "code" reads as 0 here.
			int code = response.optInt("code");
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONObject rootObject = response.optJSONObject("target");
				if (rootObject != null) {
					student_number = rootObject.optInt("student_number");
					attend_school = rootObject.optInt("attend_school");
					leave_school = rootObject.optInt("leave_school");
					current_inschool = rootObject.optInt("current_inschool");
					// The absence total comes from the "absence_count" key.
					absence_school = rootObject.optInt("absence_count");
					
					JSONArray reportClassArray = rootObject.optJSONArray("class_rooms");
					ArrayList<ReportClassItem> reportClassItems = new ArrayList<ReportClassItem>();
					// If the array is missing or empty, the earlier list is kept, so old class
					// rows stay visible next to the new totals.
					if (reportClassArray != null && reportClassArray.length() > 0) {
						for (int i = 0; i < reportClassArray.length(); i++) {
							try {
								JSONObject obj = reportClassArray.getJSONObject(i);
								ReportClassItem reply = new ReportClassItem(obj);
								reportClassItems.add(reply);
							} catch (JSONException e) {
								// An element that is not an object throws from getJSONObject and
								// is skipped, so the list can be shorter than the array.
								continue;
							}
						}
						// Replaces the list reference instead of adding to it, so repeated parses
						// do not accumulate.
						setClassitems(reportClassItems);
					}
				}
			}
		}
	}
}
