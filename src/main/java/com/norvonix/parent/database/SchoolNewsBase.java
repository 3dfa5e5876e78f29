/*
 * Saves school news items into table_schoolnews and reads them back as SchoolNewsItem objects
 * through the DataBaseHelper singleton. save writes five columns, and every reader selects the
 * same five in the same order, mapping index 0 to the business id through index 4 to the link URL.
 * find returns a single row or null, getScrollData pages with an offset and count, getLocalData
 * passes no filter to query, and getLocalLimitData relies on the helper's queryByIdForLimitFixed.
 * Each reader closes its cursor after copying rows into new objects.
 */
package com.norvonix.parent.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.model.SchoolNewsItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolNewsBase {

	private DataBaseHelper dbOpenHelper = null;

	public SchoolNewsBase(){
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}
	
	public void save(SchoolNewsItem item){
		ContentValues contentValue = new ContentValues();
		// The business id is boxed as a Long so it is written into the integer id column that find
		// and the limit query match on.
		contentValue.put("id", Long.valueOf(item.getBusinessId()));
		contentValue.put("title", item.getTitle());
		contentValue.put("publish_time", item.getTime());
		contentValue.put("cover_url", item.getCoverUrl());
		contentValue.put("link_url", item.getLinkUrl());

		dbOpenHelper.insert("table_schoolnews", contentValue);
	}
	
	public SchoolNewsItem find(Long id){
		SchoolNewsItem item = null;
		
		// A single-key filter; whereArgs and whereArgsValues are paired by position.
		String[] whereArgs = new String[] { "id" };
		String[] whereArgsValues = new String[] { String.valueOf(id) };
		String[] column = new String[] { "id", "title", "publish_time", "cover_url", "link_url" };
		Cursor cursor = dbOpenHelper.query("table_schoolnews", whereArgs, whereArgsValues, column, null);

		// Only the first matching row is used, and item stays null when the id is absent.
		if(cursor.moveToNext()){
    			item = new SchoolNewsItem();
    			item.setBusinessId(cursor.getInt(0));
    			item.setTitle(cursor.getString(1));
    			item.setTime(cursor.getString(2));
    			item.setCoverUrl(cursor.getString(3));
    			item.setLinkUrl(cursor.getString(4));
		}
		cursor.close();
		return item;
	}
	
	public List<SchoolNewsItem> getScrollData(int startResult,int maxResult){
		List<SchoolNewsItem> items = new ArrayList<SchoolNewsItem>();
		// "limit ?,?" takes offset then count, so startResult 0 and maxResult 15 return the first
		// fifteen rows in the table's default order.
		String sql = "select id,title,publish_time,cover_url,link_url from table_schoolnews limit ?,?";
		String begin = String.valueOf(startResult);
		String end = String.valueOf(maxResult);
		
		Cursor cursor =  dbOpenHelper.queryByLimit(sql,begin,end);
		
		while(cursor.moveToNext()){
			SchoolNewsItem item = new SchoolNewsItem();
			item.setBusinessId(cursor.getInt(0));
			item.setTitle(cursor.getString(1));
			item.setTime(cursor.getString(2));
			item.setCoverUrl(cursor.getString(3));
			item.setLinkUrl(cursor.getString(4));
			
			items.add(item);
		}
		cursor.close();
		
		return items;
	}
	
	public List<SchoolNewsItem> getLocalData(Long schoolid,Long classid,Long maxid){
		List<SchoolNewsItem> items = new ArrayList<SchoolNewsItem>();
		
		String[] column = new String[] { "id", "title", "publish_time", "cover_url", "link_url" };
		// Both filter arrays are null, so no condition is passed to the helper for this read.
		Cursor cursor = dbOpenHelper.query("table_schoolnews", null, null, column, null);
		while(cursor.moveToNext()){
			SchoolNewsItem item = new SchoolNewsItem();
			item.setBusinessId(cursor.getInt(0));
			item.setTitle(cursor.getString(1));
			item.setTime(cursor.getString(2));
			item.setCoverUrl(cursor.getString(3));
			item.setLinkUrl(cursor.getString(4));
			
			items.add(item);
		}
		cursor.close();
		
		return items;
	}	
	
	public List<SchoolNewsItem> getLocalLimitData(Long maxid){
		List<SchoolNewsItem> items = new ArrayList<SchoolNewsItem>();
		
		String[] column = new String[] {"id", "title","publish_time","cover_url","link_url"  };   
		
		// Uses queryByIdForLimitFixed rather than the queryByIdForLimit that InoutBase uses, with
		// "id" as both column arguments and maxid sent as text.
		Cursor cursor = dbOpenHelper.queryByIdForLimitFixed("table_schoolnews", column, 
				"id", "id", String.valueOf(maxid));
		
		while(cursor.moveToNext()){
			SchoolNewsItem item = new SchoolNewsItem();
			item.setBusinessId(cursor.getInt(0));
			item.setTitle(cursor.getString(1));
			item.setTime(cursor.getString(2));
			item.setCoverUrl(cursor.getString(3));
			item.setLinkUrl(cursor.getString(4));
			
			items.add(item);
		}
		cursor.close();
		
		return items;
	}
}
