package com.norvonix.parent.database;

import android.content.ContentValues;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.database.model.AttendenceItem;

/**
 * The card swipes the reader recorded (table_mobile_attendence), kept until they are uploaded.
 */
public class MobileAttendenceBase {

	private final DataBaseHelper dbOpenHelper;

	public MobileAttendenceBase() {
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	/** Stores the swipe; its local row id goes into item.db_id. */
	public void save(AttendenceItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("card_type", item.card_type);
		values.put("uploaded", item.uploaded);
		values.put("ownerid", item.ownerid);
		values.put("card_no", item.card_no);
		values.put("attendence_time", item.attendence_time);
		values.put("time", item.time);
		values.put("device_sn", item.device_sn);
		values.put("owner_name", item.owner_name);
		values.put("photo_path", item.photo_path);
		item.db_id = (int) dbOpenHelper.insert("table_mobile_attendence", values);
	}
}
