/*
 * Holds one guardian of a child: name, account id and number, photo id and url, relation, a
 * first-guardian flag and an in/out flag, plus a transient cached Bitmap. Both equals and hashCode
 * rest on account_id alone. Collections therefore treat two beans with the same account_id as one
 * guardian, even if student_id or other fields differ.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 监护人实体
 */
public class GuardianBean implements Serializable {
	
	private static final long serialVersionUID = -3912233726445993345L;
	/**
	 * 儿童的id
	 */
	public long student_id;
	/**
	 * 监护人的姓名
	 */
	public String account_name;
	/**
	 * 监护人的id
	 */
	public Long account_id;
	/**
	 * 监护人的头像id
	 */
	public Long picture_id;
	/**
	 * 监护人的头像Url
	 */
	public String picture_url;
	public transient Bitmap bitmap;
	public String imId;
	/**
	 * 监护人的号码
	 *
	 */
	public String account_no;
	/**
	 * 是否第一监护人
	 *
	 */
	public boolean is_first;
	/**
	 * 与孩子的关系
	 */
	public String relation;
	/**
	 * false:出园 true:入园
	 */
	public boolean inout;
	public long getStudent_id() {
		return student_id;
	}
	public void setStudent_id(long student_id) {
		this.student_id = student_id;
	}
	public String getAccount_name() {
		return account_name;
	}
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
	public Long getAccount_id() {
		return account_id;
	}
	public void setAccount_id(Long account_id) {
		this.account_id = account_id;
	}
	public Long getPicture_id() {
		return picture_id;
	}
	public void setPicture_id(Long picture_id) {
		this.picture_id = picture_id;
	}
	public String getPicture_url() {
		return picture_url;
	}
	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}
	public String getAccount_no() {
		return account_no;
	}
	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}
	public boolean isIs_first() {
		return is_first;
	}
	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public boolean isInout() {
		return inout;
	}
	public void setInout(boolean inout) {
		this.inout = inout;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public GuardianBean(){}
	/**
	 * Builds a bean with only account_id set, which is enough to look up a guardian with contains
	 * or indexOf, since equality uses nothing else.
	 */
	public GuardianBean(Long accountid){
		this.account_id = accountid;
	}
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if(o instanceof GuardianBean){
			GuardianBean s = (GuardianBean) o;
			// Two beans with a null account_id are equal to each other. Any other object,
			// including null, falls to Object.equals and so matches only itself.
			ret = (account_id == null ? s.account_id == null : account_id.equals(s.account_id));
		}else{
			ret = super.equals(o);
		}
		return ret;
	}
	@Override
	public int hashCode() {
		// Hashes account_id alone, matching equals, so equal beans share a hash in a HashMap or
		// HashSet.
		HashCodeBuilder build = new HashCodeBuilder(17, 37);
		build.append(account_id);
		return build.toHashCode();
	}
}
