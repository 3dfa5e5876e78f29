package com.norvonix.parent.register;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterData {
	private List<RegisterItem> applys = new ArrayList<RegisterItem>();

	public void setStudentApplys(List<RegisterItem>applys){
		this.applys.addAll(applys);
	}
	
	public Long getMaxApply(){
		return UpdateConfigUtil.getMaxId("CLASS_APPLY");
	}
	
	public List<RegisterItem> getList(){
		return this.applys;
	}
	
	public void clearStudentApplys(){
		this.applys.clear();
	}
	
	public List<RegisterItem>parseApplyList(JSONObject root){
		List<RegisterItem> applys = new ArrayList<RegisterItem>();
		 if (root != null) {
			 int code = root.optInt("code", 1);
			 if (code == Constants.JSON_CODE_SUCCESS) {
				 try {
					 JSONArray jarr = root.getJSONArray("target");
					 if (jarr != null && jarr.length() > 0) {
					 	for(int i=0;i<jarr.length();i++){
							JSONObject jo = jarr.getJSONObject(i);
							getList().add(new RegisterItem(jo));
						}
					 }
				 } catch (JSONException e) {
				 }	 		
				 if(getList().size()>0){	 
					 UpdateConfigUtil.updateMaxId("CLASS_APPLY", this.getList().get(0).regid);
				 } 
			 }
		 }
		 return applys;
	}
}
