/*
 * Serializable record with public fields that callers fill in; equality and ordering both depend
 * only on message_id. The bitmap is kept out of serialization.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 类功能描述:学生喂药列表项数据
 */
public class MedicineItem implements Comparable<MedicineItem>,Serializable {
	private static final long serialVersionUID = 722415225892911885L;
	public Long message_id;
	public Long teacherid;
	public String teachername;
	public Long studentid;
	public String studentName;
	public Long classid;
	public String reason;
	public String publish_time;
	public int state;
	public int type;
	public String headUrl;
	public String guardianname;
	public String begin_time;
	public String end_time;
	/**
	 * Transient, so the bitmap is null after deserialization even when it was set before.
	 */
	public transient Bitmap bitmap;
	public String parentid;//家长的id
	public int picid;



	@Override
	public boolean equals(Object o){
		if(o instanceof MedicineItem){
			MedicineItem oItem = (MedicineItem) o;
			// message_id must be non-null on this item, because equals is called on it.
			return message_id.equals(oItem.message_id) ;
		}else{
			return super.equals(o);
		}
	}

	// 按消息id降序排列
	@Override
	public int compareTo(MedicineItem another) {

		// Putting the other id first reverses the natural order, so ids 5 and 9 sort as 9, 5. Both
		// ids must be non-null.
		return another.message_id.compareTo(message_id);
	}
}
