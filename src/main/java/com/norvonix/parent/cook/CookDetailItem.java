/*
 * Builds one menu post from a JSON record: header fields go into the inherited BaseItem fields,
 * the comma-separated "pic_urls" string becomes a list, and the "content" string is parsed again
 * as JSON to yield the per-day CookDayItem list. A separate response can add CookShowItem entries,
 * sorted after parsing, which callers read or remove by position. Posts sort by message_id from
 * largest to smallest and count as equal when their ids match.
 */
package com.norvonix.parent.cook;

import com.norvonix.parent.Constants;
import com.norvonix.parent.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookDetailItem extends BaseItem{
	String pic_url;
	List<String> pic_urls = new ArrayList<String>();
	ArrayList<CookDayItem> cookDayItems = new ArrayList<CookDayItem>();
	ArrayList<CookShowItem> cookShowItems = new ArrayList<CookShowItem>();
    public void parseCookDayItemList(JSONObject jsonCookDayItemList) {
    	message_id = jsonCookDayItemList.optLong("business_id");
    	content = jsonCookDayItemList.optString("content");
    	title = jsonCookDayItemList.optString("title");
    	publish_time = jsonCookDayItemList.optString("publish_time");
    	publisher_id = jsonCookDayItemList.optLong("account_id");
    	publisher_name = jsonCookDayItemList.optString("account_name");
    	head_url = jsonCookDayItemList.optString("account_url");
    	// Business type and type are set to 6 for every post parsed here, whatever the JSON holds.
    	business_type = 6;
    	type = 6;
    	begin_time = jsonCookDayItemList.optString("begin_date");
    	end_time = jsonCookDayItemList.optString("end_date");
    	
    	// Goes through the local optString so a missing or JSON-null key yields null, which the
    	// check below skips; for example "a.jpg,b.jpg" adds two URLs.
    	String pic_urlstr = optString(jsonCookDayItemList, "pic_urls");
		if(pic_urlstr != null && pic_urlstr.length() != 0) {
			 String[] pic_url = pic_urlstr.split(",");
			 for(String url: pic_url) {
				 pic_urls.add(url);
			 }
		}
		
		number = 1;
		
    	// The content field holds JSON text of its own; an empty string skips the nested parse,
    	// and malformed text raises JSONException, which is swallowed so the post keeps whatever
    	// day items were added before the failure.
    	boolean isNull = content.equals("");
    	try {
    		if(!isNull) {
    			JSONObject jsoncontent = new JSONObject(content);
    			JSONArray array = jsoncontent.optJSONArray("content");
    			if(array != null) {
    				int len = array.length();
    				for(int i = 0; i < len; i++) {
    					JSONObject temp = array.optJSONObject(i);
    					if(temp != null) {
    						CookDayItem cookdayitem =  new CookDayItem();
    						cookdayitem.parseCookDayItem(temp);
    						cookDayItems.add(cookdayitem);
    					}
    				}
    			}
    		}
    	}catch(JSONException e) {
    		
    	}
	}
    
    public String optString(JSONObject json, String name) {
        return (json.isNull(name)) ? null : json.optString(name, null);
        
    }
    
	public void parseCookShowItemList(JSONObject jsonObject) {
	
	     if (jsonObject != null) {
	            // A missing code defaults to 1; show items are added only when the code matches
	            // Constants.JSON_CODE_SUCCESS.
	            int code = jsonObject.optInt("code", 1);
	            if (code == Constants.JSON_CODE_SUCCESS) {
	                JSONArray array = jsonObject.optJSONArray("target");
	                if (array != null) {
	                    int len = array.length();
	                    if (len > 0) {
	                        for (int i = 0; i < len; i++) {
	                            JSONObject temp = array.optJSONObject(i);
	                            if (temp != null) {
	                            	CookShowItem cookshowitem = new CookShowItem();
	                            	cookshowitem.parseCookShowItem(temp);
	                            	cookShowItems.add(cookshowitem);
	                            }
	                        }
	                        // The sort uses CookShowItem's own ordering and also covers items held
	                        // before this call, since new ones are appended.
	                        Collections.sort(cookShowItems);
	                    }
	                }
	            }
	        }
	}
	
	public int getCookShowItemCount() {
   	 return cookShowItems.size();
	} 
	
	public CookShowItem getCookShowItem(int position) {
    	if (position >= 0 && position < cookShowItems.size()) {
    		return cookShowItems.get(position);
    	}
    	return null;
    }
	
	public void deleteCookShowItem(int position) {
		if (position >= 0 && position < cookShowItems.size()) {
			cookShowItems.remove(position);
		}
	}
	public void clearCookShowItem() {
		cookShowItems.clear();
	}

	public int getCookDayItemCount() {
		return cookDayItems.size();
	}

	public CookDayItem getCookDayItem(int position) {
    	if (position >= 0 && position < cookDayItems.size()) {
    		return cookDayItems.get(position);
    	}
    	return null;
    }
    @Override
    public int compareTo(BaseItem another) {
        // Reversed comparison: an id of 9 sorts before an id of 4, so sorted lists put the largest
        // id first.
        return message_id > another.message_id ? -1 : (message_id < another.message_id ? 1 : 0);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof CookDetailItem && ((CookDetailItem) o).message_id == ((BaseItem) this).message_id) {
            return true;
        } else {
            return super.equals(o);
        }
    }
}
