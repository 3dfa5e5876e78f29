package com.norvonix.parent.student.model;

import java.io.Serializable;

/** One rated category of a comment: name is the code "1".."9", value the stars. */
public class StudentEvaluateListItem implements Serializable {

	private String name;
	private float value;

	public StudentEvaluateListItem(String name, float value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}
}
