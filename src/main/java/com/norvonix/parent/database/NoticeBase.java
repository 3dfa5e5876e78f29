package com.norvonix.parent.database;

import com.norvonix.parent.model.DynamicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
			Collections.sort(items, new Comparator<DynamicItem>() {
				@Override
				public int compare(DynamicItem a, DynamicItem b) {
					return Long.compare(b.message_id, a.message_id);
				}
			});
		}
		return items.size() > PAGE_SIZE ? new ArrayList<DynamicItem>(items.subList(0, PAGE_SIZE)) : items;
	}
}
