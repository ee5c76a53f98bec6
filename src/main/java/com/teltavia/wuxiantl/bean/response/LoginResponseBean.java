/*
 * Login reply: a status code and message, plus data with the token and profile fields.
 */
package com.teltavia.wuxiantl.bean.response;

/**
 * 登录返回
 */
public class LoginResponseBean {

	public int code;

	public String message;

	public LoginData data;

	public static class LoginData {

		public String token;

		public String nickName;

		public String imgUrl;

		// 0保密，1男，2女
		public int gender;

		public String email;
	}
}
