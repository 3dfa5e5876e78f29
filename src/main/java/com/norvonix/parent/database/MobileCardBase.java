package com.norvonix.parent.database;

import com.norvonix.parent.BbcApplication;

/**
 * The card reader's copy of the cards (table_mobile_card), by card kind (2 = pupil cards).
 */
public class MobileCardBase {

	private final DataBaseHelper dbOpenHelper;

	public MobileCardBase() {
		dbOpenHelper = DataBaseHelper.getInstance(BbcApplication.context);
	}

	public void deleteCardByType(int cardType) {
		dbOpenHelper.getWritableDatabase().delete("table_mobile_card", "card_type = ?",
				new String[] { String.valueOf(cardType) });
	}
}
