package com.norvonix.parent.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the feed items kept for offline reading (notices, albums, cook and
 * course plans, homework), chat messages, the saved login, and the card reader's records. Table and
 * column names come from the code; every value goes in as a parameter.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "parent.db";
	private static final int DB_VERSION = 1;

	/** Feed tables: one row per item, keyed by the item's id and kind. */
	static final String[] DYNAMIC_TABLES = { "table_notice", "table_albumn", "table_cook_course", "table_homework" };

	private static final String DYNAMIC_COLUMNS = "(id INTEGER NOT NULL, type INTEGER NOT NULL, business_type INTEGER,"
			+ " state INTEGER DEFAULT 0, publish_time TEXT, title TEXT, content TEXT, publisher_id INTEGER,"
			+ " publisher_name TEXT, ref_id INTEGER, begin_time TEXT, end_time TEXT, head_url TEXT,"
			+ " video_urls TEXT, pic_urls TEXT, PRIMARY KEY (id, type))";

	private static final String[] OTHER_TABLES = {
			"table_user (username TEXT PRIMARY KEY, password TEXT)",
			"table_message (id INTEGER PRIMARY KEY, content TEXT, sender_id INTEGER, sender_name TEXT,"
					+ " sender_url TEXT, send_time TEXT, receiver_id INTEGER, state INTEGER DEFAULT 0)",
			"table_mobile_student (student_id INTEGER PRIMARY KEY, student_name TEXT, picture_url TEXT,"
					+ " class_name TEXT, sex INTEGER)",
			"table_mobile_card (card_no TEXT PRIMARY KEY, card_type INTEGER, card_ownerid INTEGER, state INTEGER)",
			"table_mobile_attendence (db_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, card_type INTEGER,"
					+ " uploaded INTEGER DEFAULT 0, ownerid INTEGER, card_no TEXT, attendence_time TEXT, time INTEGER,"
					+ " device_sn TEXT, owner_name TEXT, photo_path TEXT)" };

	private static DataBaseHelper instance;

	public DataBaseHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : DYNAMIC_TABLES) {
			db.execSQL("CREATE TABLE " + table + " " + DYNAMIC_COLUMNS);
		}
		for (String table : OTHER_TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// one version so far
	}

	/** "k1 = ? AND k2 = ?" for the keys; null for none. */
	private static String where(String[] keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			sb.append(key).append(" = ?");
		}
		return sb.toString();
	}

	/** Highest value of the column in the rows where whereKey equals whereValue (all rows when whereKey is null); 0 when none. */
	public Long getMaxid(String column, String table, String whereKey, String whereValue) {
		if (whereKey == null) {
			return getMaxidByParameters(column, table, null, null);
		}
		return getMaxidByParameters(column, table, new String[] { whereKey }, new String[] { whereValue });
	}

	/** Highest value of the column in the rows matching every key/value pair; 0 when none. */
	public Long getMaxidByParameters(String column, String table, String[] keys, String[] values) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { "MAX(" + column + ")" }, where(keys),
				values, null, null, null);
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	/** Rows of the table still in their first (unread) state. */
	public int getInitStateCount(String table) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE state = ?",
				new String[] { "0" });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Adds the row, replacing one with the same key. */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The columns of the rows matching every key/value pair (all rows when keys is null). The caller closes the cursor. */
	public Cursor query(String table, String[] keys, String[] values, String[] columns, String orderBy) {
		return getReadableDatabase().query(table, columns, where(keys), values, null, null, orderBy);
	}

	/** Changes the rows matching every key/value pair (all rows when keys is null); the number changed. */
	public int update(String table, ContentValues values, String[] keys, String[] whereValues) {
		return getWritableDatabase().update(table, values, where(keys), whereValues);
	}

	/** Deletes the rows whose column holds the value. */
	public int delete(String table, String column, Integer value) {
		return getWritableDatabase().delete(table, column + " = ?", new String[] { String.valueOf(value) });
	}

	/** Empties every table (on logout). */
	public void clearDataBase() {
		SQLiteDatabase db = getWritableDatabase();
		for (String table : DYNAMIC_TABLES) {
			db.delete(table, null, null);
		}
		for (String table : OTHER_TABLES) {
			db.delete(table.substring(0, table.indexOf(' ')), null, null);
		}
	}

	public void closeDatabase() {
		close();
	}
}
