package com.norvonix.parent.cook;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvonix.parent.R;

/**
 * Header of CookListView: the week's title and its menu, as text rows or a picture. The list
 * looks up R.id.detail_cooklistview_header inside it to measure the header height.
 */
public class CookListViewHeader extends LinearLayout {

	public CookListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.detail_cooklistview_header, this, true);
	}
}
