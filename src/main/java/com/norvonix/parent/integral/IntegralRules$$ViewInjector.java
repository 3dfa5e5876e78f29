/*
 * Binds the eleven views of the rules screen to its package-access fields: three radio buttons and
 * their group, three indicator views, the pager and three header views. reset clears them all to
 * null again.
 */
package com.norvonix.parent.integral;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class IntegralRules$$ViewInjector
{
    /**
     * Each lookup fails through findRequiredView when its ID is missing from source, naming the
     * field in the message. view0 to view2 are stored uncast as plain View, while the others are
     * cast and throw ClassCastException on a mismatched type.
     */
    public static void inject(ButterKnife.Finder finder, IntegralRules activity, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rb0, "field 'rb0'");
        activity.rb0 = (RadioButton)view;
        view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
        activity.rb1 = (RadioButton)view;
        view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
        activity.rb2 = (RadioButton)view;
        view = finder.findRequiredView(source, R.id.rg, "field 'rg'");
        activity.rg = (RadioGroup)view;
        view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
        activity.view0 = view;
        view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
        activity.view1 = view;
        view = finder.findRequiredView(source, R.id.view2, "field 'view2'");
        activity.view2 = view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        activity.viewpager = (ViewPager)view;
        view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
        activity.publicHeadBack = (ImageView)view;
        view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
        activity.publicHeadTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
        activity.publicHeadIn = (TextView)view;
    }

    /**
     * Releases every reference set by inject; the fields must not be used afterwards until inject
     * is called again.
     */
    public static void reset(IntegralRules activity) {
        activity.rb0 = null;
        activity.rb1 = null;
        activity.rb2 = null;
        activity.rg = null;
        activity.view0 = null;
        activity.view1 = null;
        activity.view2 = null;
        activity.viewpager = null;
        activity.publicHeadBack = null;
        activity.publicHeadTitle = null;
        activity.publicHeadIn = null;
    }
}
