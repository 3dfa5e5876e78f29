/*
 * A single feed message that sorts newest first by publish_time and is equal to another message
 * with the same message_id and type.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DynamicMessage implements Comparable<DynamicMessage> ,Serializable {
	
	private static final long serialVersionUID = 722415225892911885L;

	public long message_id;
	public int number;
	/**
	 * 状态
	 */
	public int state;
	/**
	 * 信息类型
	 */
	public int type;
	/**
	 * 大类型
	 */
	public int business_type;
	
	/**
	 * 发布时间
	 */
	public String publish_time;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 处理过的内容
	 */
	public String contentAlias;
	/**
	 * 发布者id
	 */
	public long publisher_id;
	/**
	 * 发布者姓名
	 */
	public String publisher_name;
	/**
	 * 关联ID
	 */
	public Long referenceid;
	/**
	 * 图片ID
	 */
	public int picid;
	/**
	 * 头像URL
	 */
	public String head_url;
	public transient Bitmap bitmap;
	
	@Override
	public boolean equals(Object o) {
		boolean r = false;
		if (o instanceof DynamicMessage) {
			DynamicMessage d =  (DynamicMessage)o;
			// Equality ignores publish_time and every other field, so two copies of one message
			// with different content still match.
			r = message_id == d.message_id && type == d.type;
		} else {
			r = super.equals(o);
		}
		return r;
	}
	/**
	 * Later publish_time sorts first. Messages with a missing publish_time sort before those that
	 * have one.
	 */
	@Override
	public int compareTo(DynamicMessage another) {
		if(publish_time!=null && another!=null && another.publish_time!=null){
			return another.publish_time.compareTo(publish_time);
		}
		// A null other sorts after this one. When only this side lacks a time it sorts first, and
		// two missing times tie.
		if (another == null) {
			return -1;
		}
		if (publish_time == null) {
			return another.publish_time == null ? 0 : -1;
		}
		return 1;
	}
}
