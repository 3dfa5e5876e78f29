/*
 * Holds advert items parsed from a response. getImageUrls and getLinks build parallel lists in
 * list order, so index i of each refers to the same item. Parsing appends, so clear() must come
 * first when reloading.
 */
package com.norvonix.parent.school;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class AdvertiseData implements Serializable{

	private ArrayList<AdvertiseItem> list = new ArrayList<AdvertiseItem>();
	public void parseAdvertiseData(JSONObject json){
		if(json != null){
			// A missing code reads as 0; null json or a non-success code adds nothing.
			int code = json.optInt("code");
			if(code == Constants.JSON_CODE_SUCCESS){
				JSONArray data = json.optJSONArray("target");
				// A success without a target array still yields three items that carry only a
				// fixed pic, so their title and link stay null.
				if(data == null){
					for( int i = 0 ;i < 3 ;i++)
					{
						AdvertiseItem item = new AdvertiseItem();
						item.pic = "111";
						list.add(item);
					}
				}else{
					int len =data.length();
					for (int index = 0; index < len; index++) {
						JSONObject temp = data.optJSONObject(index);
						if(temp != null){
							AdvertiseItem item = new AdvertiseItem();
							item.parseAdvertiseItem(temp);
							list.add(item);
						}
					}
				}
			}
		}
	}
	public ArrayList<AdvertiseItem> getAdvertiseList(){
		return list;
	}
	public ArrayList<String> getImageUrls(){
		ArrayList<String> urls = new ArrayList<String>();
		for (AdvertiseItem item : list) {
			urls.add(item.pic);
		}
		return urls;
	}
	public ArrayList<String> getLinks(){
		ArrayList<String> links = new ArrayList<String>();
		for (AdvertiseItem item : list) {
			links.add(item.link);
		}
		return links;
	}
	public int getCount(){
		return list.size();
	}
	public void clear(){
		list.clear();
	}
}
