package com.norvonix.parent.model;

import java.io.Serializable;

/**
 * A picture shown in a grid (a local photo, an album cover, a pupil's or teacher's portrait): its
 * path or URL, the name shown under it, whether the user has ticked it, the number of pictures it
 * stands for (album covers) and the record it shows (kept in memory only).
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String path;
	private String displayName;
	private long size;
	private long date;
	private boolean select;
	private int count;
	private transient Object object;

	public ImageItem(int id, String path, String displayName, long size, long date) {
		this.id = id;
		this.path = path;
		this.displayName = displayName;
		this.size = size;
		this.date = date;
	}

	public ImageItem(String path, String displayName) {
		this(0, path, displayName, 0, 0);
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getSize() {
		return size;
	}

	public long getDate() {
		return date;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
