package com.norvonix.parent.database;

import com.norvonix.parent.model.DynamicItem;

import java.util.List;

/**
 * Course plans (type 5, per class) and cook plans (type 6, per school) kept in table_cook_course.
 */
public class CookCourseBase extends DynamicItemBase {

	public CookCourseBase() {
		super("table_cook_course");
	}

	/** The plan of this kind with this id; null when there is none. */
	public DynamicItem find(Long id, int type) {
		List<DynamicItem> items = read(new String[] { "id", "type" },
				new String[] { String.valueOf(id), String.valueOf(type) }, null);
		return items.isEmpty() ? null : items.get(0);
	}

	/** All plans of this kind for the school or the class, newest first. */
	public List<DynamicItem> getLocalData(Long schoolid, Long classid, int type) {
		Long owner = type == 5 ? classid : schoolid;
		return read(new String[] { "type", "ref_id" }, new String[] { String.valueOf(type), String.valueOf(owner) },
				"id DESC");
	}
}
