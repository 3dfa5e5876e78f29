/*
 * Holds one card-swipe record that can be serialized; two records are equal when their card number
 * and swipe time string both match, and sorting puts the latest swipe time first.
 */
package com.norvonix.parent.database.model;

import java.io.Serializable;

public class AttendenceItem implements Serializable,Comparable<AttendenceItem>{
	
	private static final long serialVersionUID = -8542906355137936L;
	/*
	 * 主键
	 */
	public long id;
	
	/*
	 * 认卡类型
	 */
	public int card_type;
	/*
	 * 认卡记录上传状态
	 */
	public int uploaded = 0;
	
	/*
	 * 本认卡记录在本地数据库中的ID
	 */
	public int db_id;
	
	/*
	 * 拥有者id
	 */
	public long ownerid;
	
	/*
	 * 卡片号码
	 */
	public String card_no;
	
	/*
	 * 认卡时间
	 */
	public String attendence_time;
	
	/*
	 * 认卡时间
	 */
	public long time;
	
	/*
	 * 卡机SN
	 */
	public String device_sn;
	
	/*
	 * 认卡卡片拥有者姓名
	 */
	public String owner_name;
	
	/*
	 * 认卡照片存储路径
	 */
	public String photo_path;
	
	@Override
	public boolean equals(Object o){
		
		if(o instanceof AttendenceItem){
			AttendenceItem item = (AttendenceItem)o;
			// Each field is compared in a null-tolerant way, so two records with null card numbers
			// and null times count as equal; id, db_id and all other fields are ignored.
			return (item.card_no == null ? card_no == null : item.card_no.equals(card_no))
					&& (item.attendence_time == null ? attendence_time == null : item.attendence_time.equals(attendence_time));
		}
		
		// Any object that is not an AttendenceItem falls through to Object.equals, which is false
		// here because it cannot be this same instance.
		return super.equals(o);
	}

	/*
	 * 按认卡时间倒序排列
	 */
	@Override
	public int compareTo(AttendenceItem another) {
		// The time strings are compared in reverse lexical order. With this at "08:30" and another
		// at "09:00", the result is positive, so the later record sorts first. Both times must be
		// non-null.
		return another.attendence_time.compareTo(this.attendence_time);
	}
	

}
