package com.norvonix.parent.model;

import com.norvonix.parent.common.util.ShareUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in account, built from the login answer's "target".
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	public long account_id;
	public String account_no;
	public int account_type;
	public String name;
	public String picture_url;
	public String password;
	public String im_id;
	public String im_user_sign;
	public String gender;
	public String relation;
	public Long school_id;
	/** Ids of the account's classes (head, teacher) or children (parent); null when the answer has none. */
	public long[] target_id;
	/** The class or child shown first: the one saved for this account, else the first of target_id. */
	public long default_target_id;
	public boolean isfirst;
	public String token;
	public int point;
	/** IM accounts the server itself writes from (comma-separated); their conversations are not shown as chats. */
	public String sys_imaccounts;
	private String hk_access_token;

	public User(JSONObject target, String pwd) {
		account_id = target.optLong("account_id");
		account_no = target.optString("account_no");
		account_type = target.optInt("account_type");
		name = target.optString("name");
		picture_url = target.optString("picture_url");
		password = pwd;
		im_id = target.optString("im_id");
		im_user_sign = target.optString("im_user_sign");
		gender = target.optString("gender");
		relation = target.optString("relation");
		school_id = target.optLong("school_id");
		isfirst = target.optBoolean("is_first");
		token = target.optString("token");
		point = target.optInt("point");
		sys_imaccounts = target.optString("sys_imaccounts");
		hk_access_token = target.optString("hk_access_token");
		JSONArray ids = target.optJSONArray("target_id");
		if (ids != null) {
			target_id = new long[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				target_id[i] = ids.optLong(i);
			}
		}
		long saved = ShareUtil.getInstance().getLong("default_target_id" + account_id);
		if (saved != 0) {
			default_target_id = saved;
		} else if (target_id != null && target_id.length > 0) {
			default_target_id = target_id[0];
		}
	}

	public Long getAccount_id() {
		return account_id;
	}

	public String getAccount_no() {
		return account_no;
	}

	public int getAccount_type() {
		return account_type;
	}

	public String getName() {
		return name;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHk_accessToken() {
		return hk_access_token;
	}
}
