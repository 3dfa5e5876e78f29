/*
 * Describes a student with the list of cards they hold; students are equal by student_id alone,
 * and a student prints as its name.
 */
package com.norvonix.parent.database.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentItem implements Serializable{

	private static final long serialVersionUID = 1551036863706668431L;
	/*
	 * 学生Id
	 */
	public Long student_id;

	/*
	 * 学生名称
	 */
	public String student_name;
	/*
	 * 学生头像
	 */
	public String picture_url;
	public String class_name; // 班次名称
	public int sex;
	/*
	 * 儿童持有卡的信息
	 */
	public List<CardItem> cards = new ArrayList<CardItem>();

	@Override
	public boolean equals(Object o) {

		if (o instanceof StudentItem) {
			StudentItem s_item = (StudentItem) o;
			// student_id is a boxed Long, so it is compared with equals rather than ==; two
			// students that both lack an id count as equal.
			return s_item.student_id == null ? student_id == null : s_item.student_id.equals(student_id);
		}

		return super.equals(o);
	}

	@Override
	public String toString() {
		// Returns null when no name has been set.
		return student_name;
	}

}
