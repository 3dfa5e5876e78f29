/*
 * Persists realtime messages in table_message and reads them back as RealtimeMessgeBean objects,
 * all through the DataBaseHelper singleton. save writes eight columns including state, while both
 * readers select seven columns without state, so beans they return keep whatever state value a new
 * bean starts with. getSomeOneMessage filters by sender and receiver, getNonReadLocalData by
 * state, and getMaxMessageid asks the helper for the largest id among rows addressed to the
 * current user's account.
 */
package com.norvonix.parent.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.RealtimeMessgeBean;

import java.util.ArrayList;
import java.util.List;

public class MessageBase {
	private DataBaseHelper dbOpenHelper = null;

	public MessageBase() {
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	public void save(RealtimeMessgeBean item){
		ContentValues contentValue = new ContentValues();
		// business_id is stored as the row id, the column getMaxMessageid takes its maximum over.
		contentValue.put("id", item.business_id);
		contentValue.put("content", item.content);
		contentValue.put("sender_id", item.sender_id);
		contentValue.put("sender_name", item.sender_name);
		contentValue.put("sender_url", item.sender_url);
		contentValue.put("send_time", item.send_time);
		contentValue.put("receiver_id", item.receiver_id);
		
		// 读取状态，0 为未读
		contentValue.put("state", item.state);

		dbOpenHelper.insert("table_message", contentValue);
	}
	
	public List<RealtimeMessgeBean> getSomeOneMessage(Long senderid, Long receiverid){  
		
		List<RealtimeMessgeBean> messages = new ArrayList<RealtimeMessgeBean>();
		String[] whereArgs = new String[] { "sender_id", "receiver_id" };
		// Both ids are turned into strings and matched against the two columns pairwise, so a row
		// must match the sender and the receiver together.
		String[] whereArgsValues = new String[] { String.valueOf(senderid), String.valueOf(receiverid) };
		// state is not among the selected columns, so it is not copied onto the beans built below.
		String[] column = new String[] { "id", "content", "sender_id", "sender_name", "sender_url", "send_time", "receiver_id" };
		
		Cursor cursor = dbOpenHelper.query("table_message", whereArgs, whereArgsValues, column, null);
		
		while(cursor.moveToNext()){
			RealtimeMessgeBean mess = new RealtimeMessgeBean();
			mess.business_id = cursor.getLong(0);
			mess.content = cursor.getString(1);
			mess.sender_id = cursor.getLong(2);
			mess.sender_name = cursor.getString(3);
			mess.sender_url =cursor.getString(4);
			mess.send_time = cursor.getString(5);
			mess.receiver_id = cursor.getLong(6);

			messages.add(mess);
		}
		cursor.close();
		return messages;		
	}

	public List<RealtimeMessgeBean> getNonReadLocalData(){
		List<RealtimeMessgeBean> messages = new ArrayList<RealtimeMessgeBean>();
		
		String[] whereArgs = new String[] {"state"};
		// Filters on state alone, so unread rows for every sender and receiver in the table are
		// returned.
		String[] whereArgsValues = new String[] {String.valueOf(0)};   
		String[] column = new String[] {"id", "content","sender_id","sender_name","sender_url","send_time", "receiver_id"  };   
		
		Cursor cursor = dbOpenHelper.query("table_message", whereArgs, whereArgsValues, column, null);

		while(cursor.moveToNext()){
			RealtimeMessgeBean mess = new RealtimeMessgeBean();
			mess.business_id = cursor.getLong(0);
			mess.content = cursor.getString(1);
			mess.sender_id = cursor.getLong(2);
			mess.sender_name = cursor.getString(3);
			mess.sender_url =cursor.getString(4);
			mess.send_time = cursor.getString(5);
			// receiver_id is index 6, the last selected column; the loop reads columns in the
			// order the column array lists them.
			mess.receiver_id = cursor.getLong(6);
			
			messages.add(mess);
		}
		cursor.close();
		
		return messages;
	}

	public Long getMaxMessageid(){
		// getUser() must return a user here, because account_id is read from it without a null
		// check.
		Long accountid = UserDataManager.getInstance().getUser().account_id;
		
		String wherekey[] = new String[] { "receiver_id" };
		String whereValue[] = new String[] { String.valueOf(accountid) };
		// Restricting on receiver_id makes the maximum cover only messages sent to this account,
		// not ones it sent.
		return DataBaseHelper.getInstance(BbcApplication.context).getMaxidByParameters("id", "table_message", wherekey, whereValue);
	}
}
