/*
 * Declares one public static string constant named as the WeChat application identifier.
 */
package com.bravivan.app.wxapi;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
