/*
 * Builds a sorted list of student-center cards from the "target" array of a JSON object. Each
 * element's businessType picks the StudentCenterItem subclass that parses it. Elements of other
 * types, and elements that cannot be read as objects, are dropped. An item equal to one already
 * held is not added again. Because the list is sorted after each parse, getMaxId and getMinId
 * simply read the ids of the first and last items.
 */
package com.norvonix.parent.student.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCentersData implements Serializable{
	
	ArrayList<StudentCenterItem> list = new ArrayList<StudentCenterItem>();
	
	public void parseStudentCentersData(JSONObject task_detail) {
		
		// A null object or a missing array leaves the current list as it is, and a successful
		// parse adds to the list rather than replacing it, so call clear first to reload.
		if(task_detail == null) {
			return;
		}
		JSONArray taskList = task_detail.optJSONArray("target");
		if(taskList == null) {
			return;
		}
		
		int len = taskList.length();
		if(len > 0) {
			for(int i=0;i<len;i++) {
				JSONObject task = null;
				try {
					task = taskList.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(task != null) {
					StudentCenterItem item =null;
					int taskType = task.optInt("businessType");
					switch (taskType) {
					//成长目标
					case 10020:
						item = new StudentDevelopItem();
						break;
					//成效相册
					case 10006:
						item = new StudentAlbumnItem();
						break;
					//常规评价
					case 10003:
						item = new StudentEvaluateItem();
						break;
					case 10050:
						item = new StudentTemperatureItem();
						break;

					default:
						break;
					}
					if(item != null){
						item.parse(task);
						// contains uses the items' equals, so that method decides what counts as a
						// duplicate.
						if(!list.contains(item)) {
							list.add(item);
						}
					}
				}
			}
			Collections.sort(list);
		}
	}
	
	public StudentCenterItem getItem(int position) {
		return list.get(position);
	}
	
	public void clear(){
		list.clear();
	}
	
	public void removeItem(int position){
		list.remove(position);
	}
	
	public int getCount() {
		return list.size();
	}
	
	public long getMaxId() {
		// Returns 0 for an empty list; getMinId does the same.
		long maxId = 0;
		if(list.size() > 0) {
			maxId = list.get(0).getDataId();
		}
		return maxId;
	}
	
	public long getMinId() {
		long minId = 0;
		if(list.size() > 0) {
			minId = list.get(list.size()-1).getDataId();
		}
		return minId;
	}
	
}
