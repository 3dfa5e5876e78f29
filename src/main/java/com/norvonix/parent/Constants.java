package com.norvonix.parent;

/**
 * Constants shared by the screens.
 */
public class Constants {

	/** "code" of a successful server answer. */
	public static final int JSON_CODE_SUCCESS = 0;

	/** Most pictures one post may carry (the nine-grid). */
	public static final int PIC_MAX_SIZE = 9;

	/** Replies shown under an item before "more". */
	public static final int REPLY_MAX_SIZE = 5;

	/** Request code of the head-picture crop (ClipImageActivity). */
	public static final int REQUEST_CLIP = 2001;

	/** "operate_type" of the picture/video menus: all media, pictures only, a head picture. */
	public static final int TYPE_OPERATE_ALL = 1;
	public static final int TYPE_OPERATE_PIC = 2;
	public static final int TYPE_OPERATE_HEAD = 3;

	/** Longest video, in seconds, that each role may record or trim. */
	public static final int VIDEORECORD_TIME_MANAGER = 300;
	public static final int VIDEORECORD_TIME_TEACHER = 300;
	public static final int VIDEORECORD_TIME_PARENTS = 30;
}
