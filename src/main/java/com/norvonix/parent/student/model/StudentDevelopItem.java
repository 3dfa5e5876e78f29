package com.norvonix.parent.student.model;

import org.json.JSONObject;

/** A feed entry of a growth record (10020): height in cm and weight in kg. */
public class StudentDevelopItem extends StudentCenterItem {

	private double stature;
	private double weight;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		stature = json.optDouble("stature", 0);
		weight = json.optDouble("weight", 0);
	}

	public double getStature() {
		return stature;
	}

	public double getWeight() {
		return weight;
	}
}
