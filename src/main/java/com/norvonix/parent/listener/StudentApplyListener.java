/*
 * Row callbacks for confirm and refuse taps, each passing the item position and tapped view.
 */
package com.norvonix.parent.listener;

import android.view.View;

public interface StudentApplyListener {
    void onConfirmClik(int position, View view);

    void onRefuseClik(int position, View view);
}
