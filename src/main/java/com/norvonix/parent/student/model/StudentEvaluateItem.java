/*
 * Feed item for a comment. parse fills the shared fields, then the title, then turns each object
 * in evaluates into a name and value pair. getCount and getEvaluateItem index that list in the
 * order it was read.
 */
package com.norvonix.parent.student.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A feed entry of a comment on the child (10003): its title and rated categories. */
public class StudentEvaluateItem extends StudentCenterItem {

	private String title;
	private List<StudentEvaluateListItem> evaluates = new ArrayList<StudentEvaluateListItem>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		title = json.optString("title");
		JSONArray array = json.optJSONArray("evaluates");
		// A missing evaluates array leaves the list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject e = array.optJSONObject(i);
			if (e != null) {
				// Non-object entries are skipped. A missing value becomes 0, and the double is
				// narrowed to float, so 4.5 becomes 4.5f.
				evaluates.add(new StudentEvaluateListItem(e.optString("name"), (float) e.optDouble("value", 0)));
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return evaluates.size();
	}

	public StudentEvaluateListItem getEvaluateItem(int position) {
		return evaluates.get(position);
	}
}
