/*
 * Holds the class image and name views of one row; the constructor fills both fields from the
 * given view through ButterKnife injection.
 */
package com.norvonix.parent.adapter.imadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

class ViewHolder {
    @InjectView(R.id.item_class_img) ImageView itemManaClassIv;
    @InjectView(R.id.class_name) TextView tvName;

    ViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
