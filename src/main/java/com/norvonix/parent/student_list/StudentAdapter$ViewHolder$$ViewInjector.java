/*
 * Binds each view field of a StudentAdapter.ViewHolder by looking up its id under the given source
 * view, and clears those fields again. inject casts every view it finds to the field's declared
 * type, so the row layout must contain a view of a matching class for each of the sixteen ids.
 * reset sets the same sixteen fields back to null so the holder stops referring to the row's
 * views.
 */
package com.norvonix.parent.student_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class StudentAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing under source instead of returning null, and the
   * third argument names the field in that error message. Binding therefore fails at once on a
   * mismatched layout, rather than leaving a null field that would only fail later in getView.
   */
  public static void inject(ButterKnife.Finder finder, final StudentAdapter.ViewHolder target, Object source) {
    View view;
    // The order of lookups does not matter, since each one only writes its own field.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.student_item_image, "field 'studentItemImage'");
    target.studentItemImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.student_item_name, "field 'studentItemName'");
    target.studentItemName = (TextView) view;
    view = finder.findRequiredView(source, R.id.isvip, "field 'isvip'");
    target.isvip = (ImageView) view;
    view = finder.findRequiredView(source, R.id.student_item_albumn, "field 'studentItemAlbumn'");
    target.studentItemAlbumn = (TextView) view;
    view = finder.findRequiredView(source, R.id.albumn_update_time, "field 'albumnUpdateTime'");
    target.albumnUpdateTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_albumn, "field 'llAlbumn'");
    target.llAlbumn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stu_point_number, "field 'stuPointNumber'");
    target.stuPointNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.stu_point_updatetime, "field 'stuPointUpdatetime'");
    target.stuPointUpdatetime = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_point, "field 'llPoint'");
    target.llPoint = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stu_health_number, "field 'stuHealthNumber'");
    target.stuHealthNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.stu_health_updatetime, "field 'stuHealthUpdatetime'");
    target.stuHealthUpdatetime = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_health, "field 'llHealth'");
    target.llHealth = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stu_temperature_num, "field 'stuTemperatureNum'");
    target.stuTemperatureNum = (TextView) view;
    // The id and the field name differ here: stu_temperature_time is stored in
    // stuUPTemperatureTime, and the message text names the field, not the id.
    view = finder.findRequiredView(source, R.id.stu_temperature_time, "field 'stuUPTemperatureTime'");
    target.stuUPTemperatureTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_tem, "field 'llTemp'");
    target.llTemp = (LinearLayout) view;
  }

  /**
   * Must clear exactly the fields inject set, so any view added to inject needs a matching null
   * assignment here.
   */
  public static void reset(StudentAdapter.ViewHolder target) {
    target.titleText = null;
    target.studentItemImage = null;
    target.studentItemName = null;
    target.isvip = null;
    target.studentItemAlbumn = null;
    target.albumnUpdateTime = null;
    target.llAlbumn = null;
    target.stuPointNumber = null;
    target.stuPointUpdatetime = null;
    target.llPoint = null;
    target.stuHealthNumber = null;
    target.stuHealthUpdatetime = null;
    target.llHealth = null;
    target.stuTemperatureNum = null;
    target.stuUPTemperatureTime = null;
    target.llTemp = null;
  }
}
