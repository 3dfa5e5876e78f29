/*
 * Holds one teacher's satisfaction figures read from a JSON object, compares equal by account id,
 * and orders entries by satisfaction from highest to lowest.
 */
package com.norvonix.parent.report.commentsreport;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 单个点评对象
 */
public class ReportComments implements Comparable<ReportComments>,Serializable
{
    private static final long serialVersionUID = -756616504590340813L;

    public long account_id;
    public String  account_name;              // 老师姓名
    public String picture_url;          // 头像地址
    public String satisfaction;             // 满意度
    public String full_satisfy;            // 非常满意
    public String basic_satisfy;            // 基本满意
    public String no_satisfy;               // 不满意


    /**
     * The opt getters fill in defaults instead of throwing, so a response missing some keys still
     * yields an entry.
     */
    public ReportComments(JSONObject temp) {
        account_id = temp.optLong("account_id");
        account_name = temp.optString("account_name");
        picture_url = temp.optString("picture_url");
        satisfaction = temp.optString("satisfaction");
        full_satisfy = temp.optString("full_satisfy");
        basic_satisfy = temp.optString("basic_satisfy");
        no_satisfy = temp.optString("no_satisfy");
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if (o instanceof ReportComments)
        {
            ReportComments s = (ReportComments) o;
            // Only account_id is compared, so two entries for the same teacher count as equal even
            // when their figures differ.
            result = (this.account_id == s.account_id);
        }
        else
        {
            result = super.equals(o);
        }


        return result;
    }

    @Override
    public int compareTo(ReportComments another)
    {
        // A null satisfaction on either side, or a null argument, yields -1.
        if (this.satisfaction == null || another == null || another.satisfaction == null)
        {
            return -1;
        }

        // This gives a descending numeric comparison; values that are not numbers fall back to
        // a descending string comparison.
        try
        {
            // The arguments are swapped to get descending order: comparing "80" with "95" calls
            // Double.compare(95, 80), which returns 1, so the 80 entry sorts after the 95 one.
            return Double.compare(Double.parseDouble(another.satisfaction), Double.parseDouble(this.satisfaction));
        }
        catch (NumberFormatException e)
        {
            return another.satisfaction.compareTo(this.satisfaction);
        }
    }
}
