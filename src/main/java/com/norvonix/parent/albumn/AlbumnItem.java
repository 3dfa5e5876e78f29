/*
 * Turns one post object from the server into a BaseItem and tallies its replies. parseAlbumItem
 * copies the fields and then hands the replies array to parseReply, which splits it into likes and
 * comments. compareTo orders items by message id, largest first, which is the order AlbumnData
 * sorts them in.
 */
package com.norvonix.parent.albumn;

import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BaseItem;
import com.norvonix.parent.model.ReplyData;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumnItem extends BaseItem {

	public void parseAlbumItem(JSONObject temp) {
		if (temp != null) {
			title = temp.optString("title");
			publisher_id = temp.optLong("account_id");
			message_id = temp.optLong("business_id");
			publish_time = temp.optString("publish_time");
			JSONArray classarrayurls = temp.optJSONArray("picture_urls");
			// Each URL is followed by a comma, so ["a","b"] becomes "a,b,"; an element that cannot
			// be read is skipped.
			String classpicURLS = new String();
			int j;
			for (j = 0; j < classarrayurls.length(); j++) {
				try {
					classpicURLS = classpicURLS + classarrayurls.getString(j)
							+ ",";
				} catch (JSONException e) {
				}
			}
			content = classpicURLS;
			JSONArray videoarrayurls = temp.optJSONArray("video_urls");
			String videoURLS = new String();
			for (j = 0; j < videoarrayurls.length(); j++) {
				try {
					videoURLS = videoURLS + videoarrayurls.getString(j) + ",";
				} catch (JSONException e) {
				}
			}
			videoUrls = videoURLS;
			referenceid = temp.optLong("reference_id");
			business_type = temp.optInt("type");
			publisher_name = temp.optString("account_name");
			number = 1;
			head_url = temp.optString("account_url");
			JSONArray replayjarray = temp.optJSONArray("replies");
			parseReply(replayjarray);
		}
	}

	public void parseReply(JSONArray replayjarray) {
		if (replayjarray != null) {
			ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
			int numberlike = 0;
			int numberreply = 0;
			String goodusername = "";
			if (replayjarray != null && replayjarray.length() > 0) {
				for (int j = 0; j < replayjarray.length(); j++) {
					try {
						JSONObject obj = replayjarray.getJSONObject(j);
						ReplyData reply = new ReplyData();
						reply.setBusiness_id(message_id);
						reply.setBusiness_type(business_type);
						reply.parseReplyData(obj);
						// Type 1 is a like: it is counted, sets islike when the sender is the
						// logged-in user, and adds the sender name, comma-joined with no trailing
						// comma, e.g. "A" then "A,B". Every other type is counted and kept as a
						// comment.
						if (reply.getReply_type() == 1) {
							numberlike++;
							if (reply.getSender_id().compareTo(
									UserDataManager.getInstance().getUser().account_id) == 0) {
								islike = true;
							}
							if (goodusername.equals("")) {
								goodusername = reply.getSender_name();
							} else {
								goodusername = goodusername + ","
										+ reply.getSender_name();
							}
						} else {
							numberreply++;
							mReply.add(reply);
						}
					} catch (JSONException e) {
					}
				}
				// Counts and like names are written only for a non-empty array; an empty array
				// leaves them untouched but still sets an empty reply list.
				name_of_like = goodusername;
				num_of_like = numberlike;
				num_of_reply = numberreply;
			}
			Collections.sort(mReply);
			setmReplys(mReply);
		}
	}

	@Override
	public int compareTo(BaseItem another) {
		// Sorts in descending order of message_id: 9 compared with 5 gives -1, so 9 sorts first.
		return this.message_id > another.message_id ? -1
				: (this.message_id < another.message_id ? 1 : 0);
	}

}
