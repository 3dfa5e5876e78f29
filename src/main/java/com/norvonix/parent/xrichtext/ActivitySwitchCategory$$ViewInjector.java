/*
 * Binding helper for ActivitySwitchCategory used by ButterKnife. inject looks up
 * R.id.switch_listview in source and stores it in switchListview; the description string names
 * that field if the view is missing. reset sets the field back to null.
 */
package com.norvonix.parent.xrichtext;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ActivitySwitchCategory$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.xrichtext.ActivitySwitchCategory target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.switch_listview, "field 'switchListview'");
        target.switchListview = (ListView) view;
    }

    public static void reset(com.norvonix.parent.xrichtext.ActivitySwitchCategory target) {
        target.switchListview = null;
    }
}
