/*
 * Holds the report entries parsed from a response. Parsing appends, so callers clear the list
 * before each request. getAllTeachers hands out the live list, which the chart code iterates.
 */
package com.norvonix.parent.report.tearcherreport;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ReportTeacherData {
		private ArrayList<ReportTeacher> reportTeachers = new ArrayList<ReportTeacher>();
		public void addTeacher(ReportTeacher item){
			reportTeachers.add(item);
		}
		public ReportTeacher getTeacherByPosition(int position)
		{
			
			return 	reportTeachers.get(position);
		}
		public  void getMaxTeacher(){
			
		}
		public  void getMinTeacher(){
			
		}
		/**
		 * 排序
		 */
		public void sortTeacher( ){
			
			Collections.sort(reportTeachers);
		}
		public int getTeachersSize()
		{
			return reportTeachers.size();
		}
		public ArrayList<ReportTeacher> getAllTeachers(){
			return reportTeachers;
		}
		public void clearTeachers(){
			reportTeachers.clear();
		}
		

		/**
		 * Returns 0 when the target array was read, -2 for a non-success code, and -1 for null
		 * json or a missing array; a missing code reads as 1, and null array elements are skipped.
		 */
		public int pareseGetTeachersReport(JSONObject json){
			int ret = -1;
			if(json != null){
				int code = json.optInt("code",1);
				if(code == Constants.JSON_CODE_SUCCESS){
					JSONArray  teacher = json.optJSONArray("target");
					if( teacher != null){
						int len = teacher.length();
						for (int index = 0; index < len; index++) {
							JSONObject temp = teacher.optJSONObject(index);
							if(temp != null){
								ReportTeacher item = new ReportTeacher(temp);					
								addTeacher(item);	
							}
						}
						ret = 0;
					}
				}else{
					ret = -2;
				}
			}
			return ret;
			
		}
		
}
