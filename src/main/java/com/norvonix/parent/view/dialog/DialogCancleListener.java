/*
 * Callback that LoadingDialog invokes, passing itself, whenever the user cancels it.
 */
package com.norvonix.parent.view.dialog;

public interface DialogCancleListener {
	void CancleListener(LoadingDialog dialog);
}
