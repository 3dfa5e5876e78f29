package com.norvonix.parent.model;

import java.io.Serializable;

/**
 * A member of the school's staff: name, portrait and the page about them.
 */
public class StaffInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String portraitUrl;
	public String linkUrl;

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
