/*
 * Holds one shared knowledge entry parsed from JSON; entries are compared by id and type and
 * ordered by id.
 */
package com.norvonix.parent.babyknowledge;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class ShareInfoItem implements Comparable<ShareInfoItem>{
	public Long messageid;
	public String title;
	public String picUrl;
	public String content;
	public String contentUrl;
	public int type;
	public Bitmap bitmap;
	public String publishTime;
	
	public void parseShareInfoItem(JSONObject temp){
		// optLong and optString fall back to 0 and an empty string, so missing keys never leave
		// messageid or the strings null.
		messageid=temp.optLong("business_id");
		title=temp.optString("title");
		picUrl=temp.optString("pic_url");
		type=temp.optInt("type");
		content=temp.optString("content");	
		publishTime=temp.optString("publish_time");
		contentUrl=temp.optString("content_url");
		
	}
	
	public boolean equals(Object o) {
		boolean isTrue=false;
		if(o instanceof ShareInfoItem){
			ShareInfoItem newsItem=(ShareInfoItem)o;
			boolean sameId=messageid==null?newsItem.messageid==null:messageid.equals(newsItem.messageid);
			if(sameId&&type==newsItem.type){
				isTrue=true;
			}
		}else{
			isTrue=super.equals(o);
		}
		return isTrue;
	}
	
	@Override
	public int compareTo(ShareInfoItem another) {
		// The reversed operands give descending order, so Collections.sort puts the largest
		// messageid first.
		return  another.messageid.compareTo(messageid);
	}
	
}
