/*
 * Stores and reads records in the table_inout table through the shared DataBaseHelper instance.
 * saveDynamic copies an InoutItem's fields onto columns, find fetches a single row by id,
 * getScrollData pages rows with an offset-and-count query, and getLocalLimitData hands an id bound
 * to the helper's queryByIdForLimit. Every reader asks for the same seven columns in the same
 * order, so the cursor index used for each field depends on that order.
 */
package com.norvonix.parent.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.model.InoutItem;

import java.util.ArrayList;
import java.util.List;

public class InoutBase {
	private DataBaseHelper dbOpenHelper = null;
	
	public InoutBase(){
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	public void saveDynamic(InoutItem item){
		ContentValues contentValue = new ContentValues();
		// message_id becomes the row's id, the value that find and getLocalLimitData look rows up
		// by.
		contentValue.put("id", item.message_id);
		contentValue.put("teacher_name", item.teacher_name);
		contentValue.put("student_name", item.student_name);
		contentValue.put("sign_time", item.sign_time);
		contentValue.put("parent_name", item.parent_name);
		contentValue.put("type", item.type);
		contentValue.put("description", item.description);

		dbOpenHelper.insert("table_inout", contentValue);
	}
	
	public InoutItem find(Long id){
		InoutItem item = null;

		String[] whereArgs = new String[] { "id" };
		String[] whereArgsValues = new String[] { String.valueOf(id) };
		// The position of each name here is the index read back below, from 0 for id to 6 for
		// description; reordering one side without the other swaps fields.
		String[] column = new String[] { "id", "teacher_name", "student_name", "sign_time", "parent_name", "type", "description" };
		Cursor cursor = dbOpenHelper.query("table_inout", whereArgs, whereArgsValues, column, null);

		// Only the first matching row is read; when nothing matches, item stays null and null is
		// returned.
		if(cursor.moveToNext()){
    		item = new InoutItem();
			item.message_id = cursor.getLong(0);
			item.teacher_name = cursor.getString(1);
			item.student_name = cursor.getString(2);
			item.sign_time = cursor.getString(3);
			item.parent_name = cursor.getString(4);
			item.type = cursor.getInt(5);
			item.description = cursor.getString(6);
		}
		// The cursor is closed on both paths before returning, whether or not a row was found.
		cursor.close();
		return item;
	}
	
	public List<InoutItem> getScrollData(Long startResult,Long maxResult){
		List<InoutItem> items = new ArrayList<InoutItem>();
		// SQLite reads "limit ?,?" as offset then count, so startResult 20 and maxResult 10 return
		// at most the 21st to 30th rows.
		String sql = "select id, teacher_name,student_name,sign_time,parent_name,type,description from table_inout limit ?,?";
		String begin = String.valueOf(startResult);
		// Despite its name, this is the row count for the second placeholder, not an end index.
		String end = String.valueOf(maxResult);
		
		Cursor cursor =  dbOpenHelper.queryByLimit(sql,begin,end);
		
		while(cursor.moveToNext()){
			InoutItem item = new InoutItem();
			item.message_id = cursor.getLong(0);
			item.teacher_name = cursor.getString(1);
			item.student_name = cursor.getString(2);
			item.sign_time = cursor.getString(3);
			item.parent_name = cursor.getString(4);
			item.type = cursor.getInt(5);
			item.description = cursor.getString(6);
			
			items.add(item);
		}
		cursor.close();
		
		return items;
	}
	
	public List<InoutItem> getLocalLimitData(Long maxid){
		List<InoutItem> items = new ArrayList<InoutItem>();
		
		String[] column = new String[] {"id", "teacher_name","student_name","sign_time","parent_name","type","description"  };   
		
		// The column name "id" is passed twice and maxid goes in as text; which rows come back and
		// in what order is decided by queryByIdForLimit.
		Cursor cursor = dbOpenHelper.queryByIdForLimit("table_inout", column, 
				"id", "id", String.valueOf(maxid));
		
		while(cursor.moveToNext()){
			InoutItem item = new InoutItem();
			item.message_id = cursor.getLong(0);
			item.teacher_name = cursor.getString(1);
			item.student_name = cursor.getString(2);
			item.sign_time = cursor.getString(3);
			item.parent_name = cursor.getString(4);
			item.type = cursor.getInt(5);
			item.description = cursor.getString(6);
			
			items.add(item);
		}
		cursor.close();
		
		return items;
	}
}
