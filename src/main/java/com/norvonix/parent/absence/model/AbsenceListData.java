/*
 * Keeps the absence list that the screen and its adapter share. Parsed items are appended to it
 * and the list is sorted in descending order of message_id. After each non-empty parse, the
 * largest id is recorded through UpdateConfigUtil under the red-point names. getMaxId and getMinId
 * give the two ends of the list, which the activity uses as paging anchors.
 */
package com.norvonix.parent.absence.model;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.Page;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbsenceListData {
	
	public Page page = new Page();
	public ArrayList<AbsenceItem> list = new ArrayList<AbsenceItem>();

	public int getCount() {
		return list.size();
	}
	
	/**
	 * Skips null items and items whose message_id is already in the list.
	 */
	public void addDynamicItem(AbsenceItem item) {
		if(item != null &&
				!list.contains(item))
		{
			list.add(item);
		}
	}
	
	/**
	 * Acts only on a success code with a non-empty "target" array. Items are appended rather than
	 * replacing the list, so earlier pages stay until clearData is called.
	 */
	public void parseAbsenceDataOfTeacher(JSONObject json) {
		if(json != null) {
			int code = json.optInt("code");
			if(code == Constants.JSON_CODE_SUCCESS ) {
				JSONArray array = json.optJSONArray("target");
				if(array != null) {
					int len = array.length();
					if(len > 0 ) {
						for(int i=0;i<len;i++) {
							JSONObject temp = array.optJSONObject(i);
							if( temp != null) {
								AbsenceItem absenceitem = new AbsenceItem();
								absenceitem.parseAbsenceItemTeacher(temp);
								list.add(absenceitem);
							}
						}
						// 排序
						Collections.sort(list);
						// App type 1 records the id under STUFF_ABSENCE; any other type records it
						// under TEACHER_ABSENCE.
						if (UserDataManager.getInstance().getAppType()== 1) {
							UpdateConfigUtil.updateMaxId(RedName.STUFF_ABSENCE, list.get(0).message_id);
						}else {
							UpdateConfigUtil.updateMaxId(RedName.TEACHER_ABSENCE, list.get(0).message_id);
							
						} 
					}
				}
			}
		}
	}
	
	public void parseAbsenceData(JSONObject json) {
		if(json != null) {
			int code = json.optInt("code");
			if(code == Constants.JSON_CODE_SUCCESS ) {
				JSONArray array = json.optJSONArray("target");
				if(array != null) {
					int len = array.length();
					if(len > 0 ) {
						for(int i=0;i<len;i++) {
							JSONObject temp = array.optJSONObject(i);
							if( temp != null) {
								AbsenceItem absenceitem = new AbsenceItem();
								absenceitem.parseAbsenceItem(temp);
								list.add(absenceitem);
							}
						}
						// 排序
						Collections.sort(list);
						// The student feed records the same largest id under both the
						// class-absence and absence-management names.
						UpdateConfigUtil.updateMaxId(RedName.CLASS_ABSENCE, list.get(0).message_id);
						UpdateConfigUtil.updateMaxId(RedName.ABSENCE_MANAGEMENT, list.get(0).message_id);
					}
				}
			}
		}
	}

	public AbsenceItem getItem(int position) {
		// Out-of-range positions return null: with 3 items, position 3 or -1 gives null.
		if (position < 0 || position > (list.size() - 1) ) {
			return null;
		}
		return list.get(position);
	}
	
	/**
	 * Scans every item instead of trusting the order. For ids [9, 5, 7] it starts at 9 and ends at
	 * 5, and an empty list gives 0.
	 */
	public Long getMinId() {
		Long minid = 0l;
		if ( !list.isEmpty()) {
			minid = list.get(0).message_id;
		}
		
		for (AbsenceItem item : list) {
			if (minid > item.message_id ) {
				minid = item.message_id;
			}
		}
		return minid;
	}
	
	/**
	 * Depends on the list being sorted already, since it reads only index 0; an empty list gives
	 * 0.
	 */
	public Long getMaxId() {
		if(list.size() != 0) {
			return list.get(0).message_id;
		}
		return 0l;
	}

	public List<AbsenceItem> getListData() {
		return list != null ? list : new ArrayList<AbsenceItem>();
	}

	public void clearData() {
		list.clear();
	}
	
	public void sort() {
		Collections.sort(list);
	}
}
