package com.tallanor.client.sdk;

import java.util.ArrayList;

/**
 * Singleton front for the native SDK. Almost every call is native. A false return from a request
 * call means it was not sent, and GetLastErrorCode and GetLastErrorDesc give the detail.
 */
public class AYClientSDKModel {

	/**
	 * Assigned only in the static block, after all libraries have loaded, so getInstance never
	 * sees null once the class has initialized.
	 */
	private static final AYClientSDKModel single;

	private AYClientSDKModel() {
	}
	
	public static AYClientSDKModel getInstance() {
		return single;
	}
	
	/*! 
	 * \brief	设置OEM适配KEY
	 * \param	OEM适配KEY
	 */
	public native void              SetOemKey(String s);
	
	/*! 
	 * \brief	设置语言
	 * \param	0，中文；1，英文
	 */
	public native void              SetLanguage(String s);
	
	/*! 
	 * \brief	设置是公司模式
	 * \param	如果是公司使用"COMPANY"
	 */
	public native void              SetCompanyMode(String s);
	
	/*!\brief 获取当前版本 */
	public native String        	GetVersion();
	/*!
	 * \brief	请求注册验证码
	 * \param	a_strPhone 用户手机号
	 * \param	a_iMode 类型
	 * \retval	true 请求已经发送，false 用户参数错误
	 */
	public native boolean       	RequestRegCode(String a_strPhone, int a_iMode);

	/*!
	 * \brief	注册
	 * \retval	true 请求已经发送，false 用户参数错误
	 */
	public native boolean           Register(String a_strPhone, String a_strRegCode, String a_strPassWord); 


    /*!
     * \brief	找回密码
     * \retval	true 请求已经发送，false 用户参数错误
     */
	public native boolean 			RetrieveAccount(String a_strEmail, String a_strPassword, String a_strRegCode);

    /*!
     * \brief	登录
     * \retval	true 请求已经发送，false 用户参数错误
     */
	public native boolean           Login(String a_strPhone, String a_strPassWord);

	/*!
	 * \brief	请求退出
	 * \retval	true 请求已经发送，false 用户参数错误
	 */
	public native boolean           Logout();

	/*!
	 * \brief	获取用户额外信息
	 * \param	a_UserInfo 用户额外信息
	 * \retval	true 请求已经发送，false 用户参数错误
	 */
	public native boolean           GetUserInfo(JUserInfo  a_UserInfo);

	/*!
	 * \brief	获取推送消息
	 * \param	a_PushMessage 推送消息列表
	 * \retval	true 推送消息有效，false 推送消息无效
	 */	
 	public native boolean           GetPushMessage(ArrayList<String> a_PushMessage);
	
	/*!
	 * \brief	快照
	 * \param	a_CamerStruct		通道信息
	 * \param	a_strPath			快照文件路径
	 * \retval	true 请求已经发送，false 用户参数错误
	 */
	public native boolean           GetScreenShot(JCameraChannelInfo a_CamerStruct, String a_strPath);
	
	/*!
	* \brief   录制
	* \param   a_CamerStruct		通道信息
	* \param   a_strPath			录制文件路径
	* \retval  true 请求已经发送，false 用户参数错误
	*/
	public native boolean           StartRecord(JCameraChannelInfo a_CamerStruct, String a_strPath);

	/*!
	 * \brief   停止录制
	 * \param   a_CamerStruct		通道信息
	 * \retval  true 请求已经发送，false 用户参数错误
	 */
	public native boolean           StopRecord(JCameraChannelInfo a_CamerStruct);
    /*!
     * \brief	查询设备列表
     * \param	a_Mydevices  我的设备列表,不包括分享; a_Sharedevices 分享设备列表
	 * \return	true-请求成功，false-错误信息(看错误码)
     */
	public native boolean           QueryDeviceList(ArrayList<JDeviceBasic> a_Mydevices, ArrayList<JDeviceBasic> a_Sharedevices);
    
	/*!
     * \brief	删除当前设备列表
     * \param	a_DeviceInfo 设备信息
     * \return	true-成功,false-失败
     */
	public native boolean          RemoveDevice(JDeviceBasic a_DeviceInfo);
	
