package com.norvonix.parent.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.model.DynamicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the feed tables (notices, albums, cook and course plans, homework): one row per
 * DynamicItem, keyed by its id and kind (type). A newly saved item is unread (state 0); saving it
 * again keeps its read state.
 */
abstract class DynamicItemBase {

	private static final String[] COLUMNS = { "id", "type", "business_type", "state", "publish_time", "title",
			"content", "publisher_id", "publisher_name", "ref_id", "begin_time", "end_time", "head_url",
			"video_urls", "pic_urls" };

	/** Rows handed back per page of local data. */
	static final int PAGE_SIZE = 15;

	protected final DataBaseHelper dbOpenHelper;
	private final String table;

	DynamicItemBase(String table) {
		this.table = table;
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	public void save(DynamicItem item) {
		ContentValues values = new ContentValues();
		values.put("business_type", item.business_type);
		values.put("publish_time", item.publish_time);
		values.put("title", item.title);
		values.put("content", item.content);
		values.put("publisher_id", item.publisher_id);
		values.put("publisher_name", item.publisher_name);
		values.put("ref_id", item.referenceid);
		values.put("begin_time", item.begin_time);
		values.put("end_time", item.end_time);
		values.put("head_url", item.head_url);
		values.put("video_urls", item.videoUrls);
		values.put("pic_urls", item.picurls);
		String[] keys = { "id", "type" };
		String[] key = { String.valueOf(item.message_id), String.valueOf(item.type) };
		if (dbOpenHelper.update(table, values, keys, key) == 0) {
			values.put("id", item.message_id);
			values.put("type", item.type);
			values.put("state", 0);
			dbOpenHelper.insert(table, values);
		}
	}

	/** The item with this id (of any kind); null when there is none. */
	public DynamicItem find(Long id) {
		List<DynamicItem> items = read(new String[] { "id" }, new String[] { String.valueOf(id) }, null);
		return items.isEmpty() ? null : items.get(0);
	}

	/** Items matching every key/value pair, in the given order. */
	protected List<DynamicItem> read(String[] keys, String[] values, String orderBy) {
		List<DynamicItem> items = new ArrayList<DynamicItem>();
		Cursor cursor = dbOpenHelper.query(table, keys, values, COLUMNS, orderBy);
		try {
			while (cursor.moveToNext()) {
				items.add(toItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/** A page of items: ids up to maxid (and matching the pairs, if any), newest first. */
	protected List<DynamicItem> readPage(Long maxid, String[] keys, String[] values) {
		StringBuilder where = new StringBuilder("id <= ?");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(maxid));
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				where.append(" AND ").append(keys[i]).append(" = ?");
				args.add(values[i]);
			}
		}
		List<DynamicItem> items = new ArrayList<DynamicItem>();
		Cursor cursor = dbOpenHelper.getReadableDatabase().query(table, COLUMNS, where.toString(),
				args.toArray(new String[args.size()]), null, null, "id DESC", String.valueOf(PAGE_SIZE));
		try {
			while (cursor.moveToNext()) {
				items.add(toItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private static DynamicItem toItem(Cursor c) {
		DynamicItem item = new DynamicItem();
		item.message_id = c.getLong(0);
		item.type = c.getInt(1);
		item.business_type = c.getInt(2);
		item.state = c.getInt(3);
		item.publish_time = c.getString(4);
		item.title = c.getString(5);
		item.content = c.getString(6);
		item.publisher_id = c.getLong(7);
		item.publisher_name = c.getString(8);
		item.referenceid = c.isNull(9) ? null : c.getLong(9);
		item.begin_time = c.getString(10);
		item.end_time = c.getString(11);
		item.head_url = c.getString(12);
		item.videoUrls = c.getString(13);
		item.picurls = c.getString(14);
		return item;
	}
}
