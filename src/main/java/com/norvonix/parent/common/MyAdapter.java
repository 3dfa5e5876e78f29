package com.norvonix.parent.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over the caller's own list, which it shows as it changes; subclasses only
 * build the rows.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> list;
	protected LayoutInflater inflater;

	public MyAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
