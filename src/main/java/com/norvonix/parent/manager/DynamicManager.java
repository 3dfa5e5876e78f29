/*
 * Keeps the latest dynamic item per category in a map and mirrors the map into a DynamicListData
 * saved through ShareUtil under "dynamiclist". The constructor rebuilds the map from the saved
 * list, and it starts empty when nothing was saved. Adding or deleting changes the map first, then
 * updateAndSave pushes every map value into the list and writes it back. Items of type 1017 are
 * keyed by business_type and all others by type, the rule keyOf applies.
 */
package com.norvonix.parent.manager;

import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.DynamicListData;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicManager {
	/**
	 * One entry per key, so a second item with the same key replaces the first instead of sitting
	 * beside it.
	 */
	private Map<Integer, DynamicItem> dynamicMap = new HashMap<Integer, DynamicItem>();
	private DynamicListData allData = null;

	public DynamicManager() {
		allData = (DynamicListData) ShareUtil
				.getInstance().getObject("dynamiclist");
		if (allData == null) {
			allData = new DynamicListData();
		}

		List<DynamicItem> dynamics = allData.getAllList();
		for (DynamicItem item : dynamics) {
			if (item.type == 1017) { // 该类型按业务类型区分
				dynamicMap.put(item.business_type, item);
			} else {
				dynamicMap.put(item.type, item);
			}
		}

	}

	public void addDynamicMap(DynamicItem item) {
		int key = keyOf(item);
		DynamicItem oldItem = dynamicMap.get(key);
		if (oldItem != null) {
			// A stored item is replaced only by a strictly larger message_id; an equal or older id
			// leaves the map as it was, though the save below still runs.
			if (oldItem.message_id < item.message_id) {
				dynamicMap.put(key, item);
			}
		} else {
			dynamicMap.put(key, item);
		}

		updateAndSave();
	}

	public Long getMaxDynamic(Long accountid) {
		// The account id is narrowed to int and used as a map key; when no item sits under that
		// key, 0 is returned.
		DynamicItem oldItem = dynamicMap.get(accountid.intValue());
		if (oldItem != null) {
			return oldItem.message_id;
		} else {
			return Long.valueOf(0);
		}

	}

	private void updateAndSave() {
		// 保存
		Collection<DynamicItem> dynamics = dynamicMap.values();
		// Every add or delete resends all current map values to the list, not just the changed
		// item.
		allData.addAllDynamic(dynamics);

		try {
			ShareUtil.getInstance().saveObject(
					"dynamiclist", allData);
		} catch (IOException e) {
			LogTrace.trace("Save dynamic error:" + e.toString());
		}
	}

	public List<DynamicItem> getAllDynamics() {
		return allData.getAllList();
	}

	public int getDynamicCount() {
		return allData.getCount();
	}
	
	public DynamicItem getDynamicItem(int position){
		return allData.getItem(position);
	}

	public DynamicItem getDynamicFromMap(int type) {
		return dynamicMap.get(type);
	}

	public void deleteFromDynamicMap(DynamicItem item) {
		dynamicMap.remove(keyOf(item));
		updateAndSave();
	}

	private int keyOf(DynamicItem item) {
		return item.type == 1017 ? item.business_type : item.type;
	}
}
