/*
 * Callback for an up or down click, handed the item position, the clicked view and the
 * RigidListView that holds the item.
 */
package com.norvonix.parent.common.util;

import android.view.View;

import com.norvonix.parent.view.RigidListView;

public interface AnalyseReportListener {
     void onUpDownClik(int position, View v, RigidListView listView);
}
