/*
 * Reads the points data from a JSON response: the total points and the task entries under
 * "target". It builds one IntegraItem per array entry. For app type 3 it drops the invite task
 * unless the current user's isfirst flag is set, then sorts the list. UserDataManager must already
 * hold the app type and a user before analysis runs.
 */
package com.norvonix.parent.integral;

import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralData {

	private double totalPoint;
	private ArrayList<IntegraItem> taskList = new ArrayList<IntegraItem>();

	/**
	 * Does nothing if "target" is absent. Items are appended to the existing list, so calling this
	 * twice adds a second set.
	 */
	public void analysis(JSONObject obj) {
		JSONObject target = obj.optJSONObject("target");
		if (target != null) {
			// optDouble returns NaN when "totalPoint" is missing or not numeric.
			totalPoint = target.optDouble("totalPoint");
			JSONArray array = target.optJSONArray("taskList");
			try {
				// An app type of 3 is what the code treats as a parent.
				boolean isParent = (UserDataManager.getInstance().getAppType() == 3) ? true
						: false;
				boolean isfirst = UserDataManager.getInstance().getUser().isfirst;
				for (int i = 0; array != null && i < array.length(); i++) {
					IntegraItem item = new IntegraItem((JSONObject) array.get(i));
					// parents only get the invite task when isfirst is set
					if (isParent && item.getTaskIdentity().equals(item.PINVITE)) {
						if (!isfirst)
							continue;
					}
					taskList.add(item);

				}
			} catch (JSONException e) {
				// A bad entry ends the loop, but the items already added are kept and are still
				// sorted below.
				e.printStackTrace();
			}

			// Sorts by IntegraItem's natural ordering, which that class must provide by
			// implementing Comparable.
			Collections.sort(taskList);
		}
	}

	public double getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(double totalPoint) {
		this.totalPoint = totalPoint;
	}

	public ArrayList<IntegraItem> getTaskList() {
		return taskList;
	}

	public void setTaskList(ArrayList<IntegraItem> taskList) {
		this.taskList = taskList;
	}

}
