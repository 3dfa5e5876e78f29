/*
 * Keeps an in-memory list of DynamicItem entries with position lookup, removal by message id,
 * newest-first sorting and min/max message id queries. The page, maxid and minid fields are
 * public, and no method here reads or writes them.
 */
package com.norvonix.parent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumnListData {
	public Page page = new Page();
	public int maxid;
	public int minid;
	public ArrayList<DynamicItem> list = new ArrayList<DynamicItem>();

	public AlbumnListData(){

	}

	public int getCount() {
		return list.size();
	}

	public void addDynamicItem(DynamicItem item) {
		if (item != null) {
			// contains uses DynamicItem.equals, so an item with the same message_id and type as
			// one already held is ignored.
			if (!list.contains(item)) {
				list.add(item);
			}
		}
	}

	public DynamicItem getDynamicByMsgid(Long msgId){
		DynamicItem item = null;
		for(int i=0; i<list.size(); i++){
			DynamicItem temp = list.get(i);
			if(msgId.compareTo(temp.message_id) ==0){
				item = temp;
				break;
			}
		}
		return item;
	}

	/**
	 * Matches on message_id only, ignoring type, and removes just the first match.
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

	public List<DynamicItem> getListData() {
		if(list!=null){
			return list;
		}
		return new ArrayList<DynamicItem>();
	}

	public void clearData() {
		list.clear();
	}
	public void sort(){
		Collections.sort(list);
	}
	/**
	 * Returns 0 for an empty list; otherwise it scans every item, so ids 5, 9 and 3 give 3 here
	 * and 9 from getMaxAlbumn.
	 */
	public Long getMinAlbumn(){
		Long minid = 0l;
		if(!list.isEmpty()){
			minid = list.get(0).message_id;
		}
		for(DynamicItem item:list){
			if(minid>item.message_id){
				minid = item.message_id;
			}
		}
		return minid;
	}
	
	public Long getMaxAlbumn(){
		Long maxid = 0l;
		if(!list.isEmpty()){
			maxid = list.get(0).message_id;
		}
		for(DynamicItem item:list){
			if(maxid<item.message_id){
				maxid = item.message_id;
			}
		}
		return maxid;
	}
}
