/*
 * Holds one application's details in a single, lazily created instance shared by the process.
 * NewJDCommitActivity writes the fields directly from server replies and reads them back through
 * the getters to fill its form. client_ip is set by the IP lookup and read again when the student
 * info arrives, and the sex fields use 0 and 1 just as the form does.
 */
package com.norvonix.parent.JDMoney;

import java.io.Serializable;

public class StuJDInfo implements Serializable {
	private static final long serialVersionUID = 2046274372151583115L;
	private static StuJDInfo instance = null;
	public long account_id, student_id;
	public String client_ip,baby_name,baby_birthday,parent_name,parent_idcard;
	public int baby_sex,parent_sex;
	/**
	 * Created on the first call and returned unchanged after that, so its values last as long as
	 * the process does, across screens.
	 */
	public static StuJDInfo getInstance() {
		if (instance == null) {
			instance = new StuJDInfo();
		}
		return instance;
	}

	public long getAccount_id() {
		return account_id;
	}

	public long getStudent_id() {
		return student_id;
	}



	public String getClient_ip() {
		return client_ip;
	}

	public void setAccount_id(long account_id) {
		this.account_id = account_id;
	}

	public void setStudent_id(long student_id) {
		this.student_id = student_id;
	}



	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public int getBaby_sex() {
		return baby_sex;
	}

	public String getBaby_birthday() {
		return baby_birthday;
	}

	public String getParent_name() {
		return parent_name;
	}

	public int getParent_sex() {
		return parent_sex;
	}

	public String getParent_idcard() {
		return parent_idcard;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public void setBaby_sex(int baby_sex) {
		this.baby_sex = baby_sex;
	}

	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public void setParent_sex(int parent_sex) {
		this.parent_sex = parent_sex;
	}

	public void setParent_idcard(String parent_idcard) {
		this.parent_idcard = parent_idcard;
	}
	
}
