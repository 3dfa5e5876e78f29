package com.norvonix.parent.homework;

import com.norvonix.parent.R;
import com.norvonix.parent.model.BaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业
 */
public class HomeWorkItem extends BaseItem {

    public void parseHomeWorkItem(JSONObject jsonObject) {
        if (null != jsonObject) {
            this.message_id = jsonObject.optLong("business_id");
            this.title = jsonObject.optString("title");
            this.content = jsonObject.optString("content");
            this.publisher_id = jsonObject.optLong("account_id");
            this.publisher_name = jsonObject.optString("account_name");
            this.head_url = jsonObject.optString("account_url");
            this.picid = R.drawable.class_homework;
            JSONArray classarrayurls = jsonObject.optJSONArray("picture_urls");
            String classpicURLS = new String();
            for (int i = 0; classarrayurls != null && i < classarrayurls.length(); i++) {
                try {
                    classpicURLS += classarrayurls.getString(i) + ",";

                } catch (JSONException e) {
                }
            }
            picurls = classpicURLS;
            classarrayurls = jsonObject.optJSONArray("video_urls");//读取视频链接
            classpicURLS = "" ;
            for (int i = 0; classarrayurls != null && i < classarrayurls.length(); i++) {
                try {
                    classpicURLS += classarrayurls.getString(i) + ",";

                } catch (JSONException e) {
                }
            }
            videoUrls = classpicURLS;

            this.type = 9;
            this.business_type = 9;
            this.referenceid = jsonObject.optLong("class_id");
            this.publish_time = jsonObject.optString("publish_time");
            this.number = 1;
        }
    }

    @Override
    public int compareTo(BaseItem another) {
        return this.message_id <= another.message_id ? this.message_id < another.message_id ? 1 : 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HomeWorkItem) {
            HomeWorkItem cmt = (HomeWorkItem) o;
            return this.message_id == cmt.message_id;
        }
        return super.equals(o);
    }
}
