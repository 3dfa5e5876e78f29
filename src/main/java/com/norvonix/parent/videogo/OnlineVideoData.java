/*
 * Turns a JSON response into a list of online video items, read by index or as a whole; a null
 * root, or a "code" (1 if absent) other than the success constant, adds nothing.
 */
package com.norvonix.parent.videogo;

import com.norvonix.parent.Constants;
import com.norvonix.parent.model.OlVideoItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVideoData implements Serializable{
	
	ArrayList<OlVideoItem> list = new ArrayList<OlVideoItem>();
	
	public void parseOlVideoList(JSONObject root){
		if(root!=null){
			int code = root.optInt("code", 1);
			if(code==Constants.JSON_CODE_SUCCESS){
				try {
					// A missing "target" or a bad element ends parsing, but items added so far are
					// kept; each call appends, so parsing twice duplicates entries.
					JSONArray jarr = root.getJSONArray("target");
					if(jarr!=null && jarr.length()>0){
						for(int i=0;i<jarr.length();i++){
							OlVideoItem ovi = new OlVideoItem();
							JSONObject jo = jarr.getJSONObject(i);
							ovi.parseOlVideoItem(jo);
							list.add(ovi);
						}
					}
				} catch (JSONException e) {
				}			
			}
		}
	}
	
	public ArrayList<OlVideoItem> getOlViedoItemList(){
		return list;
	}
	
	public OlVideoItem getOlVideoItem(int position){
		return list.get(position);
	}
	
	public int getCount(){
		return list.size();
	}
}
