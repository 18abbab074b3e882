/*
 * Holds process-wide mutable static state shared by the app: proxy settings, list-mode flags,
 * login state with the current user objects, popup coordinates and image-loader display options.
 */
package com.galvivan.feiyu.tool;

import android.app.Activity;
import android.content.Context;

import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GlobalParams {
	/******************* 静态参数 **********************/
	public static String PROXY_IP = null;
	public static int PROXY_PORT = 0;
	public static int state = 1;   //资讯、专题状态控制
	public static int collect = 0;	//是否处于收藏状态
	/******************** 初始配置 *************************/
	public static Context context; // 设置一个全局文本变量文本，传递数据
	public static boolean hasLogin = false;				//用户手机登陆状态
	public static Activity activity;
	/**
	 * These start as empty instances rather than null, so readers get an object even before login.
	 */
	public static User user = new User();				// 用户登录保存参数值 
	public static UserInfo userInfo = new UserInfo();	//用户信息保存参数值
	/******************** 移动弹窗 ***********************/
	public static int rawX;
	public static int rawY;
	/******************** 图片显示 *****************************/
	public static DisplayImageOptions options;
	/**
	 * Both option sets are null until something assigns them.
	 */
	public static DisplayImageOptions newsOptions;
	public static boolean TimeOut = false;		//用户超时
	
	/**未读取订阅的消息*/
	public static boolean firstSubscribe=true;
}