	/*!
     * \brief   查询设备详细信息
     * \param   a_DeviceInfo 通道所属设备
     * \param   a_Channels 通道状态列表
	 * \return	true-请求成功，false-错误信息(看错误码)
     */
	public native boolean            QueryDeviceDetailInfo(JDeviceBasic a_DeviceInfo, ArrayList<JChannelFullInfo> a_Channels);
	
	/*!
     * \brief	添加设备
     * \param	a_strDeviceSN	设备S/N
     * \param	a_strDeviceName 设备名
     * \param	a_DeviceInfo	设备
     * \return	true-成功,false-失败
     */
	public native boolean           AddDevice(String a_strDeviceSN,String a_strDeviceName, JDeviceBasic a_DeviceInfo);


	/*!
     * \brief	控制通道功能
     * \param	a_CameraStruct	通道信息(包含通道归属设备)
     * \param	a_iControlType 操作类型
	 *	CameraChannel_Control_Start = 1;           -- 启动
	 *  CameraChannel_Control_LiveAndPlay = 2;     -- 切换直播/回放
	 *  CameraChannel_Control_SeekAndPlay = 3;     -- 快进/快退
	 *  CameraChannel_Control_StopPlay = 4;        -- 暂停/播放
	 *  CameraChannel_Control_PTZ = 5;             -- PTZ控制
	 *  CameraChannel_Control_Speak = 6;           -- 喊话
	 *  CameraChannel_Control_Machine_ctrl = 7;    -- 集线器控制
	 *  CameraChannel_Control_Text = 8;             -- 文字信息反馈
     * \param	a_JAYSDKParam 参数
     * \return	true-正常,false-错误
     */
	public native boolean           ControlCameraChannel(JCameraChannelInfo  a_CameraStruct, int a_iControlType, JAYSDKParam a_JAYSDKParam);

	/*!
     * \brief	设置设备配置
     * \param	a_DeviceInfo		设备	
     * \param	a_iConfigType		配置类型	
     * \param	a_Param			参数
     * \return	true-成功,false-失败
     */
	public native boolean           DeviceConfig(JDeviceBasic a_DeviceInfo, int a_iConfigType, JAYSDKParam a_Param);

	/*!
	* \brief   获取当前用户某个设备的所有授权用户列表
	* \param   a_DeviceInfo	设备信息
	* \param   a_Params	用户列表
	* \return  true-成功,false-失败
	*/
	public native boolean           GetGrantUsers(JDeviceBasic a_DeviceInfo, ArrayList<String> a_Params);

	/*!
     * \brief   设置用户属性
     * \param   a_iConfigType	配置类型	
     * \param   a_Param		参数
     * \return  true-成功,false-失败
     */
 	public native boolean           UserConfig(int a_iConfigType, JAYSDKParam a_Param);
	
	/*!
	 * \brief  查询设备是否在线
	 * \param  a_strSN
	 */
	public native boolean CheckDeviceOnline(String a_strSN);	
	/*!
	 * \brief  获取当前所有布防设置
	 * \param  a_DeviceInfo	设备
	 * \param  a_AlarmSettings  布防设置列表
	 * \return true-成功,false-失败
	 */
	public native boolean          GetAlarmSettings(JDeviceBasic a_DeviceInfo, ArrayList<JAlarmSetting> a_AlarmSettings);

	/*!
	 * \brief  新增布防设置
	 * \param  a_DeviceInfo	设备
	 * \param  a_AlarmSetting  布防设置
	 * \return true-成功,false-失败
	 */
	public native boolean          AddAlarmSetting(JDeviceBasic a_DeviceInfo, JAlarmSetting a_AlarmSetting);

	/*!
	* \brief  删除布防设置
	* \param  a_DeviceInfo	设备
	* \param  a_AlarmSetting  布防设置
	* \return true-成功,false-失败
	*/
	public native boolean          RemoveAlarmSetting(JDeviceBasic a_DeviceInfo, JAlarmSetting a_AlarmSetting);

 	/*!
     * \brief	获取最近一次错误码
     * \return	错误码
     */
	public native int               GetLastErrorCode();
    
	/*!
     * \brief	获取最近一次错误描述
     * \return	错误描述
     */
	public native String            GetLastErrorDesc();

