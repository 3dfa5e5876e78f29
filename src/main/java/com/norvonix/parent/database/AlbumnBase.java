package com.norvonix.parent.database;

import com.norvonix.parent.model.DynamicItem;

import java.util.List;

/**
 * Album and class-space posts kept in table_albumn; ref_id is the class or child the post belongs
 * to, business_type the album kind.
 */
public class AlbumnBase extends DynamicItemBase {

	public AlbumnBase() {
		super("table_albumn");
	}

	/** A page of one class's or child's posts of one album kind with ids up to minid, newest first. */
	public List<DynamicItem> getLocalLimitData(Long minid, Long moduleid, int business_type) {
		return readPage(minid, new String[] { "ref_id", "business_type" },
				new String[] { String.valueOf(moduleid), String.valueOf(business_type) });
	}
}
