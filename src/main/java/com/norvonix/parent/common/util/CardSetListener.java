/*
 * Callbacks for confirm and edit clicks, each handed the item position and the clicked view.
 */
package com.norvonix.parent.common.util;

import android.view.View;

public interface CardSetListener {
    public void onConfirmClik(int position, View v);
    public void onEditClick(int position, View v);
}
