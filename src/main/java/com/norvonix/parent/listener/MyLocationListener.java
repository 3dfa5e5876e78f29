package com.norvonix.parent.listener;

/**
 * The app's last known position, as the location client last reported it (0 until it has a fix).
 */
public class MyLocationListener {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
