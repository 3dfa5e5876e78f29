/*
 * Serializable teacher report row. Two rows are equal when their name matches (two null names also
 * match). Natural order sorts by the sort string, descending.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

public class ReportTeacher implements Comparable<ReportTeacher>,Serializable{
    private static final long serialVersionUID = 2464237845665115089L;
    public String name;
    public String sort;
    public String value;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ReportTeacher) {
            ReportTeacher t = (ReportTeacher) o;
            return name == null ? t.name == null : name.equals(t.name);
        }
        return super.equals(o);
    }

    @Override
    public int compareTo(ReportTeacher another) {
        // "B" sorts before "A" because the operands are reversed. Any null gives -1.
        if (sort != null && another!=null && another.sort != null) {
            return another.sort.compareTo(sort);
        }
        return -1;
    }
}
