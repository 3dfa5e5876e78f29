/*
 * Parses rights from server JSON responses and exposes them to the rest of the app. Student-level
 * rights become one AppRightConfig stored in UserDataManager, while school-level rights are
 * name/value pairs merged into UserDataManager's privileges map. The getters read those stored
 * values back, and getVideoSupplier picks between the two sources by app role and maps the
 * supplier string to a numeric constant. Both save methods act only when the response's "code"
 * equals Constants.JSON_CODE_SUCCESS, and a missing code is treated as 1.
 */
package com.norvonix.parent.config;

import com.norvonix.parent.Constants;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.UserDataManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRightUtil {

	/**
	 * Numeric supplier codes returned by getVideoSupplier, matching the strings "7001" and "7002"
	 * in the rights data.
	 */
	public final static int YLK = 7001;
	public final static int HK = 7002;

	public final static int USER_PAY_SELF = 0;
	public final static int SCHOOL_PAY = 1;

	/**
	 * Builds a fresh config each time, so every field is replaced. A missing key yields false, 0,
	 * an empty string or NaN, depending on the opt method, rather than keeping the class defaults.
	 * The JSON key invite_relatives maps to the field inviteRelatives.
	 */
	public static void saveStudentRight(JSONObject object){
		if(object != null){
			int code = object.optInt("code", 1);
			if(code == Constants.JSON_CODE_SUCCESS){
				AppRightConfig config = new AppRightConfig();
				JSONObject json = object.optJSONObject("target");
				config.online_video = json.optBoolean("online_video");
				config.online_video_supplier = json.optString("online_video_supplier");
				config.allow_class_space = json.optBoolean("allow_class_space");
				config.allow_school_space = json.optBoolean("allow_school_space");
				config.pay_mode = json.optInt("pay_mode");
				config.is_vip = json.optBoolean("is_vip");
				
				config.is_term_pay = json.optBoolean("is_term_pay");
				config.include_video = json.optBoolean("include_video");

				config.vip_expire_date = json.optString("vip_expire_date");
				config.vip_year_price = json.optDouble("vip_year_price");
				config.vip_month_price = json.optDouble("vip_month_price");
				config.vip2_year_price = json.optDouble("vip2_year_price");
				config.vip2_month_price = json.optDouble("vip2_month_price");
				config.inviteRelatives = json.optBoolean("invite_relatives");
				config.video_voice = json.optBoolean("video_voice");
				config.vip_grade = json.optInt("vip_grade");
				config.invite_num = json.optInt("invite_num");
				config.video_p2p_support = json.optBoolean("video_p2p_support");
				
				config.video_definition_switch = json.optBoolean("video_definition_switch");
				
				config.is_online_pay = json.optBoolean("is_online_pay");
				config.pay_way = json.optString("pay_way");
				config.discount = json.optDouble("discount");
				
				UserDataManager.getInstance().setAppRight(config);
			}
		}
	}
	
	public static AppRightConfig getStudentRight(){
		return UserDataManager.getInstance().getAppRight();
	}
	
	public static int getVipGrade(){
		AppRightConfig config = UserDataManager.getInstance().getAppRight();
		return config.vip_grade;
	}
	
	public static boolean isVip(){
		AppRightConfig config = UserDataManager.getInstance().getAppRight();
		return config.is_vip;
	}
	
	/**
	 * Returns 0, the USER_PAY_SELF value, when no student rights have been saved.
	 */
	public static int getPayMode(){
		AppRightConfig config = getStudentRight();
		if(config == null){
			return 0;
		}
		return config.pay_mode;
	}
	
	public static boolean isPubSchoolMessage(){
		AppRightConfig config = getStudentRight();
		if(config == null){
			return false;
		}
		return config.allow_school_space;
	}
	
	/**
	 * Adds entries without clearing the map, so names from earlier responses stay and a repeated
	 * name keeps the last value read. A missing or non-array target leaves the map unchanged, and
	 * an element that is not an object is skipped.
	 */
	public static void saveSchoolRight(JSONObject object){
		if(object == null){
			return;
		}
		int code = object.optInt("code", 1);
		if(code == Constants.JSON_CODE_SUCCESS){
			JSONArray target = null;
			try {
				target = object.getJSONArray("target");
			} catch (JSONException e) {
			}
			if(target != null){
				for(int i = 0; i < target.length(); i++){
					try {
						JSONObject json = target.getJSONObject(i);
						String name = json.optString("name");
						String value = json.optString("value");
						UserDataManager.getInstance().getPrivilegesMap().put(name, value);
					} catch (JSONException e) {
					}
				}
			}
		}
	}

	public static HashMap<String, String> getSchoolRight(){
		return UserDataManager.getInstance().getPrivilegesMap();
	}
	
	public static int getVideoSupplier() {
		String videoSupply;
		// role 3: the supplier comes from the student's own rights
		if(Macro.getCurrentAppRole() == 3) {
			videoSupply = getStudentRight().online_video_supplier;
		} else {
			videoSupply = getSchoolRight().get("online_video_supplier");
		}
		
		int supplier;
		// Any other value, including null or an empty string, throws IllegalArgumentException, so
		// callers must handle an unconfigured supplier.
		if("7001".equals(videoSupply)) {
			supplier = YLK;
		} else if("7002".equals(videoSupply)) {
			supplier = HK;
		} else {
			throw new IllegalArgumentException("不支持的视频供应商类型");
		}

		return supplier;
	}

}
