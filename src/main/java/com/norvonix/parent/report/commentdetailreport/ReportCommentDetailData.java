/*
 * Keeps the list of one teacher's comments and fills it from a server JSON reply. After each parse
 * it stores the largest business_id seen under the key "MANAGER_POINT" through UpdateConfigUtil.
 * The list is appended to, never replaced, so callers clear it before reloading.
 */
package com.norvonix.parent.report.commentdetailreport;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCommentDetailData {
	private ArrayList<ReportCommentDetail> reportCommentDetails = new ArrayList<ReportCommentDetail>();

	public void addCommentDetail(ReportCommentDetail temp) {
		reportCommentDetails.add(temp);
	}

	public ReportCommentDetail getCommentDetailByPosition(int position) {
		return reportCommentDetails.get(position);
	}

	public int getCommentDetailSize() {
		return reportCommentDetails.size();
	}

	public ArrayList<ReportCommentDetail> getAllCommentsDetail() {
		return reportCommentDetails;
	}
	
	public void clearCommentsDetail() {
		reportCommentDetails.clear();
	}
	
	/**
	 * Parses each business_id as a number and keeps the largest, starting from 0; ids "7", "12"
	 * and "3" give 12, and an empty list gives 0.
	 */
	public long getMaxReportComments() {
		Long maxid = 0L;
		for (ReportCommentDetail item : reportCommentDetails) {
			if (Long.valueOf(item.business_id) > maxid) {
				maxid = Long.valueOf(item.business_id);
			}
		}
		return maxid;
	}

	/**
	 * Returns 0 when the target array was read, -2 for a non-success code, and -1 for a null
	 * response or a missing "target" array; a missing "code" reads as 1.
	 */
	public int pareseGetSingleteacherComment(JSONObject response) {
		int ret = -1;
		if (response != null) {
			int code = response.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = response.optJSONArray("target");
				if (array != null) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ReportCommentDetail tempCommentReport = new ReportCommentDetail(temp);
							addCommentDetail(tempCommentReport);
						}
					}
					// The maximum covers the whole list, including entries kept from earlier
					// parses, not just the ones added now.
					UpdateConfigUtil.updateMaxId("MANAGER_POINT",getMaxReportComments());
					ret = 0;
				}
			} else {
				ret = -2;
			}
		
		}
		return ret;
	}
}
