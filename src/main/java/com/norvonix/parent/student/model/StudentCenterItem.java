package com.norvonix.parent.student.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the baby tab's feed (getBabyCenters). Entries are the same when their dataId is,
 * and sort newest (highest dataId) first, as StudentCentersData's getMaxId and getMinId expect.
 */
public abstract class StudentCenterItem implements Serializable, Comparable<StudentCenterItem> {

	private long dataId;
	private long businessId;
	private int businessType;
	private String businessTime;
	private String creatorName;
	private long creatorId;

	public void parse(JSONObject json) {
		dataId = json.optLong("dataId");
		businessId = json.optLong("businessId");
		businessType = json.optInt("businessType");
		businessTime = json.optString("businessTime");
		creatorName = json.optString("creatorName");
		creatorId = json.optLong("creatorId");
	}

	public long getDataId() {
		return dataId;
	}

	public long getBusinessId() {
		return businessId;
	}

	public int getBusinessType() {
		return businessType;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public long getCreatorId() {
		return creatorId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StudentCenterItem && ((StudentCenterItem) o).dataId == dataId;
	}

	@Override
	public int hashCode() {
		return (int) dataId;
	}

	@Override
	public int compareTo(StudentCenterItem other) {
		return Long.compare(other.dataId, dataId);
	}
}
