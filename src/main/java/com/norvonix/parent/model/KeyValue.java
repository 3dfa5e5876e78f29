package com.norvonix.parent.model;

import java.io.Serializable;

/**
 * A name and its value, e.g. one scored line of a comment or a report ({name, value} on the wire).
 */
public class KeyValue implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;
	public String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
