package com.norvonix.parent.model;

/**
 * The device's IMEI and Wi-Fi MAC address, read once at start (DeviceInfoUtil).
 */
public class DeviceInfo {

	private String imei;
	private String mac;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
