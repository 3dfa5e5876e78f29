/*
 * Holds the full list of DynamicItem messages, ordered newest first when it is replaced in bulk.
 * addAllDynamic discards the old contents and sorts. addDynamicItem appends without sorting, so
 * call sort again after single adds if order matters.
 */
package com.norvonix.parent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 全部动态消息的列表
 */
public class DynamicListData implements Serializable {

	private static final long serialVersionUID = -4811817426673220166L;

	private ArrayList<DynamicItem> list = new ArrayList<DynamicItem>();

	public ArrayList<DynamicItem> getAllList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public void addAllDynamic(Collection<DynamicItem> dynamics) {
		list.clear();
		list.addAll(dynamics);
		sort();
	}

	public void addDynamicItem(DynamicItem item) {
		if (item != null) {
			if (!list.contains(item)) {
				list.add(item);
			}
		}
	}

	/**
	 * Removes only the first item whose message_id matches, whatever its type; an unknown id
	 * leaves the list unchanged.
	 */
	public void delDynamicItem(long msgId) {
		DynamicItem item = null;
		for (int i = 0; i < list.size(); i++) {
			DynamicItem temp = list.get(i);
			if (msgId == temp.message_id) {
				item = temp;
				break;
			}
		}
		if (item != null) {
			list.remove(item);
		}
	}

	public DynamicItem getItem(int position) {
		DynamicItem item = null;
		if (position >= 0 && position <= list.size() - 1) {
			item = list.get(position);
		}
		return item;
	}

	public void clearData() {
		list.clear();
	}

	/**
	 * 按发布时间给子消息排序 由新到旧
	 */
	public void sort() {
		Collections.sort(list);
	}
}
