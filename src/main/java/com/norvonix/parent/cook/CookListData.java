/*
 * Collects menu posts from a list response into CookDetailItem objects, keeps them sorted by
 * descending message id, and records the first id after sorting as the school-cook maximum for the
 * red point. Callers may add posts without duplicates, remove one by id, or clear the list.
 */
package com.norvonix.parent.cook;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.model.Page;
import com.norvonix.parent.redpoint.RedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookListData implements Serializable{

	public Page page;
	public ArrayList<CookDetailItem> list = new ArrayList<CookDetailItem>();
	
	public CookListData(){
		page = new Page();
	}
	
	public int getCount() {
		return list.size();
	}

	public void parseCookJsonObject(JSONObject jsonObject) {
		if(jsonObject != null) {
			// A missing code reads as 0, and nothing is parsed unless it equals the success
			// constant.
			int code = jsonObject.optInt("code");
			
			if(code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = jsonObject.optJSONArray("target");
				
				if(array != null) {
					int len = array.length();
					if(len > 0) {
						for(int i = 0; i < len; i++) {
							JSONObject temp = array.optJSONObject(i);
							if(temp != null) {
								CookDetailItem item = new CookDetailItem();
								item.parseCookDayItemList(temp);
								list.add(item);
							}
						}
						// Sorting first places the largest message_id at index 0, which is the
						// value stored; the list is not cleared beforehand, so earlier posts take
						// part too.
						Collections.sort(list);
						// remember the newest id for the red point
						UpdateConfigUtil.updateMaxId(RedName.SCHOOL_COOK, list.get(0).message_id);
					}
				}
			}
		}
	}
	
	public void addCookDetailItem(CookDetailItem cookDetailItem) {
		// contains relies on CookDetailItem.equals, so a post whose message_id is already present
		// is not added again.
		if(cookDetailItem != null && !list.contains(cookDetailItem)) {
			list.add(cookDetailItem);
		}
	}
	
	public void clearData() {
		list.clear();
	}
	
	public void delCookDetailItem(long msg_id) {
		CookDetailItem item = null;
		for (int i = 0; i <list.size(); i++) {
			CookDetailItem temp = list.get(i);
			if (msg_id == temp.message_id) {
				item = temp;
				break;
			}
		}
		if (item != null) {
			list.remove(item);
		}
	}
	
	public CookDetailItem getItem(int position) {
		return (position >= 0 && position <= (list.size() - 1)) ? list.get(position) : null;
	}

	public List<CookDetailItem> getListData() {
		return (list != null) ? list : new ArrayList<CookDetailItem>();
	}

	public void sort() {
		Collections.sort(list);
	}
	
	/**
	 * Reads the stored value written during parsing rather than scanning the list.
	 */
	public long getMaxId() {
        return UpdateConfigUtil.getMaxId(RedName.SCHOOL_COOK);
    }
	
	public long getMinId() {
		long minid = 0;
		if (!list.isEmpty()) {
			minid = list.get(0).message_id;
		}
        for (CookDetailItem item : list) {
            if (minid < item.message_id) {
                minid = item.message_id;
            }
        }
        return minid;
    }
}
