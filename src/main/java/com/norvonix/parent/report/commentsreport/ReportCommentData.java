/*
 * Holds the teacher report entries that the list screen and its adapter share, and fills them from
 * a server response.
 */
package com.norvonix.parent.report.commentsreport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

/**
 * @Title: ReportCommentData.java
 * @Description: 保存了老师点评报告对象
 */
public class ReportCommentData {
    private ArrayList<ReportComments> reportComments = new ArrayList<ReportComments>();

    /**
     * 添加点评报告
     */
    public void addCommentMessage(ReportComments reportComment) {
        reportComments.add(reportComment);
    }

    /**
     * 返回指定位置的老师点评报告
     */
    public ReportComments getCommentByPosition(int position) {
        return reportComments.get(position);
    }

    /**
     * 本对象中点评数量
     */
    public int getCommentsSize() {
        return reportComments.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in the adapter.
     */
    public ArrayList<ReportComments> getAllCommentsMessages() {
        return this.reportComments;
    }

    public void clearComments() {
        reportComments.clear();
    }

    /**
     * 解析老师点评报告
     * @param json 服务器返回的数据
     */
    public void pareseGetCommentsReport(JSONObject json) {
        if (json != null) {
            int code = 1;
            // A response without a code falls back to 1, and the array is read only when the code
            // equals the success constant.
            code = json.optInt("code", code);
            if (code == Constants.JSON_CODE_SUCCESS) {
                JSONArray array = json.optJSONArray("target");
                if (array != null) {
                    int len = array.length();
                    // New entries go after any existing ones, so callers clear first to avoid
                    // repeats; array elements that are not JSON objects are skipped.
                    for (int i = 0; i < len; i++) {
                        JSONObject temp = array.optJSONObject(i);
                        if (temp != null) {
                            ReportComments item = new ReportComments(temp);
                            addCommentMessage(item);
                        }
                    }
                }
            }
        }
    }


}
