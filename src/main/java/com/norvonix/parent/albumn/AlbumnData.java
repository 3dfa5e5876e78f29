/*
 * Holds album or class-space posts in one list and answers lookups by position or by message id.
 * Sorting uses AlbumnItem's order, largest message id first, so after a sort the first entry has
 * the largest id and the last has the smallest. parseAlbumListData fills the list from a server
 * reply and records the top id under a key chosen by the post type; getMaxAlbumn and getMaxSpace
 * read those stored ids back. The album and space accessors all work on the same list.
 */
package com.norvonix.parent.albumn;

import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumnData {

	public int minid;
	public int maxid;
	public ArrayList<AlbumnItem> list = new ArrayList<AlbumnItem>();

	public int getCount() {
		return list.size();
	}

	public void addAlbumnItem(AlbumnItem item) {
		// Null items are dropped, as are duplicates judged by the item's equals.
		if (item != null && !list.contains(item)) {
			list.add(item);
		}
	}

	public AlbumnItem getDynamicByMsgid(Long msgId) {
		AlbumnItem item = null;
		for (int i = 0; i < list.size(); i++) {
			AlbumnItem temp = list.get(i);
			// Linear search; the first item whose message_id matches wins, and null is returned
			// when none does.
			if (msgId.compareTo(temp.message_id) == 0) {
				item = temp;
				break;
			}
		}
		return item;
	}

	public void delAlbumnItem(long msgId) {

		AlbumnItem item = null;
		for (int i = 0; i < list.size(); i++) {
			AlbumnItem temp = list.get(i);
			if (msgId == temp.message_id) {
				item = temp;
				break;
			}
		}
		if (item != null) {
			list.remove(item);
		}
	}

	public AlbumnItem getItem(int position) {

		AlbumnItem item;

		// Out-of-range positions yield null rather than throwing, e.g. position 3 in a three-item
		// list.
		if (position >= 0 && position <= list.size() - 1) {
			item = list.get(position);
		} else {
			item = null;
		}
		return item;
	}

	public List<AlbumnItem> getListData() {
		List<AlbumnItem> list;
		if (this.list != null) {
			// Sorts the live list in place and returns that same instance, so the caller and this
			// object share it.
			sort();
			list = this.list;
		} else {
			list = new ArrayList<AlbumnItem>();
		}
		return list;
	}

	public void clearData() {
		list.clear();
	}

	/** 降序排列 */
	public void sort() {
		Collections.sort(list);
	}

	/**
	 * Reads the last entry, which holds the smallest id only if the list is sorted; an empty list
	 * gives 0.
	 */
	public Long getMinAlbumn() {
		Long minid = 0l;
		if (list.size() != 0) {
			minid = list.get(list.size() - 1).message_id;
		}
		return minid;
	}

	/**
	 * Returns the first entry's id, the largest after sorting, or 0 for an empty list. With ids 9,
	 * 7 and 5 this returns 9, and getMinAlbumn returns 5.
	 */
	public long getMaxId() {
		long maxId = 0;
		if (list.size() > 0) {
			maxId = list.get(0).message_id;
		}
		return maxId;
	}

	/**
	 * 获取已记录的相册数据中最大的id
	 */
	public Long getMaxAlbumn() {
		return UpdateConfigUtil.getMaxId("BABY_ALBUMN");
	}

	/**
	 * 获取已记录的空间数据中最大的id
	 */
	public Long getMaxSpace() {
		return UpdateConfigUtil.getMaxId(RedName.CLASS_SPACE);
	}

	public void sortAlbumnData() {
		this.sort();
	}

	public int getAlbumnDataCount() {
		return this.getCount();
	}

	public AlbumnItem getAlbumnData(int position) {
		return this.getItem(position);
	}

	public ArrayList<AlbumnItem> getAlbumns() {
		return this.list;
	}

	public AlbumnItem getAlbumnDynamicByMsgid(long msgId) {

		return getDynamicByMsgid(msgId);
	}

	/******************************* 空间数据 **********************************************/
	public void sortSpaceData() {
		this.sort();
	}

	public int getSpaceDataCount() {
		return this.getCount();
	}

	public AlbumnItem getSpaceData(int position) {
		return this.getItem(position);
	}

	public ArrayList<AlbumnItem> getSpaceList() {

		return this.list;
	}

	public AlbumnItem getSpaceDynamicByMsgid(long msgId) {

		return getDynamicByMsgid(msgId);
	}

	/** 图册列表中添加数据 **/
	public void parseAlbumListData(JSONObject json) {
		JSONArray array = json.optJSONArray("target");
		if (array != null) {
			int len = array.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject temp = array.optJSONObject(i);
					if (temp != null) {
						AlbumnItem item = new AlbumnItem();
						item.parseAlbumItem(temp);
						// Items are appended here without the duplicate check that addAlbumnItem
						// applies.
						list.add(item);
					}
				}
				// After sorting, entry 0 is the newest post across both old and new items, and its
				// type picks the key: type 2 stores its id as the class-space maximum, type 3 as
				// the album maximum, and any other type stores nothing.
				Collections.sort(list);
				int business_type = list.get(0).business_type;
				switch (business_type) {
				case 2:
					UpdateConfigUtil.updateMaxId(RedName.CLASS_SPACE, list.get(0).message_id);
					break;
				case 3:
					UpdateConfigUtil.updateMaxId("BABY_ALBUMN", list.get(0).message_id);
					break;

				default:
					break;
				}
			}
		}
	}
}
