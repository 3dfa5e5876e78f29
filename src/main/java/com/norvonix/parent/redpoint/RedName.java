package com.norvonix.parent.redpoint;

public class RedName {
	// 集锦老师发布广告红点
	public static String SCHOOL_COOK = "SCHOOL_COOK";
	// 集锦精选作品广告红点
	public static String SCHOOL_WORKS = "SCHOOL_WORKS";
	// class_plan表示老师发布的班级计划和本班级老师的回复.notice表示园长的通知红点.
	public static String CLASS_PLAN = "CLASS_PLAN";
	/**
	 *  作业红点
	 */
	public static String CLASS_HOMEWORK = "CLASS_HOMEWORK";
	/**
	 *  班级红点
	 */
	public static String CLASS_SPACE ="CLASS_SPACE";
	
	/**
	 * 教师请假
	 */
	public static String MY_TEACHER_ABSENCE ="MY_TEACHER_ABSENCE";
	
	/**
	 * 接送消息
	 */
	public static String CLASS_ABSENCE = "CLASS_ABSENCE";
	
	/**
	 * 系统通知
	 */
	public static String SYSTEM_ANNOUNCE = "SYSTEM_ANNOUNCE";
	/**
	 * 园长邮箱
	 */
	public static String MANAGER_MAIL = "MANAGER_MAIL";
	
	/*
	 * 
	 * 园长通知
	 */
	public static String NOTICE = "NOTICE";
	/********************************* 校园版的红点 **********************************/

	
	
	public static String STUFF_ABSENCE = "STUFF_ABSENCE";

	/**
	 * 请假管理
	 */
	
	public static String ABSENCE_MANAGEMENT = "ABSENCE_MANAGEMENT";
	/**
	 * 我的教师请假记录
	 */
	public static String TEACHER_ABSENCE = "TEACHER_ABSENCE";

	/**
	 * 审批红点
	 */
	public static String APPLICATION = "APPLICATION";

	/**
	 * 我的请假
	 */
	public static String USER_ABSENCE = "USER_ABSENCE";
	/**
	 * 我的学生请假记录
	 */
	public static String MY_STUDENT_ABSENCE = "MY_STUDENT_ABSENCE";

}
