/*
 * Serializable student record, built either empty or from a server JSONObject. The JSON
 * constructor also derives initials from the name, and those initials drive both compareTo and
 * getFirstLetter. Equality depends only on student_id. The selection flag has a getter/setter
 * pair, and the bitmap is kept out of serialization.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;

import opensource.jpinyin.PinyinHelper;

import org.json.JSONObject;

public class StudentItem implements Serializable, Comparable<StudentItem>{
	private static final long serialVersionUID = 1551036863706668431L;
	
	public  long student_id;
	public String student_name;
	public int sex;
	public long class_id;
	public String class_name;
	public String birthday;
	/**
	 * Boxed Long, but the JSON constructor always fills it through optLong, so it holds 0 rather
	 * than null when the key is absent.
	 */
	public Long picture_id;
	public String	picture_url;
	public long first_parent_id;
	public String first_parent_name;

	public long school_id;
	public String school_name;
	public int state;
	public int point_number;
	public int albumn_number;
	public int absence_number;
	public String albumn_time;
	public String point_time;
	public String health_time;
	public int health_number;

	public boolean isSelected = false;
	/**
	 * Transient, so the bitmap is null after deserialization.
	 */
	public transient Bitmap bitmap;
	public  String firstLetter = null;
	public String initials = null;
	public String relation_name = null;
	public String first_account_no;
	public boolean is_vip;
	public int temperature_num;
	public String temperature_time;

	public StudentItem(){
		
	}
	/**
	 * Missing keys become "" for strings, 0 for numbers and false for is_vip, never null. This
	 * constructor does not set relation_name, firstLetter or isSelected.
	 */
	public StudentItem(JSONObject data){
		student_id = data.optLong("student_id");
		student_name = data.optString("student_name");
		sex = data.optInt("sex");
		birthday = data.optString("birthday");
				
		picture_id = data.optLong("picture_id");

		picture_url = data.optString("picture_url");

		class_id = data.optLong("class_id");
		
		class_name = data.optString("class_name");

		school_id = data.optLong("school_id");

		school_name = data.optString("school_name");

		// The JSON key names differ from the field names here: first_account_id and
		// first_account_name fill the first_parent fields.
		first_parent_id = data.optLong("first_account_id");

		first_parent_name = data.optString("first_account_name");

		first_account_no = data.optString("first_account_no");
		state = data.optInt("state");
		point_number = data.optInt("point_number");
		albumn_number = data.optInt("albumn_number");
		absence_number = data.optInt("absence_number");
		albumn_time = data.optString("albumn_time");
		point_time = data.optString("point_time");
		health_time = data.optString("health_time");
		health_number = data.optInt("health_number");
		is_vip = data.optBoolean("is_vip");
		// The JSON keys temp_number and temp_time feed the temperature fields.
		temperature_num = data.optInt("temp_number");
		temperature_time = data.optString("temp_time");

		// Runs last, after student_name is set. Items made with the no-arg constructor have null
		// initials until a caller assigns them, and compareTo and getFirstLetter both need
		// initials to be set.
		initials = PinyinHelper.getShortPinyin(student_name);
	}


	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

	public String getFirstLetter() {
		// Takes the first character of initials and upper-cases it, so initials "zs" give "Z".
		// initials must be non-empty.
		return initials.substring(0,1).toUpperCase();
	}

	@Override
	public boolean equals(Object o){
		if(o instanceof StudentItem){
			StudentItem oItem = (StudentItem) o;
			// Only student_id counts, so two items with the same id but different names are equal.
			return student_id == oItem.student_id;
		}else{
			return super.equals(o);
		}
	}

	@Override
	public String toString() {
		return student_name;
	}

	@Override
	public int compareTo(StudentItem another) {
		
		// Case-sensitive String order on initials; both items must have non-null initials.
		return initials.compareTo(another.initials);
	}
}
