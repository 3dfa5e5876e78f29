package com.norvonix.parent.student_attendance;

/**
 * The grid picture of model.ImageItem under the name the attendance and staff screens import.
 */
public class ImageItem extends com.norvonix.parent.model.ImageItem {

	private static final long serialVersionUID = 1L;

	public ImageItem(int id, String path, String displayName, long size, long date) {
		super(id, path, displayName, size, date);
	}

	public ImageItem(String path, String displayName) {
		super(path, displayName);
	}
}
