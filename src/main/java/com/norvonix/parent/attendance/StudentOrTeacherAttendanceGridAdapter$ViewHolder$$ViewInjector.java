/*
 * Fills the three view fields of the grid adapter's ViewHolder from a cell's view tree and clears
 * them again. inject finds each view by resource id through findRequiredView, which fails when an
 * id is absent, and casts it to the field's type; reset nulls all three fields.
 */
package com.norvonix.parent.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.view.SquareImageView;

public class StudentOrTeacherAttendanceGridAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final StudentOrTeacherAttendanceGridAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_photo_imageview, "field 'itemPhotoImageview'");
        target.itemPhotoImageview = (SquareImageView) view;
        view = finder.findRequiredView(source, R.id.item_photo_checkbox, "field 'itemPhotoCheckbox'");
        target.itemPhotoCheckbox = (ImageView) view;
        view = finder.findRequiredView(source, R.id.student_name, "field 'studentName'");
        target.studentName = (TextView) view;
    }

    public static void reset(StudentOrTeacherAttendanceGridAdapter.ViewHolder target) {
        target.itemPhotoImageview = null;
        target.itemPhotoCheckbox = null;
        target.studentName = null;
    }
}
