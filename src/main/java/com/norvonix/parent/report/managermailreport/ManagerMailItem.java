/*
 * Represents one mail post parsed from a JSON object, together with its replies. Only replies with
 * reply_type 2 are kept, and num_of_reply counts them. Items sort by publish_time in descending
 * string order and are equal when their business_id matches.
 */
package com.norvonix.parent.report.managermailreport;

import com.norvonix.parent.model.ReplyData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerMailItem implements Comparable<ManagerMailItem>,
		Serializable {
	private static final long serialVersionUID = 105847570503062078L;
	/**
	 * Transient, so it is skipped by Java serialization and is null on a deserialized copy.
	 */
	private transient ArrayList<ReplyData> mReplys;
	public Long publisher_id;
	public String class_name;
	public String content;
	public String type;
	public String picture_url;
	public String publish_time;
	public String relation;
	public String student_name;
	public long business_id;
	public String account_name;
	/**
	 * Starts at 0 and is raised by one for each reply the constructor keeps.
	 */
	public int num_of_reply = 0;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNum_of_reply() {
		return num_of_reply;
	}

	public void setNum_of_reply(int num_of_reply) {
		this.num_of_reply = num_of_reply;
	}

	public ArrayList<ReplyData> getmReplys() {
		return mReplys;
	}

	public void setmReplys(ArrayList<ReplyData> mReplys) {
		this.mReplys = mReplys;
	}

	/**
	 * Missing string keys become empty strings and missing numbers become 0, because opt* getters
	 * are used; only a null temp would make this fail.
	 */
	public ManagerMailItem(JSONObject temp) {
		this.content = temp.optString("content");
		this.account_name = temp.optString("account_name");
		this.picture_url = temp.optString("picture_url");
		this.student_name = temp.optString("student_name");
		this.publish_time = temp.optString("publish_time");
		this.business_id = temp.optLong("business_id");
		this.relation = temp.optString("relation");
		this.class_name = temp.optString("class_name");
		this.type = temp.optString("message_type");

		JSONArray replyArray = temp.optJSONArray("replies");
		ArrayList<ReplyData> replysItems = new ArrayList<ReplyData>();
 
		if (replyArray != null && replyArray.length() > 0) {
			for (int j = 0; j < replyArray.length(); j++) {
				// An entry that is not a JSON object throws JSONException and is silently skipped,
				// while the other entries are still parsed.
				try {
					JSONObject obj = replyArray.getJSONObject(j);
					ReplyData reply = new ReplyData();
					reply.setReceiver_id(obj.optLong("receiver_id"));
					reply.setReceiver_name(obj.optString("receiver_name"));
					reply.setReceiver_picture_url(obj
							.optString("receiver_picture_url"));
					reply.setSender_id(obj.optLong("sender_id"));
					reply.setSender_name(obj.optString("sender_name"));
					reply.setSender_picture_url(obj
							.optString("sender_picture_url"));
					reply.setReply_type(obj.optInt("reply_type"));
					reply.setContent(obj.optString("content"));
					reply.setReply_time(obj.optString("reply_time"));

					reply.setReply_id(obj.optLong("reply_id"));
					// The business id and type come from the enclosing post, not from the reply
					// object.
					reply.setBusiness_id(temp.optLong("business_id"));
					reply.setBusiness_type(temp.optInt("business_type"));

					// Example: replies with types 1, 2 and 2 leave two items in the list and
					// num_of_reply at 2.
					if (reply.getReply_type() == 2) {
						replysItems.add(reply);
						num_of_reply += 1;
					}
				} catch (JSONException e) {
				}
			}
		}

		setmReplys(replysItems);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ManagerMailItem) {
			ManagerMailItem s = (ManagerMailItem) o;

			// Compares only business_id, so two copies of the same post from different fetches are
			// equal.
			return business_id == s.business_id;

		} else {
			return super.equals(o);
		}
	}

	@Override
	public int compareTo(ManagerMailItem another) {
		// A missing time on either side, or a null argument, returns -1.
		if (publish_time == null || another == null
				|| another.publish_time == null) {
			return -1;
		}
		// Reverses the natural string order, so the larger publish_time string sorts first; for
		// fixed-width timestamp strings this puts the latest post first.
		return another.publish_time.compareTo(this.publish_time);
	}
}
