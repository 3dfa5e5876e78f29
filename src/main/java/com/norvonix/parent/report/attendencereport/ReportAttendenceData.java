/*
 * Keeps an in-memory list of attendance records and fills it from a server JSON reply. The parse
 * method appends a record for each object in the reply's "target" array; the other methods read,
 * sort or clear that same list. Parsing never clears the list first, so callers that reload must
 * call clearAttendences before parsing again.
 */
package com.norvonix.parent.report.attendencereport;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ReportAttendenceData {
	/**
	 * Owned by this instance and handed out directly by getAllAttendences, so outside changes to
	 * that list show up here.
	 */
	private ArrayList<ReportAttendence> reportAttendences = new ArrayList<ReportAttendence>();

	public void addAttendence(ReportAttendence temp) {
		reportAttendences.add(temp);
	}

	public ReportAttendence getAttendenceByPosition(int position) {
		return reportAttendences.get(position);
	}

	public void sortAttendence() {
		// Order comes from ReportAttendence's own compareTo.
		Collections.sort(reportAttendences);	
	}
	
	public int getAttendenceSize() {
		return reportAttendences.size();
	}

	public ArrayList<ReportAttendence> getAllAttendences() {
		return reportAttendences;
	}
	
	public void clearAttendences() {
		reportAttendences.clear();
	}

	/**
	 * Returns 0 when the target array was read, -2 when the code is not the success code, and -1
	 * for a null response or a missing "target" array.
	 */
	public int pareseGetAttendenceReport(JSONObject response) {
		int ret = -1;
		if (response != null) {
			// A missing "code" key reads as 1 rather than the optInt default of 0.
			int code = response.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = response.optJSONArray("target");
				if (array != null) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject temp = array.optJSONObject(i);
						// Entries that are not JSON objects are skipped without affecting the
						// result.
						if (temp != null) {
							ReportAttendence tempAttendenceReport = new ReportAttendence(temp);
							addAttendence(tempAttendenceReport);
						}
					}
					ret = 0;
				}
			} else {
				ret = -2;
			}
		
		}
		return ret;
	}
}
