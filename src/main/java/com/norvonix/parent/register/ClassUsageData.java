package com.norvonix.parent.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ClassUsageData  implements Serializable{
	private static final long serialVersionUID = 3226299891481074397L;
	private List<StudentUsageBean> studentsUsages = new ArrayList<StudentUsageBean>();
	 private String used_pct;
	 private int used_number;
	 private int non_used_number;
	 
	 public String getUsed_pct() {
		return used_pct;
	}
	public void setUsed_pct(String used_pct) {
		this.used_pct = used_pct;
	}
	public int getUsed_number() {
		return used_number;
	}
	public void setUsed_number(int used_number) {
		this.used_number = used_number;
	}
	public int getNon_used_number() {
		return non_used_number;
	}
	public void setNon_used_number(int non_used_number) {
		this.non_used_number = non_used_number;
	}
	public List<StudentUsageBean> getStudentsUsages() {
		return studentsUsages;
	}
	public void setStudentsUsages(List<StudentUsageBean> studentsUsages) {
		this.studentsUsages = studentsUsages;
		Collections.sort(this.studentsUsages);
	}
	public List<StudentUsageBean> getStudentUsage(){
		return this.getStudentsUsages();
	}
	 public void parseUsageList(JSONObject root){
 		List<StudentUsageBean> stuBeans = new ArrayList<StudentUsageBean>();
 		if (root != null) {
 			int code = root.optInt("code", 1);
 			if (code == Constants.JSON_CODE_SUCCESS) {
 				JSONObject data = root.optJSONObject("target");
 				if(data != null){
 					setUsed_pct(data.optString("used_pct"));
 					setUsed_number(data.optInt("used_number"));
 					setNon_used_number(data.optInt("non_used_number"));
 					JSONArray studentarrays = data.optJSONArray("student_array");
 					for(int i=0;studentarrays != null && i<studentarrays.length();i++){
 						try {
 							JSONObject jo = studentarrays.getJSONObject(i);
 							StudentUsageBean  stuUsageBean = new  StudentUsageBean(jo);
 							stuBeans.add(stuUsageBean);
 						} catch (JSONException e) {
 						}
 					}
 					setStudentsUsages(stuBeans);
 				}else{
 					setUsed_pct("0%");
 					setUsed_number(0);
 					setNon_used_number(0);
 					setStudentsUsages(stuBeans);
 				}
 			}
 		}
 	}
}
