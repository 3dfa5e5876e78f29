/*
 * Binds the four views an IntegralHome needs, found by id in the given source through
 * ButterKnife's Finder, and sends clicks on the back image and the header text to the activity's
 * onViewClicked. reset clears the same four fields. inject only works once the layout holding
 * these ids exists in source.
 */
package com.norvonix.parent.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class IntegralHome$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final IntegralHome target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that failure message.
        view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
        target.layoutProgress = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack' and method 'onViewClicked'");
        target.publicHeadBack = (ImageView) view;
        // Both listeners call the same onViewClicked, which tells the two views apart by id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn' and method 'onViewClicked'");
        target.publicHeadIn = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in inject stay on the views.
     */
    public static void reset(IntegralHome target) {
        target.layoutProgress = null;
        target.recyclerView = null;
        target.publicHeadBack = null;
        target.publicHeadIn = null;
    }
}
