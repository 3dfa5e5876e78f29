/*
 * Builds one notice list entry from a JSON object. It fills the BaseItem fields with opt* reads,
 * so missing keys give empty strings or zero, and joins the picture URLs into one comma-separated
 * string. Ordering and equality both use message_id, which is read from "business_id".
 */
package com.norvonix.parent.notice;

import com.norvonix.parent.R;
import com.norvonix.parent.model.BaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItem extends BaseItem {
    public String receivers;
    public NoticeItem(JSONObject temp){
        picid = R.drawable.default_tangle;
        title = temp.optString("title");
        business_type = temp.optInt("type");
        content = temp.optString("content");
        publisher_id = temp.optLong("account_id");
        publisher_name = temp.optString("account_name");
        publish_time = temp.optString("publish_time");
        picurls = "";
        JSONArray picurls_j = temp.optJSONArray("picture_urls");
        try {
            // Each URL gets a trailing comma that is trimmed below. ["a","b"] becomes "a,b," and
            // then "a,b". A missing array leaves "".
            for (int i=0;picurls_j != null && i<picurls_j.length();i++) {
                Object o = picurls_j.get(i);
                picurls += o.toString() + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(picurls.length() > 0)
            picurls = picurls.substring(0,picurls.length()-1);
        type = 3;
        message_id = temp.optLong("business_id");
        receivers = temp.optString("receivers");
        number = 1;
    }

    @Override
    public int compareTo(BaseItem another) {
        // Sorts by descending message_id, so newer items come first. Ids 5 and 9 sort as 9, 5.
        return message_id > another.message_id ? -1 : message_id < another.message_id ? 1 :0;
    }

    @Override
    public boolean equals(Object o) {
        // Two NoticeItems are equal when their message_id values are equal, which is what
        // NoticeListData's contains check relies on. Other types fall back to BaseItem's equals.
        if(o instanceof NoticeItem){
            NoticeItem another = (NoticeItem) o;
            return message_id == another.message_id;
        }
        return super.equals(o);
    }
}
