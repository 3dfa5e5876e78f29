/*
 * Serializable holder for a student's rights and VIP pricing. AppRightUtil.saveStudentRight fills
 * it from a server response and keeps it in UserDataManager.
 */
package com.norvonix.parent.config;

import java.io.Serializable;

public class AppRightConfig implements Serializable{
	
	private static final long serialVersionUID = -453942364203063777L;
	public boolean online_video;//班级级别视频调用权限控制
	public boolean allow_class_space;//班级空间
	public boolean allow_school_space;//学校空间
	public boolean is_online_pay;
	
	
	/***** 班级级别 *****/
	public String online_video_supplier;//视频供应商
	public double discount;
	public String pay_way;
	public int pay_mode = AppRightUtil.USER_PAY_SELF;// 0 自费  1 学校统一缴费
	public boolean is_vip = false;//班级级别用户是否是vip
	public boolean is_term_pay = false;
	public boolean include_video = false;
	public String vip_expire_date ;
	/**
	 * These price defaults apply only to a fresh instance. saveStudentRight overwrites them with
	 * optDouble, which gives NaN when the key is missing.
	 */
	public double vip_year_price = 25;
	public double vip_month_price = 15;
	public double vip2_year_price = 25;
	public double vip2_month_price = 15;
	public boolean inviteRelatives = false;
	public boolean video_voice = false;//是否允许通过语音直播
	public int vip_grade = 0;//0非VIP用户 1VIP用户 2VIP2
	public int invite_num = 0;
	public boolean video_p2p_support;//是否支持p2p加速
	public boolean video_definition_switch;//是否支持高、标清视频切换
}
