/*
 * Holds one student's growth records as a mutable list that callers share and change directly. It
 * fills that list from a server reply and records the first item's id under the BABY_HEALTH key
 * through UpdateConfigUtil.
 */
package com.norvonix.parent.grow_student;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowData {
	private List<GrowthItem> growitems = new ArrayList<GrowthItem>();
	
	public void addGrowItems(GrowthItem growitem){
		growitems.add(growitem);
	}
	public void clearGrowItems(){
	    growitems.clear();
	}

	/**
	 * Appends rather than replaces, then re-sorts the whole list so the newest growth_time comes
	 * first, through GrowthItem.compareTo.
	 */
	public void setGrowItems(List<GrowthItem> item){
		growitems.addAll(item);
		Collections.sort(growitems);
	}
	
	public List<GrowthItem> getGrowitems(){	
  		return growitems;		
	}
	
	public void deleteGrowitem(GrowthItem growth){
		growitems.remove(growth);
	}
	
	public Long getMaxGrows() {
		return UpdateConfigUtil.getMaxId("BABY_HEALTH");
	}
	
    /**
     * Only a reply whose code equals JSON_CODE_SUCCESS is read; a missing code counts as 1. A
     * missing target array or an unreadable entry is skipped, and parsed items are appended
     * unsorted.
     */
    public void parseHealthList(JSONObject root) {
        JSONArray jarr = null;
        GrowthItem growth;
        int code;
        JSONObject jo;
        if (root != null) {
            code = root.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {

                try {
                    jarr = root.getJSONArray("target");
                } catch (JSONException e) {
                    ;
                }
                if (jarr != null && jarr.length() > 0) {
                    for (int i = 0; i < jarr.length(); i++) {
                        try {
                            jo = jarr.getJSONObject(i);
                            growth = new GrowthItem(jo);
                            this.getGrowitems().add(growth);
                        } catch (JSONException e) {
                            ;
                        }
                    }
                }
            }
            // Stores the id of whichever item is first, including items that were there before
            // this call, and only when the list is not empty.
            if (this.getGrowitems().size()>0) {
                UpdateConfigUtil.updateMaxId("BABY_HEALTH", this.getGrowitems().get(0).growth_id);
            }
        }
        
    }
    

}
