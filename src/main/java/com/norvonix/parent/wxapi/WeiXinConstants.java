/*
 * Holds the WeChat application id as a compile-time string constant.
 */
package com.norvonix.parent.wxapi;

/**
 * 微信需要的参数
 * @ClassName WeiXinConstants
 *
 */
public class WeiXinConstants {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	
}
