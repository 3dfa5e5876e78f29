/*
 * Serializable entry holding one account's satisfaction ratings. Two entries are equal when their
 * account_id matches. Natural order sorts by the satisfaction string, highest first.
 */
package com.norvonix.parent.model;

import java.io.Serializable;

public class ReportComments implements Comparable<ReportComments>,Serializable {
    private static final long serialVersionUID = -756616504590340813L;
    public long account_id;
    public String account_name;
    public String basic_satisfy;
    public String full_satisfy;
    public String no_satisfy;
    public String picture_url;
    public String satisfaction;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ReportComments) {
            ReportComments t = (ReportComments) o;
            return account_id == t.account_id;
        }
        return super.equals(o);
    }

    @Override
    public int compareTo(ReportComments another) {
        // The operands are swapped, so the order is descending by string, e.g. "9" sorts before
        // "10". If either satisfaction or another is null, the result is -1.
        if (satisfaction != null && another!=null && another.satisfaction != null) {
            return another.satisfaction.compareTo(satisfaction);
        }
        return -1;
    }
}
