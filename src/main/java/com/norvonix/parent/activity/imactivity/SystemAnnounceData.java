/*
 * Collects system announcement items parsed from a JSON object's "target" array and keeps them
 * sorted by the items' own ordering. After each non-empty parse, the business id of the first item
 * is recorded through UpdateConfigUtil under the SYSTEM_ANNOUNCE red-point name. Callers then read
 * the first and last ids, the count, or single items by position.
 */
package com.norvonix.parent.activity.imactivity;

import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.redpoint.RedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemAnnounceData implements Serializable
{
	private ArrayList<SystemAnnounceItem> list;
	
	public SystemAnnounceData()
	{
		list = new ArrayList<SystemAnnounceItem>();
	}
	public void parseSystemAnnounce(JSONObject data)
	{
		if(data != null) 
		{
			// A missing or empty "target" array leaves the list and the stored max id unchanged.
			// Parsed items are appended to any existing entries rather than replacing them.
			JSONArray array = data.optJSONArray("target");
			if(array != null && array.length() > 0) 
			{
				for(int i=0; i<array.length(); i++)
				{
					JSONObject jo = array.optJSONObject(i);
					SystemAnnounceItem temp = new SystemAnnounceItem();
					temp.parse(jo);
					list.add(temp);
				}
				// The sort covers old and new items together, so the id stored below comes from
				// whichever item sorts first overall.
				Collections.sort(list);
				
				UpdateConfigUtil.updateMaxId(RedName.SYSTEM_ANNOUNCE, list.get(0).getBusiness_id());
			}
		}
	}
	public ArrayList<SystemAnnounceItem> getList()
	{
		return list;
	}
	public void setList(ArrayList<SystemAnnounceItem> list)
	{
		this.list = list;
	}
	public int getCount()
	{
		return list.size();
	}
	
	public long getMaxId()
	{
		// Returns 0 when the list is empty; getMinId does the same.
		long id = 0;
		if(list.size() > 0)
			id = list.get(0).getBusiness_id();
		return id;
	}
	public long getMinId()
	{
		long id = 0;
		if(list.size() > 0)
			id = list.get(list.size()-1).getBusiness_id();
		return id;
	}
	public void clear(){
		list.clear();
	}
	
	public void deleteItem(int position)
	{
		// Positions at or past the end are ignored.
		if(position < list.size())
			list.remove(position);
	}
	
	public SystemAnnounceItem getItem(int position)
	{
		SystemAnnounceItem item = null;
		// Returns null when the position is at or past the end.
		if(position < list.size())
		{
			item = list.get(position);
		}
		return item;
	}
}
