/*
 * Holds one student work entry parsed from a server JSON object, with accessors for most fields,
 * while coverUrls and student_icon are read directly as public fields. Items sort by businessId in
 * descending order, which the list data relies on to keep the newest entry at index 0.
 */
package com.norvonix.parent.babyworks;

import org.json.JSONObject;

public class BabyWorksItem implements Comparable<BabyWorksItem> {
	public long businessId;
	public String coverUrl;
	public String className;
	public String stuName;
	public String publishTime;
	public String linkUrl;
	public String coverUrls;
	public String student_icon;

	public long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(long businessId) {
		this.businessId = businessId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public int compareTo(BabyWorksItem another) {
		// newest (highest business id) first
		return (int)(another.businessId - this.businessId);
	}
	
	
	/**
	 * optString yields an empty string and optLong zero for absent keys, so no String field is
	 * null after construction and a missing business_id sorts as zero.
	 */
	public BabyWorksItem (JSONObject temp) {
		this.stuName = temp.optString("name");
		this.publishTime = temp.optString("publish_time");
		this.coverUrl = temp.optString("cover_url");
		this.coverUrls = temp.optString("cover_urls");
		this.linkUrl = temp.optString("link_url");
		
		this.className = temp.optString("class_name");
		this.businessId = temp.optLong("business_id");
		this.student_icon = temp.optString("student_icon");
	}

}
