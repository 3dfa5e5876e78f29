package com.norvonix.parent.student.model;

import org.json.JSONObject;

/** A feed entry of a temperature check (10050): the value with its unit, and the day. */
public class StudentTemperatureItem extends StudentCenterItem {

	private String temperature_value;
	private String day;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		temperature_value = json.optString("temperature_value");
		day = json.optString("day");
	}

	public String getTemperature_value() {
		return temperature_value;
	}

	public String getDay() {
		return day;
	}
}
