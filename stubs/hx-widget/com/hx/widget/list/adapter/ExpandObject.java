// Stand-in for the hx list widgets (com.hx.widget.list.adapter.ExpandObject): one group of a
// SimpleExpandableListAdapter, holding that group's children.
package com.hx.widget.list.adapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandObject {

    private final List<Object> objectList = new ArrayList<Object>();

    /** The group's children; add to it to fill the group. */
    public List<Object> getObjectList() {
        return objectList;
    }
}
