/*
 * Holds one reply, filled from JSON by parseReplyData and ordered by reply_id through compareTo.
 * The boxed id fields start at 0 instead of null, though their setters accept null.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A like (reply_type 1) or a comment on an item (album post, comment, mail...). Lists sort in
 * reply order (lower reply_id first).
 */
public class ReplyData implements Serializable, Comparable<ReplyData> {

	private static final long serialVersionUID = 1L;

	/**
	 * Public, unlike the other fields, and may be set to null through setReply_id; compareTo
	 * treats null as 0.
	 */
	public Long reply_id = 0L;
	private int reply_type;
	private String content;
	private String reply_time;
	private Long sender_id = 0L;
	private String sender_name;
	private String sender_picture_url;
	private Long receiver_id = 0L;
	private String receiver_name;
	private String receiver_picture_url;
	/**
	 * Filled only through the setter, by the caller that knows which item the reply belongs to.
	 */
	private Long business_id = 0L;
	private int business_type;

	public ReplyData() {
	}

	/** Reads a reply of the server's answer; business_id and business_type are left as they are. */
	public void parseReplyData(JSONObject obj) {
		// Overwrites every parsed field, so a reused object is fully refilled; missing keys give 0
		// or "".
		reply_id = obj.optLong("reply_id");
		reply_type = obj.optInt("reply_type");
		content = obj.optString("content");
		reply_time = obj.optString("reply_time");
		sender_id = obj.optLong("sender_id");
		sender_name = obj.optString("sender_name");
		sender_picture_url = obj.optString("sender_picture_url");
		receiver_id = obj.optLong("receiver_id");
		receiver_name = obj.optString("receiver_name");
		receiver_picture_url = obj.optString("receiver_picture_url");
	}

	@Override
	public int compareTo(ReplyData another) {
		// Unboxing a null id would throw, so null is compared as 0 and sorts with zero ids.
		long a = reply_id == null ? 0 : reply_id;
		long b = another.reply_id == null ? 0 : another.reply_id;
		// Compares rather than subtracts, since subtracting far-apart longs can overflow; e.g. ids
		// 5 and 9 give -1, so 5 sorts first.
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	public Long getReply_id() {
		return reply_id;
	}

	public void setReply_id(Long reply_id) {
		this.reply_id = reply_id;
	}

	public int getReply_type() {
		return reply_type;
	}

	public void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public Long getSender_id() {
		return sender_id;
	}

	public void setSender_id(Long sender_id) {
		this.sender_id = sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getSender_picture_url() {
		return sender_picture_url;
	}

	public void setSender_picture_url(String sender_picture_url) {
		this.sender_picture_url = sender_picture_url;
	}

	public Long getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(Long receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_picture_url() {
		return receiver_picture_url;
	}

	public void setReceiver_picture_url(String receiver_picture_url) {
		this.receiver_picture_url = receiver_picture_url;
	}

	public Long getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Long business_id) {
		this.business_id = business_id;
	}

	public int getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(int business_type) {
		this.business_type = business_type;
	}
}
