/*
 * Holds one announcement parsed from a JSON object and exposes it through read-only getters. Its
 * fields are set only by parse, so an item stays empty until parse is called.
 */
package com.norvonix.parent.activity.imactivity;

import java.io.Serializable;

import org.json.JSONObject;

/** One system announcement. Announcements sort newest (highest business_id) first. */
public class SystemAnnounceItem implements Serializable, Comparable<SystemAnnounceItem> {

    private static final long serialVersionUID = 1L;

    private long business_id;
    private String title;
    private String content;
    private String content_url;
    private String pic_url;
    private String publish_time;

    /**
     * opt getters turn a missing key into 0 or "" instead of throwing.
     */
    public void parse(JSONObject jo) {
        business_id = jo.optLong("business_id");
        title = jo.optString("title");
        content = jo.optString("content");
        content_url = jo.optString("content_url");
        pic_url = jo.optString("pic_url");
        publish_time = jo.optString("publish_time");
    }

    public long getBusiness_id() {
        return business_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getPic_Url() {
        return pic_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    @Override
    public int compareTo(SystemAnnounceItem another) {
        // The arguments are swapped to sort descending: with ids 5 and 9, 5 compared to 9 gives
        // Long.compare(9, 5) > 0, so 5 sorts after 9; Long.compare avoids the overflow a
        // subtraction could cause.
        return Long.compare(another.business_id, business_id);
    }
}
