/*
 * Backs an ExpandableListView with cameras grouped under names. The keys list fixes the group
 * order and count, and data maps each key to its cameras. Group rows show the key in the
 * platform's expandable item layout; child rows show the camera's name and location in the
 * two-line layout. Both row kinds reuse convertView when given one.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvonix.parent.model.OlVideoItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * The cameras grouped by group name: one group row per key (in the order of keys), a child row per
 * camera with its name and location.
 */
public class OlVideoExpandableAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final Map<String, ArrayList<OlVideoItem>> data;
	private final ArrayList<String> keys;

	public OlVideoExpandableAdapter(Context context, Map<String, ArrayList<OlVideoItem>> data, ArrayList<String> keys) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.keys = keys;
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every key in keys must map to a list in data; a key with no entry gives null here.
		return data.get(keys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(keys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but not attaching keeps the row's layout params without
			// adding it twice.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(keys.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_2 holds text1 and text2, used for the name and the location.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		OlVideoItem item = (OlVideoItem) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getVideoName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getVideoLoc());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's OnChildClickListener.
		return true;
	}
}
