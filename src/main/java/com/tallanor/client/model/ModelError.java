/*
 * Holds client-side error codes numbered 5001 to 5013, each with an English description string,
 * plus a jar version string returned by GetJarVersion. Codes and texts are plain constants, paired
 * only by their name suffixes.
 */
package com.tallanor.client.model;

public class ModelError {
	
	private static final String strJarVersion = "2.0.0.00001"; // Jar版本信息
	
    /**
     * Each of the 13 codes has a strXxx text with the same suffix. The string block is ordered
     * differently, so match them by name, not by position.
     */
    public final static int iRequestRegCode_Mode		= 5001; //模式未定义
	public final static int iMyDeviceList_Size			= 5002; //我的设备列表个数错误
	public final static int iShareDeviceList_Size		= 5003;	//分享设备列表个数错误
	public final static int iDeviceOwnerUndefine		= 5004;	//设备归属错误
	public final static int iDeviceTokenNull			= 5005;	//设备Token为空
	public final static int iSeekTypeUndefine			= 5006; //跳转类型未定义
	public final static int iChanageRateOverRange		= 5007; //设置帧率超过范围
	public final static int iDeviceNull					= 5008; //设备信息为空
	public final static int iDeviceSNNoFound			= 5009; //无法找到对应的设备
	public final static int iAlarmSize					= 5010;	//布防设置个数错误
	public final static int iSpeakDataLarge				= 5011; //讲话数据量过大
	public final static int iVideoSquareDeviceList_Size = 5012; //视频广场设备列表个数错误
	public final static int iFilePathError				= 5013; //文件路径
	
	
    public final static String strRequestRegCode_Mode		= "RequestRegCode_Mode undefine";		//模式未定义	
	public final static String strMyDeviceList_Size			= "MyDeviceList size mistakes";			//我的设备列表个数错误
	public final static String strShareDeviceList_Size		= "ShareDeviceList size mistakes";		//分享设备列表个数错误
	public final static String strVideoSquareDeviceList_Size= "VideoSquareDeviceList size mistakes";//视频广场设备列表个数错误
	public final static String strDeviceOwnerUndefine		= "Device owner mistakes";				//设备归属错误
	public final static String strDeviceTokenNull			= "Device token is null";				//设备Token为空
	public final static String strSeekTypeUndefine			= "Seek type undefine";					//跳转类型未定义
	public final static String strChanageRateOverRange		= "Change rate over range";				//设置帧率超过范围
	public final static String strDeviceNull				= "Device is null";						//设备信息为空
	public final static String strDeviceSNNoFound			= "Device SN no found";						//无法找到对应的设备
	public final static String strAlarmSize					= "Alarm size mistakes";
	/**
	 * The 128k limit appears only in this text, which belongs with iSpeakDataLarge.
	 */
	public final static String strSpeakDataLarge			= "Speak data is too large,max size is 128k";
	public final static String strFilePathError				= "File path error";
	

    /**
     * Returns strJarVersion unchanged. It is the only method in the class.
     */
    public static String GetJarVersion() {
        return strJarVersion;
    }	
}
