/*
 * Callback for a confirm click, handed the item position and the clicked view.
 */
package com.norvonix.parent.common.util;

import android.view.View;

public interface AbsenceConfirmListener {
    public void onConfirmClik(int position, View v);
}
