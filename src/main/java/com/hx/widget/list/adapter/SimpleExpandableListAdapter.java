/*
 * Adapts a list of ExpandObject groups to an expandable list widget, where each group holds its
 * own child list returned by getObjectList. Group rows and child rows each get a holder built from
 * their own holder class, stored as the row view's tag and reused when the widget recycles that
 * view. Each bind passes the holder the item, the shared extra map, a position and a size, and
 * then sets the listener. getGroupView also writes each group's expanded state into that shared
 * map. Child holders receive the same map, so they can read the state back by group position.
 */
package com.hx.widget.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.hx.widget.list.holder.BaseHolder;
import com.hx.widget.list.listener.HolderBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleExpandableListAdapter<G extends BaseHolder,C extends BaseHolder,K extends HolderBaseListener> extends BaseExpandableListAdapter{
	
	/**所有数据列表*/
	private List<ExpandObject> objectList = new ArrayList<ExpandObject>();
	/**holder类*/
	private Class<? extends BaseHolder> groupHolder;
	/**
	 * Builds child rows; it stays null with the constructors that take no holder classes, as
	 * groupHolder does.
	 */
	private Class<? extends BaseHolder> childHolder;
	/**
	 * Stays null unless a listener constructor is used.
	 */
	private K listener;
	
	
	/**额外其他数据*/
	private Map<Object, Object> map = new HashMap<Object, Object>();
	
	/**添加额外其他数据构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Class<? extends BaseHolder> groupHolder, Class<? extends BaseHolder> childHolder, Map<Object, Object> map) {
		super();
		this.objectList = objectList;
		this.groupHolder = groupHolder;
		this.childHolder = childHolder;
		// Kept by reference, so expanded-state entries from getGroupView end up in the caller's
		// map.
		this.map = map;
	}
	
	/**添加额外其他数据构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Map<Object, Object> map) {
		super();
		this.objectList = objectList;
		this.map = map;
	}
	
	/**添加额外其他数据构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Map<Object, Object> map,K listener) {
		super();
		this.objectList = objectList;
		this.map = map;
		this.listener = listener;
	}	
	
	/**默认构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Class<? extends BaseHolder> groupHolder, Class<? extends BaseHolder> childHolder) {
		super();
		this.objectList = objectList;
		this.groupHolder = groupHolder;
		this.childHolder = childHolder;
	}
	
	/**添加监听器构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Class<? extends BaseHolder> groupHolder, Class<? extends BaseHolder> childHolder,K listener) {
		super();
		this.objectList = objectList;
		this.groupHolder = groupHolder;
		this.childHolder = childHolder;
		this.listener = listener;
	}
	
	/**添加额外其他数据构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList, Class<? extends BaseHolder> groupHolder, Class<? extends BaseHolder> childHolder, Map<Object, Object> map,K listener) {
		super();
		this.objectList = objectList;
		this.groupHolder = groupHolder;
		this.childHolder = childHolder;
		this.map = map;
		this.listener = listener;
	}
	
	
	/**默认构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList) {
		super();
		this.objectList = objectList;
	}
	
	/**添加监听器构造器*/
	public SimpleExpandableListAdapter(List<ExpandObject> objectList,K listener) {
		super();
		this.objectList = objectList;
		this.listener = listener;
	}
	
	@Override
	public int getGroupCount() {
		return objectList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts children from the group's own list; an invalid groupPosition throws
		// IndexOutOfBoundsException.
		return objectList.get(groupPosition).getObjectList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return objectList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return objectList.get(groupPosition).getObjectList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: child 0 of every group gets id 0. hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		G mHolder;
		if(convertView == null) {
			mHolder = (G) BaseHolder.Builder(parent, groupHolder);
			convertView = mHolder.getConvertView();
			convertView.setTag(mHolder);
		}else {
			mHolder = (G) convertView.getTag();
		}
		Object object = objectList.get(groupPosition);
		// Keys are the boxed Integer group position and values the Boolean state; binding expanded
		// group 2 puts 2 -> true. Each bind overwrites the entry and none are removed.
		map.put(groupPosition, isExpanded);
		mHolder.setData(parent.getContext(), object, map, groupPosition, objectList.size());
		// The listener is set after setData here, the reverse of SimpleBaseAdapter.getView.
		mHolder.setListener(listener);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		C mHolder;
		if(convertView == null) {
			mHolder = (C) BaseHolder.Builder(parent, childHolder);
			convertView = mHolder.getConvertView();
			convertView.setTag(mHolder);
		}else {
			mHolder = (C) convertView.getTag();
		}
		Object object = objectList.get(groupPosition).getObjectList().get(childPosition);
		// Size is this group's child count, not the group count, and the position passed is
		// groupPosition, so the child holder gets no childPosition.
		int size = objectList.get(groupPosition).getObjectList().size();
		mHolder.setData(parent.getContext(), object, map, groupPosition, size);
		mHolder.setListener(listener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports selectable, so the widget treats any child as clickable.
		return true;
	}
}
