package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists rely on equals, which compares message_id and type, for duplicate checks. compareTo orders
 * items newest first.
 */
public class DynamicItem implements Comparable<DynamicItem>,Serializable {
	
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
	 * 开始时间
	 */
	public String begin_time;
	/**
	 * 结束时间
	 */
	public String end_time;
	/**
	 * 是否喜欢
	 */
	public boolean islike;
	/**
	 * 是否收藏
	 */
	public boolean iscollete;
	/**
	 * 点赞数
	 */
	public int num_of_like;
	/**
	 * 评论数
	 */
	public int num_of_reply;
	/**
	 * 赞人姓名列表
	 */
	public String name_of_like;
	/**
	 * 图片ID
	 */
	public int picid;
	/**
	 * 头像URL
	 */
	public String head_url;
	/**
	 * bitmap and mReplys are transient and come back null after deserialization.
	 */
	public transient Bitmap bitmap;
	public String videoUrls;
	/**
	 * 视频对应的缩略图
	 */
	public String picurls;
	
	private transient ArrayList<ReplyData> mReplys;

	public long getMessage_id() {
		return message_id;
	}
	public int getNum_of_like() {
		return num_of_like;
	}

	public void setNum_of_like(int num_of_like) {
		this.num_of_like = num_of_like;
	}

	public int getNum_of_reply() {
		return num_of_reply;
	}

	public void setNum_of_reply(int num_of_reply) {
		this.num_of_reply = num_of_reply;
	}

	public String getName_of_like() {
		return name_of_like;
	}

	public void setName_of_like(String name_of_like) {
		this.name_of_like = name_of_like;
	}

	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public boolean isIscollete() {
		return iscollete;
	}

	public void setIscollete(boolean iscollete) {
		this.iscollete = iscollete;
	}
	public ArrayList<ReplyData> getmReplys() {
		return mReplys;
	}

	public void setmReplys(ArrayList<ReplyData> mReplys) {
		this.mReplys = mReplys;
	}

	/**
	 * Two items with the same message_id but different types are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean r = false;
		if(o instanceof DynamicItem){
			DynamicItem d = (DynamicItem)o;
			r = message_id == d.message_id && type == d.type;
		}else{
			r = super.equals(o);
		}
		return r;
	}
	/**
	 * Compares the publish_time strings in reverse, so the later string sorts first. The order is
	 * lexicographic, so times need one fixed-width format. Items with no time sort before items
	 * that have one, and two items with no time compare equal.
	 */
	@Override
	public int compareTo(DynamicItem another) {
		if(publish_time!=null && another!=null && another.publish_time!=null){
			return another.publish_time.compareTo(publish_time);
		}
		if(another!=null && publish_time!=null){
			return 1;
		}
		if(another!=null && another.publish_time==null){
			return 0;
		}
		return -1;
	}
}
