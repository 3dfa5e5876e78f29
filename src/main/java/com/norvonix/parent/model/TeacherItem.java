/*
 * Serializable teacher record with public fields. equals and hashCode both depend only on
 * teacher_id, and ordering depends on first_letter. getFirstLetter computes an upper-case initial
 * from teacher_name on each call. The bitmap is transient and is dropped by serialization.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;

import opensource.jpinyin.PinyinHelper;

public class TeacherItem implements Serializable, Comparable<TeacherItem>{
	private static final long serialVersionUID = -8542906355137936L;
	
	public  Long teacher_id;
	public String teacher_name;
	public String position;
	public int sex;
	public String birth;
	public String note;
	public String telephone;
	public  String address;
	public String salary;
	public String employ_date;
	public Long picture_id;
	public String	picture_url;
	public long class_id;
	public  transient Bitmap bitmap;
	public  String firstLetter;
	public String first_letter;
	public int point;
	public String point_name;
	public String satisfaction = null;
	public String evaluate = null;

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public TeacherItem(){
		
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public TeacherItem(Long teacher_id){
		this.teacher_id = teacher_id;
	}
	public String im_id;

	public String getIm_id() {
		return im_id;
	}

	public String getFirstLetter() {
		// Recomputed from teacher_name on every call and not stored in any field. teacher_name
		// must yield a non-empty pinyin string.
		return PinyinHelper.getShortPinyin(teacher_name).substring(0,1).toUpperCase();
	}

	@Override
	public boolean equals(Object o){
		if(o instanceof TeacherItem){
			TeacherItem oItem = (TeacherItem) o;
			// Two null ids are equal, which matches hashCode returning 0 for them, so equal items
			// always share a hash.
			return teacher_id == null ? oItem.teacher_id == null : teacher_id.equals(oItem.teacher_id);
		}else{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return teacher_id == null ? 0 : teacher_id.hashCode();
	}

	@Override
	public String toString() {
		return teacher_name;
	}

	@Override
	public int compareTo(TeacherItem another) {
		
		// Uses the first_letter field, which this class never assigns. Callers must set it to a
		// non-null value on both items before sorting.
		return first_letter.compareTo(another.first_letter);
	}
}
