/*
 * One advert read from JSON, with optString giving an empty string for missing keys. Equality and
 * hash use only pic, so two items with the same image are equal whatever their link or title.
 */
package com.norvonix.parent.school;

import java.io.Serializable;

import org.json.JSONObject;

public class AdvertiseItem implements Serializable{
	private static final long serialVersionUID = 6338163237572044695L;
	public String pic;
	public String title;
	public String link;
	public void parseAdvertiseItem(JSONObject temp){
		pic = temp.optString("pic");
		title = temp.optString("title");
		link = temp.optString("link");
	}
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof AdvertiseItem) {
			
			AdvertiseItem att = (AdvertiseItem) o;
			return this.pic == null ? att.pic == null : this.pic.equals(att.pic);
		} 
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		return pic == null ? 0 : pic.hashCode();
	}
}
