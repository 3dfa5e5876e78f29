package com.norvonix.parent.comment_student;

/**
 * One rated category of a new comment (1 情绪 to 9 睡眠): its icon, its label and the stars given,
 * 0 while unrated.
 */
public class EvaluateTypeItem {
	private int type;
	private String name;
	private int image;
	private int value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
