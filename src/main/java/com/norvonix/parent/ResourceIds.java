package com.norvonix.parent;

/**
 * The view ids that the baby works screens name under this class: each is the R.id value of the
 * same name.
 */
public final class ResourceIds {
	public static final int layout_progress = R.id.layout_progress;
	public static final int babyworks_dynamic_grid = R.id.babyworks_dynamic_grid;
	public static final int public_head_back = R.id.public_head_back;
	public static final int public_head_in = R.id.public_head_in;
	public static final int item_photo_imageview = R.id.item_photo_imageview;
	public static final int item_photo_imageview_2 = R.id.item_photo_imageview_2;
	public static final int item_photo_imageview_3 = R.id.item_photo_imageview_3;
	public static final int student_name = R.id.student_name;
	public static final int student_imageview = R.id.student_imageview;
	public static final int classname_and_publish_time = R.id.classname_and_publish_time;
}
