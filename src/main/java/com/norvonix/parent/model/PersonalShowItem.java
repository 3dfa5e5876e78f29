package com.norvonix.parent.model;

/**
 * One show in a child's timeline. The first show of each day carries the day's date, split into
 * "yyyy-MM" (publishDate) and "dd" (publishDay).
 */
public class PersonalShowItem extends BabyShowItem {

	private static final long serialVersionUID = 1L;

	public boolean isFirst;
	public String publishDate;
	public String publishDay;
}
