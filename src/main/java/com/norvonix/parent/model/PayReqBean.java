/*
 * Collects the fields of a payment request through setters, then createJson writes them into a
 * JSON string whose keys match the field names. The class is not Serializable, so it travels only
 * as that JSON text. Calling createJson again after changing a field produces a new string that
 * reflects the change.
 */
package com.norvonix.parent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReqBean  {
	/**
	 * terminate_id 标示不同的产品图
	 * products  产品信息的列表
	 * buyer_id 产品购买人的id，即家长对应的账号id；
	 * channel
	 * extra
	 * token
	 * student_id 使用此功能的孩子id
	 */

	private String terminate_id;
	/**
	 * As an int, terminate_type is 0 until it is set, and it is always written to the output.
	 */
	private int terminate_type;
	private String products;
	/**
	 * buyer_id and student_id are boxed Longs, so they can be null when never set.
	 */
	private Long buyer_id;
	private String channel;
	private String extra;
	private String token;
	private Long student_id;

	public String getTerminate_id() {
		return terminate_id;
	}

	public void setTerminate_id(String terminate_id) {
		this.terminate_id = terminate_id;
	}

	public int getTerminate_type() {
		return terminate_type;
	}

	public void setTerminate_type(int terminate_type) {
		this.terminate_type = terminate_type;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public Long getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(Long buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getStudent_id() {
		return student_id;
	}

	public void setStudent_id(Long student_id) {
		this.student_id = student_id;
	}

	/**
	 * JSONObject.put with a null value leaves the key out, so any String or Long field that was
	 * never set does not appear in the output. For example, if only token was set, the result has
	 * just "terminate_type" (0) and "token".
	 */
	public String createJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("terminate_id", terminate_id);
			jsonObject.put("terminate_type", terminate_type);
			jsonObject.put("products", products);
			jsonObject.put("buyer_id", buyer_id);
			jsonObject.put("channel", channel);
			jsonObject.put("extra", extra);
			jsonObject.put("token", token);
			jsonObject.put("student_id", student_id);
		} catch (JSONException e) {
		}
		return jsonObject.toString();
	}
}
