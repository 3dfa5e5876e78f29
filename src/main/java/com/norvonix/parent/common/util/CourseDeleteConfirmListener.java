/*
 * Callback for a confirm click, handed the position, the clicked view and an extra int flag.
 */
package com.norvonix.parent.common.util;

import android.view.View;

public interface CourseDeleteConfirmListener {
    public void onConfirmClik(int position, View v, int flag);
}
