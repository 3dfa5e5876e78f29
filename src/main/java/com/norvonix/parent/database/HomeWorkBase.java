package com.norvonix.parent.database;

import com.norvonix.parent.model.DynamicItem;

import java.util.List;

/**
 * Homework kept in table_homework.
 */
public class HomeWorkBase extends DynamicItemBase {

	public HomeWorkBase() {
		super("table_homework");
	}

	/** A page of homework with ids up to minid, newest first. */
	public List<DynamicItem> getLocalLimitData(Long minid) {
		return readPage(minid, null, null);
	}
}
