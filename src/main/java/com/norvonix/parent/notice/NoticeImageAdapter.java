package com.norvonix.parent.notice;

import android.content.Context;

import com.norvonix.parent.student_attendance.ImageAdapter;
import com.norvonix.parent.student_attendance.ImageItem;

import java.util.ArrayList;

/**
 * The pictures of a notice or task, full width and without check marks: the image grid with no
 * selection listener.
 */
public class NoticeImageAdapter extends ImageAdapter {

	public NoticeImageAdapter(Context context, ArrayList<ImageItem> images) {
		super(context, images, null);
	}
}
