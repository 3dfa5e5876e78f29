package com.tallanor.client.sdk;

/**
 * NVR时间分段数据
 */
public class JHistory 
{
	/**
	 * No setter or constructor sets these, so Java code can only read them.
	 */
	private int iStartTime; // 开始时间点
	private int iEndTime; 	// 停止时间点
	
	/**
	 * \brief   获取文件开始时间
	 * \return  开始时间点
	 */ 	
	public int getStartTime()
	{
		return iStartTime;
	}

	/**
	 * \brief   获取文件结束时间
	 * \return  结束时间点
	 */ 	
	public int getEndTime()
	{
		return iEndTime;
	}
}
