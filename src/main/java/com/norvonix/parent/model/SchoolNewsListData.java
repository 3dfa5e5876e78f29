/*
 * Page-backed list of SchoolNewsItem entries. Adds skip nulls and duplicates, removal is by
 * business id, and lookups by position are bounds-checked. The smallest and largest business ids
 * are recomputed by scanning the list, and the list can be sorted in place by its items' natural
 * order.
 */
package com.norvonix.parent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolNewsListData {
    public Page page = new Page();
    public ArrayList<SchoolNewsItem> list = new ArrayList<SchoolNewsItem>();
    public int maxid;
    public int minid;

    public int getCount() {
        return list.size();
    }

    public void addItem(SchoolNewsItem newDay) {
        if (newDay != null) {
            // Duplicate detection relies on SchoolNewsItem.equals, so an equal item already in the
            // list is silently dropped.
            if (!list.contains(newDay)) {
                list.add(newDay);
            }
        }
    }

    public void delItem(long msgid) {
        SchoolNewsItem sn = null;
        SchoolNewsItem temp = null;
        // Only the first item whose business id matches is removed. If none matches, the list is
        // left unchanged.
        for (int i = 0; i < list.size(); i++) {
            temp = list.get(i);
            if (msgid == temp.getBusinessId()) {
                sn = temp;
                break;
            }
        }
        if (sn != null) {
            list.remove(sn);
        }
    }

    public SchoolNewsItem getItem(int position) {
        // Any position outside 0..size-1 returns null instead of throwing, e.g. 3 on a three-item
        // list.
        if (position < 0 || position > list.size() - 1) {
            return null;
        }
        return list.get(position);
    }

    public boolean updateItem(int position, SchoolNewsItem newDay) {
        // Unlike getItem, the position is not checked here, so ArrayList.set throws on an
        // out-of-range index.
        list.set(position, newDay);
        return true;
    }

    public List<SchoolNewsItem> getListData() {
        if (null != list) {
            return list;
        } else {
            return new ArrayList<SchoolNewsItem>();
        }
    }
    
    public Long getMinId() {
        // An empty list yields 0. With ids 5, 3 and 9 the scan starts at 5 and ends at 3.
        Long minid = 0L;
        if (!list.isEmpty()) {
            minid = list.get(0).getBusinessId();
        }
        for (SchoolNewsItem item : list) {
            if (minid > item.getBusinessId() ) {
                minid = item.getBusinessId();
            }
        }
        return minid;
    }
    
    public Long getMaxId() {
        // An empty list yields 0. With ids 5, 3 and 9 the result is 9.
        Long maxid = 0L;
        if (!list.isEmpty()) {
            maxid = list.get(0).getBusinessId();
        }
        for (SchoolNewsItem item : list) {
            if (maxid < item.getBusinessId() ) {
                maxid = item.getBusinessId();
            }
        }
        return maxid;
    }

    public void clearData() {
        list.clear();
    }
    
    public void sort(){
        // Relies on SchoolNewsItem being Comparable; its compareTo decides the order.
        Collections.sort(list);
    }

}
