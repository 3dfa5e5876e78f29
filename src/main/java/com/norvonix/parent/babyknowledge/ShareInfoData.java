/*
 * Holds the knowledge list, newest first, and fills it from a server reply. parseShareInfoList
 * reads the target array only when code equals the success constant. It appends each object as a
 * ShareInfoItem and sorts the whole list again by descending messageid.
 */
package com.norvonix.parent.babyknowledge;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class ShareInfoData {
	private ArrayList<ShareInfoItem> list;
	
	public ShareInfoData() {
		list=new ArrayList<ShareInfoItem>();
	}
	
	public ArrayList<ShareInfoItem> getShareInfoList(){
		return list;
	}
	
	public int getCount(){
		return list.size();
	}
	
	public ShareInfoItem getShareInfoItem(int index){
		return list.get(index);
	}
	
	/**
	 * With the list sorted in descending order, the first item has the largest id: ids 9, 8, 7
	 * give 9 here and 7 from getMinId, and an empty list gives 0.
	 */
	public long getMaxId(){
		long id=0;
		if(list.size()>0){
			id=list.get(0).messageid;
		}
		return id;
	}
	
	public long getMinId(){
		long id=0;
		int num=list.size();
		if(num>0){
			id=list.get(num-1).messageid;
		}
		return id;
	}
	
	public void parseShareInfoList(JSONObject json){
		if(json!=null){
			int code=json.optInt("code");
			if(code==Constants.JSON_CODE_SUCCESS){
				JSONArray array=json.optJSONArray("target");
				if(array!=null){
					int len=array.length();
					if(len>0){
						for(int i=0;i<len;i++){
							JSONObject temp=array.optJSONObject(i);
							if(temp!=null){
								ShareInfoItem shareItem=new ShareInfoItem();
								shareItem.parseShareInfoItem(temp);
								list.add(shareItem);
							}
						}
						Collections.sort(list);
					}
				}
			}
		}
	}
}
