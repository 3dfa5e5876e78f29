/*
 * Holds the parsed rows of the business report in one list that it shares with the adapter, and
 * fills that list from the server JSON. Parsing appends to the list, so callers clear it before
 * each new request.
 */
package com.norvonix.parent.report.analysereport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ReportAnalyseData {
	private ArrayList<ReportAnalyseItem> reportAnalyseItems = new ArrayList<ReportAnalyseItem>();
	public void addAnalyse(ReportAnalyseItem item) {
		reportAnalyseItems.add(item);
	}

	public ReportAnalyseItem getAnalyseByPosition(int position) {
		return reportAnalyseItems.get(position);
	}
	public int getAnalyseSize() {
		return reportAnalyseItems.size();
	}
	public ArrayList<ReportAnalyseItem> getAllAnalyses() {
		// Returns the live list, so any change made through it also changes what the adapter
		// shows.
		return reportAnalyseItems;
	}
	public void clearAnalyses() {
		reportAnalyseItems.clear();
	}
	// Returns 0 on success, -2 if the server reported an error, -1 if the response or its target list is missing.
	public int pareseGetBusinessuseReport(JSONObject json) {
		if (json == null)
			return -1;
		int code = json.optInt("code", 1);
		if (code == Constants.JSON_CODE_SUCCESS) {
			JSONArray targetArray = json.optJSONArray("target");
			if (targetArray != null) {
				// Null or non-object entries in target are skipped, so the row count can be lower
				// than the array length.
				for (int index = 0, len = targetArray.length(); index < len; index++) {
					JSONObject temp = targetArray.optJSONObject(index);
					if (temp != null) {
						ReportAnalyseItem item = new ReportAnalyseItem(temp);
						addAnalyse(item);
					}
				}
				return 0;
			}
		} else {
			return -2;
		}
		return -1;
	}

}
