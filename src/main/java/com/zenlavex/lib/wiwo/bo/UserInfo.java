package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 用户信息 (UserInfoCache keeps it in preferences; 1 = off for autoLogin and loginStatus)
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String password;
	private int autoLogin;
	private int loginStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	@Override
	public String toString() {
		return "UserInfo [name=" + name + ", autoLogin=" + autoLogin + ", loginStatus=" + loginStatus + "]";
	}
}
