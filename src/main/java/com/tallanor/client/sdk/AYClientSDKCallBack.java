package com.tallanor.client.sdk;

import java.util.ArrayList;

/**
 * Implemented by the app and registered through AYClientSDKModel.SetCallBack. The state argument
 * of OnPlaystateChange uses the MessageNum values.
 */
public abstract interface AYClientSDKCallBack
{
	/*
	功能：回调流播放状态
	参数：
	sn        -- 设备SN
	screen_id -- 屏幕ID
	state     -- (见MessageNum定义)
	code      -- 错误码
	desc      -- 详细描述
	*/
  void OnPlaystateChange(String sn, int screen_id, int state, int code, String desc);
	
	/*
	功能：回调消息信息
	参数：
	iMsgCode -- 消息码
	strMsg   -- 消息描述
	*/
  void OnStatusMsg(int iMsgCode, String strMsg);
	
	/*
	功能：返回NVR历史文件列表
	参数：
	ChannelInfo -- 通道信息
	code  -- 错误码
	histories -- 历史文件列表
	*/
  void OnNvrHistoryList(JCameraChannelInfo ChannelInfo, int code, ArrayList<JHistory> histories);
	  
	/**
	 * Codes are grouped by range but are not contiguous. Connection uses 0 to 3, 8, 301 and 302;
	 * entry config uses 101 to 103; query uses 111 to 115; session uses 121 to 130; token and
	 * offline errors use 201 and 202. Values must stay unique because callers tell events apart by
	 * number alone.
	 */
	public class MessageNum
	{
      //客户端消息
	  
	  //服务连接/登录相关
	  public static final int AY_UNKNOWN                    = 0;     //未知
      public static final int AY_START_TASK                 = 1;     //开始向服务器发起连接
      public static final int AY_ERROR                      = 2;     //异常发生点 
      public static final int AY_STRINGMSG                  = 3;     //接收到字符流
      public static final int AY_DEBUG_MSG                  = 301;   //调试信息
	  public static final int AY_NET_STAT                   = 302;   //网络发送统计信息     
      public static final int AY_STOP_TASK                  = 8;     //任务停止 
	  
	  //查询请求
      public static final int AY_START_QUERY_DEVICE         = 111;   //开始向服务器发起查询 
      public static final int AY_QUERY_DEVICE_INVALIDMSG    = 112;   //接收到非法数据     
      public static final int AY_QUERY_DEVICE_BUT_NOTCONNECTED = 113;//设备在前端没有连接
      public static final int AY_QUERY_DEIVCE_SUCCESS       = 114;   //查询设备成功   
      public static final int AY_QUERY_DEVICE_FAILD         = 115;   //查询请求失败     
	  
	  //上电后查入口IP
	  public static final int AY_START_GET_ENTRY_CONFIG          = 101;   //开始向服务器发起查询 
      public static final int AY_GET_ENTRY_CONFIG_FAILD          = 102;   //获取入口IP失败     
      public static final int AY_GET_ENTRY_CONFIG_SUCCESS        = 103;   //获取入口IP成功   
      
	  //接收会话 
      public static final int AY_SESSION_START              = 121;   //会话连接开始 
      public static final int AY_SESSION_CONNECTFAILD         = 122;   //会话连接失败     
	  public static final int AY_SESSION_LOGIN_FAILD         = 123;   //会话登录失败     
	  public static final int AY_SESSION_LOGIN_SUCCESS         = 124;   //会话登录成功 
	  public static final int AY_SESSION_DISCONNECT         = 125;   //会话连接断开 
	  //播放
	  public static final int AY_SESSION_RECV_KEY_FRAME         = 126;   //收到关键帧数据 
	  public static final int AY_SESSION_RECV_TS         = 127;   //收到流传输回应 
	  public static final int AY_SESSION_FAILD         = 130;   //会话失败 
	  
	  public static final int AY_ERROR_HAS_NO_TOKEN         = 201;   //没有Token
	  public static final int AY_ERROR_FORCE_OFFLINE        = 202;   //被顶   
	  
	}       
}
