/*
 * Plain holder for a user's id, nickname and avatar URL. It has one getter and one setter per
 * field and no checks, so unset fields stay null.
 */
package com.norvonix.parent.model.immodel;

/**
 * An IM user's id, nickname and avatar.
 */
public class UserInfo {
	private String id;
	private String nickName;
	private String faceUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
}
