/*
 * Keeps the ordered list of works behind the adapter and builds it from server responses.
 * parseBabyWorksJsonObject appends parsed items, re-sorts so the highest businessId comes first,
 * and stores that id through UpdateConfigUtil. getMaxId reads the stored id back and getMinId
 * takes the last item's id, giving the activity the two ends it pages from.
 */
package com.norvonix.parent.babyworks;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.model.Page;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyWorksListData {

	public int maxid;
	public int minid;
	public ArrayList<BabyWorksItem> list;
	public Page page;
	
	public BabyWorksListData() {
		this.page = new Page();
		this.list = new ArrayList<BabyWorksItem>();
	}
	
	public int getCount() {
		return this.list.size();
	}
	
	public void addItem(BabyWorksItem info) {
		if (info != null) {
			// contains uses equals, which BabyWorksItem does not override, so only the very same
			// instance is skipped as a duplicate.
			if (!this.list.contains(info)) {
				this.list.add(info);
			}
		}
	}
	
	public void delItem(long businessId) {
		BabyWorksItem info = null;
		for (int i = 0; i < this.list.size(); i++) {
			BabyWorksItem temp = this.list.get(i);
			if (businessId == temp.getBusinessId()) {
				info = temp;
				break;
			}
		}
		if (info != null) {
			this.list.remove(info);
		}
		
	}
	
	public BabyWorksItem getItem(int index) {
		BabyWorksItem info = null;
		// Returns null instead of throwing for any index outside 0..size-1, including every index
		// on an empty list.
		if (index >= 0 && index <= (this.list.size() -1)) {
			info = this.list.get(index);
		}
		
		return info;
	}
	
	public boolean updateItem(int index, BabyWorksItem info) {
		boolean success = true;
		// List.set throws IndexOutOfBoundsException for an index outside the list, so the call
		// either returns true or throws.
		this.list.set(index, info);
		
		return success;
	}
	
	public List<BabyWorksItem> getListData() {
		return this.list != null ? this.list : new ArrayList<BabyWorksItem>();
	}
	
	public Long getMinId() {
		// With the list sorted newest first, the last item holds the lowest businessId; an empty
		// list gives 0.
		return this.list.size() != 0 ?
		this.list.get(this.list.size() - 1).getBusinessId() : 0;
	}
	
	public Long getMaxId() {
		return UpdateConfigUtil.getMaxId(RedName.SCHOOL_WORKS);
	}
	
	public void clearData() {
		this.list.clear();
	}
	
	public void sort() {
		Collections.sort(this.list);
	}

	public int getBabyWorksCount() {
		return this.getCount();
	}
	
	public Object getBabyWorksItem(int pos) {
		return this.getItem(pos);
	}
	
	public Object updateBabyWorksItem(int pos, BabyWorksItem item) {
		return this.updateItem(pos, item);
	}
	
	public void parseBabyWorksJsonObject(JSONObject json) {
		if (json != null) {
			int code = json.optInt("code");
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							BabyWorksItem item = new BabyWorksItem(temp);
							// Items are appended without the duplicate check used by addItem, and
							// the list is re-sorted after each one so index 0 keeps the highest
							// businessId.
							this.list.add(item);
							this.sort();
						}
					}
					if (list.size() > 0) {
						UpdateConfigUtil.updateMaxId(RedName.SCHOOL_WORKS, list.get(0).businessId);
					}
				}
			}
		}
	}
}
