/*
 * Parses the "target" array of a response into items, appends them to one shared list and re-sorts
 * it by the item's compareTo, which puts it in descending detailId order. getMaxId and getMinId
 * return the first and last ids, or 0 when the list is empty, and the fragment uses them as paging
 * cursors.
 */
package com.norvonix.parent.integral;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRulesData {
	
	public ArrayList<IntegralRulesItem> list = new ArrayList<IntegralRulesItem>();
			
	public IntegralRulesData() {

	}
	
	public void analysis(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("target");
		IntegralRulesItem item;

		try {
			// A missing array adds nothing. A parse error stops the loop, but items added before
			// it stay and are still sorted.
			for (int i = 0; array != null && i < array.length(); i++) {
				item= new IntegralRulesItem((JSONObject) array.get(i));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Collections.sort(list);
	}
	
	public long getMaxId() {
		if(list.size()==0)
			return 0;
		else
			return list.get(0).detailId;
	}
	
		
	public long getMinId() {
		if(list.size()==0)
			return 0;
		else
			return list.get(list.size()-1).detailId;
	}

}
