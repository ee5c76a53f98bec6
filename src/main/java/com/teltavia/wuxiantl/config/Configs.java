/*
 * Global constants and shared location fields for the app, plus a helper that opens the personal
 * center when the server asks the user to log in again.
 */
package com.teltavia.wuxiantl.config;

import android.app.Activity;
import android.content.Intent;

import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;

/**
 * 全局配置
 */
public class Configs {

	public static final String appId = "wuxiantl";

	// 当前位置（默认铜梁城区）；定位后只更新lat、lng
	public static String lat = "29.8440";
	public static String lng = "106.0564";
	public static String place = "重庆市铜梁区";

	// 服务器要求重新登录
	public static final int WANT_LOGIN_CODE = 1001;

	public static final String NOTE_NONETWORK_MSG = "网络不可用，请检查网络设置";
	public static final String COMMENT_FAIL = "操作失败，请稍后重试";
	public static final String INTENT_ERROR = "网络请求失败，请稍后重试";

	/**
	 * 需要重新登录：应用没有登录界面，进入个人中心注册登录
	 */
	public static void gotoLogin(Activity activity) {
		// Opens PersonalCenterActivity on top of the given activity without finishing it.
		activity.startActivity(new Intent(activity, PersonalCenterActivity.class));
	}
}
