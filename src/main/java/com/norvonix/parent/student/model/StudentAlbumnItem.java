/*
 * Feed item for an album post. parse fills the shared fields through the superclass, then reads
 * the title and copies each resUrls entry into one list. getResUrls and getList both return that
 * same list.
 */
package com.norvonix.parent.student.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A feed entry of the child's album (10006): its title and picture or video urls. */
public class StudentAlbumnItem extends StudentCenterItem {

	private String title;
	private List<String> list = new ArrayList<String>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		title = json.optString("title");
		JSONArray urls = json.optJSONArray("resUrls");
		// A missing resUrls leaves the list empty. Entries are appended, never replaced.
		for (int i = 0; urls != null && i < urls.length(); i++) {
			list.add(urls.optString(i));
		}
	}

	public String getTitle() {
		return title;
	}

	public List<String> getResUrls() {
		return list;
	}

	public List<String> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * position must be in 0 to getCount() - 1, or List.get throws IndexOutOfBoundsException.
	 */
	public String getUrl(int position) {
		return list.get(position);
	}
}
