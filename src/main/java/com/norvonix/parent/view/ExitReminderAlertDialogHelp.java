package com.norvonix.parent.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The dialog the editing screens show on back: leaving drops what was typed, so it asks first.
 * 确定 closes the screen, 取消 stays. The dialog is returned unshown.
 */
public class ExitReminderAlertDialogHelp {

	public static AlertDialog createDialog(final Activity activity) {
		return new AlertDialog.Builder(activity).setTitle("提示").setMessage("退出后编辑的内容将不会保存，确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton("取消", null).create();
	}
}
