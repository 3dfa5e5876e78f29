/*
 * Row callback for an invite tap, passing the item position and the tapped view.
 */
package com.norvonix.parent.listener;

import android.view.View;

public interface StudentUsageListener {

    void onInviteClik(int position, View view);
}
