/*
 * Abstract base for feed items, holding message, publisher, timing, like, favourite and reply
 * fields plus a cached Bitmap. It declares Comparable<BaseItem> but leaves compareTo to
 * subclasses. The bitmap and reply list are transient, so they are dropped when an item is
 * serialized and come back as null.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseItem implements Comparable<BaseItem> ,Serializable {
	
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
	 * Sorts mReplys in place by ReplyData's natural order and returns the reply_id of the last
	 * element, so the caller's list is reordered as a side effect. Returns 0 when the list is null
	 * or empty.
	 */
	public long getMaxReplyId(){
		long maxid = 0l;
		if(mReplys!=null && mReplys.size()>0){
			Collections.sort(mReplys);
			maxid = mReplys.get(mReplys.size()-1).getReply_id();
		}
		return maxid;
	}
	/**
	 * Uses the same in-place sort as getMaxReplyId but takes the first element; returns 0 for a
	 * null or empty list.
	 */
	public long getMinReplyId(){
		long minid = 0l;
		if(mReplys!=null && mReplys.size()>0){
			Collections.sort(mReplys);
			minid = mReplys.get(0).getReply_id();
		}
		return minid;
	}
}
