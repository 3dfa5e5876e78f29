package com.norvonix.parent.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds the confirm dialogs: a title, a message, 确定 (runs the callback) and 取消. The dialog
 * is returned unshown.
 */
public class AlertDialogHelp {

	public static AlertDialog createDialog(Context context, String title, String msg,
			final DialogCallBack callBack) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callBack != null) {
							callBack.doNext();
						}
					}
				}).setNegativeButton("取消", null).create();
	}

	public interface DialogCallBack {
		void doNext();
	}
}
