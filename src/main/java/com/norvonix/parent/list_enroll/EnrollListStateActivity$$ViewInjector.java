/*
 * Binds EnrollListStateActivity's four views into its fields by resource id, and reset clears them
 * again. Each lookup is required, so a layout missing any of these ids fails, and the quoted field
 * name is used in the error message. inject has to run after the content view is set.
 */
package com.norvonix.parent.list_enroll;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class EnrollListStateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EnrollListStateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext, "field 'edittext'");
    target.edittext = (EditText)view;
    view = finder.findRequiredView(source, R.id.queren, "field 'queren'");
    target.queren = (Button)view;
    view = finder.findRequiredView(source, R.id.quxiao, "field 'quxiao'");
    target.quxiao = (Button)view;
    view = finder.findRequiredView(source, R.id.ll_editext, "field 'llEditext'");
    target.llEditext = (LinearLayout)view;
  }

  public static void reset(EnrollListStateActivity target) {
    target.edittext = null;
    target.queren = null;
    target.quxiao = null;
    target.llEditext = null;
  }
}
