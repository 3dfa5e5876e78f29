/*
 * Upload entry holding a file path, a description, and a list of student ids kept free of
 * duplicates. fileId stays -1 until it is assigned. The two flags record whether the upload and
 * the publish succeeded. Every list method copes with a null studentIds list, recreating or
 * reading it as empty.
 */
package com.norvonix.parent.model;

import java.util.ArrayList;

public class Photo {
	public long fileId = -1;
	public String filePath;
	public String describe;
	public ArrayList<Long> studentIds = new ArrayList<Long>();

	public boolean isUploadSuccess;
	public boolean isPublishSuccess;


	// 以逗号分隔的学生ID串
	public String getstudentIdsStr(){
		// Appends "id," for each entry and then drops the trailing comma: [3, 7] gives "3,7," and
		// then "3,7". An empty or null list returns "".
		String strIds = "";
		if(studentIds == null){
			strIds = "";
		}else{
			int sSize = studentIds.size();
			for(int i = 0; i < sSize; i++){
				strIds += String.valueOf(studentIds.get(i)) + ",";
			}
			if(strIds.length() > 1){
				strIds = strIds.substring(0,strIds.length()-1);
			}
		}
		return strIds;
	}

	/**
	 * 功能描述: 添加学生ID
	 */
	public void addStudentId(long sid){
		if(studentIds == null){
			studentIds = new ArrayList<Long>();
		}
		// sid is autoboxed for contains, so an id already in the list is skipped and the list
		// keeps each id once.
		if(!studentIds.contains(sid)){
			studentIds.add(sid);
		}
	}
	/**
	 * 功能描述:删除学生ID
	 */
	public void delStudentId(long sid){
		if(studentIds == null){
			studentIds = new ArrayList<Long>();
		}else{
			if(studentIds.contains(sid)){
				// Removes by value: the boxed Long selects remove(Object) rather than remove(int
				// index).
				studentIds.remove(Long.valueOf(sid));
			}
		}
	}
	/**
	 * 功能描述: 获取学生id的个数
	 */
	public int getStudentCount(){
		if(studentIds == null){
			return 0;
		}else{
			return studentIds.size();
		}
	}

	public void clearAllStudentId() {
		if(studentIds == null){
			studentIds = new ArrayList<Long>();
		}else{
			studentIds.clear();
		}
	}

}
