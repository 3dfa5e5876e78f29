package com.norvonix.parent.view;

import android.content.Context;

import com.norvonix.parent.R;

/**
 * The baby tab's "+" publish menu: the entries view4 to view6 of dialog_publish_student, used
 * like PublishDialog.
 */
public class PublicDialogForStudent extends PublishDialog {

	public PublicDialogForStudent(Context context) {
		super(context, R.layout.dialog_publish_student);
	}
}
