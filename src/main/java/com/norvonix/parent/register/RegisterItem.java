package com.norvonix.parent.register;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterItem implements Serializable{
	private static final long serialVersionUID = 1551036863706668431L;
	public String  studentName;
	public String relation;
	public String parent_name;
	public Long regid;
	public String createDate;
	public int state;
	 @Override  
     public boolean equals(Object o) {  
		 boolean reval = false;
         if (o instanceof RegisterItem) {  
        	 RegisterItem other = (RegisterItem) o;  
        	 reval = this.regid == null ? other.regid == null : this.regid.equals(other.regid);  
         } else {  
             reval = super.equals(o);  
         }  
         return reval;  
     }  
	 
	public RegisterItem(JSONObject jo){
		this.studentName = jo.optString("student_name");
		this.relation = jo.optString("relation");
		this.parent_name = jo.optString("parent_name");
		this.regid = jo.optLong("regid");
		this.createDate = jo.optString("create_date");
		this.state = jo.optInt("state");
	}
}
