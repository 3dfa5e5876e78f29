/*
 * Builds one point-change record from a JSON object, reading each field with the opt default when
 * it is absent, and passes taskIdentify to initTask.
 */
package com.norvonix.parent.integral;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class IntegralRulesItem extends IntegralBaiseItem implements Comparable<IntegralRulesItem>{
	
	public Long detailId;		//id
	public String date;			//任务发布日期
	public double addPoint; 	//增加积分的数值
	public double restPoint; 	//剩余的积分
	public int type;		   	//积分加减的状态。1为加积分，2为减积分，
	
	public IntegralRulesItem(JSONObject jsonObject) {
		
		detailId = jsonObject.optLong("detailId");
		date = jsonObject.optString("date");
		addPoint = jsonObject.optDouble("addPoint");
		restPoint = jsonObject.optDouble("restPoint");
		type = jsonObject.optInt("type");
		String taskIdentify = jsonObject.optString("taskIdentify");
		initTask(taskIdentify);
		
	}
	
	@Override
	public int compareTo(@NonNull IntegralRulesItem another) {
		// A larger detailId sorts first, so Collections.sort gives descending order. For example,
		// with this at 7 and another at 9, the result is 9-7=2, which puts 9 ahead.
		return (int) (another.detailId-detailId);
	}
	

}
