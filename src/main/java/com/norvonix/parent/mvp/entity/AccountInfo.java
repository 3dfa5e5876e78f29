/*
 * Holds the account data returned by the login request and saved to shared preferences under
 * "accountinfo", so it must stay Serializable for putObject to store it. It extends
 * ResponseCallBackModel typed on itself, which lets HttpRequest.post hand it straight to
 * ResponseCallBack.onSucess. Each getter and setter reads or writes one field directly, with no
 * checks or conversion.
 */
package com.norvonix.parent.mvp.entity;

import com.norvonix.parent.myhttp.ResponseCallBackModel;

/**
 * 账号信息实体类
 */

public class AccountInfo extends ResponseCallBackModel<AccountInfo> implements java.io.Serializable {
	private long account_id;
	private String account_no;
	private String name;
	private String account_type;
	private String sex;
	private String relation;
	private boolean is_first;
	private boolean parent_inout;
	private String im_id;
	private String im_user_sign;
	private String hk_access_token;
	/**
	 * Login treats a null or zero-length array as an account that is not set up, and reports
	 * failure even though this object has already been stored. The getter returns the stored array
	 * itself, so changes a caller makes to it show up here.
	 */
	private long[] target_id;
	private long picture_id;
	private String token;
	private String picture_url;
	/**
	 * Boxed Long, unlike the other numeric fields, so it stays null when no value has been set.
	 */
	private Long school_id;

	public long getAccount_id() {
		return account_id;
	}

	public void setAccount_id(long account_id) {
		this.account_id = account_id;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isIs_first() {
		return is_first;
	}

	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}

	public boolean isParent_inout() {
		return parent_inout;
	}

	public void setParent_inout(boolean parent_inout) {
		this.parent_inout = parent_inout;
	}

	public String getIm_id() {
		return im_id;
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public String getIm_user_sign() {
		return im_user_sign;
	}

	public void setIm_user_sign(String im_user_sign) {
		this.im_user_sign = im_user_sign;
	}

	public String getHk_access_token() {
		return hk_access_token;
	}

	public void setHk_access_token(String hk_access_token) {
		this.hk_access_token = hk_access_token;
	}

	/**
	 * Returns the same array reference the setter received, not a copy.
	 */
	public long[] getTarget_id() {
		return target_id;
	}

	public void setTarget_id(long[] target_id) {
		this.target_id = target_id;
	}

	public long getPicture_id() {
		return picture_id;
	}

	public void setPicture_id(long picture_id) {
		this.picture_id = picture_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public Long getSchool_id() {
		return school_id;
	}

	public void setSchool_id(Long school_id) {
		this.school_id = school_id;
	}

	private String sys_imaccounts;

	public String getSys_imaccounts() {
		return sys_imaccounts;
	}

	public void setSys_imaccounts(String sys_imaccounts) {
		this.sys_imaccounts = sys_imaccounts;
	}
}
