/*
 * Local record of the current user in the user table: a session id and token sent with requests,
 * profile fields, and login state. getSessionRequestNet creates or updates the row with id 1.
 */
package com.teltavia.wuxiantl.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 当前用户（固定为id 1的一行）
 */
@DatabaseTable(tableName = "user")
public class UserClass {

	/**
	 * Not generated: the caller sets it, and the app uses 1 for the single user row.
	 */
	@DatabaseField(id = true)
	private int id;

	/**
	 * Stored by the session request. NewListFragement sends it with each news request, using empty
	 * text in place of null.
	 */
	@DatabaseField
	private String sessionId;

	/**
	 * Sent with news requests in the same way, as empty text when null.
	 */
	@DatabaseField
	private String token;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private String img_url;

	@DatabaseField
	private String telephone;

	// 是否已登录：1已登录
	@DatabaseField
	private int is_login;

	@DatabaseField
	private int login_type;

	@DatabaseField
	private String sex;

	@DatabaseField
	private String email;

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getIs_login() {
		return is_login;
	}

	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
