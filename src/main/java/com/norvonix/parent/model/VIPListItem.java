package com.norvonix.parent.model;

/**
 * One VIP benefit in the rights list: a link, an icon and a line of text.
 */
public class VIPListItem {

	private String url;
	private int img;
	private String info;

	public VIPListItem(String url, int img, String info) {
		this.url = url;
		this.img = img;
		this.info = info;
	}

	public int getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}
}
