package com.norvonix.parent.model;

import java.io.Serializable;

/**
 * A baby show or a paradise media item (song, story, cartoon...). Lists sort newest first (higher
 * businessId first).
 */
public class BabyShowItem implements Serializable, Comparable<BabyShowItem> {

	private static final long serialVersionUID = 1L;

	public long businessId;
	public long studentId;
	public String showName;
	public String mediaUrl;
	public String picUrl;
	public String bgUrl;
	public int playNum;
	public int praiseNum;
	public String time;
	/** Show kind from the server (show_type). */
	public int showType;
	public String publisherName;
	/** 10016 for a baby show, 10015 for paradise media (the business_type sent with play counts). */
	public int type;

	public String getShowName() {
		return showName;
	}

	@Override
	public int compareTo(BabyShowItem another) {
		if (businessId == another.businessId) {
			return 0;
		}
		return businessId > another.businessId ? -1 : 1;
	}
}
