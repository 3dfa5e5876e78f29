package com.norvonix.parent.model;

/**
 * The newest release as versionUrlv1 reports it: its version number, release notes and the APK's
 * download address.
 */
public class UpdateInfo {

	private int versionCode;
	private String changeLogs;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getChangeLogs() {
		return changeLogs;
	}

	public void setChangeLogs(String changeLogs) {
		this.changeLogs = changeLogs;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