	/*!
     * \brief	获取设备详细信息
     * \param	a_iSearchType			查询类型
     * \param	a_iPage					页面序号
     * \param	a_device				设备信息
     * \return	true-成功,false-错误码
     */
	public native boolean 			QueryVideoSquareDeviceDetailInfo(int a_iSearchType,int a_iPage,JDeviceBasic a_device);

	/*!
     * \brief	获取视频广场设备列表
     * \param	a_iCamerType			通道类型
     * \param	a_iPage					查询页数
     * \param	a_iPageSize				每页设备数
     * \param	a_iDevice_Type			设备类型
     * \param	a_aDevices				设备列表
     * \return	true-成功,false-错误码
     */
	public native boolean 			QueryVideoSquareDeviceList(int a_iCamerType, int a_iPage, int a_iPageSize,int a_iDevice_Type, ArrayList<JDeviceBasic> a_aDevices);
	
	/*!
	 * \brief   设置回调
	 * \note    NVR相关回调(详见AYClientSDKCallBack)
	 */
	public native void              SetCallBack(AYClientSDKCallBack  a_Callback);

	static {
		// Support libraries load before AYClient_SDK_Android. Keep this order so they are already
		// in the process when the SDK library loads.
		System.loadLibrary("yuv");
		System.loadLibrary("ijkffmpeg");		
		System.loadLibrary("ayc_player");	
		System.loadLibrary("AYClient_SDK_Android");
		// Created last. If any loadLibrary call throws UnsatisfiedLinkError, class initialization
		// fails and no instance is ever created.
		single = new AYClientSDKModel();
	}

	/**
	 * Values for the a_iMode argument of RequestRegCode.
	 */
	public static final int RequestRegCode_Mode_Register                   = 1;   //注册
	public static final int RequestRegCode_Mode_ChangeWord                 = 2;   //忘记密码/修改密码
	
	/**
	 * Values for the a_iConfigType argument of DeviceConfig.
	 */
	public static final int DeviceChannelConfig_Set_Device_Name            = 1;   //设备重命名
	public static final int DeviceChannelConfig_Set_Channel_Name           = 2;   //通道重命名
	public static final int DeviceChannelConfig_Enable_Grant               = 3;   //启用共享
	public static final int DeviceChannelConfig_Disable_Grant              = 4;   //停用共享
	public static final int DeviceChannelConfig_Set_Public                 = 5;   //开启公开
	public static final int DeviceChannelConfig_Close_Public               = 6;   //关闭公开
	public static final int DeviceChannelConfig_Enable_CloudStorage        = 7;   //开启云存储
	public static final int DeviceChannelConfig_Disable_CloudStorage       = 8;   //关闭云存储
	
	/**
	 * Values for the a_iControlType argument of ControlCameraChannel. The method doc lists only 1
	 * to 8; 9 and 0x1000 are also defined here.
	 */
	public static final int CameraChannel_Control_Start                    = 1;   //启动
	public static final int CameraChannel_Control_LiveAndPlay               = 2;   //切换直播/回放
	public static final int CameraChannel_Control_SeekAndPlay              = 3;   //快进 / 快退
	public static final int CameraChannel_Control_StopPlay                 = 4;   //暂停/播放
	public static final int CameraChannel_Control_PTZ                      = 5;   //PTZ控制
	public static final int CameraChannel_Control_Speak                    = 6;   //喊话
	public static final int CameraChannel_Control_Machine_ctrl             = 7;   //集线器
	public static final int CameraChannel_Control_Text                     = 8;   //文字信息上报
	public static final int CameraChannel_Control_QueryNVRHistory          = 9;   //查询NVR历史录像
	/**
	 * 0x1000 is 4096, kept well apart from the 1 to 9 sequence.
	 */
	public static final int CameraChannel_Control_Quit                     = 0X1000;   //退出
	
	/**
	 * Values for the a_iConfigType argument of UserConfig.
	 */
	public static final int UserConfig_Set_Nick_Name                       = 1;   //用户昵称设置
	public static final int UserConfig_Change_Password                     = 2;   //修改密码
	public static final int UserConfig_Get_Nick_Name                       = 3;   //获取用户昵称
}
