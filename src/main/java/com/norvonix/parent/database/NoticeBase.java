package com.norvonix.parent.database;

import com.norvonix.parent.model.DynamicItem;

import java.util.List;

/**
 * Notices kept in table_notice.
 */
public class NoticeBase extends DynamicItemBase {

	public NoticeBase() {
		super("table_notice");
	}

	/** A page of notices with ids up to minid, newest first. */
	public List<DynamicItem> getLocalLimitData(Long minid) {
		return readPage(minid, null, null);
	}

	/** A page of the school's and the class's notices with ids up to maxid, newest first. */
	public List<DynamicItem> getLocalData(Long schoolid, Long classid, Long maxid) {
		List<DynamicItem> items = readPage(maxid, new String[] { "ref_id" }, new String[] { String.valueOf(schoolid) });
		if (classid != null && !classid.equals(schoolid)) {
			items.addAll(readPage(maxid, new String[] { "ref_id" }, new String[] { String.valueOf(classid) }));
		}
		return items;
	}
}
