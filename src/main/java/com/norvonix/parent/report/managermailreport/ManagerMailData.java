/*
 * Holds the loaded mail items in one list and re-sorts it with ManagerMailItem.compareTo after
 * each add. It parses feed responses into that list and supplies the smallest and largest
 * business_id, which the activity uses as paging cursors.
 */
package com.norvonix.parent.report.managermailreport;

import com.norvonix.parent.Constants;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.redpoint.RedName;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 园长信箱管理类
 */
public class ManagerMailData {
	private ArrayList<ManagerMailItem> managerMailItems = new ArrayList<ManagerMailItem>();

	public void addLeaveMessage(ManagerMailItem item) {
		managerMailItems.add(item);
		// The whole list is sorted after every single add, so a response of n items triggers n
		// sorts.
		Collections.sort(managerMailItems);
	}

	/** 根据位置，获取信件的条目 */
	public ManagerMailItem getLeaveMessageByPosition(int position) {
		return managerMailItems.get(position);
	}

	/** 获取所有信件的长度 */
	public int getLeaveMessageSize() {
		return managerMailItems.size();
	}

	/** 获取集合中的最大ID，用于下拉刷新 */
	public Long getMaxLeaveMessageID() {
		// Starts at 0, so an empty list yields 0.
		Long maxid = 0l;

		for (ManagerMailItem item : managerMailItems) {
			if (item.business_id > maxid) {
				maxid = item.business_id;
			}
		}

		return maxid;
	}

	/** 获取集合中的最小的ID，用于上拉加载 */
	public Long getMinLeaveMessageID() {
		// Seeded from the first element so the loop finds the true minimum. An empty list yields
		// 0.
		Long minid = 0l;
		if (!managerMailItems.isEmpty()) {
			minid = managerMailItems.get(0).business_id;
		}

		for (ManagerMailItem item : managerMailItems) {
			if (minid > item.business_id) {
				minid = item.business_id;
			}
		}

		return minid;
	}

	/** 获取所有信件信息 */
	public ArrayList<ManagerMailItem> getAllLeaveMessages() {
		// Returns the live list; changes made by callers affect what the adapter shows.
		return managerMailItems;
	}

	/** 清理所有信件 */
	public void clearLeaveMessage() {
		managerMailItems.clear();
	}

	/** 解析json，生成信件信息 */
	public void pareseGetParentFeed(JSONObject json) {
		if (json != null) {
			int code = json.optInt("code");
			// A non-success code or a missing target array leaves the list unchanged and skips the
			// stored max-id update.
			if (code == Constants.JSON_CODE_SUCCESS) {
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							ManagerMailItem item = new ManagerMailItem(temp);
							addLeaveMessage(item);
						}
					}
					

					// Stores the current largest id under the MANAGER_MAIL key after every
					// successful parse.
					UpdateConfigUtil.updateMaxId(RedName.MANAGER_MAIL,
							getMaxLeaveMessageID());
				}
			}
		}
	}

}
