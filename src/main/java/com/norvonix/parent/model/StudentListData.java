/*
 * Wraps a list of StudentItem. parseStudentListData replaces its contents from the "target" array
 * of a JSON response and stores the result through SpUtils. The other methods read the same list,
 * toggle selection on it, or append to it. getDataList hands out that live list, so changes made
 * through it show up here.
 */
package com.norvonix.parent.model;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.commutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentListData {
	private ArrayList<StudentItem> listData;
	
	public StudentListData(){
		listData = new ArrayList<StudentItem>();
	}
	public void parseStudentListData(JSONObject json){
		// Clearing first makes each parse a replacement; a response with no "target" array leaves
		// the list empty.
		if(listData != null){
			listData.clear();
		}
		JSONArray array = json.optJSONArray("target");
		if(array != null){
			int len = array.length();
			if(len > 0){
				for(int i = 0; i < len; i++){
					JSONObject temp = array.optJSONObject(i);
					// optJSONObject gives null for elements that are not objects, and those
					// elements are skipped.
					if(temp != null){
						StudentItem item = new StudentItem(temp);
						listData.add(item);
					}
				}
				// 以首个学生的班级id为键缓存学生列表
				SpUtils.putList(BbcApplication.context,listData.get(0).class_id+"",listData);
			}
		}
	}
	
	public int getCount(){
		return listData.size();
	}
	public StudentItem getItem(int position){
		// A position outside 0..size-1, such as -1 or size, returns null instead of throwing.
		if(position >= 0 && position<= listData.size()-1){
			return listData.get(position);
		}else{
			return null;
		}
	}
	/**
	 * Linear scan that returns the first item with a matching id, or null if none matches.
	 */
	public StudentItem getItemById(long id){
		for(StudentItem item : listData){
			if(item.student_id == id){
				return item;
			}
		}
		return null;
	}
	public List<StudentItem> getDataList(){
		return listData;
	}
	
	/**
	 * Out-of-range positions are ignored.
	 */
	public void setStudentItemSelected(int position, boolean isSelected){
		if(position >= 0 && position<= listData.size()-1){
			listData.get(position).isSelected = isSelected;
		}
	}
	
	public void setAllStudentSelected(){

		for(StudentItem item :  listData){
			item.isSelected = true;
		}
	}

	public void clearData(){
		if(listData != null){
			listData.clear();
		}
	}
	
	public void clearAllStudentSelected(){
		for(StudentItem item :  listData){
			item.isSelected = false;
		}
	}

	public void addAllStudent(List<StudentItem> students){
		// Appends without checking for duplicates.
		listData.addAll(students);
	}

	public void updateStudentHeadById(Long studentid, String headurl){
		for(StudentItem stu : listData){
			// compareTo unboxes studentid, so studentid must be non-null. The loop stops at the
			// first match.
			if(Long.valueOf(stu.student_id).compareTo(studentid) ==0){
				stu.picture_url = headurl;
				break;
			}
		}
	}
}
