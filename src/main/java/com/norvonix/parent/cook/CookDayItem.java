/*
 * Holds one day of a menu: the day label and its detail entries, filled from a JSON object whose
 * "details" array is turned into CookSubItem objects. Items order by day in descending string
 * order, so sorting puts the latest day label first.
 */
package com.norvonix.parent.cook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookDayItem implements Comparable<CookDayItem>,Serializable{
	
	private static final long serialVersionUID = 5949760232750153390L;
	public String day = new String();
	public List<CookSubItem> list = new ArrayList<CookSubItem>();
	
	/**
	 * Appends to the existing list rather than replacing it, so parsing twice into the same object
	 * doubles the entries; null array elements are skipped.
	 */
	public void parseCookDayItem(JSONObject jsonCookDayItem) {
		this.day = jsonCookDayItem.optString("day");
		JSONArray array = jsonCookDayItem.optJSONArray("details");
		if(array != null) {
			int len = array.length();
			for(int j = 0; j < len; j++) {
				JSONObject temp = array.optJSONObject(j);
				if(temp != null) {
					CookSubItem cookSubItem = new CookSubItem();
					cookSubItem.parseCookSubItem(temp);
					this.list.add(cookSubItem);
				}
			}
		}
	}
	
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getCount() {
		return list.size();
	}
	public CookSubItem getItem(int position) {
		return (position>=0 && position<=(list.size()-1))?list.get(position):null;
	}
	public List<CookSubItem> getList() {
		return list;
	}

	public void setList(List<CookSubItem> list) {
		this.list = list;
	}

	@Override
	public int compareTo(CookDayItem arg0) {
		return arg0.day.compareTo(day);
	}
}
