/*
 * Adapts a list of arbitrary objects to a list widget, with one holder class drawing every row.
 * getView builds a holder only when no recycled row view is offered. It stores that holder as the
 * row view's tag so later rows can reuse it. On every bind it hands the holder the listener, then
 * the item, the extra map, the position, the list size and the whole list. The list given to a
 * constructor is kept by reference, so addList and deletItem change the caller's own list.
 */
package com.hx.widget.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hx.widget.list.holder.BaseHolder;
import com.hx.widget.list.listener.HolderBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleBaseAdapter<T extends BaseHolder,K extends HolderBaseListener> extends BaseAdapter {

	/**所有数据列表*/
	private List<Object> allList = new ArrayList<Object>();
	/**holder类*/
	private Class<? extends BaseHolder> holder;
	/**
	 * Stays null unless a listener constructor is used, and that null is still passed to every
	 * holder.
	 */
	private K listener;

	/**额外其他数据*/
	private Map<Object, Object> map = new HashMap<Object, Object>();

	/**添加额外其他数据构造器*/
	public SimpleBaseAdapter(List allList, Class<? extends BaseHolder> holder, Map<Object, Object> map) {
		super();
		// The caller's list is stored, not copied; changes the caller makes directly show only
		// after notifyDataSetChanged.
		this.allList = allList;
		this.holder = holder;
		this.map = map;
	}

	/**添加监听器构造器*/
	public SimpleBaseAdapter(List allList, Class<? extends BaseHolder> holder, K listener) {
		super();
		this.allList = allList;
		this.holder = holder;
		this.listener = listener;
	}

	/**添加额外其他数据构造器*/
	public SimpleBaseAdapter(List allList, Class<? extends BaseHolder> holder, Map<Object, Object> map,K listener) {
		super();
		this.allList = allList;
		this.holder = holder;
		this.map = map;
		this.listener = listener;
	}

	/**默认构造器*/
	public SimpleBaseAdapter(List allList, Class<? extends BaseHolder> holder) {
		super();
		this.allList = allList;
		this.holder = holder;
	}

	public List<Object> getAllList() {
		return allList;
	}

	public void addAll(List<Object> list) {
		// Replaces the stored list instead of appending, so later addList and deletItem calls work
		// on this new list.
		allList = list;
		notifyDataSetChanged();
	}

	public void addList(List<Object> list) {
		// Appends in place, so the stored list must be mutable or addAll throws
		// UnsupportedOperationException.
		allList.addAll(list);
		notifyDataSetChanged();
	}

	public void deletItem(int position) {
		// The int argument selects remove by index; a position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		allList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when an earlier item is deleted.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T mHolder;
		if(convertView == null) {
			mHolder = (T) BaseHolder.Builder(parent, holder);
			convertView = mHolder.getConvertView();
			convertView.setTag(mHolder);
		}else {
			mHolder = (T) convertView.getTag();
		}
		// Set on every bind because a recycled holder keeps whatever it was given for an earlier
		// row.
		mHolder.setListener(listener);
		mHolder.setData(parent.getContext(), allList.get(position), map, position, allList.size(),allList);
		return convertView;
	}
}
