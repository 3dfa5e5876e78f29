package com.norvonix.parent.database;

import com.norvonix.parent.BbcApplication;

/**
 * The card reader's copy of the school's pupils (table_mobile_student).
 */
public class MobileStudentsBase {

	private final DataBaseHelper dbOpenHelper;

	public MobileStudentsBase() {
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	public void deleteAllStudent() {
		dbOpenHelper.getWritableDatabase().delete("table_mobile_student", null, null);
	}
}
