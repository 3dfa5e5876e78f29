/*
 * Fills one post from a JSON object through parseCookShowItem, which must run before the getters
 * return anything but null or zero; items then sort by comparing reply_id in reverse.
 */
package com.norvonix.parent.cook;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One 实物展示 post under a week's menu (getDetailCook). Natural order is newest first, by reply_id.
 */
public class CookShowItem implements Comparable<CookShowItem>, Serializable {

	private static final long serialVersionUID = 1L;
	private String creator_avatar;
	private String creator_name;
	private String reply_time;
	private String content;
	private String res_urls;
	private long creator_id;
	private Long reply_id;

	public void parseCookShowItem(JSONObject json) {
		// A JSON null avatar is kept as null rather than read as text.
		creator_avatar = json.isNull("creator_avatar") ? null : json.optString("creator_avatar");
		creator_name = json.optString("creator_name");
		reply_time = json.optString("reply_time");
		content = json.optString("content");
		res_urls = json.optString("res_urls");
		creator_id = json.optLong("creator_id");
		// A missing reply_id reads as 0, so after parsing the boxed id is never null and compareTo
		// can unbox it.
		reply_id = json.optLong("reply_id");
	}

	public String getCreator_avatar() {
		return creator_avatar;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public String getReply_time() {
		return reply_time;
	}

	public String getContent() {
		return content;
	}

	public String getRes_urls() {
		return res_urls;
	}

	public long getCreator_id() {
		return creator_id;
	}

	public Long getReply_id() {
		return reply_id;
	}

	@Override
	public int compareTo(CookShowItem another) {
		// Arguments are reversed: with this id 7 and another 9, 9.compareTo(7) is positive, so
		// this sorts after.
		return another.reply_id.compareTo(reply_id);
	}
}
